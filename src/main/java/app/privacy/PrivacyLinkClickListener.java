package app.privacy;

import android.view.View;

import app.links.PrivacyLinkHelper;

/**
 * Opens the tapped link of the privacy dialog; the view's tag is the matched text.
 */
public final class PrivacyLinkClickListener implements View.OnClickListener {
    public static final String PRIVACY_URL = "http://h5.app-docs.example/chan/chanPrivacy.html";
    public static final String AGREEMENT_URL = "http://h5.app-docs.example/chan/userAgree.html";

    public final PrivacyPolicyActivity activity;

    public PrivacyLinkClickListener(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean privacy = "《隐私政策》".equals(view.getTag());
        new PrivacyLinkHelper().openLink(activity, privacy ? PRIVACY_URL : AGREEMENT_URL,
                privacy ? "privacy" : "user_privacy", privacy ? "隐私政策" : "用户协议");
    }
}
