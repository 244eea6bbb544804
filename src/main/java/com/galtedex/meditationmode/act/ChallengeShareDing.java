/*
 * Fills a share card with the consecutive-day count passed in the launching Intent and with the
 * logged-in user's WeChat nickname and avatar, and puts a share action in the title bar. When no
 * user is logged in, the screen finishes right after setup and shows a toast.
 */
package com.galtedex.meditationmode.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.h.AppContext;
import c.p.UserSession;
import c.q.m.BaseActivity;
import c.r.a.x.ShareClickListener;

import com.user.model.WechatModel;
import com.galtedex.meditationmode.R;

public class ChallengeShareDing extends BaseActivity {

    public TextView dayCountText;
    public TextView nicknameText;
    public ImageView avatarView;

    @Override
    public int getLayoutId() {
        return R.layout.act_clock_in_share_ding;
    }

    @Override
    public void initView() {
        setRightText("分享", new ShareClickListener(this));

        LinearLayout titleBar = this.titleBar;
        // The tips view inside the title bar is hidden only when a title bar exists.
        if (titleBar != null) {
            titleBar.findViewById(R.id.layout_tips).setVisibility(View.GONE);
        }

        // Defaults to 0 when the launcher passes no "continueDay" extra.
        int continueDay = getIntent().getIntExtra("continueDay", 0);
        dayCountText = (TextView) findViewById(R.id.day_count_text);
        nicknameText = (TextView) findViewById(R.id.nickname_text);
        avatarView = (ImageView) findViewById(R.id.avatar_view);
        dayCountText.setText(continueDay + "");

        if (UserSession.getInstance().isLogin()) {
            WechatModel wechatModel = UserSession.getInstance().wechatModel;
            nicknameText.setText(wechatModel.getNickname());
            // The avatar request is skipped for an empty or null head-image URL, which leaves the
            // image view as the layout defines it.
            if (!TextUtils.isEmpty(wechatModel.getHeadimgurl())) {
                c.f.a.b_2.e(AppContext.context).n(wechatModel.getHeadimgurl()).u(avatarView);
            }
        } else {
            finish();
            showToast("未登录");
        }
    }
}
