/*
 * Builds the full-screen view shown during a ding and drives the urgent-quit dialogs. showDingView
 * picks either a time-only view or a themed DingView, and it takes the theme from the Ding, from
 * saved JSON or from stock models. showQuitPrompt reads UserSession and the static
 * forceExitVipPending flag to choose one of several dialogs, each wired to a singleton click
 * listener from this package. Those listeners set or clear forceExitVipPending, so the flag
 * carries state from one prompt to the next.
 */
package app.misaza;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ding.DingTimeView;
import app.ding.DingView;
import app.ding.alarm.DingSettings;
import app.guard.DingConfig;
import app.guard.TimedBaseLayout;
import app.overlay.EventLogger;
import app.overlay.MessageDialog;
import app.prefs.AppContext;
import app.prefs.ComponentRegistry;
import app.privacy.ShareHelper;
import app.session.UserSession;
import app.util.DeviceUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.umeng.analytics.MobclickAgent;
import com.yl.model.Ding;
import com.yl.model.DingUiConfigModel;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.DingLiveBi;
import com.galtedex.meditationmode.act.GroupUiSelectBi;
import com.galtedex.meditationmode.act.HaoyoujianduBi;

import java.util.Date;

/**
 * {@link DingConfig} that builds the ding overlay view from the configured theme and shows the
 * urgent-quit dialogs.
 */
public class MisaZaController implements DingConfig {

  /** Set when the VIP page was opened from the urgent-quit dialog. */
  public static boolean forceExitVipPending;
  /** False once a ding has finished and its record is kept. */
  public static boolean dingRunning;

  /**
   * Removes any MessageDialog held by the ComponentRegistry, which is where showConfirmDialog puts
   * the dialog it opens.
   */
  @Override
  public void dismissPromptDialog() {
    ComponentRegistry.getInstance().removeViewByClass(MessageDialog.class);
  }

  /**
   * Does the same removal by class for the EventLogger view.
   */
  @Override
  public void dismissLoadingDialog() {
    ComponentRegistry.getInstance().removeViewByClass(EventLogger.class);
  }

