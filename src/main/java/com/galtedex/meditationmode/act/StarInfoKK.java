/*
 * Shows a planet's description and a paged member list, with title bar actions chosen by comparing
 * the creator id with the session user. Setup configures RoomMemberAdapter over the shared members
 * list and loads the first page from "/getRomMembers". The adapter calls e() when it needs more;
 * each load appends to the list, and a failure steps the page counter back. Replies to requests
 * 100 and 200 are passed to the caller under result code 101.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.f.a.a.a.f_2;
import app.request.ApiClient;
import app.request.ActivityCallback;
import app.privacy.BaseActivity;
import app.listener2.KickOutClickListener;
import app.listener2.StarInfoDeleteClickListener;
import app.listener2.StarInfoQuitClickListener;
import app.listener2.EditGroupClickListener;
import app.adapters.RoomMemberAdapter;
import app.session.UserSession;

import com.yl.ui.CustomDialog;
import com.yl.widget.TitleBar;
import com.galtedex.meditationmode.model.RoomMemberModel;
import com.galtedex.meditationmode.model.RoomModel;

import java.util.ArrayList;
import java.util.List;
import com.galtedex.meditationmode.R;

public class StarInfoKK extends BaseActivity implements View.OnClickListener, f_2.e_2 {

    public RecyclerView recyclerView;

    public RoomMemberAdapter memberAdapter;

    public TextView descText;

    public RoomModel.ContentBean room;

    /**
     * Member picked by the last long press; it is set before the removal dialog opens, and
     * KickOutClickListener receives this activity.
     */
    public RoomMemberModel.ContentBean selectedMember;

    /**
     * Page index of the last request: e() increments it before loading, and a failed load
     * decrements it while it is above 0.
     */
    public int page = 0;

    /**
     * The adapter is built on this same list, so appending here and then notifying refreshes the
     * rows.
     */
    public List<RoomMemberModel.ContentBean> members = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.act_star_info;
    }

    @Override
    public void onTitleBarReady() {
        this.room = (RoomModel.ContentBean) getIntent().getSerializableExtra("model");
        if (this.room == null) {
            finish();
            return;
        }
        setTitleBarTitle(this.room.getName());
        resetTitleBar();
        // Only a session user whose id matches the creator id as a string gets the edit button.
        if ((this.room.getCreateUserId() + "").equals(UserSession.getInstance().getUserId())) {
            setTitleBarLeftButton(R.drawable.edit_info_icon, new EditGroupClickListener(this));
        }
        // Any room whose own flag is not 1 gets a quit action on the right of the title bar.
        if (this.room.getOwn() != 1) {
            StarInfoQuitClickListener quitListener = new StarInfoQuitClickListener(this);
            TitleBar titleBar = this.titleBar;
            if (titleBar != null) {
                titleBar.setRightText("退出", quitListener);
            }
        }
        // The creator check runs inside try, so an exception is printed and setup still continues.
        try {
            if (this.room.getCreateUserId().equals(UserSession.getInstance().user.getId())) {
                StarInfoDeleteClickListener deleteListener = new StarInfoDeleteClickListener(this);
                TitleBar titleBar = this.titleBar;
                if (titleBar != null) {
                    titleBar.setRightText("删除星球", deleteListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.descText = (TextView) findViewById(R.id.text_view3);
        this.descText.setText(this.room.getContent());
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view_2);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.memberAdapter = new RoomMemberAdapter(this.members, this, this.room.getCreateUserId() + "");
        this.memberAdapter.v(true);
        this.memberAdapter.e = this;
        this.memberAdapter.a_4 = true;
        this.memberAdapter.b = true;
        this.memberAdapter.c_4 = false;
        // Creator id as text, shared by the tap and long-press listeners below.
        final String str = this.room.getCreateUserId() + "";
        this.memberAdapter.f = new f_2.c_2() {
            @Override
            public void f(f_2 baseQuickAdapter, View view, int i) {
                try {
                    Intent intent = new Intent(StarInfoKK.this, StarMemberInfoBi.class);
                    intent.putExtra("roomId", StarInfoKK.this.room.getId() + "");
                    intent.putExtra("createUserId", str);
                    // The tapped position indexes the shared list; a missing user or an
                    // out-of-range index falls into the catch and shows the error toast.
                    intent.putExtra("userId", StarInfoKK.this.members.get(i).getUser().getId() + "");
                    // Request 200: any reply carrying data is treated in onActivityResult as the
                    // member having quit.
                    StarInfoKK.this.startActivityForResult(intent, 200);
                } catch (Exception e) {
                    StarInfoKK.this.showToast("出现错误，请截图联系技术小哥！");
                    e.printStackTrace();
                }
            }
        };
        // Only the creator of the planet may remove members
        if (str.equals(UserSession.getInstance().getUserId())) {
            findViewById(R.id.v_star_info_kk).setVisibility(View.VISIBLE);
            this.memberAdapter.g = new f_2.d_2() {
                @Override
                public boolean c(f_2 baseQuickAdapter, View view, int i) {
                    StarInfoKK.this.selectedMember = StarInfoKK.this.members.get(i);
                    // The creator's own row and rows without a user open no dialog, and the
                    // handler returns true in every case.
                    if (StarInfoKK.this.selectedMember.getUser() != null && !str.equals(StarInfoKK.this.selectedMember.getUser().getId() + "")) {
                        CustomDialog.Builder materialDialogBuilder = new CustomDialog.Builder(StarInfoKK.this);
                        materialDialogBuilder.iconRes = R.drawable.icon_alert;
                        materialDialogBuilder.positiveText = "确定";
                        materialDialogBuilder.positiveListener = new KickOutClickListener(StarInfoKK.this);
                        materialDialogBuilder.negativeText = "取消";
                        materialDialogBuilder.negativeListener = null;
                        materialDialogBuilder.message = "是否确定删除该成员？";
                        materialDialogBuilder.messageClickListener = null;
                        materialDialogBuilder.title = "操作确认";
                        materialDialogBuilder.create().show();
                    }
                    return true;
                }
            };
        }
        this.recyclerView.setAdapter(this.memberAdapter);
        loadMembers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The description and name are applied here, and the name is forwarded to the caller as
        // result 101 without closing this page.
        if (requestCode == 100 && data != null) {
            this.descText.setText(data.getStringExtra("desc"));
            setTitleBarTitle(data.getStringExtra("name"));
            Intent nameResult = new Intent();
            nameResult.putExtra("name", data.getStringExtra("name"));
            setResult(101, nameResult);
        } else if (requestCode == 200 && data != null) {
            Intent quitResult = new Intent();
            quitResult.putExtra("quit", "quit");
            setResult(101, quitResult);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
    }

    // Called by the adapter when the next page of members is needed
    @Override
    public void e() {
        // Incremented first so that loadMembers asks for the following page.
        this.page++;
        loadMembers();
    }

    public void loadMembers() {
        ApiClient.RequestBuilder b = new ApiClient.RequestBuilder();
        b.url = "/getRomMembers";
        b.addString("page", this.page + "");
        b.addString("fontSize", "20");
        b.addString("dingRomId", this.room.getId() + "");
        b.addString("sorter", "enterTime asc");
        b.build().request(RoomMemberModel.class, new ApiClient.ResponseCallback() {
            @Override
            public void onError(int code, String message) {
                // Because the counter never drops below 0, a failed first page leaves it at 0;
                // after any failure, the next e() asks again for the page that failed.
                if (StarInfoKK.this.page > 0) {
                    StarInfoKK.this.page--;
                }
                StarInfoKK.this.memberAdapter.q();
                StarInfoKK.this.showToast(message);
            }

            @Override
            public void onSuccess(Object obj) {
                RoomMemberModel roomMemberModel = (RoomMemberModel) obj;
                StarInfoKK.this.memberAdapter.q();
                if (roomMemberModel != null) {
                    // Pages are appended in arrival order and never replace earlier rows.
                    StarInfoKK.this.members.addAll(roomMemberModel.getContent());
                    StarInfoKK.this.memberAdapter.notifyDataSetChanged();
                    // More pages exist while number plus one is below the total; for example,
                    // number 1 with 3 total pages gives 2 < 3, so true is passed.
                    StarInfoKK.this.memberAdapter.v(roomMemberModel.getNumber() + 1 < roomMemberModel.getTotalPages());
                }
            }
        });
    }

    /**
     * Leaves the room through "/existRom"; success returns RESULT_OK with a quit extra and closes
     * the page, while an error only shows a toast.
     */
    public void quitRoom() {
        ApiClient.RequestBuilder b = new ApiClient.RequestBuilder();
        b.url = "/existRom";
        b.addString("id", this.room.getId() + "");
        b.build().request(String.class, new ActivityCallback(this) {
            @Override
            public void onError(int code, String message) {
                StarInfoKK.this.showToast(message);
            }

            @Override
            public void onSuccess(Object obj) {
                StarInfoKK.this.showToast("退出成功");
                Intent intent = new Intent();
                intent.putExtra("quit", "quit");
                StarInfoKK.this.setResult(RESULT_OK, intent);
                StarInfoKK.this.finish();
            }
        });
    }
}
