/*
 * Runs the settings and profile screen. initViews routes most rows to this fragment's onClick,
 * hides the friend row by remote config, and may show a signature warning and a dismissible alert
 * banner. onClick switches on the view id, usually logging an analytics event and starting an
 * activity; the theme row is started for a result. onActivityResult saves and uploads the theme
 * that row returns. onResume runs on every return to the screen and rebuilds the VIP card, the
 * promotion entries, the avatar, the nickname and the unread badge from the user session and
 * preferences, so it relies on the views that initViews looked up.
 */
package app.ding.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.user.model.WechatModel;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.AboutUsBi;
import com.galtedex.meditationmode.act.AlarmDingListBi;
import com.galtedex.meditationmode.act.ClockListBi;
import com.galtedex.meditationmode.act.FeedbackBi;
import com.galtedex.meditationmode.act.FriendSetBi;
import com.galtedex.meditationmode.act.GroupVipBi;
import com.galtedex.meditationmode.act.HabitBi;
import com.galtedex.meditationmode.act.InviteBi;
import com.galtedex.meditationmode.act.LoginAbi;
import com.galtedex.meditationmode.act.MessageBi;
import com.galtedex.meditationmode.act.MonitorBi;
import com.galtedex.meditationmode.act.PersonalInfoBi;
import com.galtedex.meditationmode.act.PreviewThemeBi;
import com.galtedex.meditationmode.act.PromoteInviteBi;
import com.galtedex.meditationmode.act.QuitSettingBi;
import com.galtedex.meditationmode.act.SystemSetBi;
import com.galtedex.meditationmode.act.ThemeSetBi;
import com.galtedex.meditationmode.act.TiredAlertSetBi;
import com.galtedex.meditationmode.act.UninstallSetBi;
import com.galtedex.meditationmode.act.VideoListBi;
import com.galtedex.meditationmode.act.WallpaperSelectAct;
import com.galtedex.meditationmode.act.WhiteListBi;
import com.galtedex.meditationmode.model.Coupon;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.ding.alarm.DingSettings;
import app.ding.alarm.MonitorManager;
import app.ding.alarm.UsageTracker;
import app.listener2.FinishDialogListener;
import app.listener2.FinishOnCancelListener;
import app.listener2.MonitorShowTipListener;
import app.links.PrivacyLinkHelper;
import app.meditation.prompt.MeditationHelper;
import app.meditation.prompt.WallpaperGuardController;
import app.prefs.AppContext;
import android.content.SharedPreferences;
import app.prefs.ParamsHolder;
import app.privacy.ShareHelper;
import app.request.ApiClient;
import app.session.UserSession;
import app.text.CalendarUtils;
import app.util.DeviceUtils;

public class MineFragment extends BaseFragment implements View.OnClickListener {

  public static final int DEFAULT_CODE = 0;

  /**
   * The VIP card texts; onResume rewrites them for three states: no user, non-VIP user and VIP
   * user.
   */
  public TextView vipTitleText, vipDescText, actionButton;

  /**
   * Set from DingSettings.isDingAlert() on each resume; this class sets no listener on it.
   */
  public CheckBox autoCheckBox;

  /**
   * Built in initViews with an OpenWallpaperSelectTask as its pending action; nothing else in this
   * class reads it.
   */
  public WallpaperGuardController statsHelper;

  /**
   * Drives the "user_alert" banner, created in initViews and used again by the banner's close
   * button.
   */
  public PrivacyLinkHelper alertHelper;

  public ImageView vipIcon;

  /**
   * Nothing in this class assigns it; when non-null, the VIP rows pass its id to GroupVipBi
   * instead of calling GroupVipBi.launch.
   */
  public Coupon coupon;

  public ImageView avatarView;

  /**
   * unreadBadge shows the unread message count from preferences, capped at "99".
   */
  public TextView nicknameText, unreadBadge;

  public TextView titleText;

  /**
   * Binds the medal row under the key "medal".
   */
  public PrivacyLinkHelper medalHelper;

