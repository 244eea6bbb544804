package app.privacy;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galtedex.meditationmode.R;
import com.yl.widget.TitleBar;

import app.prefs.AppContext;
import app.splash.SplashController;

/**
 * 基本的Activity：布局、标题栏、加载框，启动页的闪屏控制和返回键处理
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** 进入App后为true */
    public boolean initialized;
    /** Only screens with the splash (the launcher) get one, in onPostCreate. */
    public SplashController splashController;
    public BackHandler backHandler = new BackHandler();
    public TitleBar titleBar;
    public ProgressDialog progressDialog;
    public Toast toast;

    /**
     * The default back action, kept apart so subclasses that take over back can still run it.
     */
    public class BackHandler {
        public void handle() {
            BaseActivity.super.onBackPressed();
        }
    }

    /** 布局id，为0时由子类自行设置布局 */
    public int getLayoutId() {
        return 0;
    }

    /** 布局和标题栏就绪后调用 */
    public void onTitleBarReady() {
    }

    /** Called when the splash ends and the app proper begins. */
    public void exitOnError() {
    }

    /** Runs in onCreate before the layout is set. */
    public void onPreCreate() {
    }

    /** True when leaving is taken over (an unsaved-changes prompt is shown), so back does not finish. */
    public boolean canFinish() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!canFinish()) {
            backHandler.handle();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.context.setCurrentActivity(this);
        onPreCreate();
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            titleBar = (TitleBar) findViewById(R.id.title_bar);
            if (titleBar != null) {
                titleBar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
            onTitleBarReady();
        }
        if (this instanceof PrivacyPolicyActivity && !AppContext.context.isReportEnabled()) {
            ((PrivacyPolicyActivity) this).showPrivacyDialog();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (this instanceof PrivacyPolicyActivity) {
            splashController = new SplashController(this);
            splashController.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppContext.context.setCurrentActivity(this);
    }

    /** 同意隐私政策后继续：闪屏已在等待时进入App，还未开始时由闪屏结束后进入 */
    public void proceed() {
        if (splashController != null) {
            splashController.proceed();
        }
    }

    public void setTitleBarTitle(String title) {
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    public void showBackButton() {
        if (titleBar != null) {
            titleBar.findViewById(R.id.back).setVisibility(View.VISIBLE);
        }
    }

    /** 标题居左 */
    public void resetTitleBar() {
        if (titleBar != null) {
            titleBar.alignTitleLeft();
        }
    }

    public void setTitleBarLeftButton(int iconRes, View.OnClickListener listener) {
        if (titleBar != null) {
            titleBar.setIconButton(iconRes, listener);
        }
    }

    public void setTitleBarRightButton(String text, View.OnClickListener listener) {
        if (titleBar != null) {
            titleBar.setRightText(text, listener);
        }
    }

    public void setTitleBarText(String text, View.OnClickListener listener) {
        if (titleBar != null) {
            titleBar.setActionText(text, listener);
        }
    }

    public void setTitleBarButtonBackground(String text, int backgroundRes, View.OnClickListener listener) {
        if (titleBar != null) {
            TextView button = (TextView) titleBar.findViewById(R.id.title_btn_text);
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(listener);
            button.setBackgroundResource(backgroundRes);
        }
    }

    /** One Toast is reused, so a new message replaces the shown text. */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(AppContext.context, msg, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msg);
                }
                toast.show();
            }
        });
    }

    public void showLoadingDialog(boolean cancelable) {
        showProgressDialog("加载中...");
        progressDialog.setCancelable(cancelable);
    }

    public void showProgressDialog(String message) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            }
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            if (!isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
