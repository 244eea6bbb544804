/*
 * Builds the form for creating a new planet or, when the "edit" extra is true, editing the
 * RoomModel.ContentBean passed as "model". onAfterTitleBar fills the fields in edit mode, settles
 * a group id and asks "/getRomGroups" for the group list through GroupCreateCallback. onClick
 * toggles the password and group sections and, on submit, checks the name and intro before posting
 * everything to "/submitRom". selectedGroup is only read here at submit time, so it must already
 * be set when the user submits.
 */
package com.galtedex.meditationmode.activty;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.listener.GroupCreateCallback;
import app.listener.GroupCreateResultCallback;
import app.net.HttpClient;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.RoomGroupModel;
import com.galtedex.meditationmode.model.RoomModel;

/**
 * 创建星球/修改星球
 */
public class GroupCreateAct extends BaseActivity implements View.OnClickListener {

    public EditText nameEdit;
    public EditText introEdit, passwordEdit;
    public boolean isEditMode;
    public RecyclerView groupListView;
    public CheckBox groupCheckBox, passwordCheckBox;
    /**
     * Stays null when creating; at submit, whether it is set decides if an "id" is sent, which is
     * what marks the request as an edit.
     */
    public RoomModel.ContentBean editRoom;
    public RoomGroupModel.ContentBean selectedGroup;
    /**
     * Group id sent on submit: taken from the room or from the intent, then the fixed default
     * below, and replaced by selectedGroup's id if the group box is checked at submit.
     */
    public String groupId;

    @Override
    public int getLayoutId() {
        return R.layout.room_groupcreate;
    }

    @Override
    public void onAfterTitleBar() {
        nameEdit = findViewById(R.id.creategroup_nameEdit);
        introEdit = findViewById(R.id.creategroup_introEdit);
        passwordEdit = findViewById(R.id.creategroup_passwordEdit);
        groupListView = findViewById(R.id.category_list);
        groupCheckBox = findViewById(R.id.creategroup_groupCheckBox);
        passwordCheckBox = findViewById(R.id.creategroup_passwordCheckBox);

        findViewById(R.id.creategroup_passwordCheckLayout).setOnClickListener(this);
        findViewById(R.id.creategroup_groupLayout).setOnClickListener(this);
        isEditMode = getIntent().getBooleanExtra("edit", false);
        if (isEditMode) {//编辑模式
            editRoom = (RoomModel.ContentBean) getIntent().getSerializableExtra("model");
            editRoom.getId();
            setTitleText("修改星球信息");
            nameEdit.setText(editRoom.getName());
            introEdit.setText(editRoom.getContent());
            // When own is 1 the password box starts checked and the field is shown with a hint for
            // a new password; the old password is not filled in.
            if (editRoom.getOwn() == 1) {
                passwordCheckBox.setChecked(true);
                passwordEdit.setVisibility(View.VISIBLE);
                passwordEdit.setHint("输入新的暗号");
            }
            // A room that already has a group starts with the group box checked and the group list
            // shown.
            if (editRoom.getGroupId() != null) {
                groupId = String.valueOf(editRoom.getGroupId());
                groupCheckBox.setChecked(true);
                groupListView.setVisibility(groupCheckBox.isChecked() ? View.VISIBLE : View.GONE);
            }
        } else {
            setTitleText("创建星球");
            groupId = getIntent().getStringExtra("groupId");
        }
        // Runs in both modes, so submit always has a non-null groupId even when none was passed or
        // chosen.
        if (groupId == null) {//设置一个默认的星球分组
            groupId = "3409";
        }
        findViewById(R.id.creategroup_submit).setOnClickListener(this);
        //查询星球分组
        HttpClient.RequestBuilder2 requester = new HttpClient.RequestBuilder2();
        requester.url = "/getRomGroups";
        requester.build().request(RoomGroupModel.class, new GroupCreateCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.creategroup_passwordCheckLayout://添加暗号

                // A click anywhere on the row flips the checkbox, and the field's visibility
                // follows its new state.
                passwordCheckBox.setChecked(!passwordCheckBox.isChecked());
                passwordEdit.setVisibility(passwordCheckBox.isChecked() ? View.VISIBLE : View.GONE);
                break;
            case R.id.creategroup_groupLayout://添加分类

                groupCheckBox.setChecked(!groupCheckBox.isChecked());
                groupListView.setVisibility(groupCheckBox.isChecked() ? View.VISIBLE : View.GONE);
                break;
            case R.id.creategroup_submit://提交信息
                String name = nameEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToastAsync("星球名称不能为空！");
                    return;
                }
                String intro = introEdit.getText().toString();
                // Length is counted in UTF-16 chars: 30 passes, 31 is rejected; an empty intro is
                // allowed and sent as empty text.
                if (!TextUtils.isEmpty(intro) && intro.length() > 30) {
                    showToastAsync("星球简介太长了！");
                    return;
                }
                //暗号
                String password = passwordCheckBox.isChecked() ? passwordEdit.getText().toString() : null;
                // If the box is checked but no group was picked, the earlier groupId (room, intent
                // or default) is kept.
                if (groupCheckBox.isChecked()) {
                    if (selectedGroup != null) {
                        groupId = String.valueOf(selectedGroup.getId());
                    }
                }

                String id = null;
                if (editRoom != null) {
                    id = editRoom.getId() + "";
                }
                HttpClient.RequestBuilder2 requester = new HttpClient.RequestBuilder2();
                requester.url = "/submitRom";
                requester.addParam("groupId", groupId);
                requester.addParam("id", id);
                requester.addParam("name", name);
                requester.addParam("content", intro);
                requester.addParam("password", password);
                // Static flag on HttpClient asking for a loading indicator around this request.
                HttpClient.showLoading = true;
                // The callback gets the submitted name and intro as well as the activity, for use
                // when the result arrives.
                requester.build().request(RoomModel.ContentBean.class, new GroupCreateResultCallback(this, GroupCreateAct.this, name, intro));
                break;

        }
    }
}