  /**
   * Makes the usage-stats prompt in onResume appear at most once per fragment instance instead of
   * on every resume.
   */
  public boolean permissionPromptShown;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_mine;
  }

  @Override
  public void initViews(Bundle savedInstanceState) {
    medalHelper = new PrivacyLinkHelper();
    titleText = findViewById(R.id.settings_title);
    vipTitleText = findViewById(R.id.vip_title);
    actionButton = findViewById(R.id.button);

    // Each row registered here ends in onClick, which picks the action by view id.
    findViewById(R.id.set_tired).setOnClickListener(this);
    findViewById(R.id.begin_alert).setOnClickListener(this);
    findViewById(R.id.user_vip_set).setOnClickListener(this);
    // 设置视频
    findViewById(R.id.set_video).setOnClickListener(this);
    findViewById(R.id.clock_setting).setOnClickListener(this);
    // 设置皮肤
    findViewById(R.id.theme_setting).setOnClickListener(this);
    findViewById(R.id.message_click).setOnClickListener(this);
    // 好友监督
    if ("0".equals(
        ParamsHolder.getInstance().getString("friendMonitor", "1"))) {
      // The friend row is hidden only when remote config friendMonitor is exactly "0"; a missing
      // key defaults to "1", so the row stays visible and clickable.
      findViewById(R.id.friend_sets).setVisibility(View.GONE);
    } else {
      findViewById(R.id.friend_sets).setOnClickListener(this);
    }

    // 用户反馈
    findViewById(R.id.user_feedback).setOnClickListener(this);
    // 习惯设置
    findViewById(R.id.tag_setting).setOnClickListener(this);
    // 卸载设置
    findViewById(R.id.uninstall).setOnClickListener(this);
    findViewById(R.id.skin_setting).setOnClickListener(this);
    // 加群
    findViewById(R.id.join_group).setOnClickListener(this);
    findViewById(R.id.user_hobbit).setOnClickListener(this);
    // 关于我们
    findViewById(R.id.article_set).setOnClickListener(this);
    findViewById(R.id.set_click_wallpaper).setOnClickListener(this);
    findViewById(R.id.recommend_vip_layout).setOnClickListener(this);
    // 开启白名单
    findViewById(R.id.white_set).setOnClickListener(this);
    findViewById(R.id.monitor_setting).setOnClickListener(this);
    // 系统设置
    findViewById(R.id.system_set).setOnClickListener(this);
    findViewById(R.id.user_enjoy).setOnClickListener(this);
    findViewById(R.id.skin_message_layout).setOnClickListener(this);

    // These view lookups come after the listeners; onResume null-checks avatarView and vipIcon
    // before using them.
    avatarView = findViewById(R.id.user_portrait);

    nicknameText = findViewById(R.id.user_nickname);

    vipDescText = findViewById(R.id.vip_describe);

    unreadBadge = findViewById(R.id.message_number_text);

    autoCheckBox = findViewById(R.id.set_alarm);

    vipIcon = findViewById(R.id.is_vip_icon);

    // The icon and the description share the VIP row's case in onClick.
    vipIcon.setOnClickListener(this);
    vipDescText.setOnClickListener(this);

    // The same medal layout is passed in two argument positions, with no activity-side callbacks.
    medalHelper.bindLink(
        "medal", findViewById(R.id.medal_layout), null, findViewById(R.id.medal_layout),
        getActivity(), null);

    // The pending action keeps a reference to this fragment so it can open the wallpaper picker
    // later.
    statsHelper = new WallpaperGuardController();
    statsHelper.pendingAction = new OpenWallpaperSelectTask(this);

    // If the signature check fails, a warning dialog is built whose cancel and dismiss button both
    // use listeners bound to the host activity; the catch keeps a dialog failure from stopping the
    // rest of setup.
    if (!MeditationHelper.getInstance().verifySignature()) {
      try {
        // The dialog is attached to the current foreground activity held by AppContext, not to
        // getActivity().
        CustomDialog.Builder builder =
            new CustomDialog.Builder(AppContext.context.getCurrentActivity());
        builder.iconRes = R.mipmap.wxsq;
        builder.cancelListener = new FinishOnCancelListener(getActivity());
        builder.hideTopButton = true;
        FinishDialogListener finishListener = new FinishDialogListener(getActivity());
        builder.negativeText = "知道了";
        builder.negativeListener = finishListener;
        builder.message =
            "你使用的APP<big><strong><font color='#F45075'>非官方版本</font></strong" +
                "></big>，请去官方渠道下载正版软件！";
        builder.messageClickListener = null;
        builder.title = "警告提示";
        builder.create().show();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // The banner is optional: any exception is logged and reported to analytics as an error so the
    // rest of the screen still works.
    try {
      alertHelper = new PrivacyLinkHelper();
      alertHelper.showAlert(
          "user_alert", findViewById(R.id.user_alert_layout), null,
          null, getActivity(), null, false, 300L, new HideViewClickListener(this), 0);

      // The close button is only wired if showAlert returned without throwing.
      findViewById(R.id.user_alert_close).setOnClickListener(this);

    } catch (Exception e) {
      e.printStackTrace();

      MobclickAgent.reportError(AppContext.context, e);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // 2002 is the code used when the theme row starts ThemeSetBi; results for other codes are
    // ignored.
    if (requestCode == 2002) {

      // A result without an Intent carries no theme, so the saved theme stays as it was.
      if (data == null) {
        return;
      }

      String json = data.getStringExtra("data");

      // The JSON is stored first and then read back through getSavedTheme for the upload, so the
      // server receives what ShareHelper kept rather than the raw extra.
      ShareHelper.saveThemeJson(json);

      ApiClient.RequestBuilder builder2 = new ApiClient.RequestBuilder();
      builder2.url = "/saveDefaultTheme";
      builder2.addString("data", ShareHelper.getSavedTheme());
      builder2.build().request(String.class, new StringResponseCallback(this));

      // The popup is shown right after the request is issued, not from its response callback.
      ShareHelper.showPopupDefault(getActivity());
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

      // Hides the banner and dismisses it in alertHelper under the same key used in initViews;
      // failures are only logged.
      case R.id.user_alert_close:
        try {
          findViewById(R.id.user_alert_layout).setVisibility(View.GONE);

          alertHelper.dismissAlert("user_alert");

          MobclickAgent.onEvent(AppContext.context, "user_alert_close_click");

        } catch (Exception e) {

          e.printStackTrace();

        }
        break;

      case R.id.begin_alert:
        MobclickAgent.onEvent(AppContext.context, "set_alarm");

        Intent intent = new Intent(AppContext.context, AlarmDingListBi.class);

        startActivity(intent);
        break;
      case R.id.clock_setting:
        MobclickAgent.onEvent(AppContext.context, "set_click_alarm");
        startActivity(new Intent(AppContext.context, ClockListBi.class));
        break;
      case R.id.friend_sets:
        MobclickAgent.onEvent(AppContext.context, "friend_monitor_click");
        startActivity(
            new Intent(AppContext.context, FriendSetBi.class));
        break;
      case R.id.uninstall:
        startActivity(new Intent(AppContext.context, UninstallSetBi.class));
        break;
      case R.id.monitor_setting:
        MobclickAgent.onEvent(AppContext.context, "set_monitor");

        startActivity(new Intent(AppContext.context, MonitorBi.class));
        break;
      // Three views share this path. With a coupon, the intent is built here with fromEvent
      // "set_click", the coupon id as a string (id 42 becomes "42") and a null coupon code;
      // without one, GroupVipBi.launch gets the same event name.
      case R.id.is_vip_icon:
      case R.id.user_vip_set:
      case R.id.vip_describe:
        MobclickAgent.onEvent(AppContext.context, "set_vip");

        if (coupon != null) {

          Activity activity = getActivity();
          String couponId = "" + coupon.getId();
          if (!TextUtils.isEmpty("set_click")) {
            MobclickAgent.onEvent(AppContext.context, "payEvent_set_click");
          }
          Intent vipIntent = new Intent(activity, GroupVipBi.class);
          vipIntent.putExtra("fromEvent", "set_click");
          vipIntent.putExtra("couponId", couponId);
          vipIntent.putExtra("couponCode", (String) null);
          activity.startActivity(vipIntent);

        } else {
          GroupVipBi.launch(getActivity(), "set_click");
        }

        break;
      case R.id.tag_setting:
        MobclickAgent.onEvent(AppContext.context, "set_habit");

        Intent intent1 = new Intent(AppContext.context, HabitBi.class);

        startActivity(intent1);
        break;
      case R.id.user_enjoy:
        MobclickAgent.onEvent(AppContext.context, "set_quit");

        // The intro dialog appears on each click until config intro_quit is true; nothing in this
        // class sets that flag. Once it is set, the row opens QuitSettingBi directly.
        if (!DeviceUtils.getConfigBoolean("intro_quit", false)) {
          try {
            CustomDialog.Builder builder =
                new CustomDialog.Builder(AppContext.context.getCurrentActivity());
            builder.iconRes = R.mipmap.wxsq;

            // Only the positive button has a listener; it receives this fragment.
            QuitIntroClickListener quitListener = new QuitIntroClickListener(this);
            builder.positiveText = "去设置";
            builder.positiveListener = quitListener;

            builder.negativeText = "不开启";
            builder.negativeListener = null;
            builder.message =
                "该功能为可选功能！！如您开启该功能:<br>普通用户每月拥有应急退出<br>1-3次的机会<br>VIP用户每月拥有紧急退出<br>1-10次的机会";
            builder.messageClickListener = null;
            builder.title = "开启提醒";
            builder.create().show();
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          startActivity(new Intent(AppContext.context, QuitSettingBi.class));
        }

        break;
      case R.id.join_group:

        MobclickAgent.onEvent(AppContext.context, "set_join_qq");

        // Logs one event before joining and a second one after.
        MeditationHelper.joinQqGroup();

        MobclickAgent.onEvent(AppContext.context, "join_qq");

        break;
      case R.id.user_hobbit:
        MobclickAgent.onEvent(AppContext.context, "set_userinfo");

        // The guest check looks only at whether the session holds a user object, not at
        // isLoggedIn().
        if (UserSession.getInstance().user == null) {

          startActivity(new Intent(AppContext.context, LoginAbi.class));

        } else {

          Intent intent2 = new Intent(AppContext.context, PersonalInfoBi.class);

          startActivity(intent2);
        }

        break;
      case R.id.article_set:
        MobclickAgent.onEvent(AppContext.context, "set_about");

        Intent about = new Intent(AppContext.context, AboutUsBi.class);

        startActivity(about);
        break;
      case R.id.white_set:
        MobclickAgent.onEvent(AppContext.context, "set_white");

        Intent whiteIntent = new Intent(AppContext.context, WhiteListBi.class);
        startActivity(whiteIntent);
        break;
      case R.id.system_set:
        MobclickAgent.onEvent(AppContext.context, "set_dingset");

        //系统设置
        Intent system = new Intent(AppContext.context, SystemSetBi.class);
        startActivity(system);
        break;
      case R.id.user_feedback:
        MobclickAgent.onEvent(AppContext.context, "set_feedback");

        Intent feedIntent = new Intent(AppContext.context, FeedbackBi.class);
        startActivity(feedIntent);
        break;
      case R.id.skin_setting:
        MobclickAgent.onEvent(AppContext.context, "set_share");

        Intent share = new Intent(AppContext.context, PreviewThemeBi.class);
        startActivity(share);
        break;
      // Sends the currently saved theme as "data" and waits for a result under 2002, which
      // onActivityResult uploads.
      case R.id.theme_setting: {
        MobclickAgent.onEvent(AppContext.context, "set_theme_click");

        Intent themeIntent = new Intent(AppContext.context, ThemeSetBi.class);
        themeIntent.putExtra("data", ShareHelper.getSavedTheme());
        startActivityForResult(themeIntent, 2002);
        break;
      }
      case R.id.recommend_vip_layout:
        // Guests get a toast, and the early return also skips the analytics event.
        if (UserSession.getInstance().user == null) {
          showToast("请先登录！！！");
          return;
        }
        MobclickAgent.onEvent(AppContext.context, "vip_promote_click");

        Intent intent2 = new Intent(AppContext.context, InviteBi.class);

        startActivity(intent2);
        break;
      case R.id.set_video:
        startActivity(new Intent(AppContext.context, VideoListBi.class));

        MobclickAgent.onEvent(AppContext.context, "set_video_click");

        break;
      // recommend_layout gets this fragment as listener only in onResume, when the promotion entry
      // is shown.
      case R.id.recommend_layout:
        MobclickAgent.onEvent(AppContext.context, "set_promote");

        Intent video = new Intent(AppContext.context, PromoteInviteBi.class);

        startActivity(video);
        break;
      case R.id.set_click_wallpaper:
        MobclickAgent.onEvent(AppContext.context, "set_click_wallpaper");
        startActivity(new Intent(AppContext.context, WallpaperSelectAct.class));
        break;
      case R.id.message_click:
        MobclickAgent.onEvent(AppContext.context, "message_click");
        startActivity(new Intent(AppContext.context, MessageBi.class));
        break;
      // A second row logs the same event and opens the same MessageBi screen as message_click.
      case R.id.skin_message_layout:
        MobclickAgent.onEvent(AppContext.context, "message_click");
        startActivity(new Intent(AppContext.context, MessageBi.class));
        break;
      case R.id.set_tired:
        MobclickAgent.onEvent(AppContext.context, "set_tired");
        startActivity(new Intent(AppContext.context, TiredAlertSetBi.class));
        break;
      default:
        break;
    }
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onResume() {
    super.onResume();
    try {
      // Prompts for usage-stats access once per instance, only when an app monitor is configured,
      // on API levels above Lollipop, and only while the permission is missing. The flag is set
      // before the dialog is built, so a dialog that throws is not retried on the next resume.
      if (!permissionPromptShown &&
          MonitorManager.getInstance().hasOpenMonitor() &&
          Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP &&
          !UsageTracker.getInstance().hasUsageStatsPermission()) {

        permissionPromptShown = true;

        CustomDialog.Builder builder =
            new CustomDialog.Builder(AppContext.context.getCurrentActivity());
        builder.iconRes = R.mipmap.wxsq;

        builder.negativeText = "不用了";
        builder.negativeListener = null;
        // The positive button uses the shared MonitorShowTipListener.INSTANCE; the negative button
        // has no listener.
        MonitorShowTipListener confirmListener = MonitorShowTipListener.INSTANCE;
        builder.positiveText = "去开启";
        builder.positiveListener = confirmListener;

        builder.message =
            "检测已有应用监督设置，需要开启<big><strong><font " +
                "color='#F45075'>应用使用情况</font></strong></big>权限才能正常统计时间，是否去开启权限？";
        builder.messageClickListener = null;

        builder.title = "温馨提示";

        builder.create().show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // vipIcon is null until initViews has run, and the whole VIP card is skipped in that case.
    if (vipIcon != null) {
      if (UserSession.getInstance().user != null) {

        // A user object can exist while isLoggedIn() is false; the coupon is requested only for
        // logged-in users, and the response goes to CouponCallback.
        if (UserSession.getInstance().isLoggedIn()) {
          ApiClient.RequestBuilder getLastCoupon = new ApiClient.RequestBuilder();
          getLastCoupon.url = "/getLastCoupon";
          getLastCoupon.build().request(Coupon.class, new CouponCallback(this));
        }

        // For a VIP, a lifetime member gets fixed text; otherwise only the text before the first
        // space of the end time is shown. An empty end time leaves the description as it was.
        if (UserSession.getInstance().checkVip()) {
          vipIcon.setVisibility(View.VISIBLE);
          vipTitleText.setText("已开通VIP会员");
          vipDescText.setVisibility(View.VISIBLE);
          String endTime = UserSession.getInstance().user.getVipEndTime();
          if (!TextUtils.isEmpty(endTime)) {
            if (UserSession.getInstance().isLifetimeVip()) {
              vipDescText.setText("您已是终身会员");
            } else {
              vipDescText.setText(
                  CalendarUtils.toBuilder("会员期至：").append(endTime.split(" ")[0]).toString());
            }
          }
          actionButton.setText("立即查看");
        } else {

          // For a non-VIP user, the icon is hidden and the card offers to open a membership.
          vipIcon.setVisibility(View.GONE);
          vipTitleText.setText("开通VIP会员");
          vipDescText.setText("开通会员获取更多功能");
          actionButton.setText("立即开通");
        }
      } else {
        // With no user, the card shows the same offer with a different description.
        vipIcon.setVisibility(View.GONE);
        vipTitleText.setText("开通VIP会员");
        vipDescText.setText("获得更多更全的功能");
        actionButton.setText("立即开通");
      }
    }

    // Logged-in users whose commitPromote flag is false get one of two entries by account age;
    // everyone else gets the VIP invite entry.
    if (UserSession.getInstance().isLoggedIn() &&
        !DeviceUtils.getConfigBoolean("commitPromote", false)) {

      try {
        // insertTime must match yyyy-MM-dd HH:mm; a missing or differently formatted value ends in
        // the catch, which leaves both entries as they were.
        SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date inserTime = dff.parse(UserSession.getInstance().user.getInsertTime());
        long difference = System.currentTimeMillis() - inserTime.getTime();
        // 注册超过一天后显示邀请入口，否则显示推广入口
        if (difference > 24 * 60 * 60 * 1000) {
          // The limit is 86,400,000 ms. An account created 25 hours ago is past it and gets
          // recommend_vip_layout; one created 3 hours ago gets recommend_layout.
          findViewById(R.id.recommend_layout).setVisibility(View.GONE);

          findViewById(R.id.recommend_vip_layout).setVisibility(View.VISIBLE);
          findViewById(R.id.recommend_vip_layout).setOnClickListener(this);
        } else {
          findViewById(R.id.recommend_layout).setVisibility(View.VISIBLE);
          findViewById(R.id.recommend_layout).setOnClickListener(this);

          findViewById(R.id.recommend_vip_layout).setVisibility(View.GONE);
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      findViewById(R.id.recommend_layout).setVisibility(View.GONE);

      findViewById(R.id.recommend_vip_layout).setVisibility(View.VISIBLE);
      findViewById(R.id.recommend_vip_layout).setOnClickListener(this);
    }

    // avatarView is null before initViews. The default portrait is loaded first and is then
    // replaced by the head image URL, if the user has one.
    if (avatarView != null) {
      autoCheckBox.setChecked(DingSettings.getInstance().isDingAlert());
      Glide.with(avatarView).load(R.mipmap.touxiang1).into(avatarView);

      if (UserSession.getInstance().user == null) {
        nicknameText.setText("未登录");
      } else {
        WechatModel user = UserSession.getInstance().user;
        nicknameText.setText(user.getNickname());
        if (!TextUtils.isEmpty(user.getHeadimgurl())) {
          Glide.with(AppContext.context).load(user.getHeadimgurl()).into(avatarView);
        }
      }

      SharedPreferences preferences =
          AppContext.context.getSharedPreferences("config", Context.MODE_PRIVATE);

      // Reads the count from the private "config" preferences. The badge is hidden at 0 or below,
      // and 150 shows as "99".
      int unReadCount = preferences.getInt("unReadCount", 0);
      if (unReadCount > 0) {
        unreadBadge.setVisibility(View.VISIBLE);

        unreadBadge.setText(unReadCount > 99 ? "99" : (unReadCount + ""));
      } else {
        unreadBadge.setVisibility(View.GONE);
      }
    }
  }
}
