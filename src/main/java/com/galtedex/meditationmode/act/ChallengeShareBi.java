/*
 * Shows a shareable card with the challenge day count, taken from the launching intent's
 * "continueDay" extra, along with the logged-in user's nickname and avatar from UserSession. A
 * share button is added to the title bar and then hidden right away. If no user is logged in, the
 * screen closes and shows a "not logged in" toast.
 */
package com.galtedex.meditationmode.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.privacy.BaseActivity;
import app.listener2.ChallengeShareClickListener;
import app.prefs.AppContext;
import app.session.UserSession;

import com.bumptech.glide.Glide;
import com.user.model.WechatModel;
import com.galtedex.meditationmode.R;

public class ChallengeShareBi extends BaseActivity {


    public TextView continueDayView;
    public TextView nicknameView;
    public ImageView avatarView;


    @Override
    public int getLayoutId() {
        return R.layout.challenge_share;
    }

    @Override
    public void onTitleBarReady() {
        // The share button is registered through the base class, then hidden if the title bar
        // exists. Its listener receives this activity.
        setTitleBarRightButton("分享", new ChallengeShareClickListener(this));
        LinearLayout toolbar = this.titleBar;
        if (null != toolbar) {
           toolbar.findViewById(R.id.right_button).setVisibility(View.GONE);
        }

        // Defaults to 0 when the extra is absent.
        int continueDay = getIntent().getIntExtra("continueDay", 0);

        continueDayView = (TextView) findViewById(R.id.continueDay);
        nicknameView = (TextView) findViewById(R.id.nickname);
        avatarView = (ImageView) findViewById(R.id.profile_icon);

        // Concatenating with "" turns the int into text. Passing the int alone would make setText
        // treat it as a string resource id.
        continueDayView.setText("" + continueDay);

        if (UserSession.getInstance().isLoggedIn()) {
            WechatModel userEntity = UserSession.getInstance().user;

            nicknameView.setText(userEntity.getNickname());

            // Glide loads the avatar only when the URL is non-empty. Otherwise the layout's
            // default image stays.
            if (!TextUtils.isEmpty(userEntity.getHeadimgurl())) {
                Glide.with(AppContext.context).load(userEntity.getHeadimgurl())
                        .into(avatarView);
            }
        } else {
            // The toast is shown after finish is called, while the activity is still valid.
            finish();
            showToast("未登录");
        }
    }
}
