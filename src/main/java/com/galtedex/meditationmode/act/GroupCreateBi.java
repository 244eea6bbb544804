/*
 * Form for creating a planet or, when started with the boolean extra "edit", editing the one
 * passed as the serializable extra "model". onTitleBarReady wires the views, prefills them in edit
 * mode, settles the groupId and requests the group list from /getRomGroups through
 * GroupCreateListCallback. onClick handles the switches and the submit button. The submit button
 * validates the name and introduction and posts the form to /submitRom, and
 * GroupCreateResponseCallback handles the reply.
 */
package com.galtedex.meditationmode.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.request.ApiClient;
import app.privacy.BaseActivity;
import app.listener2.GroupCreateListCallback;
import app.listener2.GroupCreateResponseCallback;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.RoomGroupModel;
import com.galtedex.meditationmode.model.RoomModel;

/**
 * 创建星球
 */
public class GroupCreateBi extends BaseActivity implements View.OnClickListener {

    /**
     * Set only in edit mode. Its id is sent as "id" on submit, and while it is null a new planet
     * is submitted.
     */
    public RoomModel.ContentBean editingRoom;
    /**
     * Not set by this class's own methods. When it is non-null and the whitelist box is checked,
     * its id replaces groupId at submit.
     */
    public RoomGroupModel.ContentBean editingGroup;
    public boolean editMode;
    public EditText nameInput;
    public EditText introInput;
    public EditText passwordInput;
    public RecyclerView appList;
    /**
     * Group id sent with the submit. It comes from the edited room, from the "groupId" extra, or
     * from the fixed fallback below.
     */
    public String groupId;
    public CheckBox whiteAppCheck;
    public CheckBox passwordCheck;
    public TextView typePrivateText;
    public TextView typeOpenText;

    @Override
    public int getLayoutId() {
        return R.layout.act_create_group;
    }


    @Override
    public void onTitleBarReady() {
        nameInput = (EditText) findViewById(R.id.name_input);
        introInput = (EditText) findViewById(R.id.intro_input);
        passwordInput = (EditText) findViewById(R.id.password_input);
        appList = (RecyclerView) findViewById(R.id.app_list);
        whiteAppCheck = (CheckBox) findViewById(R.id.white_app_check);
        passwordCheck = (CheckBox) findViewById(R.id.password_check);
        typePrivateText = (TextView) findViewById(R.id.type_private_text);
        typeOpenText = (TextView) findViewById(R.id.type_open_text);
        typePrivateText.setOnClickListener(this);
        typeOpenText.setOnClickListener(this);
        // Open is the default type. onClick keeps the two type texts mutually exclusive, and
        // submit reads only typeOpenText.
        typeOpenText.setSelected(true);

        findViewById(R.id.password_check_layout).setOnClickListener(this);
        findViewById(R.id.white_app_check_layout).setOnClickListener(this);
        editMode = getIntent().getBooleanExtra("edit", false);
        if (editMode) {
            // Edit mode expects the "model" extra to be present; its fields fill the name and
            // introduction inputs.
            editingRoom = (RoomModel.ContentBean) getIntent().getSerializableExtra("model");
            editingRoom.getId();
            setTitleBarTitle("修改星球信息");
            nameInput.setText(editingRoom.getName());
            introInput.setText(editingRoom.getContent());
            // When getOwn() == 1, the password switch turns on and shows an empty field hinting at
            // a new code, so the old code is not displayed.
            if (editingRoom.getOwn() == 1) {
                passwordCheck.setChecked(true);
                passwordInput.setVisibility(View.VISIBLE);
                passwordInput.setHint("输入新的暗号");
            }
            // A room with a group id starts with the whitelist switch on and the app list visible.
            if (editingRoom.getGroupId() != null) {
                groupId = String.valueOf(editingRoom.getGroupId());
                whiteAppCheck.setChecked(true);
                appList.setVisibility(whiteAppCheck.isChecked() ? View.VISIBLE : View.GONE);
            }
        } else {
            setTitleBarTitle("创建星球");
            groupId = getIntent().getStringExtra("groupId");
        }
        // Falls back to a fixed id when neither the edited room nor the intent supplied one.
        if (groupId == null) {
            groupId = "3409";
        }
        findViewById(R.id.create_group_btn).setOnClickListener(this);

        //请求所有关联分类
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/getRomGroups";
        builder.build().request(RoomGroupModel.class, new GroupCreateListCallback(this));
    }

    @Override
    public void onClick(View v) {
        int visible;
        switch (v.getId()) {
            case R.id.password_check_layout:
                //暗号开关
                passwordCheck.setChecked(!passwordCheck.isChecked());
                visible = passwordCheck.isChecked() ? View.VISIBLE : View.GONE;
                passwordInput.setVisibility(visible);
                break;
            case R.id.white_app_check_layout:
                //白名单开关
                whiteAppCheck.setChecked(!whiteAppCheck.isChecked());
                visible = whiteAppCheck.isChecked() ? View.VISIBLE : View.GONE;
                appList.setVisibility(visible);
                break;
            case R.id.type_private_text:
                //私密
                typeOpenText.setSelected(false);
                typePrivateText.setSelected(true);
                break;
            case R.id.type_open_text:
                //公开
                typeOpenText.setSelected(true);
                typePrivateText.setSelected(false);
                break;
            case R.id.create_group_btn:
                String name = nameInput.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToast("星球名称不能为空！");
                    return;
                }
                String intro = introInput.getText().toString();
                // The name must be non-empty. The introduction may be empty, but it is rejected
                // when it is over 30 characters.
                if (!TextUtils.isEmpty(intro) && intro.length() > 30) {
                    showToast("星球简介太长了！");
                    return;
                }
                // The password stays null while the switch is off, even if text was typed.
                String password = null;
                if (passwordCheck.isChecked()) {
                    password = passwordInput.getText().toString();
                }
                if (whiteAppCheck.isChecked()) {
                    if (editingGroup != null) {
                        groupId = String.valueOf(editingGroup.getId());
                    }

                }

                // 提交请求
                ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
                builder.url = "/submitRom";
                builder.addString("groupId", groupId);
                // The id stays null when creating; when editing, it is the edited room's id as a
                // string.
                String frontId = null;
                if (editingRoom != null) {
                    frontId = editingRoom.getId() + "";
                }
                builder.addString("id", frontId);
                builder.addString("name", name);
                // Sends type 2 when open is selected and 1 when private is selected.
                builder.addInt("type", typeOpenText.isSelected() ? 2 : 1);
                builder.addString("content", intro);
                builder.addString("password", password);
                // The progress flag is set before the request is built and sent.
                ApiClient.showProgress = true;
                // The callback receives this activity twice, along with the submitted name and
                // introduction.
                builder.build().request(RoomModel.ContentBean.class, new GroupCreateResponseCallback(GroupCreateBi.this, this, name, intro));
                break;
            default:
        }
    }
}
