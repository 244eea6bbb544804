/*
 * Fills a share card with the consecutive-day count from the "continueDay" extra and the logged-in
 * user's WeChat nickname and avatar, under a title-bar "分享" action handled by
 * ChallengeShareClickListener. When no user is logged in, the screen closes and shows a toast
 * instead.
 */
package com.galtedex.meditationmode.activty;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppContext;
import app.base.BaseActivity;
import app.listener.ChallengeShareClickListener;
import app.share.UserManager;

import com.bumptech.glide.Glide;
import com.user.model.WechatModel;
import com.galtedex.meditationmode.R;

// 分享界面
public class ChallengeShareKK extends BaseActivity {

    public TextView dayText;
    public TextView nicknameText;
    public ImageView avatarView;

    @Override
    public int getLayoutId() {
        return R.layout.act_kk_challenge_share;
    }

    @Override
    public void onAfterTitleBar() {
        setTitleBarRightText("分享", new ChallengeShareClickListener(this));
        LinearLayout titleBar = this.titleBar;
        // The title bar may be absent, so the bottom line is hidden only when it exists.
        if (null != titleBar) {
            titleBar.findViewById(R.id.bottom_line).setVisibility(View.GONE);
        }
        // Defaults to 0 when the caller did not add the extra.
        int day = getIntent().getIntExtra("continueDay", 0);

        dayText = (TextView) findViewById(R.id.dayText);
        nicknameText = (TextView) findViewById(R.id.nicknameText);
        avatarView = (ImageView) findViewById(R.id.avatarView);

        dayText.setText(day + "");
        // The nickname and avatar come from the wechatModel held by UserManager, which is read
        // only after the login check passes.
        if (UserManager.getInstance().isLoggedIn()) {
            WechatModel wm = UserManager.getInstance().wechatModel;
            nicknameText.setText(wm.getNickname());
            // The avatar loads only when a URL is present; otherwise the ImageView keeps its
            // layout image.
            if (!TextUtils.isEmpty(wm.getHeadimgurl())) {
                Glide.with(AppContext.context).load(wm.getHeadimgurl()).into(avatarView);
            }
        } else {
            // finish() only schedules the close, so the toast queued right after it still shows.
            finish();
            showToastAsync("未登录");
        }
    }

}
