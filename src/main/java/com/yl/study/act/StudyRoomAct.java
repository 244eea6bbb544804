/*
 * Shows a study room as a grid of seats and lets the user take a free one. onTitleBarReady reads
 * the room from the "data" intent extra as JSON, sets the title, builds a six-column grid backed
 * by a StudyItemAdapter and then calls loadMembers. loadMembers fetches the room's members, keys
 * them by seat index in memberMap and hands the adapter a 100-entry list with null for each empty
 * seat. Tapping a null entry calls joinRoom with that entry's position as the seat index. roomInfo
 * must be set before either request is built, since both read its id.
 */
package com.yl.study.act;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.privacy.BaseActivity;
import app.study.adapter.StudyItemAdapter;
import app.study.listener.StudyRoomListener;
import app.study.model.StudyRecord;
import com.google.gson.Gson;
import app.prefs.AppContext;
import app.request.ApiClient;
import app.session.UserSession;
import c.f.a.a.a.f_2;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.RoomMemberModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StudyRoomAct extends BaseActivity implements View.OnClickListener, f_2.c_2 {

    /**
     * Replaced with an empty map at the start of each loadMembers and filled by its success
     * callback; when two members report the same seatIndex, the one put last wins.
     */
    public HashMap<Integer, RoomMemberModel.ContentBean> memberMap;
    public RecyclerView recyclerView;
    public StudyItemAdapter adapter;
    public StudyRecord roomInfo;

    @Override
    public int getLayoutId() {
        return R.layout.study_room_act;
    }

    /**
     * The seat index sent is the grid position, which matches the seat number because list index i
     * holds seat i; the reply is read as a String and handled by a StudyRoomListener bound to this
     * activity.
     */
    public void joinRoom(String desc, int seatIndex){
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.url = "/joinRom";

        builder.addInt("id", roomInfo.getId());
        builder.addString("content", desc);
        builder.addInt("seatIndex", seatIndex);
        builder.build().request(String.class, new StudyRoomListener(StudyRoomAct.this));
    }

    public void loadMembers(){
        showLoadingDialog(true);

        try {
            // The new map is made before the request goes out, so members from an earlier load
            // never leak into this one.
            memberMap = new HashMap<>();
            ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
            builder.url = "/getRomMembers";

            builder.addString("page", "0");
            builder.addString("fontSize", "100");
            builder.addString("dingRomId",
                    String.valueOf(roomInfo.getId()));
            // Members arrive in ascending enterTime order, so when two share a seat, the one who
            // entered later overwrites the earlier one in memberMap.
            builder.addString("sorter", "enterTime asc");
            builder.build().request(RoomMemberModel.class, new ApiClient.ResponseCallback() {

                @Override
                public void onSuccess(Object responseText) {

                    RoomMemberModel holder = (RoomMemberModel)responseText;
                    // Each member by seat; the grid has a seat for each member asked for (100).
                    for (RoomMemberModel.ContentBean member : holder.getContent()) {
                        memberMap.put(member.seatIndex, member);
                    }
                    List<RoomMemberModel.ContentBean> seats = new ArrayList<>();
                    // Seats without a member become null, and seat numbers of 100 or more are left
                    // out. For example, members at seats 0 and 5 give a list of 100 entries with
                    // members at indexes 0 and 5 and null everywhere else.
                    for (int i = 0; i < 100; i++) {
                        seats.add(memberMap.get(i));
                    }
                    adapter.w(seats);
                    dismissProgressDialog();
                }

                @Override
                public void onError(int errorCode, String title) {
                    // On a failed request the loading dialog is closed and the server's message is
                    // shown, and the grid keeps whatever it held before.
                    dismissProgressDialog();
                    showToast(title);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are printed and reported
            // through MobclickAgent.
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }

    @Override
    public void onTitleBarReady() {
        resetTitleBar();
        try {
            // If the extra is missing or malformed, the exception is printed and roomInfo stays
            // null. Building the request in loadMembers then throws, and its own catch reports the
            // error.
            Gson parser = new Gson();
            roomInfo = parser.fromJson(
                    getIntent().getStringExtra("data"), StudyRecord.class);

            setTitleBarTitle(roomInfo.getName());
            if(UserSession.getInstance().user.getId()
                    == roomInfo.getOwner().getId()){

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView = findViewById(R.id.rv_user_set);
        findViewById(R.id.line2).setVisibility(View.GONE);

        // With six columns, the 100 seats fill 16 full rows plus 4 seats in a 17th row.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 6));

        // Starts with no data; the seats come later from loadMembers.
        adapter = new StudyItemAdapter(null);
        adapter.v = true;
        adapter.f = this;
        recyclerView.setAdapter(adapter);

        loadMembers();
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void f(f_2 adapter, View view, int position) {
        // A null entry is a free seat, so the user joins it with an empty description; an occupied
        // seat only shows a toast saying it is taken.
        RoomMemberModel.ContentBean item = (RoomMemberModel.ContentBean) this.adapter.l(position);
        if (item == null){
            joinRoom("", position);
        }else{
            showToast("已经有人了");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && data != null){
            data.getStringExtra("desc");
            // always ends in a NullPointerException
            throw new NullPointerException();
        } else if (requestCode == 200 && data != null){
            // Sets result 101 with a "quit" extra for whoever started this activity; the activity
            // does not finish itself here.
            Intent intent = new Intent();
            intent.putExtra("quit", "quit");
            setResult(101, intent);
        }
    }
}
