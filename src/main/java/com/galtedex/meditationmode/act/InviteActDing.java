/*
 * Shows an invite page with the user's avatar and name and zoom-in animations on five views. The
 * share button opens a ShareDialog whose four channels send the same title and link through
 * WeChat, QQ or Qzone. The link's pwd parameter is the current time in milliseconds, recomputed on
 * each click.
 */
package com.galtedex.meditationmode.act;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import app.session.WeChatShare;
import app.session.QqShareManager;
import app.session.UserSession;
import app.privacy.BaseActivity;
import com.yl.ui.ShareDialog;

import com.galtedex.meditationmode.R;

public class InviteActDing extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    public void onClick(View view) {
        // A new timestamp is taken on every click, so each share gets its own pwd value.
        final String shareSign = String.valueOf(System.currentTimeMillis());
        final String shareTitle = UserSession.getInstance().user.getName() + "邀请您一起禅定";
        final String shareUrl = "http://h5.app.example/ding-quit.html?pwd=" + shareSign;
        ShareDialog.Builder builder = new ShareDialog.Builder(this);
        builder.shareListener = new ShareDialog.OnShareListener() {
            @Override
            public void onChannelFirst(Dialog dialog) {
                WeChatShare.getInstance().shareLink("禅定星球", shareTitle, shareUrl);
            }

            @Override
            public void onChannelThird(Dialog dialog) {
                QqShareManager.getInstance().shareLinkToQq(InviteActDing.this, "禅定星球", shareTitle, shareUrl);
            }

            @Override
            public void onChannelFourth(Dialog dialog) {
                QqShareManager.getInstance().shareToQzone(InviteActDing.this, "禅定星球", shareTitle, shareUrl);
            }


            @Override
            public void onChannelSecond(Dialog dialog) {
                WeChatShare.getInstance().shareWithStats(R.drawable.ic_launcher, "禅定星球", shareTitle, shareUrl);
            }

        };
        builder.create().show();
    }

    @Override
    public void onTitleBarReady() {
        try {
            // The first view animates at once; one further Animation instance with a start offset
            // of 800 ms is used for the rest.
            findViewById(R.id.animate_view1).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom_in));
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom_in);
            anim.setStartOffset(800);
            findViewById(R.id.animate_view2).startAnimation(anim);
            anim.setStartOffset(800);
            findViewById(R.id.animate_view2).startAnimation(anim);
            anim.setStartOffset(800);
            findViewById(R.id.animate_view3).startAnimation(anim);
            anim.setStartOffset(800);
            findViewById(R.id.animate_view4).startAnimation(anim);
            anim.setStartOffset(800);
            findViewById(R.id.animate_view5).startAnimation(anim);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageView imageView = (ImageView) findViewById(R.id.user_icon);
        // Glide loads the avatar URL asynchronously into the image view.
        Glide.with(this).load(UserSession.getInstance().user.getHeadimgurl()).into(imageView);
        TextView textView = (TextView) findViewById(R.id.title);
        textView.setText(UserSession.getInstance().user.getName());
        // onClick does not check the view id, so this button is the only view routed to it.
        findViewById(R.id.share_btn).setOnClickListener(this);
    }
}
