/*
 * Lists a room's members page by page and gives the room's creator extra controls. initView reads
 * the room from the "model" extra, adds title-bar actions depending on who the session user is,
 * wires MemberAdapter over the shared members list and loads page 0. onLoadMore advances the page,
 * and the response callback appends each result. Results for request 100 and from the member
 * detail screen (request 200) are relayed back under result code 101 with "name" or "quit" extras,
 * which StarDetailDing reads; quitRoom returns "quit" with RESULT_OK.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.meditation.app.adapter.MemberAdapter;
import core.meditation.app.listener.DeleteMemberListener;
import core.meditation.app.listener.DeleteRoomListener;
import core.meditation.app.listener.EditRoomListener;
import core.meditation.app.listener.QuitRoomListener;
import core.net.HttpCallback;
import core.net.HttpRequest;
import core.recycler.library.adapter.base.ItemAdapter;
import core.ui.base.BaseActivity;
import core.ui.base.TipDialog;
import core.user.UserSession;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.RoomMemberModel;
import com.galtedex.meditationmode.model.RoomModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 星球详情
 */
public class StarInfoDing extends BaseActivity implements View.OnClickListener, ItemAdapter.OnLoadMoreListener {


    public RecyclerView recyclerView;
    public MemberAdapter memberAdapter;

    public TextView descView;

    /**
     * Null only when the extra is missing, in which case initView finishes before the adapter or
     * any listener is wired up.
     */
    public RoomModel.ContentBean room;


    @Override
    public int getLayoutId() {
        return R.layout.activity_star_info;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 100 returns a new description and name. Both are shown here, and the name is
        // also set as this screen's result so StarDetailDing can retitle itself.
        if (requestCode == 100 && data != null) {

            descView.setText(data.getStringExtra("desc"));

            setTitle(data.getStringExtra("name"));

            Intent intent = new Intent();
            intent.putExtra("name", data.getStringExtra("name"));

            setResult(101, intent);

        } else if (requestCode == 200 && data != null) {

            // Any data back from the member detail screen (request 200) is treated as leaving the
            // room: a "quit" extra becomes the result and this screen closes, which closes
            // StarDetailDing as well.
            Intent intent = new Intent();
            intent.putExtra("quit", "quit");

            setResult(101, intent);
            finish();

        }


    }

    @Override
    public void initView() {
        room = (RoomModel.ContentBean) getIntent().getSerializableExtra("model");
        if (room == null) {
            finish();
            return;
        }
        setTitle(room.getName());
        initTitleBar();


        // The creator id as a String, captured by the click listeners below and compared with
        // stringified user ids.
        final String createUserId = room.getCreateUserId() + "";

        if (createUserId.equals(UserSession.getInstance().getUserId())) {
            setRightAction(R.drawable.ic_pen_white, new EditRoomListener(this));
        }

        // Members whose getOwn value is not 1 get a quit menu item; nothing is added when there is
        // no titleBar.
        if (room.getOwn() != 1) {
            QuitRoomListener roomListener = new QuitRoomListener(this);
            if (this.titleBar != null) {
                this.titleBar.addMenuItem("退出", roomListener);
            }
        }

        // Any exception here, for instance from a null session user, is printed, and only the
        // delete item is left out.
        try {
            if (room.getCreateUserId().equals(UserSession.getInstance().user.getId())) {
                DeleteRoomListener deleteRoomListener = new DeleteRoomListener(this);
                if (this.titleBar != null) {
                    this.titleBar.addMenuItem("删除星球", deleteRoomListener);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        descView = findViewById(R.id.text_desc);
        descView.setText(room.getContent());

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // The adapter receives the members list itself, which its field initialiser has already
        // created at construction; loadMembers appends to that same list and then only notifies
        // the adapter.
        memberAdapter = new MemberAdapter(members, this, "" + room.getCreateUserId());
        memberAdapter.setHasMore(true);
        memberAdapter.loadMoreListener = this;
        memberAdapter.loadMoreEnabled = true;
        memberAdapter.footerEnabled = true;
        memberAdapter.headerEnabled = false;


        memberAdapter.itemClickListener = new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ItemAdapter adapter, View view, int position) {
                // Opens the member detail screen under request 200. If looking up the member or
                // its user throws, the user sees a toast instead of a crash.
                try {
                    Intent intent = new Intent(StarInfoDing.this, StarMemberInfoDing.class);
                    intent.putExtra("roomId", "" + room.getId());
                    intent.putExtra("createUserId", createUserId);
                    intent.putExtra("userId", "" + members.get(position).getUser().getId());
                    startActivityForResult(intent, 200);
                } catch (Exception e) {
                    showToast("出现错误，请截图联系技术小哥！");
                    e.printStackTrace();
                }
            }
        };


        // Only the creator sees the description edit button and can long-press a member to remove
        // them.
        if (createUserId.equals(UserSession.getInstance().getUserId())) {
            // 创建人
            findViewById(R.id.button_edit_desc).setVisibility(View.VISIBLE);

            memberAdapter.itemLongClickListener = new ItemAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(ItemAdapter adapter, View view, int position) {
                    // selectedMember is kept in a field so DeleteMemberListener, which receives
                    // this activity, knows the target. Members without a user and the creator's
                    // own entry are skipped, and returning true consumes the long press in every
                    // case.
                    selectedMember = members.get(position);
                    if (selectedMember.getUser() == null) {
                        return true;
                    }
                    if (createUserId.equals(selectedMember.getUser().getId() + ""))    // 主人
                    {
                        return true;
                    }
                    //  是否确定 从 数据中删除
                    TipDialog.Builder alertDialogBuilder = new TipDialog.Builder(StarInfoDing.this);
                    alertDialogBuilder.iconRes = R.drawable.ic_star_2;
                    alertDialogBuilder.positiveText = "确定";
                    alertDialogBuilder.positiveListener = new DeleteMemberListener(StarInfoDing.this);
                    alertDialogBuilder.secondaryText = "取消";
                    alertDialogBuilder.secondaryListener = null;
                    alertDialogBuilder.message = "是否确定删除该成员？";
                    alertDialogBuilder.cancelListener = null;
                    alertDialogBuilder.title = "操作确认";
                    alertDialogBuilder.build().show();


                    return true;
                }
            };


        }

        recyclerView.setAdapter(memberAdapter);


        loadMembers();
    }

