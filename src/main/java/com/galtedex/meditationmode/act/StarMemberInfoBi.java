/*
 * Shows one member's record in a planet, fetched from "/getRomMember" using the roomId and userId
 * extras and bound by StarMemberInfoBinder. The session user's id decides which controls appear:
 * the user may edit their own declaration through "/submitRomMember", and only a non-creator
 * viewing their own entry keeps the quit button. Quitting opens a confirmation dialog whose
 * listener receives this activity.
 */
package com.galtedex.meditationmode.act;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.request.ApiClient;
import app.session.UserSession;
import app.privacy.BaseActivity;
import app.listener2.StarMemberQuitConfirmListener;
import app.listener2.StarMemberInfoBinder;

import com.user.model.WechatModel;
import com.galtedex.meditationmode.dialog.DeclareInputDialog;
import com.galtedex.meditationmode.dialog.LoginDialog;
import com.galtedex.meditationmode.model.GroupMemberModel;
import com.galtedex.meditationmode.R;

public class StarMemberInfoBi extends BaseActivity implements View.OnClickListener {
    public String userId;

    public String roomId;

    public String createUserId;

    /**
     * Session user id as text; it stays null when there is no session user.
     */
    public String currentUserId;

    public ImageView profileImage;

    public TextView userName;

    public TextView enterDateText;

    public TextView lastTimeText;

    public TextView durationText;

    public TextView declareText;

    public TextView quitButton;

    @Override
    public int getLayoutId() {
        return R.layout.act_star_member_info;
    }

    @Override
    public void onTitleBarReady() {
        this.roomId = getIntent().getStringExtra("roomId");
        this.createUserId = getIntent().getStringExtra("createUserId");
        this.userId = getIntent().getStringExtra("userId");
        this.profileImage = (ImageView) findViewById(R.id.profile_image);
        this.userName = (TextView) findViewById(R.id.text_view2);
        this.enterDateText = (TextView) findViewById(R.id.user_gender);
        this.lastTimeText = (TextView) findViewById(R.id.title_text_3);
        this.durationText = (TextView) findViewById(R.id.text_label);
        this.declareText = (TextView) findViewById(R.id.declare_text);
        this.quitButton = (TextView) findViewById(R.id.quit_button);
        findViewById(R.id.v_star_member_info).setOnClickListener(this);
        WechatModel wechatModel = UserSession.getInstance().user;
        // With no session user, the quit button is hidden and the declaration editor is never made
        // visible.
        if (wechatModel != null) {
            this.currentUserId = wechatModel.getId() + "";
            // The creator cannot quit, and nobody can quit for another member
            if (this.currentUserId.equals(this.createUserId) || !this.currentUserId.equals(this.userId)) {
                this.quitButton.setVisibility(View.GONE);
            }
            // Only the user's own entry gets the declaration editor shown and made clickable.
            if (this.currentUserId.equals(this.userId)) {
                findViewById(R.id.v_star_member_info_2).setVisibility(View.VISIBLE);
                findViewById(R.id.v_star_member_info_2).setOnClickListener(this);
            }
            this.quitButton.setOnClickListener(this);
        } else {
            this.quitButton.setVisibility(View.GONE);
        }
        ApiClient.RequestBuilder b = new ApiClient.RequestBuilder();
        b.url = "/getRomMember";
        b.addString("romId", this.roomId);
        b.addString("userId", this.userId);
        b.build().request(GroupMemberModel.class, new StarMemberInfoBinder(this));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.v_star_member_info_2) {
            DeclareInputDialog.Builder declareBuilder = new DeclareInputDialog.Builder(this);
            declareBuilder.type = "";
            declareBuilder.confirmText = "确定";
            // The declaration is sent with the room id, and the text view changes only after the
            // server reports success.
            declareBuilder.listener = new DeclareInputDialog.OnInputConfirmedListener() {
                @Override
                public void onInputConfirmed(Dialog dialog, String declaration, String password) {
                    // Both outcomes dismiss this progress dialog before showing their toast.
                    StarMemberInfoBi.this.showProgressDialog("修改中");
                    ApiClient.RequestBuilder b = new ApiClient.RequestBuilder();
                    b.url = "/submitRomMember";
                    b.addString("romId", StarMemberInfoBi.this.roomId);
                    b.addString("content", declaration);
                    b.build().request(String.class, new ApiClient.ResponseCallback() {
                        @Override
                        public void onError(int code, String msg) {
                            StarMemberInfoBi.this.dismissProgressDialog();
                            StarMemberInfoBi.this.showToast("修改失败");
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            StarMemberInfoBi.this.dismissProgressDialog();
                            StarMemberInfoBi.this.showToast("修改成功");
                            StarMemberInfoBi.this.declareText.setText(declaration);
                        }
                    });
                }
            };
            declareBuilder.create().show();
        } else if (id == R.id.quit_button) {
            LoginDialog.Builder materialDialogBuilder = new LoginDialog.Builder(this);
            materialDialogBuilder.confirmText = "退出";
            materialDialogBuilder.message = "退出星球后，在该星球的\n禅定时间将被清除";
            // StarMemberQuitConfirmListener handles the confirmation. The message warns that meditation time
            // in this planet is cleared on quitting.
            materialDialogBuilder.listener = new StarMemberQuitConfirmListener(this);
            materialDialogBuilder.build().show();
        } else {
            finish();
        }
    }
}
