/*
 * Shows one challenge, passed in as JSON under the "data" extra, and lets the user join it, open
 * an options dialog or view its participants. initData parses the challenge and closes the page if
 * parsing yields null. Otherwise it fills the header view and member count. It then disables the
 * join button when the "isJoin" extra is true or the current time falls outside the window from
 * start time to end time. onClick handles three clickable views: joining goes through a
 * confirmation dialog, and the participant page gets the same challenge converted back to JSON.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import core.app.main.listener.ChallengeOptionListener;
import core.app.main.listener.JoinChallengeListener;
import core.common.App;
import core.common.Utils;
import core.json.convert.JsonConverter;
import core.ui.base.BaseActivity;
import core.ui.base.MessageDialog;
import core.ui.base.OptionDialog;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.Challenge;
import com.galtedex.meditationmode.widget.ChallengeInfoView;

/**
 * 挑战信息页（待加入）
 */
public class TiaoZhanInfoActDing extends BaseActivity implements View.OnClickListener {

    /**
     * Parsed from the intent in initData. If the JSON cannot be converted it stays null and the
     * activity finishes.
     */
    public Challenge.ContentBean challenge;

    //布局文件id
    @Override
    public int getLayoutId() {
        return R.layout.activity_challenge_info_join;
    }

    //初始化数据
    @Override
    public void initData() {
        String data = getIntent().getStringExtra("data");
        challenge = new JsonConverter().fromJson(data, Challenge.ContentBean.class);
        boolean isJoin = getIntent().getBooleanExtra("isJoin", false);
        // This is the join button; onClick matches the same view id in its first case.
        Button joinBtn = findViewById(2131230857);
        findViewById(R.id.contentView).setOnClickListener(this);
        joinBtn.setOnClickListener(this);
        TextView participantView = findViewById(R.id.participants_number);
        if (challenge != null) {
            participantView.setText(challenge.getMemberCount() + "人");
            findViewById(R.id.participants_header).setOnClickListener(this);
            ChallengeInfoView titleView = findViewById(R.id.ChallengeInfoView);
            titleView.setup(challenge);
            // Despite its name, this holds the challenge end time, which acts as the registration
            // deadline.
            long joinTime = Utils.parseTime("yyyy-MM-dd HH:mm", challenge.getEndTime());
            long startTime = Utils.parseTime("yyyy-MM-dd HH:mm", challenge.getStartTime());
            // The checks run in order, so a user who already joined sees the joined label even
            // after the deadline. If none match, the button keeps its layout text and stays
            // enabled. Example: start 09:00, end 18:00, now 20:00 and not joined gives the expired
            // label.
            if (isJoin) {
                joinBtn.setText("已报名");
                joinBtn.setEnabled(false);
            } else if (System.currentTimeMillis() > joinTime) {
                joinBtn.setText("已过报名时间");
                joinBtn.setEnabled(false);
            } else if (System.currentTimeMillis() < startTime) {
                joinBtn.setText("报名时间还未到");
                joinBtn.setEnabled(false);
            }
        } else {
            // With no challenge there is nothing to show, so the page closes instead of showing
            // empty views.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131230857:
                //加入
                try {
                    MessageDialog.Builder materialDialog = new MessageDialog.Builder(this);
                    // The confirm handler receives this activity, so the join itself happens
                    // outside this class.
                    JoinChallengeListener confirmListener = new JoinChallengeListener(this);
                    materialDialog.positiveText = "确认";
                    materialDialog.positiveListener = confirmListener;
                    materialDialog.negativeText = "取消";
                    materialDialog.negativeListener = null;
                    materialDialog.setTitle(2131558441);
                    materialDialog.iconRes = 2131165400;
                    materialDialog.message = "您确定要加入挑战计划吗？";
                    materialDialog.neutralListener = null;
                    // The negative button has no listener, so it only dismisses the dialog. Any
                    // exception while building or showing the dialog is printed and the click is
                    // otherwise ignored.
                    materialDialog.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.contentView:
                OptionDialog.Builder optionDialog = new OptionDialog.Builder(this);
                optionDialog.listener = new ChallengeOptionListener(this);
                optionDialog.create().show();
                break;
            case R.id.participants_header:
                //参与者列表
                Intent membersIntent = new Intent(App.instance.getTopActivity(), TiaoZhanMemberActDing.class);
                // The member page reads this same "data" extra and parses it back into a
                // ContentBean, so both pages must agree on the JSON form.
                membersIntent.putExtra("data", (new JsonConverter()).toJson(challenge));
                App.instance.startActivity(membersIntent);
                break;
        }
    }

}