    /**
     * Zero-based index of the last requested page. onLoadMore raises it before loading and a
     * failed load lowers it again, so a retry asks for the same page.
     */
    public int page = 0;
    public List<RoomMemberModel.ContentBean> members = new ArrayList<>();

    @Override
    public void onLoadMore() {
        page++;

        loadMembers();
    }


    /**
     * Requests one page of this room's members, sorted by enterTime ascending, with "fontSize" 20.
     * On success the page content is appended and hasMore is recomputed: number 0 of 3 total pages
     * gives 1 < 3 (more to load), while number 2 gives 3 < 3 (none left). A null model only ends
     * the loading state.
     */
    public void loadMembers() {
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        builder.url = "/getRomMembers";
        builder.addParam("page", page + "");
        builder.addParam("fontSize", "20");
        builder.addParam("dingRomId", room.getId() + "");
        builder.addParam("sorter", "enterTime asc");

        builder.build().execute(RoomMemberModel.class, new HttpRequest.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                RoomMemberModel model = (RoomMemberModel) response;
                memberAdapter.finishLoadMore();
                if (model == null) {
                    return;
                }
                members.addAll(model.getContent());
                memberAdapter.notifyDataSetChanged();
                memberAdapter.setHasMore(model.getNumber() + 1 < model.getTotalPages());
            }

            @Override
            public void onFailure(int code, String message) {
                memberAdapter.finishLoadMore();
                if (page > 0) {
                    page--;
                }
            }
        });
    }

    public RoomMemberModel.ContentBean selectedMember;


    /**
     * Posts /existRom with the room id behind a loading indicator. On success it returns RESULT_OK
     * with a "quit" extra and closes; on failure it shows the server message and stays open.
     */
    public void quitRoom() {

        showLoading();
        HttpRequest.HttpRequestBuilder requestBuilder = new HttpRequest.HttpRequestBuilder();
        requestBuilder.url = "/existRom";
        requestBuilder.addParam("id", room.getId() + "");

        requestBuilder.build().execute(String.class, new HttpCallback(this) {
            @Override
            public void onSuccess(Object response) {
                String result = (String) response;
                dismissLoading();
                showToast("退出成功");
                Intent intent = new Intent(); // 退出星球
                intent.putExtra("quit", "quit");
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                dismissLoading();
                showToast(message);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
