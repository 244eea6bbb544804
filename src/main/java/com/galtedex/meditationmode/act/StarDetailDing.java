/*
 * Shows one group ("planet") room taken from the Serializable "model" extra, with a member count,
 * a planet icon, a join/share button and four tabbed fragments that each receive the room id and
 * creator id. initView requests the room detail from /getRomDetail and hands the reply to
 * RoomDetailCallback. joinRoom posts to /joinRom through JoinRoomCallback, and both callbacks
 * receive this activity, so its public fields are reachable from them. Clicks on the planet run a
 * fixed order of checks (joined, default planet, creator, presenter ready) before acting.
 * getThemeConfig turns the room's wallpaper JSON into a theme, and startDing launches a Ding
 * session with it.
 */
package com.galtedex.meditationmode.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import core.json.base.JsonHelper;
import core.meditation.app.dialog.InputDialog;
import core.meditation.app.dialog.MessageDialog;
import core.meditation.app.fragment.AllTimeRankFragment;
import core.meditation.app.fragment.MeditatingFragment;
import core.meditation.app.fragment.TodayRankFragment;
import core.meditation.app.listener.JoinRoomCallback;
import core.meditation.app.listener.OwnerPreviewListener;
import core.meditation.app.listener.ResetThemeListener;
import core.meditation.app.listener.RoomDetailCallback;
import core.meditation.app.listener.SetThemeListener;
import core.meditation.app.listener.ShareClickListener;
import core.meditation.app.listener.ShowShareDialogListener;
import core.meditation.app.listener.ThemePreviewListener;
import core.meditation.app.manager.VipManager;
import core.net.HttpRequest;
import core.ui.base.BaseActivity;
import core.ui.base.DingUtils;
import core.ui.base.ShareDialog;
import core.ui.base.TipDialog;
import core.ui.ding.PayService;
import core.ui.fragment.PageFragment;
import core.ui.handler.ActivityResultHandler;
import core.user.LimitCallbackHolder;
import core.user.UserSession;
import core.utils.AppContext;
import core.utils.AppUtils;

import com.yl.model.Ding;
import com.yl.model.DingUiConfigModel;
import com.yl.widget.FragmentViewPager;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.frag.GroupTimeLineFragment;
import com.galtedex.meditationmode.model.GroupInfoSimple;
import com.galtedex.meditationmode.model.RoomModel;

import java.util.ArrayList;

