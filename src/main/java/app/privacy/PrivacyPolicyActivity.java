/*
 * Base activity that queues setup work on a shared executor when created and can show a
 * non-cancelable consent dialog whose text carries clickable links. linkifyText turns each regex
 * match into a coloured, tappable span. Each span tags the view with its pattern and forwards the
 * tap to one listener, so the listener can tell the links apart. The dialog's agree, refuse and
 * link callbacks are separate listener classes bound to this activity.
 */
package app.privacy;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;
import com.yl.ui.CustomDialog;

import app.privacy.BaseActivity;
import app.prefs.AppContext;
import app.util.DeviceUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PrivacyPolicyActivity extends BaseActivity {
    /**
     * Every match of every pattern gets its own span, so a phrase that appears twice in the text
     * becomes two links sharing one listener.
     */
    public static void linkifyText(TextView textView, String text, final View.OnClickListener onClickListener, final String... patterns) {
        textView.setClickable(true);
        // Highlight colour 0 is transparent ARGB, so tapping a link leaves no highlight box.
        textView.setHighlightColor(0);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannableString = new SpannableString(text);
        for (final String pattern : patterns) {
            // Each pattern is compiled as a regular expression, so the caller must escape
            // characters that have regex meaning. The bracketed titles passed below contain none.
            Matcher matcher = Pattern.compile(pattern).matcher(spannableString);
            while (matcher.find()) {
                final int start = matcher.start();
                final int end = matcher.end();
                spannableString.setSpan(new ClickableSpan() {
                    public void onClick(View view) {
                        // The matched text tells the listener which link was tapped
                        view.setTag(pattern);
                        onClickListener.onClick(view);
                    }

                    @Override
                    public void updateDrawState(TextPaint textPaint) {
                        textPaint.setColor(Color.parseColor("#55CA9B"));
                        textPaint.setUnderlineText(true);
                    }
                }, start, end, 33);
            }
        }
        textView.setText(spannableString);
    }

    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // InitTask is queued on every creation. StartupTask is queued only when the app context
        // asks for it.
        DeviceUtils.executor.execute(new InitTask(this));
        if (AppContext.context.shouldRunStartupTask()) {
            DeviceUtils.executor.execute(StartupTask.INSTANCE);
        }
    }

    public void showPrivacyDialog() {
        try {
            TextView textView = new TextView(AppContext.context);
            // -1 is opaque white in ARGB.
            textView.setTextColor(-1);
            // Sized in sp, so the text follows the user's font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            textView.setLineSpacing(0.0f, 1.4f);
            // Ten dp of padding on the sides and bottom, none on top.
            int dpToPixels = DeviceUtils.dpToPixels(10.0f);
            textView.setPadding(dpToPixels, 0, dpToPixels, dpToPixels);
            // The two bracketed titles become links, and the listener learns which one was tapped
            // from the view tag.
            linkifyText(textView, "亲爱的用户，欢迎您使用" + AppContext.context.getResources().getString(R.string.app_name) + "。我们依据相关法律制定了《隐私政策》和《用户协议》，请您在同意之前仔细阅读并充分理解相关条例，方便您了解自己的相关权利。", new PrivacyLinkClickListener(this), new String[]{"《隐私政策》", "《用户协议》"});
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.title = "个人信息保护指引";
            builder.customView = textView;
            builder.hideCloseButton = false;
            AgreeClickListener agreeClickListener = new AgreeClickListener(this);
            builder.positiveText = "同意";
            builder.positiveListener = agreeClickListener;
            PrivacyDialogClickListener privacyDialogClickListener = new PrivacyDialogClickListener(this);
            builder.negativeText = "拒绝";
            builder.negativeListener = privacyDialogClickListener;
            CustomDialog dialog = builder.create();
            // Back and outside taps cannot dismiss the dialog, so only the agree or refuse button
            // closes it.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.context, e);
            try {
                proceed();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            finish();
        }
    }
}
