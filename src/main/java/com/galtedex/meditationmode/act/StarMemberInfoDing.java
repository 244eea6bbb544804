/*
 * Shows one room member's profile, chosen by the roomId, createUserId and userId extras, and lets
 * viewers act on their own membership. initView binds the views and decides which buttons to show
 * by comparing the session user with the creator and with the viewed user. It then requests
 * /getRomMember, whose reply MemberDetailCallback handles with this activity. onClick either
 * confirms leaving the room through QuitRoomConfirmListener or edits the member note through
 * /submitRomMember.
 */
package com.galtedex.meditationmode.act;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import core.meditation.app.dialog.InputDialog;
import core.meditation.app.dialog.MessageDialog;
import core.meditation.app.listener.MemberDetailCallback;
import core.meditation.app.listener.QuitRoomConfirmListener;
import core.net.HttpRequest;
import core.ui.base.BaseActivity;
import core.user.UserSession;

import com.user.model.WechatModel;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.GroupMemberModel;

public class StarMemberInfoDing extends BaseActivity implements View.OnClickListener {


    public ImageView avatarView;
    public TextView nicknameView;
    public TextView descriptionView;
    public TextView locationView;
    public TextView ageView;
    public TextView noteView;
    public TextView removeButton;
    public String roomId;
    public String createUserId;
    /**
     * Stringified session user id; stays null when there is no session user.
     */
    public String currentUserId;
    public String userId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_star_member_info;
    }

    @Override
    public void initView() {

        roomId = getIntent().getStringExtra("roomId");
        createUserId = getIntent().getStringExtra("createUserId");
        userId = getIntent().getStringExtra("userId");


        avatarView = findViewById(R.id.imageIcon_avater);
        nicknameView = findViewById(R.id.nickname);
        descriptionView = findViewById(R.id.text_description);
        locationView = findViewById(R.id.text_location);
        ageView = findViewById(R.id.text_ages);
        noteView = findViewById(R.id.text_note);
        removeButton = findViewById(R.id.text_remove);

        findViewById(R.id.iv_back).setOnClickListener(this);


        WechatModel user = UserSession.getInstance().user;
        // The leave button stays visible only when viewers look at their own entry and are not the
        // creator: viewer 5, creator 1, viewed 5 keeps it, while viewer 1 viewing 1 hides it. With
        // no session user it is hidden.
        if (user == null) {
            removeButton.setVisibility(View.GONE);
        } else {
            currentUserId = user.getId() + "";
            if (currentUserId.equals(createUserId) || !currentUserId.equals(userId)) {
                removeButton.setVisibility(View.GONE);
            }

            // The edit button appears only on the viewer's own entry, the creator's included.
            if (currentUserId.equals(userId)) {
                findViewById(R.id.button_edit).setVisibility(View.VISIBLE);
                findViewById(R.id.button_edit).setOnClickListener(this);
            }
            // The listener is set even when the button is gone; a gone view takes no touches, so
            // it only fires when visible.
            removeButton.setOnClickListener(this);
        }

        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        builder.url = "/getRomMember";
        builder.addParam("romId", roomId);
        builder.addParam("userId", userId);
        builder.build().execute(GroupMemberModel.class, new MemberDetailCallback(this));

    }

    @Override
    public void onClick(View v) {
        // The back id and any unmatched id both finish the screen; the order of labels in the
        // switch does not change which case runs.
        switch (v.getId()) {
            case R.id.iv_back:
            default:
                finish();
                break;
            case R.id.text_remove:

                // Leaving needs a confirmation first, and QuitRoomConfirmListener receives this
                // activity to carry it out.
                MessageDialog.Builder messageDialogBuilder = new MessageDialog.Builder(this);
                messageDialogBuilder.confirmText = "退出";
                messageDialogBuilder.message = "退出星球后，在该星球的\n禅定时间将被清除";
                messageDialogBuilder.listener = new QuitRoomConfirmListener(this);
                messageDialogBuilder.build().show();
                break;
            case R.id.button_edit:

                InputDialog.Builder inputDialogBuilder = new InputDialog.Builder(this);
                inputDialogBuilder.title = "";
                inputDialogBuilder.listener = new InputDialog.Listener() {
                    @Override
                    public void onConfirm(Dialog dialog, final String input, String extra) {
                        // Sends only romId and the typed text. On success the note view shows
                        // exactly the text that was sent, which is why input is final; on failure
                        // the old note stays.
                        showLoading("修改中");
                        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
                        builder.url = "/submitRomMember";
                        builder.addParam("romId", roomId);
                        builder.addParam("content", input);

                        builder.build().execute(String.class, new HttpRequest.ResponseCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                String result = (String) response;
                                dismissLoading();
                                showToast("修改成功");
                                noteView.setText(input);
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                dismissLoading();
                                showToast("修改失败");
                            }
                        });

                    }
                };
                inputDialogBuilder.confirmText = "确定";
                inputDialogBuilder.build().show();
                break;
        }

    }
}
