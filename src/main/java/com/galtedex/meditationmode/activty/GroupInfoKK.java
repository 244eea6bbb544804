/*
 * Lists a planet's members page by page from "/getRomMembers" and offers owner and member actions
 * in the title bar. onAfterTitleBar adds edit, quit and delete buttons by ownership, sets up the
 * adapter and loads page 0; onLoadMoreRequested increments page and loads again. Tapping a member
 * opens GroupMemberInfoAct with request 200, and owners can long-press to remove a member through
 * GroupKickOutClick, with the chosen entry in selectedMember. Replies to GroupDetailAct use result
 * code 101, carrying a new name or a "quit" flag.
 */
package com.galtedex.meditationmode.activty;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.focus.ui.adapter.RoomMemberAdapter;
import app.listener.GroupDeleteClickListener;
import app.listener.GroupEditClickListener;
import app.listener.GroupKickOutClick;
import app.listener.GroupQuitClickListener;
import app.net.HttpClient;
import app.net.JsonCallback;
import app.share.UserManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.RoomMemberModel;
import com.galtedex.meditationmode.model.RoomModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 星球/成员详情
 */
public class GroupInfoKK extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    public RoomModel.ContentBean room;
    /**
     * Zero-based page index; raised before each load-more and lowered on failure so the same page
     * is asked for again next time.
     */
    public int page = 0;
    public TextView descText;
    public List<RoomMemberModel.ContentBean> members = new ArrayList<>();
    public RoomMemberAdapter memberAdapter;
    public RecyclerView memberRecycler;
    public RoomMemberModel.ContentBean selectedMember;

    @Override
    public int getLayoutId() {
        return R.layout.act_groupinfo_kk;
    }

    public void loadMembers() {
        HttpClient.RequestBuilder2 requester = new HttpClient.RequestBuilder2();
        requester.url = "/getRomMembers";
        requester.addParam("page", page + "");
        // Page size of 20 entries.
        requester.addParam("fontSize", "20");
        requester.addParam("dingRomId", "" + room.getId());
        // Oldest members first.
        requester.addParam("sorter", "enterTime asc");
        requester.build().request(RoomMemberModel.class, new HttpClient.ResponseCallback() {
            @Override
            public void onFailure(int code, String message) {
                page--;
                memberAdapter.finishLoadMore();
                showToastAsync(message);
            }

            @Override
            public void onSuccess(Object body) {
                RoomMemberModel data = (RoomMemberModel) body;
                memberAdapter.finishLoadMore();
                if (data != null) {
                    members.addAll(data.getContent());
                    memberAdapter.notifyDataSetChanged();
                    // Pages are appended and never cleared. More pages remain while number + 1 <
                    // totalPages: number 0 of 3 pages keeps loading, number 2 stops.
                    memberAdapter.setHasMore(data.getNumber() + 1 < data.getTotalPages());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reply from the edit screen: updates the intro and title and passes the new name up under
        // result code 101.
        if (requestCode == 100 && data != null) {//编辑模式
            descText.setText(data.getStringExtra("desc"));
            String name = data.getStringExtra("name");
            setTitleText(name);
            Intent intent = new Intent();
            intent.putExtra("name", data.getStringExtra("name"));
            setResult(101, intent);
        } else if (requestCode == 200 && data != null) {//删除成员req==200
            Intent intent = new Intent();
            intent.putExtra("quit", "quit");
            setResult(101, intent);
            finish();
        }
    }

    @Override
    public void onAfterTitleBar() {
        room = (RoomModel.ContentBean) getIntent().getSerializableExtra("model");
        String name = room.getName();
        setTitleText(name);
        alignTitleLeft();
        // Owner check by string comparison with the current user id; only owners get the edit
        // icon.
        if (("" + room.getCreateUserId()).equals(UserManager.getInstance().getUserId())) {//群主信息
            setTitleBarIcon(R.mipmap.ic_action_edit, new GroupEditClickListener(GroupInfoKK.this));
        }

        // Members whose own value is not 1 get a quit button.
        if (room.getOwn() != 1) {
            setTitleBarTextButton("退出", new GroupQuitClickListener(GroupInfoKK.this));
        }

        //群主删除星球
        try {
            // Second owner check against the logged-in user info; any exception here just skips
            // the delete button, and the screen still builds.
            if (room.getCreateUserId().equals(UserManager.getInstance().userInfo.getId())){
                setTitleBarTextButton("删除星球", new GroupDeleteClickListener(GroupInfoKK.this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        descText = findViewById(R.id.groupinfo_desc);
        descText.setText(room.getContent());
        memberRecycler = findViewById(R.id.grouplist_memberRecyclerView);

        memberRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        memberAdapter = new RoomMemberAdapter(members, this, "" + room.getCreateUserId());
        // Set before the first page so the adapter starts out expecting more data.
        memberAdapter.setHasMore(true);
        memberAdapter.setOnLoadMoreListener(this);
        final String createUserId = "" + room.getCreateUserId();
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Entries without a user are ignored on tap.
                if (members.get(position).getUser() == null) {
                    return;
                }
                Intent intent = new Intent(GroupInfoKK.this, GroupMemberInfoAct.class);
                intent.putExtra("roomId", "" + room.getId());
                intent.putExtra("createUserId", createUserId);
                intent.putExtra("userId", "" + members.get(position).getUser().getId());
                startActivityForResult(intent, 200);
            }
        });

        // Only the owner sees the removal tip and gets long-press handling.
        if (createUserId.equals(UserManager.getInstance().getUserId())) {
            findViewById(R.id.tips_kickuser).setVisibility(View.VISIBLE);//长按删除用户
            memberAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    selectedMember = members.get(position);
                    // Entries without a user and the owner's own entry are skipped, though the
                    // long-press is still consumed.
                    if (selectedMember.getUser() == null || createUserId.equals("" + selectedMember.getUser().getId())) {//自己
                        return true;
                    }
                    CustomDialog.Builder builder = new CustomDialog.Builder(GroupInfoKK.this);
                    builder.title = "操作确认";
                    builder.message = "是否确定删除该成员？";
                    builder.messageListener = null;
                    builder.icon = R.mipmap.ic_pinzhiding;
                    builder.leftMessage = "确定";
                    builder.leftListener = new GroupKickOutClick(GroupInfoKK.this);
                    builder.rightMessage = "取消";
                    builder.rightListener = null;
                    CustomDialog customDialog = builder.build();
                    customDialog.show();
                    return true;
                }
            });
        }
        memberRecycler.setAdapter(memberAdapter);

        loadMembers();
    }

    public void quitRoom() {
        HttpClient.RequestBuilder2 requester = new HttpClient.RequestBuilder2();
        requester.url = "/existRom";
        requester.addParam("id", "" + room.getId());
        requester.build().request(String.class, new JsonCallback(GroupInfoKK.this) {
            @Override
            public void onFailure(int code, String message) {
                showToastAsync(message);
            }

            @Override
            public void onSuccess(final Object body) {
                showToastAsync("退出成功");
                Intent intent = new Intent();
                intent.putExtra("quit", "quit");
                // Reports RESULT_OK with the "quit" extra; GroupDetailAct decides by request code
                // and extras, not by result code.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        loadMembers();
    }

    @Override
    public void onClick(View view) {
    }
}
