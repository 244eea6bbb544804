/*
 * Shows one planet (a group room) passed in as a serialized "model" extra. Setup fills the header,
 * requests the room detail from "/getRomDetail" with StarDetailLoadCallback, and builds four tab
 * fragments that each receive the same roomId and createUserId arguments. Taps go through onClick
 * to four paths: sharing, joining via "/joinRom", theme dialogs, or the info page started for
 * result 101, whose reply either retitles this page or closes it. The joined and groupInfo fields
 * are not assigned in this class, yet they decide the click paths and the theme lookup. A
 * WallpaperGuardController is created at setup, receives permission results, and is cleared on
 * destroy.
 */
package com.galtedex.meditationmode.act;

import com.galtedex.meditationmode.R;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.AppContext;
import com.google.gson.Gson;
import app.request.ApiClient;
import app.session.WeChatShare;
import app.session.UserSession;
import app.guard.DingOverlay;
import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import app.util.DeviceUtils;
import app.meditation.prompt.MeditationHelper;
import app.meditation.prompt.WallpaperGuardController;
import app.listener2.DefaultPlanetClickListener;
import app.listener2.JoinCallback;
import app.listener2.StarInviteShareListener;
import app.listener2.StarDetailClickListener;
import app.listener2.StarDetailCancelListener;
import app.listener2.StarDetailConfirmClick;
import app.listener2.ConfirmStarDetailDialogListener;
import app.listener2.StarDetailLoadCallback;
import app.ding.ui.BaseFragment;
import app.ding.ui.GroupDayRankFragment;
import app.ding.ui.TodayRankFragment;
import app.ding.ui.DingLiveFragment;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.Ding;
import com.yl.model.DingUiConfigModel;
import com.yl.ui.CustomDialog;
import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.dialog.DeclareInputDialog;
import com.galtedex.meditationmode.dialog.LoginDialog;
import com.galtedex.meditationmode.frag.GroupTimeLineFragment;
import com.galtedex.meditationmode.model.GroupInfoSimple;
import com.galtedex.meditationmode.model.RoomModel;
import com.galtedex.meditationmode.widget.FragmentViewPager;

import java.util.ArrayList;

