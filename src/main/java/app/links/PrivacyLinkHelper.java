package app.links;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavex.WebAct;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

import app.prefs.AppContext;
import app.prefs.ParamsHolder;
import app.util.DeviceUtils;

/**
 * Links and online alerts by key. An alert's content ({"img", "text", "url", "title"}) comes
 * from the online parameter of its key; a closed alert stays closed.
 */
public class PrivacyLinkHelper {

    /** Opens the page in the app's web screen; the key comes back to dismissAlert once read. */
    public void openLink(Context context, String url, String key, String title) {
        Intent intent = new Intent(context, WebAct.class);
        intent.putExtra("url", url);
        intent.putExtra("key", key);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Tapping clickView opens url, or the key's online url when url is null; the key's online
     * image and text fill the views given. With neither, clickView is hidden.
     */
    public void bindLink(final String key, View clickView, ImageView imageView, View textView, final Activity activity, String url) {
        final JSONObject config = ParamsHolder.getInstance().getJsonObject(key);
        final String link = url != null ? url : (config == null ? null : config.optString("url", null));
        if (config != null) {
            fill(config, imageView, textView, activity);
        }
        if (clickView == null) {
            return;
        }
        if (link == null && config == null) {
            clickView.setVisibility(View.GONE);
            return;
        }
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(link)) {
                    openLink(activity, link, key, config == null ? null : config.optString("title"));
                }
            }
        });
    }

    /**
     * Shows the key's online alert in container after delay ms, unless it was closed. Tapping it
     * opens its url; onClose (if any) is the close action.
     */
    public void showAlert(final String key, final View container, final ImageView imageView, final TextView textView,
                          final Activity activity, String url, boolean closeOnClick, long delay,
                          final View.OnClickListener onClose, int type) {
        final JSONObject config = ParamsHolder.getInstance().getJsonObject(key);
        if (container == null) {
            return;
        }
        if (config == null || isClosed(key)) {
            container.setVisibility(View.GONE);
            return;
        }
        final String link = url != null ? url : config.optString("url", null);
        final boolean close = closeOnClick;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null && activity.isDestroyed()) {
                    return;
                }
                fill(config, imageView, textView, activity);
                container.setVisibility(View.VISIBLE);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(link)) {
                            openLink(activity, link, key, config.optString("title"));
                        }
                        if (close) {
                            dismissAlert(key);
                            if (onClose != null) {
                                onClose.onClick(v);
                            }
                        }
                    }
                });
            }
        }, delay);
    }

    public boolean isClosed(String key) {
        return DeviceUtils.getConfigBoolean("alert_closed_" + key, false);
    }

    /** The alert of this key is not shown again. */
    public void dismissAlert(String key) {
        DeviceUtils.putConfigBoolean("alert_closed_" + key, true);
    }

    public void fill(JSONObject config, ImageView imageView, View textView, Activity activity) {
        String img = config.optString("img");
        if (imageView != null && !TextUtils.isEmpty(img)) {
            Glide.with(activity == null ? AppContext.context : activity).load(img).into(imageView);
        }
        String text = config.optString("text");
        if (textView instanceof TextView && !TextUtils.isEmpty(text)) {
            ((TextView) textView).setText(text);
        }
    }
}
