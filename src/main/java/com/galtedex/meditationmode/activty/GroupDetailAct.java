/*
 * Shows one planet's detail page from the RoomModel.ContentBean passed as "model": member count, a
 * default-planet pin, four tabs and a "/getRomDetail" request whose callback fills groupInfo. The
 * join button opens a text dialog that leads to joinRoom, or the share dialog once isJoined is
 * true; isJoined is only read here. The pin button branches on membership, whether this planet is
 * the stored default, and ownership. A GuardSetupFlow is created first, gets permission and
 * activity results forwarded to it, and is dropped in onDestroy.
 */
package com.galtedex.meditationmode.activty;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseActivity;
import app.base.DeviceInfo;
import app.core.AppContext;
import app.dialog.DialogManager;
import app.dialog.GuardSetupFlow;
import app.fragment.BaseFragment;
import app.fragment.DingLiveFragment;
import app.fragment.GroupRankFragment;
import app.fragment.RoomRankFragment;
import app.listener.GroupDetailCallback;
import app.listener.GroupDetailDingListener;
import app.listener.GroupDetailStartListener;
import app.listener.GroupInfoOpenClickListener;
import app.listener.GroupLoginDialogCallback;
import app.listener.GroupSetDefaultListener;
import app.listener.JoinGroupCallback;
import app.listener.ThemeResetClickListener2;
import app.net.HttpClient;
import app.overlay.OverlayView;
import app.share.UserManager;
import app.share.WechatShareHelper;
import app.util.AppUtils;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.yl.model.Ding;
import com.yl.model.DingUiConfigModel;
import com.yl.ui.CustomDialog;
import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.dialog.DeclareInputDialog;
import com.galtedex.meditationmode.dialog.LoginDialog;
import com.galtedex.meditationmode.fragment.GroupTimeLineFragment;
import com.galtedex.meditationmode.model.GroupInfoSimple;
import com.galtedex.meditationmode.model.RoomModel;
import com.galtedex.meditationmode.widget.FragmentViewPager;

import java.util.ArrayList;

/**
 * 星球详情
 */
public class GroupDetailAct extends BaseActivity implements View.OnClickListener {

    /**
     * Tab the pager opens first; 0 selects "历史排行".
     */
    public static final int DEFAULT_INDEX = 0;
    public RoomModel.ContentBean room;
    public TextView memberCountText, joinButton;
    /**
     * Password taken from the intent and sent as "password" on join, apart from the text typed in
     * the join dialog.
     */
    public String password;
    public String roomId;
    public GroupInfoSimple groupInfo;
    /**
     * True when the creator id, turned into a string, equals the current user id; e.g. creator 12
     * matches user id "12".
     */
    public boolean isOwner;
    public boolean isJoined;
    /**
     * Handles the accessibility check for non-owner preview and receives result callbacks; set to
     * null in onDestroy, which is why callers check for null.
     */
    public GuardSetupFlow pagerHelper;
    /**
     * Read in onResume and reset there, so the congratulation dialog appears once per activity
     * instance.
     */
    public boolean showCreatedDialog;
    public ImageView defaultPlanetIcon;

