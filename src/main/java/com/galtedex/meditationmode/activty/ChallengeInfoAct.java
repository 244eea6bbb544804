/*
 * Shows one challenge passed in through the "data" extra and sets the join button's label and
 * enabled state from the "isJoin" extra and the challenge's start and end times. Taps are routed
 * from here: join opens a confirm dialog whose OK goes to ChallengeJoinListener, the members row
 * opens ChallengeMemberAct with the same challenge, and share opens a ShareDialog handled by
 * ChallengeShareListener. onAfterTitleBar has to run before any click, because the members branch
 * reads the challenge field it fills.
 */
package com.galtedex.meditationmode.activty;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.common.util.AppUtils;
import app.core.AppContext;
import app.base.BaseActivity;
import app.listener.ChallengeJoinListener;
import app.listener.ChallengeShareListener;
import c.j.a.i;

import com.yl.ui.CustomDialog;
import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.Challenge;
import com.galtedex.meditationmode.widget.ChallengeInfoView;

// 挑战信息界面
public class ChallengeInfoAct extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in onAfterTitleBar from the "data" extra, then read again when the members row is
     * tapped.
     */
    public Challenge.ContentBean challenge;

    @Override
    public int getLayoutId() {
        return R.layout.act_challenge_info;
    }

    @Override
    public void onAfterTitleBar() {
        String json = getIntent().getStringExtra("data");
        challenge = new i().b(json, Challenge.ContentBean.class);
        // Defaults to false when the caller did not add the extra, so the button then falls
        // through to the time checks.
        boolean isJoin = getIntent().getBooleanExtra("isJoin", false);

        Button joinBtn = (Button) findViewById(R.id.joinBtn);
        findViewById(R.id.share).setOnClickListener(this);
        joinBtn.setOnClickListener(this);

        ((TextView) findViewById(R.id.peopleCount)).setText(challenge.getMemberCount() + "人");
        findViewById(R.id.challengeMembersView).setOnClickListener(this);
        ChallengeInfoView info = (ChallengeInfoView) findViewById(R.id.info);
        info.setup(challenge);
        // Both times are read with the same minute-precision pattern, so they compare directly
        // against System.currentTimeMillis().
        long endTimeMillis = AppUtils.parseTime("yyyy-MM-dd HH:mm", challenge.getEndTime());
        long startTimeMillis = AppUtils.parseTime("yyyy-MM-dd HH:mm", challenge.getStartTime());
        // The checks run in priority order: already joined beats ended, and ended beats not yet
        // open. Only when all three fail does the button keep its layout text and stay enabled.
        // For example, a user who joined a challenge that has since ended still sees the joined
        // label.
        if (isJoin == true) {
            joinBtn.setText("已报名");
            joinBtn.setEnabled(false);
        } else if (System.currentTimeMillis() > endTimeMillis) {
            joinBtn.setText("已过报名时间");
            joinBtn.setEnabled(false);
        } else if (System.currentTimeMillis() < startTimeMillis) {
            joinBtn.setText("报名时间还未到");
            joinBtn.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.joinBtn:
                // OK goes to ChallengeJoinListener and cancel gets no listener; the dialog is
                // built and shown straight away on each tap.
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                ChallengeJoinListener lis = new ChallengeJoinListener(this);
                builder.okText = "确认";
                builder.okClickListener = lis;
                builder.cancelText = "取消";
                builder.cancelClickListener = null;
                builder.setTitle(R.string.join_challenge);
                builder.titleIcon = R.drawable.ic_info;
                builder.message = "您确定要加入挑战计划吗？";
                builder.quickClickListener = null;
                CustomDialog customDialog = builder.create();
                customDialog.show();
                break;
            case R.id.challengeMembersView:
                Intent intent = new Intent(AppContext.context.activity,
                        ChallengeMemberAct.class);
                // Stored under the same "data" key that ChallengeMemberAct reads in its
                // onAfterTitleBar, so the member list can rebuild the challenge and request
                // members by its id.
                String json = new i().g(challenge);
                intent.putExtra("data", json);
                AppContext.context.startActivity(intent);
                break;
            case R.id.share:
                ShareDialog.Builder shareBuilder = new ShareDialog.Builder(this);
                shareBuilder.clickListener = new ChallengeShareListener(this);
                ShareDialog dialog = shareBuilder.create();
                dialog.show();
                break;
        }
    }

}