public class StarDetailBi extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_ZERO = 0;
    public ImageView planetImage;
    public TextView actionButton;
    public TextView memberCountText;
    /**
     * Room detail whose wallpaper JSON getThemeConfig parses; while it is null, the default theme
     * is used.
     */
    public GroupInfoSimple groupInfo;
    /**
     * True makes the action button share the planet and lets planet image taps go past the first
     * check; false opens the join dialog instead.
     */
    public boolean joined;
    public RoomModel.ContentBean room;
    public WallpaperGuardController wallpaperGuard;
    /**
     * Read from the "password" extra and sent unchanged with the join request; it is null when the
     * extra is absent.
     */
    public String password;
    /**
     * True when the page opens right after the planet was created; onResume clears it, so the
     * share prompt appears once per instance.
     */
    public boolean firstCreate;
    public boolean isCreator;
    /**
     * Room id as text, built once from the model and reused for every request and every fragment
     * argument.
     */
    public String roomId;

    @Override
    public int getLayoutId() {
        return R.layout.act_star_detail;
    }

    @Override
    public void onTitleBarReady() {
        // Created before the model check, so every later callback finds it non-null until
        // onDestroy clears it.
        this.wallpaperGuard = new WallpaperGuardController();
        this.room = (RoomModel.ContentBean) getIntent().getSerializableExtra("model");
        // Without a room there is nothing to show, so the page closes before any view, request or
        // tab is set up.
        if (this.room == null) {
            finish();
            return;
        }
        // For example, a room id of 42 becomes "42".
        this.roomId = this.room.getId() + "";


        // Compared as strings, so a creator id of 7 matches a session id of "7"; a null session id
        // never matches.
        this.isCreator = (this.room.getCreateUserId() + "").equals(UserSession.getInstance().getUserId());
        this.password = getIntent().getStringExtra("password");
        this.firstCreate = getIntent().getBooleanExtra("groupFirstCreate", false);
        findViewById(R.id.v_star_detail).setOnClickListener(this);
        findViewById(R.id.v_star_detail_2).setOnClickListener(this);
        setTitleBarLeftButton(R.drawable.more_icon, new StarDetailClickListener(this));
        this.actionButton = (TextView) findViewById(R.id.text_view);
        this.memberCountText = (TextView) findViewById(R.id.member_count_text);
        this.planetImage = (ImageView) findViewById(R.id.planet_image);
        this.actionButton.setOnClickListener(this);
        this.planetImage.setOnClickListener(this);
        this.memberCountText.setText(this.room.getMemberCount() + "");
        // Only the planet configured as the default gets the skin image and the shake animation;
        // other planets keep the layout's image.
        if (isDefaultPlanet()) {
            this.planetImage.setImageResource(R.drawable.planet_skin);
            this.planetImage.startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.shake));
        }
        // The response is handled by StarDetailLoadCallback, which is given this activity, not
        // inline here.
        ApiClient.RequestBuilder b = new ApiClient.RequestBuilder();
        b.url = "/getRomDetail";
        b.addString("id", this.roomId);
        b.build().request(GroupInfoSimple.class, new StarDetailLoadCallback(this));
        // Each tab gets its own Bundle with the same two keys, and tabs appear in the order they
        // are added; setup receives 0 along with the list.
        ArrayList<FragmentViewPager.TabItem> arrayList = new ArrayList<>();
        BaseFragment historyRank = new GroupDayRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", this.roomId);
        bundle.putString("createUserId", this.room.getCreateUserId() + "");
        historyRank.setArguments(bundle);
        arrayList.add(new FragmentViewPager.TabItem("历史排行", historyRank));
        BaseFragment todayRank = new TodayRankFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("roomId", this.roomId);
        bundle2.putString("createUserId", this.room.getCreateUserId() + "");
        todayRank.setArguments(bundle2);
        arrayList.add(new FragmentViewPager.TabItem("今日排行", todayRank));
        BaseFragment fragment = new GroupTimeLineFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("roomId", this.roomId);
        bundle3.putString("createUserId", this.room.getCreateUserId() + "");
        fragment.setArguments(bundle3);
        arrayList.add(new FragmentViewPager.TabItem("星球动态", fragment));
        BaseFragment dingLive = new DingLiveFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putString("roomId", this.roomId);
        bundle4.putString("createUserId", this.room.getCreateUserId() + "");
        dingLive.setArguments(bundle4);
        arrayList.add(new FragmentViewPager.TabItem("禅定中", dingLive));
        ((FragmentViewPager) findViewById(R.id.v_star_detail_3)).setup(arrayList, 0);
    }

    /**
     * The first two channels call the same invitation share with channel values 0 and 1; the third
     * and fourth pass this activity to the other two share helpers. The room is copied to a local
     * first, so every listener uses the room present when the dialog opened.
     */
    public void showShareDialog() {
        RoomModel.ContentBean content = this.room;
        ShareDialog.Builder builder = new ShareDialog.Builder(this);
        builder.shareListener = new ShareDialog.OnShareListener() {

            @Override
            public void onChannelFirst(Dialog dialog) {
                MeditationHelper.getInstance().shareDingInvitation(content.getName(), content.getId() + "", 0);
            }

            @Override
            public void onChannelSecond(Dialog dialog) {
                MeditationHelper.getInstance().shareDingInvitation(content.getName(), content.getId() + "", 1);
            }

            @Override
            public void onChannelThird(Dialog dialog) {
                MeditationHelper.getInstance().shareInvitation(StarDetailBi.this, content.getName(), content.getId() + "");
            }

            @Override
            public void onChannelFourth(Dialog dialog) {
                MeditationHelper.getInstance().shareInvitationToPlatform(StarDetailBi.this, content.getName(), content.getId() + "");
            }
        };
        builder.create().show();
    }

    /**
     * Builds a Ding from 5000L with ignoreRecord set and shows it in the overlay; the theme falls
     * back to the default whenever getThemeConfig finds no usable wallpaper JSON.
     */
    public final void applyTheme() {
        Ding ding = new Ding(5000L);
        ding.ignoreRecord = true;
        ding.theme = getThemeConfig();
        DingOverlay.getInstance().showDing(ding);
    }

    /**
     * The popup is shown before the request, and the start time is captured before sending; both
     * this activity and that time go to JoinCallback. The password comes from the intent extra,
     * not from the dialog.
     */
    public void joinRoom(String content) {
        ShareHelper.showPopupDefault(this);
        final long currentTimeMillis = System.currentTimeMillis();
        ApiClient.RequestBuilder b = new ApiClient.RequestBuilder();
        b.url = "/joinRom";
        b.addString("id", this.roomId);
        b.addString("password", this.password);
        b.addString("content", content);
        b.build().request(String.class, new JoinCallback(this, currentTimeMillis));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply to request 101 with a blank "quit" extra only updates the title with the
        // returned name, and any non-empty quit value closes this page too. Other codes, or 101
        // without data, are passed to the wallpaper guard.
        if (requestCode == 101 && data != null) {
            if (TextUtils.isEmpty(data.getStringExtra("quit"))) {
                setTitleBarTitle(data.getStringExtra("name"));
            } else {
                finish();
            }
        } else if (this.wallpaperGuard != null) {
            this.wallpaperGuard.onPermissionResult(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.wallpaperGuard != null) {
            this.wallpaperGuard.onPermissionResult(requestCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, before the one-time share prompt.
        WallpaperGuardController.recordFinishedDing();
        if (this.firstCreate) {
            // Cleared before the dialog is built, so later resumes of this instance skip the
            // prompt.
            this.firstCreate = false;
            LoginDialog.Builder materialDialogBuilder = new LoginDialog.Builder(this);
            materialDialogBuilder.confirmText = "去分享";
            materialDialogBuilder.message = "恭喜您创建星球成功\n赶紧分享给小伙伴吧！";
            materialDialogBuilder.listener = new StarInviteShareListener(this);
            materialDialogBuilder.build().show();
        }
    }

    /**
     * A null detail, an empty wallpaper string, a parse failure (reported to analytics) or JSON
     * that parses to null all fall back to ShareHelper's default theme.
     */
    public DingUiConfigModel getThemeConfig() {
        DingUiConfigModel themeFromJson = null;
        if (!(this.groupInfo == null || TextUtils.isEmpty(this.groupInfo.getWallpaperComponent()))) {
            try {
                themeFromJson = new Gson().fromJson(this.groupInfo.getWallpaperComponent(), DingUiConfigModel.class);
            } catch (Exception e) {
                MobclickAgent.reportError(AppContext.context, e);
            }
        }
        return themeFromJson == null ? ShareHelper.createDefaultThemeModel() : themeFromJson;
    }

    public final boolean isDefaultPlanet() {
        // An absent config value reads as 0, so only a room whose id equals the stored value
        // counts as the default.
        long defaultPlanetId = DeviceUtils.getConfigLong("defaultPlanetId", 0L);
        return this.room.getId() == defaultPlanetId;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_view:
                // Members share the planet, everyone else is asked to join it
                if (this.joined) {
                    MobclickAgent.onEvent(AppContext.context, "group_click_share");
                    showShareDialog();
                    return;
                }
                // Non-members type a declaration; joinRoom receives only that text, and the
                // dialog's password argument is not passed on.
                MobclickAgent.onEvent(AppContext.context, "group_click_join");
                DeclareInputDialog.Builder declareBuilder = new DeclareInputDialog.Builder(this);
                declareBuilder.type = "";
                declareBuilder.listener = new DeclareInputDialog.OnInputConfirmedListener() {
                    @Override
                    public void onInputConfirmed(Dialog dialog, String declaration, String password) {
                        StarDetailBi.this.joinRoom(declaration);
                    }
                };
                declareBuilder.create().show();
                return;
            case R.id.planet_image:
                // The image checks run in a fixed order: not joined, then not the default planet,
                // then creator, then the permission check. Each earlier case returns before the
                // later ones are reached.
                if (!this.joined) {
                    CustomDialog.Builder materialDialogBuilder = new CustomDialog.Builder(this);
                    materialDialogBuilder.iconRes = R.drawable.planet_setting_big;
                    materialDialogBuilder.positiveText = "知道了";
                    materialDialogBuilder.positiveListener = null;
                    materialDialogBuilder.message = "请您先确认是否已加入该星球？";
                    materialDialogBuilder.messageClickListener = null;
                    materialDialogBuilder.title = "温馨提醒";
                    materialDialogBuilder.create().show();
                    this.planetImage.setVisibility(View.GONE);
                    return;
                }
                // A member tapping a non-default planet is asked whether to make its theme the
                // default; "set" goes to DefaultPlanetClickListener and "preview" goes to
                // ConfirmStarDetailDialogListener.
                if (!isDefaultPlanet()) {
                    DeviceUtils.getConfigStringWithDefault("defaultPlanetName", null);
                    CustomDialog.Builder defaultThemeBuilder = new CustomDialog.Builder(this);
                    defaultThemeBuilder.iconRes = R.drawable.icon_alert;
                    defaultThemeBuilder.positiveText = "设置";
                    defaultThemeBuilder.positiveListener = new DefaultPlanetClickListener(this);
                    defaultThemeBuilder.negativeText = "预览";
                    defaultThemeBuilder.negativeListener = new ConfirmStarDetailDialogListener(this);
                    defaultThemeBuilder.message = "是否将该<big><strong><font color='#55CA9B'>星球主题</font></strong></big>"+"设置成默认禅定主题？";
                    defaultThemeBuilder.messageClickListener = null;
                    defaultThemeBuilder.title = "温馨提醒";
                    defaultThemeBuilder.create().show();
                    return;
                }
                // The creator of the default planet opens the theme list page for this room.
                if (this.isCreator) {
                    Intent intent = new Intent(this, GroupUiListBi.class);
                    intent.putExtra("roomId", this.roomId);
                    startActivity(new Intent(intent));
                    return;
                }
                // Other members see the read-only preview prompt only when the guard's permission
                // check passes; otherwise this tap shows nothing.
                if (this.wallpaperGuard.checkPermission()) {
                    CustomDialog.Builder previewBuilder = new CustomDialog.Builder(this);
                    previewBuilder.iconRes = R.drawable.planet_setting_big;
                    previewBuilder.positiveText = "预览";
                    previewBuilder.positiveListener = new StarDetailConfirmClick(this);
                    previewBuilder.negativeText = "重置";
                    previewBuilder.negativeListener = StarDetailCancelListener.INSTANCE;
                    previewBuilder.message = "由于您不是星球主，只能查看该星球的禅定界面(不能编辑)，是否立即查看？";
                    previewBuilder.messageClickListener = null;
                    previewBuilder.title = "预览提醒";
                    previewBuilder.create().show();
                }
                return;
            case R.id.v_star_detail:
                showToast("该功能还未开发，敬请期待！");
                return;
            case R.id.v_star_detail_2:
                // Started for result 101 so the reply can rename or close this page in
                // onActivityResult.
                Intent infoIntent = new Intent(this, StarInfoKK.class);
                infoIntent.putExtra("model", this.room);
                startActivityForResult(infoIntent, 101);
                return;
            default:
                return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending action is cleared before the guard reference is dropped; later result
        // callbacks then skip it through their null checks.
        if (this.wallpaperGuard != null) {
            this.wallpaperGuard.pendingAction = null;
        }
        this.wallpaperGuard = null;
        WeChatShare.getInstance().release();
    }

    @Override
    public void onBackPressed() {
        // A shown ding overlay is closed before the page itself
        if (DingOverlay.isOverlayShown()) {
            DingOverlay.dismissOverlay();
        } else {
            // With no overlay shown, back falls through to the dispatcher's normal handling.
            getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