  @Override
  public TimedBaseLayout showDingView(RelativeLayout parent, Ding model) {
    app.ding.DingView dingView;
    app.ding.DingTimeView textView;
    // The new view always fills parent and is returned. Theme mode 1 gives a DingTimeView that
    // ignores model, and any other mode gives a DingView whose theme is chosen below.
    int mode = DingSettings.getInstance().getThemeMode();
    if (mode == 1) {
      textView = new app.ding.DingTimeView(AppContext.context);
      parent.addView(textView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      return textView;
    } else{
      dingView = new DingView(AppContext.context);
      // The layout is inflated into dingView itself, and its child views are looked up and stored
      // in its fields before the view is added to parent or themed.
      View.inflate(dingView.getContext(), R.layout.ding_view, dingView);
      dingView.timeView = (TextView) dingView.findViewById(R.id.ding_view_tv_time);
      dingView.systemTimeView = (TextView) dingView.findViewById(R.id.ding_view_system_time);
      dingView.declareView = (TextView) dingView.findViewById(R.id.ding_content);
      dingView.animationView = (LottieAnimationView)  dingView.findViewById(R.id.ding_view_animation_view);
      dingView.backgroundView = (ImageView)  dingView.findViewById(R.id.ding_view_background_view);
      try {
        // Shows the current wall-clock time at once using the view's own timeFormat; a failure
        // only skips this first display.
        dingView.systemTimeView.setText(dingView.timeFormat.format(new Date()));
      } catch (Exception e) {
        e.printStackTrace();
      }
      parent.addView(dingView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      // A theme set on the Ding takes precedence over every saved or stock theme.
      if (model.theme != null) {
        try {
          // If the apply fails, this is only logged and the view keeps its layout defaults.
          dingView.setConfig(model.theme);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        DingUiConfigModel dingUiConfigModel = null;
        // Lookup order when the Ding has no theme: types other than 3, 4, 6, 7 and 8 try the saved
        // theme JSON, type 4 tries the monitor_theme preference and type 3 tries tired_theme. A
        // model that parses is applied and returned at once; otherwise the type-specific fallbacks
        // further down run.
        if (!(model.dingType == 7 || model.dingType == 8 || model.dingType == 6 || model.dingType == 4 || model.dingType == 3)) {
          String themeJson = ShareHelper.getSavedTheme();
          if (!TextUtils.isEmpty(themeJson)) {
            try {
              // A parse error leaves dingUiConfigModel null, so a corrupt saved theme falls
              // through to the default model instead of failing the view.
              dingUiConfigModel = new com.google.gson.Gson().fromJson(themeJson, DingUiConfigModel.class);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          if (dingUiConfigModel != null) {
            dingView.setConfig(dingUiConfigModel);
            return dingView;
          }
        }
        // Type 4 skipped the block above, so dingUiConfigModel is still null here unless this
        // preference parses.
        if (model.dingType == 4) {
          String themeJson = AppContext.getPreferences().getString("monitor_theme",null);
          if (!TextUtils.isEmpty(themeJson)) {
            try {
              dingUiConfigModel = new com.google.gson.Gson().fromJson(themeJson, DingUiConfigModel.class);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          if (dingUiConfigModel != null) {
            dingView.setConfig(dingUiConfigModel);
            return dingView;
          }
        }
        // Type 3 follows the same pattern. When neither preference parses, types 3 and 4 end in
        // the default-model branch at the bottom.
        if (model.dingType == 3) {
          String themeJson = AppContext.getPreferences().getString("tired_theme",null);
          if (!TextUtils.isEmpty(themeJson)) {
            try {
              dingUiConfigModel = new com.google.gson.Gson().fromJson(themeJson, DingUiConfigModel.class);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          if (dingUiConfigModel != null) {
            dingView.setConfig(dingUiConfigModel);
            return dingView;
          }
        }
        // Type 8 looks up a stored theme under dingId + 1; for example, a Ding with dingId 41
        // reads theme 42. If none is stored, it falls back to the circle-progress model.
        if (model.dingType == 8) {
          DingUiConfigModel dingUiConfigModelEntity = ShareHelper.loadThemeById(model.dingId + 1L);
          if (dingUiConfigModelEntity != null) {
            dingUiConfigModel = dingUiConfigModelEntity;
          } else {
            dingUiConfigModel = ShareHelper.createCircleProgressThemeModel();
            // The fallback text is taken from content if that is non-empty, else from title; if
            // both are empty, the stock model keeps its own declare text. The branches below use
            // the same rule.
            if (!TextUtils.isEmpty(model.content)) {
              dingUiConfigModel.declare.content=model.content;
            }else if(!TextUtils.isEmpty(model.title)){
              dingUiConfigModel.declare.content=model.title;
            }
          }
          dingView.setConfig(dingUiConfigModel);
        } else if (model.dingType == 7) {
          dingUiConfigModel = ShareHelper.loadThemeById(model.dingId);
          if (dingUiConfigModel != null) {
            dingView.setConfig(dingUiConfigModel);
          } else {
            DingUiConfigModel dingUiConfigModelEntity = ShareHelper.createCircleProgressThemeModel();
            if (!TextUtils.isEmpty(model.content)) {
              dingUiConfigModelEntity.declare.content=model.content;
            }else if(!TextUtils.isEmpty(model.title)){
              dingUiConfigModelEntity.declare.content=model.title;
            }
            dingView.setConfig(dingUiConfigModelEntity);
          }
        } else if (model.dingType == 6) {
          dingUiConfigModel = ShareHelper.loadThemeById(model.dingId);
          if (dingUiConfigModel != null) {
            dingView.setConfig(dingUiConfigModel);
          } else {
            DingUiConfigModel dingUiConfigModelEntity = ShareHelper.createDefaultThemeModel();
            if (!TextUtils.isEmpty(model.content)) {
              dingUiConfigModelEntity.declare.content=model.content;
            }else if(!TextUtils.isEmpty(model.title)){
              dingUiConfigModelEntity.declare.content=model.title;
            }
            dingView.setConfig(dingUiConfigModelEntity);
          }
        } else {
          // Every other type gets the default model, including types 3 and 4 when their preference
          // gave no theme.
          DingUiConfigModel dingUiConfigModelEntity = ShareHelper.createDefaultThemeModel();
          if (!TextUtils.isEmpty(model.content)) {
            dingUiConfigModelEntity.declare.content=model.content;
          }else if(!TextUtils.isEmpty(model.title)){
            dingUiConfigModelEntity.declare.content=model.title;
          }
          dingView.setConfig(dingUiConfigModelEntity);
        }
      }
    }
    // Only the DingView branches reach this line; mode 1 and the early theme returns leave the
    // method sooner.
    return dingView;
  }


  @Override
  public String getFriendActivityName() {
    // Returns a package-slash-class component string for the friend screen; the two methods below
    // build the same form for the live ding and group selection screens.
    return "com.galtedex.meditationmode/" + HaoyoujianduBi.class.getName();
  }

  @Override
  public String getDingLiveActivityName() {
    return "com.galtedex.meditationmode/" + DingLiveBi.class.getName();
  }

  @Override
  public String getGroupSelectActivityName() {
    return "com.galtedex.meditationmode/" + GroupUiSelectBi.class.getName();
  }

  @Override
  public void showConfirmDialog(Drawable icon, String title, String message, String confirmLabel, View.OnClickListener onConfirmListener, String cancelLabel, View.OnClickListener onCancelListener) {
    // The dialog is obtained through ComponentRegistry.showView, so dismissPromptDialog can later
    // remove it by class. Any failure is printed and reported to analytics.
    try {
      MessageDialog messageDialog = ComponentRegistry.getInstance().showView(MessageDialog.class);
      messageDialog.titleView.setText(title);
      messageDialog.setMessage(message);
      messageDialog.setNegativeButton(cancelLabel, onCancelListener);
      messageDialog.setPositiveButton(confirmLabel, onConfirmListener);
    } catch (Exception e) {
      e.printStackTrace();
      MobclickAgent.reportError(AppContext.context, e);
    }
  }

  @Override
  public void showQuitPrompt() {
    // This listener collapses the white-list panel. It is attached with a null label as the
    // negative action of the two dialogs for VIP users who have no quits left.
    DismissWhiteViewClick dismissWhiteView = DismissWhiteViewClick.INSTANCE;
    try {
      MessageDialog pop;
      // Dialogs are checked in this order: not logged in, quits still left, and then, once none
      // are left, by VIP status and forceExitVipPending.
      if (!UserSession.getInstance().isLoggedIn()) {
        pop = new MessageDialog();
        pop.setMessage("您当前未开启【应急退出】功能，如有需要，可在 【我的-应急退出】中设置应急次数。");
        pop.titleView.setText("使用说明");
        pop.setPositiveButton("知道了", null);
        pop.show();
      } else if (UserSession.getInstance().getRemainingUrgentCount() > 0) {
        String str = "请您注意，本月你已退出%d次，还可以退出%d次，建议您在必要情况下使用。";
        Object[] objArr = new Object[2];
        objArr[0] = Integer.valueOf(UserSession.getInstance().user.getUseUrgentCount());
        objArr[1] = Integer.valueOf(UserSession.getInstance().getRemainingUrgentCount());
        pop = new MessageDialog();
        pop.setMessage(String.format(str, objArr));
        pop.titleView.setText("退出提醒");
        pop.setPositiveButton("确定", ConfirmQuitClick.INSTANCE);
        pop.setNegativeButton("取消", null);
        pop.show();
      } else if (!forceExitVipPending || !UserSession.getInstance().checkVip()) {
        if (!forceExitVipPending && UserSession.getInstance().checkVip()) {
          // A VIP user with no quit-money setting gets only an acknowledgement. A user with a
          // setting is offered OpenQuitMoneyClick to unlock with it.
          if (TextUtils.isEmpty(DingSettings.getInstance().getQuitMoney())) {
            String str = "请您注意，本月你已退出%d次，当月已无剩余可退出次数！！";
            Object[] objArr = new Object[1];
            objArr[0] = Integer.valueOf(UserSession.getInstance().user.getUseUrgentCount());
            pop = new MessageDialog();
            pop.setMessage(String.format(str, objArr));
            pop.titleView.setText("退出提醒");
            pop.setPositiveButton("确定", null);
            pop.setNegativeButton(null, dismissWhiteView);
            pop.show();
          } else {
            String str = "请您注意，本月你已退出%d次，当月已无剩余可退出次数！！<font color='#F45075'>是否使用您先前设置的罚金进行解锁？<font>";
            Object[] objArr = new Object[1];
            objArr[0] = Integer.valueOf(UserSession.getInstance().user.getUseUrgentCount());
            pop = new MessageDialog();
            pop.setMessage(String.format(str, objArr));
            pop.titleView.setText("退出提醒");
            pop.setPositiveButton("确定", OpenQuitMoneyClick.INSTANCE);
            pop.setNegativeButton(null, dismissWhiteView);
            pop.show();
          }
        } else if (!DeviceUtils.getConfigBoolean("intro_quit", false) || UserSession.getInstance().user.getUrgentCount() == 0) {
          String str = "您当前未开启【应急退出】功能，如有需要，可在【我的-应急退出】中设置应急次数。开通VIP可获得更多应急次数，是否开通？";
          Object[] objArr = new Object[1];
          objArr[0] = Integer.valueOf(UserSession.getInstance().user.getUseUrgentCount());
          pop = new MessageDialog();
          pop.setMessage(String.format(str, objArr));
          pop.titleView.setText("退出提醒");
          pop.setPositiveButton("开通VIP", ForceQuickVipClick.INSTANCE);
          pop.setNegativeButton("取消", null);
          pop.show();
        } else {
          String str = "您的【应急退出】次数已用完（%d次），开通<strong><font color='#F45075'>VIP会员</font></strong>可获得更多紧急退出次数，是否开通？";
          Object[] objArr = new Object[1];
          objArr[0] = Integer.valueOf(UserSession.getInstance().user.getUseUrgentCount());
          pop = new MessageDialog();
          pop.setMessage(String.format(str, objArr));
          pop.titleView.setText("退出提醒");
          pop.setPositiveButton("开通", OpenVipClick.INSTANCE);
          pop.setNegativeButton("取消", null);
          pop.show();
        }
      } else {
        // Reached when forceExitVipPending is set and the user now checks as VIP; the button leads
        // to the quit settings through OpenQuitSettingToastClick.
        String str = "您的【应急退出】次数已用完（%d次），开通<strong><font color='#F45075'>VIP会员</font></strong>可获得更多紧急退出次数，是否开通？";
        Object[] objArr = new Object[1];
        objArr[0] = Integer.valueOf(UserSession.getInstance().user.getUseUrgentCount());
        pop = new MessageDialog();
        pop.setMessage(String.format(str, objArr));
        pop.titleView.setText("退出提醒");
        pop.setPositiveButton("设置", OpenQuitSettingToastClick.INSTANCE);
        pop.setNegativeButton("取消", null);
        pop.show();
      }
    } catch (Exception e) {
      // Any exception while choosing or building a dialog is reported to analytics rather than
      // thrown to the caller.
      MobclickAgent.reportError(AppContext.context, e);
    }
  }
}