public class StarDetailDing extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_STATE = 0;

    /**
     * Created in initView and dropped in onDestroy; permission results and every activity result
     * other than request 101 are forwarded to it, and its isReady gates the owner preview dialog
     * in onClick.
     */
    public ActivityResultHandler presenter;
    public TextView joinButton;
    public TextView memberCountView;
    public ImageView planetIcon;
    /**
     * String form of room.getId(), used as the id parameter of the requests and as the roomId
     * argument of each tab fragment.
     */
    public String roomId;
    /**
     * Read from the "password" intent extra (null when the extra is absent) and sent unchanged
     * with /joinRom.
     */
    public String password;
    /**
     * Read from the "groupFirstCreate" extra with false as the default; onResume clears it after
     * showing the share prompt, so the prompt appears at most once per activity instance.
     */
    public boolean firstCreate;
    /**
     * Starts false. While false, the join button opens the join input dialog and planet clicks
     * only show a reminder; while true, the join button opens the share dialog.
     */
    public boolean joined;
    /**
     * True when the stringified creator id equals the session user id, e.g. creator 42 and session
     * "42"; it decides whether a planet click opens the theme list or the read-only preview.
     */
    public boolean isCreator;

    public GroupInfoSimple groupInfo;


    @Override
    public int getLayoutId() {
        return R.layout.activity_star_detail2;
    }

    @Override
    public void initView() {


        presenter = new ActivityResultHandler();

        // Without a room model nothing below can work, so the activity finishes and returns before
        // any listener or request is set up, and every later field keeps its default.
        room = (RoomModel.ContentBean) getIntent().getSerializableExtra("model");
        if (room == null) {
            finish();
            return;
        }
        roomId = room.getId() + "";
        isCreator = (room.getCreateUserId() + "").equals(UserSession.getInstance().getUserId());
        password = getIntent().getStringExtra("password");
        firstCreate = getIntent().getBooleanExtra("groupFirstCreate", false);

        findViewById(R.id.text_star).setOnClickListener(this);
        findViewById(R.id.fl_config).setOnClickListener(this);
        findViewById(R.id.fl_members).setOnClickListener(this);

        // The title bar's right action opens sharing through ShowShareDialogListener whether or
        // not the user has joined, unlike the join button's share path.
        setRightAction(R.drawable.close_bg, new ShowShareDialogListener(this));


        joinButton = findViewById(R.id.text_join);
        memberCountView = findViewById(R.id.text_count);
        planetIcon = findViewById(R.id.iv_planet);
        joinButton.setOnClickListener(this);
        planetIcon.setOnClickListener(this);

        memberCountView.setText(room.getMemberCount() + "");


        // Only the room stored as the default planet gets the moving image and the rotate
        // animation; other rooms keep the layout's image.
        if (isDefaultPlanet()) {
            planetIcon.setImageResource(R.drawable.ic_planet_moving);
            Animation loadAnimation = AnimationUtils.loadAnimation(AppContext.context, R.anim.rotate_planet);
            planetIcon.startAnimation(loadAnimation);
        }


        // Loads the room detail asynchronously, and RoomDetailCallback receives the parsed
        // GroupInfoSimple together with this activity. getThemeConfig later reads groupInfo, which
        // stays null until something assigns it.
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        builder.url = "/getRomDetail";
        builder.addParam("id", roomId);
        builder.build().execute(GroupInfoSimple.class, new RoomDetailCallback(this));

        // Each of the four tabs gets its own Bundle carrying the same roomId and createUserId, so
        // no two fragments share one arguments object; the order of additions is the tab order.
        ArrayList<FragmentViewPager.TabItem> tabItems = new ArrayList<>();
        PageFragment rankFragment = new AllTimeRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putString("createUserId", "" + room.getCreateUserId());
        rankFragment.setArguments(bundle);
        FragmentViewPager.TabItem tabItem = new FragmentViewPager.TabItem("历史排行", rankFragment);
        tabItems.add(tabItem);

        PageFragment todayRankFragment = new TodayRankFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("roomId", roomId);
        bundle2.putString("createUserId", "" + room.getCreateUserId());
        todayRankFragment.setArguments(bundle2);
        FragmentViewPager.TabItem tabItem2 = new FragmentViewPager.TabItem("今日排行", todayRankFragment);
        tabItems.add(tabItem2);

        PageFragment dynamicFragment = new GroupTimeLineFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("roomId", roomId);
        bundle3.putString("createUserId", "" + room.getCreateUserId());
        dynamicFragment.setArguments(bundle3);
        FragmentViewPager.TabItem tabItem3 = new FragmentViewPager.TabItem("星球动态", dynamicFragment);
        tabItems.add(tabItem3);

        PageFragment meditatingFragment = new MeditatingFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putString("roomId", roomId);
        bundle4.putString("createUserId", "" + room.getCreateUserId());
        meditatingFragment.setArguments(bundle4);
        FragmentViewPager.TabItem tabItem4 = new FragmentViewPager.TabItem("禅定中", meditatingFragment);
        tabItems.add(tabItem4);

        FragmentViewPager fragmentViewPager = findViewById(R.id.fragmentViewPager);

        fragmentViewPager.setTabs(tabItems, 0);

    }


    @Override
    public void onResume() {
        super.onResume();

        // VIP state is refreshed on every resume, not only the first one.
        VipManager.getInstance().refreshState();

        // The flag is cleared before the dialog is built, so coming back to this screen later does
        // not show the creation prompt again.
        if (firstCreate) {
            firstCreate = false;
            MessageDialog.Builder builder = new MessageDialog.Builder(this);
            builder.confirmText = "去分享";
            builder.message = "恭喜您创建星球成功\n赶紧分享给小伙伴吧！";
            builder.listener = new ShareClickListener(this);
            builder.build().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is the member screen opened from fl_members. A returned "name" extra without
        // "quit" becomes the new title, while a non-empty "quit" extra means the user left the
        // room and closes this screen too; the result code itself is not checked.
        if (requestCode == 101 && data != null) {
            String quit = data.getStringExtra("quit");
            if (TextUtils.isEmpty(quit)) {
                setTitle(data.getStringExtra("name"));
            } else {
                finish();
            }


        } else if (this.presenter != null) {
            this.presenter.handleResult(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code is passed on; permissions and grantResults are not forwarded to
        // the presenter.
        if (this.presenter != null) {
            this.presenter.handleResult(requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        // While a Ding session is running, back only stops it and keeps this screen; back leaves
        // the screen only when nothing is running.
        if (PayService.isRunning()) {
            PayService.stop();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter's callback is detached before the presenter reference is dropped, and the
        // LimitCallbackHolder singleton is released whenever this screen is destroyed.
        if (this.presenter != null) {
            this.presenter.callback = null;
        }
        this.presenter = null;
        LimitCallbackHolder.getInstance().release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_join:
                // Users who have not joined type text into an input dialog, and that text is sent
                // as the content of the join request; users who have joined get the share dialog
                // instead.
                if (joined) {
                    showShareDialog();
                } else {
                    InputDialog.Builder inputDialogBuilder = new InputDialog.Builder(this);
                    inputDialogBuilder.title = "";
                    inputDialogBuilder.listener = new InputDialog.Listener() {
                        @Override
                        public void onConfirm(Dialog dialog, String input, String extra) {
                            joinRoom(input);
                        }
                    };
                    inputDialogBuilder.build().show();
                }
                break;

            case R.id.iv_planet:
            case R.id.text_star:

                // Planet checks run in a fixed order, and each early return skips the rest. Not
                // joined shows a reminder and hides the icon; a non-default room offers set or
                // preview; the creator opens GroupUiListDing; anyone else sees the preview/reset
                // dialog, but only when the presenter is ready.
                if (!joined) {
                    TipDialog.Builder builder = new TipDialog.Builder(this);
                    builder.iconRes = R.drawable.ic_subject;
                    builder.positiveText = "知道了";
                    builder.positiveListener = null;
                    builder.message = "请您先确认是否已加入该星球？";
                    builder.cancelListener = null;
                    builder.title = "温馨提醒";
                    builder.build().show();

                    planetIcon.setVisibility(View.GONE);
                    return;
                }
                if (!isDefaultPlanet()) {
                    // The stored "defaultPlanetName" value is overwritten with null before the
                    // set/preview choice is offered.
                    AppUtils.putString("defaultPlanetName", null);

                    TipDialog.Builder builder = new TipDialog.Builder(this);
                    builder.iconRes = R.drawable.ic_star_2;
                    builder.positiveText = "设置";
                    builder.positiveListener = new SetThemeListener(this);
                    builder.secondaryText = "预览";
                    builder.secondaryListener = new ThemePreviewListener(this);
                    builder.message = "是否将该<big><strong><font color='#55CA9B'>星球主题</font></strong></big>设置成默认禅定主题？";
                    builder.cancelListener = null;
                    builder.title = "温馨提醒";
                    builder.build().show();
                    return;
                }
                if (isCreator) {    // 创建人
                    // The creator goes straight to GroupUiListDing, passing only roomId.
                    Intent intentOne = new Intent(this, GroupUiListDing.class);
                    intentOne.putExtra("roomId", roomId);

                    startActivity(new Intent(intentOne));
                    return;
                }
                // When the presenter is not ready, a non-creator's click on the default planet
                // does nothing.
                if (this.presenter.isReady()) // 预览
                {
                    TipDialog.Builder builder = new TipDialog.Builder(this);
                    builder.iconRes = R.drawable.ic_subject;
                    builder.positiveText = "预览";
                    builder.positiveListener = new OwnerPreviewListener(this);
                    builder.secondaryText = "重置";
                    builder.secondaryListener = ResetThemeListener.INSTANCE;
                    builder.message = "由于您不是星球主，只能查看该星球的禅定界面(不能编辑)，是否立即查看？";
                    builder.cancelListener = null;
                    builder.title = "预览提醒";
                    builder.build().show();
                }


                break;


            case R.id.fl_config:
                VipManager.getInstance().showVipPage();
                break;
            case R.id.fl_members:
                // Opened for a result under request 101, so onActivityResult can pick up a renamed
                // title or a quit.
                Intent intent = new Intent(this, StarInfoDing.class);
                intent.putExtra("model", room);

                startActivityForResult(intent, 101);
                break;

            default:
                break;
        }
    }

    /**
     * Compares this room's id with the long stored under "defaultPlanetId", read with 0 as the
     * fallback; e.g. stored 42 and room id 42 gives true, and when nothing is stored only a room
     * with id 0 matches. It needs room to be non-null, and initView registers no click listeners
     * when room is null.
     */
    public final boolean isDefaultPlanet() {
        long aLong = AppUtils.getLong("defaultPlanetId", 0L);

        if (room.getId() == aLong) {
            return true;
        }

        return false;
    }

    /**
     * Shows the loading indicator, then posts to /joinRom with the room id, the intent password
     * and the typed text as content. The start time in milliseconds goes to JoinRoomCallback along
     * with this activity, and that callback handles the reply.
     */
    public void joinRoom(String input) {
        DingUtils.showLoading(this);

        final long start = System.currentTimeMillis();
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        builder.url = "/joinRom";
        builder.addParam("id", roomId);
        builder.addParam("password", password);
        builder.addParam("content", input);

        builder.build().execute(String.class, new JoinRoomCallback(this, start));
    }


    /**
     * Assigned once in initView from the intent extra; the rest of the class reads it as non-null.
     */
    public RoomModel.ContentBean room;

    public void showShareDialog() {
        // The room is copied into a final local so the anonymous listener captures that reference;
        // every share target is given the room's name and its id as a string.
        final RoomModel.ContentBean room = this.room;
        ShareDialog.Builder builder = new ShareDialog.Builder(this);
        builder.listener = new ShareDialog.Listener() {
            @Override
            public void wechat(Dialog dialog) {
                // The last argument is 0 for the WeChat choice and 1 for the circle choice; the QQ
                // and QZone shares pass this activity instead of a number.
                VipManager.getInstance().shareToWechat(room.getName(), room.getId() + "", 0);
            }

            @Override
            public void wechatCircle(Dialog dialog) {
                VipManager.getInstance().shareToWechat(room.getName(), room.getId() + "", 1);
            }

            @Override
            public void qq(Dialog dialog) {
                VipManager.getInstance().shareToQq(StarDetailDing.this, room.getName(), room.getId() + "");

            }

            @Override
            public void qZone(Dialog dialog) {
                VipManager.getInstance().shareToQZone(StarDetailDing.this, room.getName(), room.getId() + "");

            }
        };
        builder.build().show();
    }


    /**
     * Parses groupInfo's wallpaper component JSON into a DingUiConfigModel. The default theme from
     * DingUtils is returned instead when groupInfo is null, the string is null or empty, parsing
     * throws, or parsing yields null.
     */
    public DingUiConfigModel getThemeConfig() {
        DingUiConfigModel dingUiConfigModel = null;
        if (this.groupInfo != null) {
            if (!TextUtils.isEmpty(groupInfo.getWallpaperComponent())) {
                try {
                    JsonHelper jsonHelper = new JsonHelper();
                    dingUiConfigModel = jsonHelper.fromJson(groupInfo.getWallpaperComponent(), DingUiConfigModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        if (dingUiConfigModel == null) {
            dingUiConfigModel = DingUtils.getDefaultTheme();
        }
        return dingUiConfigModel;
    }

    /**
     * Builds a Ding from the value 5 * 1000L, marks it ignoreRecord and applies the room's theme,
     * then hands it to PayService, whose running state onBackPressed checks.
     */
    public final void startDing() {
        Ding ding = new Ding(5 * 1000L);
        ding.ignoreRecord = true;
        ding.theme = getThemeConfig();
        PayService.getInstance().show(ding);
    }
}
