/*
 * Activity that shows a web page in a WebView with a title, refresh and close buttons and a
 * progress bar. onCreate inflates the layout and wires the buttons, falling back to an external
 * browser if that fails; onPostCreate then picks the URL from a VIEW intent's data or from extras,
 * configures the WebView and its clients, and loads the page. Later VIEW intents load new pages
 * through onNewIntent, and Umeng session reporting follows onResume and onPause when reporting is
 * enabled.
 */
package com.beltavex;

import com.galtedex.meditationmode.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.links.PrivacyLinkHelper;
import app.util.DeviceUtils;
import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;

public class WebAct extends Activity implements View.OnClickListener {
    public WebView webView;
    public ProgressBar progressBar;
    public PrivacyLinkHelper privacyLinkHelper;
    /**
     * URL loaded when a main-frame request fails; null or empty turns this off.
     */
    public String errorPage;

    @Override
    public void onBackPressed() {
        // Back walks the WebView history before leaving the activity.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_refresh) {
            // Guarded because the WebView is only assigned in onPostCreate.
            if (this.webView != null) {
                this.webView.reload();
            }
        } else if (v.getId() == R.id.btn_close) {
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Set before super.onCreate and inside the try, so a failure here also triggers the
            // browser fallback.
            DeviceUtils.setStatusBarDarkMode(this, true);
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.act_webview);
            this.progressBar = this.findViewById(R.id.progressBar1);
            privacyLinkHelper = new PrivacyLinkHelper();
            this.findViewById(R.id.btn_refresh).setOnClickListener(this);
            this.findViewById(R.id.btn_close).setOnClickListener(this);
            String jsName = this.getIntent().getStringExtra("jsName");
            String jsClass = this.getIntent().getStringExtra("jsClass");
            if (!TextUtils.isEmpty(jsName)) {
                TextUtils.isEmpty(jsClass);
            }
        } catch (Exception e) {
            // Opens the page in an external browser when the web view cannot be set up.
            try {
                // Only the url extra is tried here, not the intent's data.
                String url = getIntent().getStringExtra("url");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // NEW_TASK is needed because the launch goes through the application context
                // rather than this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The activity closes whether or not the browser launch succeeded.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed after superclass teardown; the try keeps a failing destroy from
        // crashing the exit.
        super.onDestroy();
        try {
            if (this.webView != null) {
                this.webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Only VIEW intents with data change the page; other new intents are ignored.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                if (intent.getData() != null) {
                    String url = intent.getData().toString();
                    this.webView.loadUrl(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the Umeng resume call and sent only while reporting is enabled.
        if (AppContext.context.isReportEnabled()) {
            MobclickAgent.onPause(this);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = this.getIntent();
        String url = null;
        String jsScript = null;

        // A VIEW intent's data wins; the title, key and errorPage extras are then not read.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            url = intent.getData().toString();
        } else {
            this.errorPage = intent.getStringExtra("errorPage");
            url = intent.getStringExtra("url");
            jsScript = intent.getStringExtra("key");
            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                ((TextView) this.findViewById(R.id.title_text1)).setText(title);
            }
        }
        this.webView = this.findViewById(R.id.webView);

        try {
            // Removes these named JavaScript interfaces before any page loads; a failure is logged
            // and setup continues.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Render priority is only set below API 18.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies are enabled per WebView only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(this.webView, true);
        }

        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setAllowFileAccess(false);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Redirects to errorPage only for main-frame failures and not when the error page
                // itself failed, which avoids a reload loop.
                if (request.isForMainFrame() && !TextUtils.isEmpty(WebAct.this.errorPage)
                        && !WebAct.this.errorPage.equals(request.getUrl().toString())) {
                    webView.loadUrl(WebAct.this.errorPage);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Non-web links and APK downloads are handed to other apps.
                if (!url.startsWith("http") && !url.startsWith("https") || url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        WebAct.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    view.loadUrl(url);
                }

                // Returning true in both branches means the WebView never navigates on its own;
                // web pages are loaded explicitly above.
                return true;
            }
        });
        // Images are held back until the page has finished loading.
        this.webView.getSettings().setBlockNetworkImage(true);
        final String jsScript1 = jsScript;
        final String pageUrl = url;
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    // Lifts the image block set during setup once loading reaches 100.
                    webView.getSettings().setBlockNetworkImage(false);
                    // The script key goes to the helper only when the finished page is still the
                    // initial URL, not after navigating elsewhere.
                    if (view.getUrl() != null && view.getUrl().equals(pageUrl)) {
                        if (!TextUtils.isEmpty(jsScript1)) {
                            privacyLinkHelper.dismissAlert(jsScript1);
                        }
                    }
                } else {
                    // Below 100 the bar reappears, so later navigations show progress again.
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

            }
        });
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    // Downloads are handed to whatever app handles the URL; nothing is saved here.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    WebAct.this.startActivity(intent);
                    TextUtils.isEmpty(jsScript1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Loading starts only after all settings and clients are in place, so the first page
        // already uses them.
        this.webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Notifies the shared app context of the resume before Umeng reporting.
        AppContext.context.onActivityResumed(this);
        if (AppContext.context.isReportEnabled()) {
            MobclickAgent.onResume(this);
        }
    }
}
