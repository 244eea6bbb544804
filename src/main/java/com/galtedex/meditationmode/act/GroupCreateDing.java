/*
 * Creates a new room or edits an existing one. initViews fills the form, either from the room
 * passed as "model" when the "edit" extra is true or from a "groupId" extra, and then requests the
 * group list from /getRomGroups for GroupListCallback. onClick switches the public/private tabs
 * and opens or closes the password and group sections. On submit it checks the name and intro,
 * then posts the form to /submitRom with SaveRoomCallback. groupId, editModel and selectedGroup
 * carry state between initViews and submit; selectedGroup is only read in this class.
 */
package com.galtedex.meditationmode.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.base.ui.BaseActivity;
import common.meditation.app.listener.GroupListCallback;
import common.meditation.app.listener.SaveRoomCallback;
import common.net.HttpRequest;
import common.net.HttpRequest.HttpRequestBuilder;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.RoomGroupModel;
import com.galtedex.meditationmode.model.RoomModel;

public class GroupCreateDing extends BaseActivity
        implements View.OnClickListener {
    public EditText nameInput, introInput, passwordInput;
    public RecyclerView groupList;
    public CheckBox groupCheckBox, passwordCheckBox;
    public TextView privateTab, publicTab;

    /**
     * Group the room is submitted under. initViews gives it a fixed default when neither the
     * edited room nor the intent supplies one. On submit, a checked group box with a non-null
     * selectedGroup replaces it.
     */
    public String groupId;
    public boolean editMode;
    public RoomGroupModel.ContentBean selectedGroup;
    public RoomModel.ContentBean editModel;

    @Override
    public int getLayoutId() {
        return R.layout.group_creat;
    }

    @Override
    public void initViews() {
        nameInput = (EditText) findViewById(R.id.nameInput);
        introInput = (EditText) findViewById(R.id.introInput);
        passwordInput = (EditText) findViewById(R.id.passwordInput);
        groupList = (RecyclerView) findViewById(R.id.groupList);
        groupCheckBox = (CheckBox) findViewById(R.id.groupCheckBox);
        passwordCheckBox = (CheckBox) findViewById(R.id.passwordCheckBox);
        privateTab = (TextView) findViewById(R.id.privateTab);
        publicTab = (TextView) findViewById(R.id.publicTab);

        privateTab.setOnClickListener(this);
        publicTab.setOnClickListener(this);
        // Public is the default. Submit reads publicTab's selected state to pick type 2 for public
        // or 1 otherwise.
        publicTab.setSelected(true);

        findViewById(R.id.passwordLayout).setOnClickListener(this);
        findViewById(R.id.groupLayout).setOnClickListener(this);

        editMode = getIntent().getBooleanExtra("edit", false);
        if (editMode) {
            // In edit mode the "model" extra holds the room being edited, and its name and content
            // prefill the inputs.
            editModel = (RoomModel.ContentBean) getIntent().getSerializableExtra("model");
            setTitleText("修改星球信息");
            nameInput.setText(editModel.getName());
            introInput.setText(editModel.getContent());
            // When getOwn() is 1, the password section starts checked and visible and asks for a
            // new password; the field itself stays empty.
            if (editModel.getOwn() == 1) {
                passwordCheckBox.setChecked(true);
                passwordInput.setVisibility(View.VISIBLE);
                passwordInput.setHint("输入新的暗号");
            }
            if (editModel.getGroupId() != null) {
                groupId = String.valueOf(editModel.getGroupId());
                groupCheckBox.setChecked(true);
                groupList.setVisibility(groupCheckBox.isChecked() ? View.VISIBLE : View.GONE);
            }
        } else {
            setTitleText("创建星球");
            groupId = getIntent().getStringExtra("groupId");
        }
        // Covers a create launch without a "groupId" extra and an edited room whose group id is
        // null.
        if (groupId == null) {
            groupId = "3409";
        }

        findViewById(R.id.btnSubmit).setOnClickListener(this);
        HttpRequestBuilder request = new HttpRequestBuilder();
        request.path = "/getRomGroups";
        // The group list is requested in both modes, and GroupListCallback receives this activity.
        request.build().send(RoomGroupModel.class, new GroupListCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publicTab:
                publicTab.setSelected(true);
                privateTab.setSelected(false);
                break;
            case R.id.privateTab:
                publicTab.setSelected(false);
                privateTab.setSelected(true);
                break;

            case R.id.passwordLayout:  // 设置暗号
                // Tapping the whole row flips the checkbox, and the input is visible only while
                // the box is checked.
                passwordCheckBox.setChecked(!passwordCheckBox.isChecked());
                passwordInput.setVisibility(passwordCheckBox.isChecked() ? View.VISIBLE : View.GONE);
                break;

            case R.id.groupLayout: // 设置分组
                groupCheckBox.setChecked(!groupCheckBox.isChecked());
                groupList.setVisibility(groupCheckBox.isChecked() ? View.VISIBLE : View.GONE);
                break;

            case R.id.btnSubmit: {
                final String name = nameInput.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToast("星球名称不能为空！");
                    return;
                }
                final String content = introInput.getText().toString();
                // The intro is optional but capped at 30 characters. A 31-character intro stops
                // the submit with a toast; an empty one passes and is sent as an empty string.
                if (!TextUtils.isEmpty(content) && content.length() > 30) {
                    showToast("星球简介太长了！");
                    return;
                }

                // Stays null unless the password box is checked at submit time, so an unchecked
                // box hands null to addForm.
                String pswd = null;
                if (passwordCheckBox.isChecked()) { // 隐星暗号
                    pswd = passwordInput.getText().toString();
                }

                // If the group box is checked but selectedGroup is null, the groupId chosen in
                // initViews is kept.
                if (groupCheckBox.isChecked()) { // 创建在分组
                    if (selectedGroup != null)
                        groupId = String.valueOf(selectedGroup.getId());
                }

                // Null when creating; when editing it is the room id as a string, e.g. id 57
                // becomes "57".
                String editedId = null;
                if (editModel != null) {
                    editedId = editModel.getId() + "";
                }

                HttpRequestBuilder request = new HttpRequestBuilder();
                request.path = "/submitRom";
                request.addForm("groupId", groupId);
                request.addForm("id", editedId);

                request.addForm("name", name);
                request.addForm("type", publicTab.isSelected() ? 2 : 1);
                request.addForm("content", content);
                request.addForm("password", pswd);

                // Sets the static loading flag just before this request is built and sent.
                HttpRequest.showLoading = true;
                request.build().send(RoomModel.ContentBean.class,
                        new SaveRoomCallback(this, this, name, content));
            }
            break;
        }
    }

}
