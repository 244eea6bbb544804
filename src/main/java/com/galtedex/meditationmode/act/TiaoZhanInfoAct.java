/*
 * Shows a challenge's introduction parsed from the "data" extra: member count, an info component
 * and a join button. The button state comes from the "isJoin" extra and the challenge's start and
 * end times. The account_best_achievement view opens TiaoZhanMemberAct with the same challenge
 * serialized again, the share icon opens a share dialog, and the join button asks for confirmation
 * and leaves the join to JoinChallengeClickListener.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.privacy.BaseActivity;
import app.listener2.InviteShareListener;
import app.listener2.JoinChallengeClickListener;
import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.google.gson.Gson;
import com.yl.ui.CustomDialog;
import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.Challenge;
import com.galtedex.meditationmode.widget.ChallengeInfoView;

/**
 * 挑战信息，包含介绍等内容
 */
public class TiaoZhanInfoAct extends BaseActivity implements View.OnClickListener {
    public Challenge.ContentBean challenge;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tiaozhan_info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.account_best_achievement: {
                // The challenge is passed on as JSON under "data", the key TiaoZhanMemberAct
                // parses.
                Intent intent = new Intent(AppContext.context, TiaoZhanMemberAct.class);
                intent.putExtra("data", new Gson().toJson(challenge));
                AppContext.context.startActivity(intent);
            }
            break;

            case R.id.account_head_icon: {
                ShareDialog.Builder builder = new ShareDialog.Builder(this);
                builder.shareListener = new InviteShareListener(TiaoZhanInfoAct.this);
                builder.create().show();
            }
            break;
            case R.id.start_before_btn: {
                // Any exception while building or showing the dialog is only logged, so the click
                // then does nothing.
                try {
                    CustomDialog.Builder form = new CustomDialog.Builder(TiaoZhanInfoAct.this);
                    JoinChallengeClickListener listener = new JoinChallengeClickListener(TiaoZhanInfoAct.this);
                    form.positiveText = "确认";
                    form.positiveListener = listener;
                    form.negativeText = "取消";
                    form.negativeListener = null;
                    form.setTitle(R.string.direct_join_challenge);
                    form.iconRes = R.drawable.ic_warning;
                    form.message = "您确定要加入挑战计划吗？";
                    form.messageClickListener = null;
                    form.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onTitleBarReady() {

        String data = getIntent().getStringExtra("data");
        challenge = new Gson().fromJson(data, Challenge.ContentBean.class);

        boolean isJoin = getIntent().getBooleanExtra("isJoin", false);

        Button goBtn = (Button) findViewById(R.id.start_before_btn);
        findViewById(R.id.account_head_icon).setOnClickListener(this);
        goBtn.setOnClickListener(this);
        TextView countView = (TextView) findViewById(R.id.fab_number_a);//参与人数
        // A null challenge finishes the screen; the member-view listener and the info component
        // are set up only when it is present.
        if (challenge != null) {
            countView.setText(challenge.getMemberCount() + "人");
            findViewById(R.id.account_best_achievement).setOnClickListener(this);


            ChallengeInfoView infoView = (ChallengeInfoView) findViewById(R.id.tiaozhanDetailComponent);
            infoView.setup(challenge);

            // Both times use the "yyyy-MM-dd HH:mm" pattern and are compared with the current
            // wall-clock time below.
            long endTime = DeviceUtils.parseDateMillis("yyyy-MM-dd HH:mm", challenge.getEndTime());

            long startTime = DeviceUtils.parseDateMillis("yyyy-MM-dd HH:mm", challenge.getStartTime());


            // Joined is checked first, so a joined user still sees the joined label after the end
            // time; inside the window the button keeps its layout label and stays enabled.
            if (isJoin) {
                //已经参加了挑战
                goBtn.setText("已报名");
                goBtn.setEnabled(false);
            } else if (System.currentTimeMillis() > endTime) {
                goBtn.setText("已过报名时间");
                goBtn.setEnabled(false);
            } else if (System.currentTimeMillis() < startTime) {
                goBtn.setText("报名时间还未到");
                goBtn.setEnabled(false);
            }
        } else {
            finish();
        }
    }
}
