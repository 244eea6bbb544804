/*
 * Shows the summary page for the current ding record: it reads the session from DingSettings,
 * fills in the minutes, session count and notification count, and lets the user pick what they did
 * from a list of labels stored as JSON in AppUtils storage. onAfterTitleBar builds the views and
 * the label list, and refreshModeViews draws the labels into the FlowLayout. onClick routes the
 * close, save and share taps, and saving posts the record to the server only for a logged-in user.
 * onPostCreate asks for the storage permissions on Android 6.0 and later, and posts a delayed
 * refresh task once both are held. onRequestPermissionsResult then either offers the rating dialog
 * or warns that sharing is unavailable.
 */
package com.galtedex.meditationmode.activty;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.app.config.Constants;
import app.listener.FirstDingCommentCancelListener;
import app.listener.ModeSelectClickListener;
import app.listener.ShareAddTextClickListener;
import app.listener.ShareCallback;
import app.listener.ShareCommentCancelListener;
import app.listener.ShareFeedbackClickListener;
import app.listener.ShareFinishClickListener;
import app.listener.ShareFlagResetRunnable;
import app.listener.ShareMarketClickListener;
import app.listener.ShareRefreshRunnable;
import app.listener.ShareRemoveModeClickListener;
import app.dialog.QuitCountManager;
import com.common.AppContext;
import app.ding.DingSettings;
import app.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.HttpClient;
import app.share.QqShareHelper;
import app.share.WechatShareHelper;
import com.tools.util.AppUtils;
import com.umeng.analytics.MobclickAgent;
import com.yl.model.Ding;
import com.yl.ui.CustomDialog;
import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.ModeModel;
import com.galtedex.meditationmode.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ShareKK extends BaseActivity implements View.OnClickListener {
    public TextView timeText;
    public TextView thingText;
    public TextView minutesText;
    public TextView notifyText;
    public TextView countText;
    /**
     * Fallback for the stored notify_count when none has been written, so the page then shows 0.
     */
    public static final int MAX_NOTHING =0;

    /**
     * Whole minutes of the current session, set once in onAfterTitleBar from originDuration.
     */
    public int minutes;

    /**
     * Labels shown in the FlowLayout, either loaded from storage under thingsKey or seeded on
     * first run; in the seeded list the last entry has type add and is drawn as the plus button.
     */
    public List<ModeModel> modeList;
    public FlowLayout flowLayout;
    /**
     * Storage key for the label list as JSON. SharePrivateKK reads and writes the same key, so a
     * list saved by either page is what both load.
     */
    public String thingsKey = "thingsData";
    public Gson jsonParser = new Gson();
    /**
     * True for two seconds after a first back press.
     */
    public boolean backPressed;
    /**
     * Kept so onDestroy can remove it from the handler; it stays null when onPostCreate had to ask
     * for permissions.
     */
    public ShareRefreshRunnable refreshTask;

    /**
     * Shows the rating dialog until already_comment becomes true. Returns true only when the
     * dialog was built and shown. Returns false when the user has already commented, or when
     * building it threw, in which case the error goes to analytics and the page does not crash.
     */
    public final boolean showCommentDialog() {
        if (!AppUtils.getBoolean("already_comment", false)) {
            try {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.contentTitle = "给个好评";
            builder.positiveButton = new ShareMarketClickListener(this);
            builder.contentText = "吐槽一下";
            builder.negativeButton = new ShareFeedbackClickListener(this);
            builder.onCancelListener = FirstDingCommentCancelListener.INSTANCE;
            builder.setContentView(2131558489);
            builder.footerImgRes = R.drawable.comment;
            builder.onCancelListener = ShareCommentCancelListener.INSTANCE;
            builder.setFooterView(2131558467);
            builder.create().show();
                // Logged only after show() returns, so a dialog that fails to build records no
                // show event.
                MobclickAgent.onEvent(AppContext.context, "first_ding_finish_comment_show");
                return true;
            } catch (Exception ed) {
                MobclickAgent.reportError(AppContext.context, ed);
            }
            return false;
        }

        return false;
    }


    /**
     * Rebuilds every label view from modeList, so it has to run again after any change to the list
     * or to a select flag. An add entry becomes a 30 dp square plus icon; any other entry is
     * inflated from mode_item, 30 dp high and as wide as its text.
     */
    public void refreshModeViews() {
        flowLayout.removeAllViews();
        for (int i = 0; i < modeList.size(); i++) {
            View item;
            ViewGroup.LayoutParams params;
            final ModeModel model = modeList.get(i);
            if ("add".equals(model.type)) {
                item = new ImageView(this);
                ((ImageView)item).setImageResource(R.drawable.add);
                params = new ViewGroup.LayoutParams(AppUtils.dp(30), AppUtils.dp(30));
                item.setOnClickListener(new ShareAddTextClickListener(this));
            } else {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        AppUtils.dp(30));
                item = LayoutInflater.from(this).inflate(
                        R.layout.mode_item, null);
                // The selected label hides its close button, so it cannot be removed while chosen;
                // each unselected label gets a close button wired to remove that model.
                if (model.select) {
                    item.findViewById(R.id.close).setVisibility(View.GONE);
                    item.setBackgroundResource(R.drawable.mode_select);
                } else {
                    item.findViewById(R.id.close).setVisibility(View.VISIBLE);
                    item.setBackgroundResource(R.drawable.mode_normal);
                    item.findViewById(R.id.close).setOnClickListener(new ShareRemoveModeClickListener(this, model));
                }
                ((TextView) item.findViewById(R.id.mode_name)).setText(model.name);
                item.setOnClickListener(new ModeSelectClickListener(this, model));
            }

            item.setLayoutParams(params);
            flowLayout.addView(item);
        }
    }

    /**
     * Clears the select flag on every label. It neither redraws nor saves, so a refreshModeViews
     * call is needed to show the change. A null list is skipped.
     */
    public void clearModeSelection() {
        if (modeList != null) {
            for (int i = 0; i < modeList.size(); i++) {
                ModeModel item = modeList.get(i);
                item.select = false;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.finish_activity;
    }

    @Override
    public void onAfterTitleBar() {
        // With no current session there is nothing to summarize, so the page closes before
        // touching any view.
        if (DingSettings.getInstance().getCurrentDing() == null) {
            finish();
            return;
        }
        // Integer division truncates: 1,500,000 ms gives 1500 s and 25 minutes, while 119,999 ms
        // gives only 1 minute.
        minutes = (int) (DingSettings.getInstance().getCurrentDing().originDuration / 1000 / 60);
        timeText = (TextView) findViewById(R.id.share_in_and_out);
        thingText = (TextView) findViewById(R.id.my_thing_text);
        minutesText = (TextView) findViewById(R.id.minutes_text);
        notifyText = (TextView) findViewById(R.id.notify_count);

        countText = findViewById(R.id.count_text);
        timeText.setText("在暂别手机" + minutes + "分钟里，我在 ");
        countText.setText(DingSettings.getInstance().getDingCount() + "次");
        minutesText.setText(minutes + "分钟");
        int count = AppUtils.getInt("notify_count", MAX_NOTHING);
        notifyText.setText(count + "条");
        findViewById(R.id.share_zone).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.finish_back).setOnClickListener(this);
        findViewById(R.id.finish_cancel).setOnClickListener(this);
        // setFlags replaces all paint flags with the underline flag alone, which is why
        // anti-aliasing has to be turned back on in the next step.
        thingText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        thingText.getPaint().setAntiAlias(true);
        modeList = new ArrayList<>();


        // On first run no JSON is stored, so a default list is built with the first label selected
        // and the add button last. It is then saved so that later visits, and SharePrivateKK, load
        // it.
        String json = AppUtils.getString(thingsKey);
        if (TextUtils.isEmpty(json)) {
            modeList.add(new ModeModel("thing", true, "休息"));
            modeList.add(new ModeModel("thing", false, "学习"));
            modeList.add(new ModeModel("thing", false, "睡觉"));
            modeList.add(new ModeModel("thing", false, "数学"));
            modeList.add(new ModeModel("thing", false, "英语"));
            modeList.add(new ModeModel("thing", false, "语文"));
            modeList.add(new ModeModel("add", false, "add"));
            try {
                AppUtils.putString(thingsKey, jsonParser.toJson(modeList));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Gson needs the TypeToken to rebuild a List of ModeModel rather than a list of
            // generic maps.
            modeList = jsonParser.fromJson(json, new TypeToken<List<ModeModel>>() {
            }.getType());
        }
        // If several labels are selected the last one wins; if none is, the text keeps its layout
        // value.
        for (int i = 0; i < modeList.size(); i++) {
            ModeModel item = modeList.get(i);
            if (item.select) {
                thingText.setText(modeList.get(i).name);
            }
        }
        // The FlowLayout is looked up here, before the first refreshModeViews call, which relies
        // on this field being set.
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        flowLayout.setHorizontalSpacing(AppUtils.dp(10));
        flowLayout.setVerticalSpacing(AppUtils.dp(10));
        refreshModeViews();
    }

    /**
     * Logs the share event and opens the share sheet. Every target sends the same description and
     * link, and the WeChat chat option also passes the launcher icon.
     */
    public final void showShareDialog() {
        MobclickAgent.onEvent(AppContext.context, "finish_to_share");
        ShareDialog.Builder tmpBuilder = new ShareDialog.Builder(ShareKK.this);
        tmpBuilder.listener = new ShareDialog.ShareListener() {
            @Override
            public void onWechatClick(Dialog dialog) {
                WechatShareHelper
                        .getInstance()
                        .shareWithDefaultCallback(
                                R.drawable.ic_launcher,
                                "禅定空间-暂别手机享受生活",
                                "我在[禅定空间]APP等你一起暂别手机，自律学习。",
                                "http://h5.share.example/ding.html");
            }

            @Override
            public void onMomentsClick(Dialog dialog) {
                WechatShareHelper
                        .getInstance()
                        .shareWebpage("禅定空间",
                                "我在[禅定空间]APP等你一起暂别手机，自律学习。",
                                "http://h5.share.example/ding.html");

            }

            @Override
            public void onQqClick(Dialog dialog) {
                QqShareHelper
                        .getInstance()
                        .shareToQq(ShareKK.this,
                                "禅定空间",
                                "我在[禅定空间]APP等你一起暂别手机，自律学习。",
                                "http://h5.share.example/ding.html");
            }

            @Override
            public void onQzoneClick(Dialog dialog) {
                QqShareHelper
                        .getInstance()
                        .shareToQzone(ShareKK.this,
                                "禅定空间",
                                "我在[禅定空间]APP等你一起暂别手机，自律学习。",
                                "http://h5.share.example/ding.html");
            }
        };
        ShareDialog dialog = tmpBuilder.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // A second press within two seconds leaves the page
        if (backPressed) {
            finish();
        } else {
            backPressed = true;
            // The first press only warns; the runnable posted next clears backPressed after 2000
            // ms on the shared AppUtils handler.
            showToastAsync("再按一下，退出该页面");
            AppUtils.handler.postDelayed(new ShareFlagResetRunnable(this), 2000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.finish_back:
            case R.id.finish_cancel:
                finish();
                MobclickAgent.onEvent(AppContext.context, "finish_share_click_close");
                break;
            case R.id.save_btn:
                MobclickAgent.onEvent(AppContext.context, "finish_to_record");
                // The chosen label comes from thingText, which onAfterTitleBar filled from the
                // selected ModeModel.
                String name = thingText.getText().toString();
                // For a signed-out user nothing is sent; only the analytics event above is
                // recorded.
                if (AppUtils.isLoggedIn(AppContext.context)) {
                    showProgress();
                    Ding ding = DingSettings.getInstance().getCurrentDing();
                    HttpClient.RequestBuilder builder = new HttpClient.RequestBuilder();
                    builder.url = "/submitDingRecord";
                    builder.addParam("name", name);
                    // Duration and end time are sent as decimal strings of the raw values. The
                    // duration is in the same milliseconds that onAfterTitleBar divides by 60,000.
                    builder.addParam("duration", ding.originDuration + "");
                    builder.addParam("endTime", ding.dingOutTime + "");
                    builder.build().request(String.class,
                            new ShareCallback(ShareKK.this, ShareKK.this));
                }
                break;
            case R.id.share_zone:
                showShareDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ding_finish is reset to 0 before the base class sets up the page.
        AppUtils.putInt("ding_finish", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending refresh so it does not run against a destroyed page.
        AppUtils.handler.removeCallbacks(refreshTask);
        // Syncs the quit count through QuitCountManager as the page goes away.
        QuitCountManager.getInstance().syncQuitCount();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Becomes true only when both storage permissions are already held, or when the device is
        // below Android 6.0 and has no runtime permission checks.
        boolean canShare = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request the storage permissions that are not granted yet
            List<String> permissions = new ArrayList<String>();
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            // One request covers all missing permissions, and the result comes back to
            // onRequestPermissionsResult under the same request code.
            if (0 != permissions.size()) {
                String permissionArray[] = new String[permissions.size()];
                for (int i = 0; i < permissions.size(); i++) {
                    permissionArray[i] = permissions.get(i) + "";
                }
                ActivityCompat.requestPermissions(this, permissionArray, Constants.REQUEST_CODE_DEVICE_ADMIN);
            } else {
                canShare = true;
            }
        } else {
            canShare = true;
        }
        if (canShare) {
            refreshTask = new ShareRefreshRunnable(this);
            // The refresh runs 500 ms later on the shared handler.
            AppUtils.handler.postDelayed(refreshTask, 500);
        }

    }

    /**
     * Re-checks both permissions rather than reading grantResults, so a permission granted earlier
     * still counts. With both held, the rating dialog is offered. Otherwise a cancelable warning
     * dialog appears, with its positive button wired to ShareFinishClickListener. Any exception
     * thrown while building either dialog is reported to analytics.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (Constants.REQUEST_CODE_DEVICE_ADMIN == requestCode) {
                // Activity.checkSelfPermission exists only from API 23, hence the version guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean hasReadPermission = this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED;
                    boolean hasWritePermission = this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED;
                    if (hasReadPermission && hasWritePermission) {
                        showCommentDialog();
                    } else {
                        CustomDialog.Builder builder = new CustomDialog.Builder(this);
                        builder.contentTitle = "退出";
                        builder.positiveButton = new ShareFinishClickListener(this);
                        builder.cancelAllowed = true;
                        builder.title = "权限提醒";
                        builder.footerImgRes = R.drawable.permission;
                        builder.message = "由于您拒绝了存储权限，将无法使用分享功能！";
                        builder.dismissListener = null;
                        builder.create().show();
                    }
                }
            }
        } catch (Exception e) {
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
}
