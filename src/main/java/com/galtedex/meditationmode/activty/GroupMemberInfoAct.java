/*
 * Shows one room member's profile, requested from /getRomMember with the roomId and userId extras
 * and bound by GroupMemberBinder. The signed-in user's id is compared with the member and creator
 * ids to decide whether the exit button and the edit icon appear. Exiting goes through a
 * confirmation dialog. Editing the declaration posts /submitRomMember and, on success, writes the
 * new text into declareText.
 */
package com.galtedex.meditationmode.activty;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseActivity;
import app.listener.ExitRomConfirmListener;
import app.listener.GroupMemberBinder;
import app.net.HttpClient;
import app.share.UserManager;

import com.user.model.WechatModel;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.dialog.DeclareInputDialog;
import com.galtedex.meditationmode.dialog.LoginDialog;
import com.galtedex.meditationmode.model.GroupMemberModel;

public class GroupMemberInfoAct extends BaseActivity implements View.OnClickListener {

    public TextView nameText;
    public TextView levelText;
    public TextView timeText;
    public TextView exitButton;
    public ImageView avatarView;
    public TextView tagText;
    public TextView declareText;

    public String memberUserId;//成员ID
    public String roomId;

    public String createUserId;
    /**
     * The signed-in user's id as a string, so it can be compared with the string extras; it stays
     * null when nobody is signed in.
     */
    public String myUserId;

    @Override
    public void onAfterTitleBar() {
        roomId = getIntent().getStringExtra("roomId");
        createUserId = getIntent().getStringExtra("createUserId");
        memberUserId = getIntent().getStringExtra("userId");

        avatarView = (ImageView) findViewById(R.id.avatarImage);
        nameText = (TextView) findViewById(R.id.nicknameText);
        levelText = (TextView) findViewById(R.id.levelText);
        timeText = (TextView) findViewById(R.id.timeText);
        tagText = (TextView) findViewById(R.id.roleTagText);
        declareText = (TextView) findViewById(R.id.declareText);
        exitButton = (TextView) findViewById(R.id.exitBtn);

        findViewById(R.id.backImage).setOnClickListener(this);


        WechatModel model = UserManager.getInstance().user;
        if (model != null) {
            myUserId = "" + model.getId();
            // Exit is shown only when viewing yourself as a non-creator. With me 5 and creator 5
            // it is hidden; with me 5 and member 7 it is hidden; with me 5, creator 9 and member 5
            // it is shown.
            if (myUserId.equals(createUserId) || !myUserId.equals(memberUserId)) {
                exitButton.setVisibility(View.GONE);
            }
            // Only your own profile gets the edit icon and its click listener.
            if (myUserId.equals(memberUserId)) {
                findViewById(R.id.editImage).setVisibility(View.VISIBLE);
                findViewById(R.id.editImage).setOnClickListener(this);
            }
            // The listener is attached even when the button was just hidden, but a hidden view
            // receives no taps.
            exitButton.setOnClickListener(this);
        } else {
            exitButton.setVisibility(View.GONE);
        }

        //加载成员
        HttpClient.RequestBuilder2 rb = new HttpClient.RequestBuilder2();
        rb.url = "/getRomMember";
        rb.addParam("romId", roomId);
        rb.addParam("userId", memberUserId);
        // The response goes to a GroupMemberBinder built with this activity, which receives the
        // loaded member.
        rb.build().enqueue(GroupMemberModel.class, new GroupMemberBinder(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_member_info;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exitBtn:
                //退出星球按钮点击
                LoginDialog.Builder builder = new LoginDialog.Builder(this);
                builder.confirmText = "退出";
                builder.message = "退出星球后，在该星球的\n禅定时间将被清除";
                builder.confirmListener = new ExitRomConfirmListener(this);
                builder.build().show();
                break;
            case R.id.editImage:
                //弹窗修改宣言
                DeclareInputDialog.Builder db = new DeclareInputDialog.Builder(this);
                // The dialog always opens empty rather than with the current declaration.
                db.initialText = "";
                db.inputListener = new DeclareInputDialog.Listener() {
                    @Override
                    public void onConfirm(Dialog dialog, final String content, String code) {
                        showProgressMessage("修改中");
                        HttpClient.RequestBuilder2 rb = new HttpClient.RequestBuilder2();
                        rb.url = "/submitRomMember";
                        rb.addParam("romId", roomId);
                        // Only the room id and the new text are sent; no user id is included.
                        rb.addParam("content", content);
                        rb.build().enqueue(String.class, new HttpClient.ResponseCallback() {
                            @Override
                            public void onError(int code, String message) {
                                dismissProgressAsync();
                                showToastAsync("修改失败");
                            }

                            @Override
                            public void onSuccess(Object response) {
                                dismissProgressAsync();
                                showToastAsync("修改成功");
                                // content is final so this callback can read it. The label changes
                                // only after the server accepts the update.
                                declareText.setText(content);
                            }
                        });
                    }
                };
                db.confirmText = "确定";
                db.build().show();
                break;
            // Any other id, which here is the back image, closes the screen.
            default:
                finish();
                break;
        }
    }
}