    /**
     * Parses the planet's wallpaperComponent JSON into a theme; a missing groupInfo, empty text or
     * a parse error (reported to analytics) falls back to DeviceInfo.getDefaultTheme().
     */
    public DingUiConfigModel getDingTheme() {
        DingUiConfigModel configModel = null;
        if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getWallpaperComponent())) {
            try {
                configModel = new Gson().fromJson(groupInfo.getWallpaperComponent(), DingUiConfigModel.class);
            } catch (Exception e) {
                MobclickAgent.reportError(AppContext.context, e);
            }
        }
        if (configModel == null) {
            configModel = DeviceInfo.getDefaultTheme();
        }
        return configModel;
    }

    /**
     * 判断当前星球是否默认的星球
     */
    public final boolean isDefaultPlanet() {
        // Stored default planet id from app preferences, 0 when nothing is stored.
        long planetId = AppUtils.getValue("defaultPlanetId", 0L);
        boolean isDefault = room.getId() == planetId;
        return isDefault;
    }

    @Override
    public void onAfterTitleBar() {
        pagerHelper = new GuardSetupFlow();
        room = (RoomModel.ContentBean) getIntent().getSerializableExtra("model");
        // String form of the room id, reused for every request and every tab's arguments.
        roomId = room.getId() + "";
        isOwner = ("" + room.getCreateUserId()).equals(UserManager.getInstance().getUserId());
        password = getIntent().getStringExtra("password");
        showCreatedDialog = getIntent().getBooleanExtra("groupFirstCreate", false);

        findViewById(R.id.group_joinrank).setOnClickListener(this);
        findViewById(R.id.group_gamelist).setOnClickListener(this);
        setTitleBarIcon(R.mipmap.ic_star_edit, new GroupInfoOpenClickListener(GroupDetailAct.this));
        joinButton = findViewById(R.id.tv_join);
        memberCountText = findViewById(R.id.group_membercount);
        defaultPlanetIcon = findViewById(R.id.group_pin);
        joinButton.setOnClickListener(GroupDetailAct.this);
        defaultPlanetIcon.setOnClickListener(GroupDetailAct.this);
        memberCountText.setText(room.getMemberCount() + "");

        //设置默认按钮状态
        if (isDefaultPlanet()) {
            defaultPlanetIcon.setImageResource(R.mipmap.img_isdefault);
            Animation animation = AnimationUtils.loadAnimation(AppContext.context, R.anim.anim_image_grow);
            defaultPlanetIcon.startAnimation(animation);
        }

        // 请求星球详情
        HttpClient.RequestBuilder2 requester = new HttpClient.RequestBuilder2();
        requester.url = "/getRomDetail";
        requester.addParam("id", roomId);
        // The reply arrives asynchronously, so until GroupDetailCallback sets groupInfo,
        // getDingTheme returns the default theme.
        requester.build().request(GroupInfoSimple.class, new GroupDetailCallback(this));
        // Each of the four tabs receives the same roomId and creator id in its arguments bundle.
        ArrayList<FragmentViewPager.TabItem> items = new ArrayList<>();
        BaseFragment fragment = new GroupRankFragment();
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putString("createUserId", room.getCreateUserId() + "");
        fragment.setArguments(args);
        items.add(new FragmentViewPager.TabItem("历史排行", fragment));
        BaseFragment fragment2 = new RoomRankFragment();
        Bundle args2 = new Bundle();
        args2.putString("roomId", roomId);
        args2.putString("createUserId", room.getCreateUserId() + "");
        fragment2.setArguments(args2);
        items.add(new FragmentViewPager.TabItem("今日排行", fragment2));
        BaseFragment fragment3 = new GroupTimeLineFragment();
        Bundle args3 = new Bundle();
        args3.putString("roomId", roomId);
        args3.putString("createUserId", room.getCreateUserId() + "");
        fragment3.setArguments(args3);
        items.add(new FragmentViewPager.TabItem("星球动态", fragment3));
        /*星球直播*/
        BaseFragment fragment4 = new DingLiveFragment();
        Bundle args4 = new Bundle();
        args4.putString("roomId", roomId);
        args4.putString("createUserId", room.getCreateUserId() + "");
        fragment4.setArguments(args4);
        items.add(new FragmentViewPager.TabItem("禅定中", fragment4));
        // 初始化
        ((FragmentViewPager) findViewById(R.id.fragment_vpager)).setup(items, DEFAULT_INDEX);
    }

    /**
     * 加入星球
     */
    public void joinRoom(String roomPwd) {
        DeviceInfo.checkNetwork(GroupDetailAct.this);
        // Time of the join attempt, handed to JoinGroupCallback with the request.
        long joinTime = System.currentTimeMillis();
        HttpClient.RequestBuilder2 requester = new HttpClient.RequestBuilder2();
        requester.url = "/joinRom";
        requester.addParam("id", roomId);
        // The intent password goes out as "password" and the dialog text as "content".
        requester.addParam("password", password);
        requester.addParam("content", roomPwd);
        requester.build().request(String.class, new JoinGroupCallback(this, joinTime));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_join://加入星球/邀请好友分享
                // Members share the planet; non-members type a message in the dialog, which is
                // passed to joinRoom on confirm.
                if (isJoined) {
                    MobclickAgent.onEvent(AppContext.context, "group_click_share");
                    showShareDialog();
                } else {
                    MobclickAgent.onEvent(AppContext.context, "group_click_join");
                    DeclareInputDialog.Builder builder = new DeclareInputDialog.Builder(GroupDetailAct.this);
                    builder.defaultValue = "";
                    builder.listener = new DeclareInputDialog.Listener() {
                        @Override
                        public void onConfirm(Dialog dialog, String content, String groupPwd) {
                            joinRoom(content);
                        }
                    };
                    DeclareInputDialog inputDialog = builder.build();
                    inputDialog.show();
                }
                break;
            case R.id.group_pin://查看默认星球
                // Non-members get a notice and the pin is hidden for the rest of this screen's
                // life.
                if (!isJoined) {//不是星球成员/点击无效
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.title = "温馨提醒";
                    builder.message = "请您先确认是否已加入该星球？";
                    builder.messageListener = null;
                    builder.icon = R.mipmap.ic_group_dialog_oeps;
                    builder.leftMessage = "知道了";
                    builder.leftListener = null;
                    builder.build().show();

                    defaultPlanetIcon.setVisibility(View.GONE);//不可点击

                } else {
                    boolean defaultPlanet = isDefaultPlanet();
                    // Not yet the default: the stored default name is cleared and the user may set
                    // this planet as default or preview it.
                    if (!defaultPlanet) {
                        AppUtils.putValue("defaultPlanetName", null);
                        CustomDialog.Builder builder = new CustomDialog.Builder(this);
                        builder.title = "温馨提醒";
                        builder.message = "是否将该<big><strong><font color='#55CA9B'>星球主题</font></strong></big>设置成默认禅定主题？";
                        builder.icon = R.mipmap.ic_pinzhiding;
                        builder.leftMessage = "设置";
                        builder.leftListener = new GroupSetDefaultListener(GroupDetailAct.this);
                        builder.rightMessage = "预览";
                        builder.rightListener = new GroupDetailStartListener(GroupDetailAct.this);
                        builder.messageListener = null;
                        builder.build().show();

                    } else if (isOwner) {
                        Intent intent = new Intent(GroupDetailAct.this, GroupUiListKK.class);
                        intent.putExtra("roomId", roomId);
                        startActivity(new Intent(intent));
                    } else {
                        // Already the default but not owned: the preview or reset dialog appears
                        // only if the accessibility flow reports it is enabled; otherwise nothing
                        // shows here.
                        final boolean enabled = pagerHelper.ensureAccessibilityEnabled();
                        if (enabled) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(this);
                            builder.title = "预览提醒";
                            builder.message = "由于您不是星球主，只能查看该星球的禅定界面(不能编辑)，是否立即查看？";
                            builder.messageListener = null;
                            builder.icon = R.mipmap.ic_group_dialog_oeps;
                            builder.leftMessage = "预览";
                            builder.leftListener = new GroupDetailDingListener(GroupDetailAct.this);
                            builder.rightMessage = "重置";
                            builder.rightListener = ThemeResetClickListener2.INSTANCE;
                            builder.build().show();
                        }

                    }
                }

                break;
            case R.id.group_gamelist://游戏直播列表
                showToastAsync("该功能还未开发，敬请期待！");
                break;
            case R.id.group_joinrank://群成员列表
                Intent intent = new Intent(GroupDetailAct.this, GroupInfoKK.class);
                intent.putExtra("model", room);
                // Request code 101 is what onActivityResult checks; GroupInfoKK replies with a new
                // name or a "quit" flag.
                startActivityForResult(intent, 101);
                break;
        }
    }

    /**
     * 弹出分享框
     */
    public void showShareDialog() {
        // Captured as a final local so the anonymous share listener can read it.
        final RoomModel.ContentBean roomInfo = room;
        ShareDialog.Builder builder = new ShareDialog.Builder(GroupDetailAct.this);
        builder.listener = new ShareDialog.Listener() {
            @Override
            public void onShareWeChat(Dialog dialog) {
                DialogManager.getInstance().shareWeChat(GroupDetailAct.this, roomInfo.getName(), roomInfo.getId() + "");
            }

            @Override
            public void onShareMoments(Dialog dialog) {
                DialogManager.getInstance().shareMoments(GroupDetailAct.this, roomInfo.getName(), roomInfo.getId() + "");
            }

            @Override
            public void onShareInviteFriend(Dialog dialog) {
                // The last argument is 1 for inviting a friend and 0 for inviting a group.
                DialogManager.getInstance().shareInvite(roomInfo.getName(), roomInfo.getId() + "", 1);
            }

            @Override
            public void onShareInviteGroup(Dialog dialog) {
                DialogManager.getInstance().shareInvite(roomInfo.getName(), roomInfo.getId() + "", 0);
            }
        };
        ShareDialog shareDialog = builder.build();
        shareDialog.show();
    }

    /**
     * 预览主题
     */
    public final void previewTheme() {
        // Preview overlay: ignoreRecord keeps this run from being recorded, and the theme comes
        // from getDingTheme.
        Ding ding = new Ding(5000L);
        ding.ignoreRecord = true;
        ding.theme = getDingTheme();
        OverlayView.getInstance().showOverlay(ding);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any 101 reply with data: an empty "quit" means only the name changed, so the title is
        // updated; a non-empty one means the user left, so this screen closes. Other codes, or 101
        // without data, go to pagerHelper.
        if (requestCode == 101 && data != null) {
            if (TextUtils.isEmpty(data.getStringExtra("quit"))) {
                setTitleText(data.getStringExtra("name"));
            } else {//退出星球
                finish();
            }
        } else {
            if (pagerHelper != null) {
                pagerHelper.onPermissionResult(requestCode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses a shown preview overlay before leaving the screen.
        if (OverlayView.isOverlayShown()) {
            OverlayView.dismissOverlay();
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pagerHelper != null) {
            // Drops the success listener so the flow no longer refers to a listener tied to this
            // screen.
            pagerHelper.successListener = null;
        }
        pagerHelper = null;
        WechatShareHelper.getInstance().release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pagerHelper != null) {
            pagerHelper.onPermissionResult(requestCode);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.room_dingdetail;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Static call made on every resume, not only the first.
        GuardSetupFlow.submitFinishedDing();
        if (showCreatedDialog) {
            showCreatedDialog = false;
            LoginDialog.Builder builder = new LoginDialog.Builder(this);
            builder.confirm = "去分享";
            builder.message = "恭喜您创建星球成功\n赶紧分享给小伙伴吧！";
            builder.listener = new GroupLoginDialogCallback(GroupDetailAct.this);
            LoginDialog accountDialog = builder.build();
            accountDialog.show();
        }
    }

}
