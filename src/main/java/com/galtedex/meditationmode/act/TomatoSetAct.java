/*
 * Edits one tomato (a focus/rest cycle) and hands it back to the caller as JSON. onTitleBarReady
 * reads the tomato from the "data" extra or builds a default, then binds every control to fields
 * of the shared tomato object. Click handlers and seek bars write straight into that object.
 * save() may also create or update a weekly AlarmDing sharing the tomato's id before returning the
 * result. Theme choices go through a second screen and are stored separately under the tomato's id
 * and id + 1.
 */
package com.galtedex.meditationmode.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import app.prefs.AppContext;
import com.google.gson.Gson;
import app.session.UserSession;
import quick.actions.QuickActions;
import app.ding.alarm.AlarmScheduler;
import app.ding.alarm.DingSettings;
import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import app.listener2.AlarmTimeComparator;
import app.listener2.TomatoSetCheckListener;
import app.listener2.TomatoSetCloseListener;
import app.listener2.TomatoCountInputListener;
import app.listener2.TimeWheelListener;
import app.listener2.WhiteListSelectionListener;
import app.listener2.LimitAppCountDialogListener;
import app.listener2.TomatoNameInputListener;
import app.listener2.WhiteListChangeListener;
import app.listener2.TomatoSaveDialogListener;
import app.listener2.TomatoSetCloseClickListener;
import app.listener2.TomatoVipCancelListener;
import app.meditation.prompt.WallpaperGuardController;
import app.util.DeviceUtils;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.AlarmDing;
import com.yl.model.Tomato;
import com.yl.ui.CustomDialog;
import com.yl.ui.InputDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.widget.Wheel24Time;
import com.galtedex.meditationmode.widget.WhiteChooseGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述: 番茄钟设置
 */
public class TomatoSetAct extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_MODE = 0;
    /**
     * The model every control writes into; save() serializes this same instance as the result, so
     * no separate copy of the edits exists.
     */
    public Tomato tomato;

    public TextView alarmLabel;
    public TextView nameText;
    public TextView countText;
    public Wheel24Time timeWheel;
    public View timerSwitch;

    public ViewGroup weekDayContainer;

    public View selectedWhiteView;
    public WhiteChooseGridView dingWhiteGrid;
    public WhiteChooseGridView restWhiteGrid;
    public WallpaperGuardController permissionHelper;

    @Override
    public int getLayoutId() {
        return R.layout.act_tomato_set;
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("番茄钟设置");
        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            tomato = new Gson().fromJson(data, Tomato.class);
        }
        // A missing or empty "data" extra, or JSON that parses to null, falls through to a new
        // default tomato.
        if (tomato == null) {
            tomato = new Tomato();
            tomato.dingDuration = 10 * 60000L;
            tomato.restDuration = 10 * 60000L;
            tomato.name = "番茄工作法";
            tomato.restDuration = 5 * 60000L;
            tomato.dingDuration = 25 * 60000L;
            tomato.count = 2;
            // The id is the creation time in milliseconds; it also keys the matching AlarmDing and
            // the two theme entries.
            tomato.id = System.currentTimeMillis();
            tomato.restSound = true;
            tomato.dingSound = true;
            tomato.restWhiteList = new ArrayList<>();
            // The rest whitelist uses the single marker "all" to mean every app rather than naming
            // packages.
            tomato.restWhiteList.add("all");
        }
        permissionHelper = new WallpaperGuardController();
        alarmLabel = (TextView) findViewById(R.id.label_alarm);
        timeWheel = (Wheel24Time) findViewById(R.id.time_wheel);
        weekDayContainer = (ViewGroup) findViewById(R.id.item_container);
        timeWheel.setOnTimeChange(new TimeWheelListener(this));
        final TextView restSound = (TextView) findViewById(R.id.label_rest);
        restSound.setSelected(tomato.restSound);
        restSound.setOnClickListener(this);
        final TextView dingSound = (TextView) findViewById(R.id.label_ding_sound);
        dingSound.setSelected(tomato.dingSound);
        dingSound.setOnClickListener(this);
        View allBlackApp = findViewById(R.id.btn_all_white_app);
        allBlackApp.setOnClickListener(this);
        View customBlackApp = findViewById(R.id.btn_custom_white_app);
        customBlackApp.setOnClickListener(this);
        View defaultBlackApp = findViewById(R.id.btn_default_white_app);
        defaultBlackApp.setOnClickListener(this);
        timerSwitch = findViewById(R.id.label_alarm_switch);
        timerSwitch.setOnClickListener(this);

        AlarmDing temp = null;
        // An alarm is restored only when the tomato remembers an alarm time and the scheduler
        // still holds an AlarmDing with the same id.
        if (!TextUtils.isEmpty(tomato.alarmTime)) {
            List<AlarmDing> alarmDings = AlarmScheduler.getInstance().getAlarmDings();
            for (AlarmDing alarm : alarmDings) {
                if (alarm.id == tomato.id) {
                    temp = alarm;
                    break;
                }
            }
            if (temp != null) {
                timerSwitch.setSelected(true);
                findViewById(R.id.tip_alarm).setVisibility(View.VISIBLE);
                findViewById(R.id.container_tool).setVisibility(View.VISIBLE);
                timeWheel.setTime(temp.time);
                // Repeat days are stored 1-based, so day 1 selects child 0; an out-of-range day or
                // a null list is caught here and leaves the remaining days unselected.
                try {
                    List<Integer> daysOfWeek = temp.repeat;
                    for (Integer day : daysOfWeek) {
                        weekDayContainer.getChildAt(day.intValue() - 1).setSelected(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        for (int i = 0; i < weekDayContainer.getChildCount(); i++) {
            View chooseItem = weekDayContainer.getChildAt(i);
            chooseItem.setOnClickListener(new TomatoSetCheckListener(this));
        }


        final TextView dingInfo = (TextView) findViewById(R.id.info_ding);
        final TextView restInfo = (TextView) findViewById(R.id.info_rest);
        SeekBar dingSeek = (SeekBar) findViewById(R.id.seek_ding);
        SeekBar restSeek = (SeekBar) findViewById(R.id.seek_rest);

        //专注
        dingSeek.setMax(119);
        // Seek progress runs 0–119 and maps to 1–120 minutes; a 25-minute focus (1,500,000 ms)
        // gives progress 24.
        dingSeek.setProgress((int) (tomato.dingDuration / 60000L) - 1);
        dingInfo.setText((int) (tomato.dingDuration / 60000L) + "分钟");
        dingSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                dingInfo.setText((progress + 1) + "分钟");
                // Progress 24 becomes 25 minutes, i.e. 25 × 60000 = 1,500,000 ms, written straight
                // into the tomato.
                tomato.dingDuration = (progress + 1) * 60000;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //休息
        restSeek.setProgress((int) (tomato.restDuration / 60000L) - 1);
        restInfo.setText((int) (tomato.restDuration / 60000L) + "分钟");
        // Rest progress runs 0–29, i.e. 1–30 minutes; a 5-minute rest shows progress 4.
        restSeek.setMax(29);
        restSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                restInfo.setText((progress + 1) + "分钟");
                tomato.restDuration = (progress + 1) * 60000;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        findViewById(R.id.label_tomato_name).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.group_join).setOnClickListener(this);
        findViewById(R.id.btn_group_list).setOnClickListener(this);


        nameText = (TextView) findViewById(R.id.label_num);
        countText = (TextView) findViewById(R.id.label_start_num);
        nameText.setText(tomato.name);
        countText.setText(tomato.count + "个");
        DingSettings.getInstance();
        final String TIP_INFO = "30秒后将进入禅定模式";
        DeviceUtils.putConfigString("auto_run_content", TIP_INFO);
        if (tomato.dingWhiteList == null) {
            tomato.dingWhiteList = new ArrayList<>();
        }
        dingWhiteGrid = (WhiteChooseGridView) findViewById(R.id.app_choose_grid);
        dingWhiteGrid.setup(tomato.dingWhiteList, 20, new WhiteListSelectionListener(this));

        if (tomato.restWhiteList == null) {
            tomato.restWhiteList = new ArrayList<>();
        }
        restWhiteGrid = (WhiteChooseGridView) findViewById(R.id.app_choose_rest_grid);
        // A single "all" or "default" entry selects the matching button and hides the custom grid;
        // any other content counts as a custom list.
        if (tomato.restWhiteList.size() == 1) {
            if ("all".equals(tomato.restWhiteList.get(0))) {
                allBlackApp.setSelected(true);
                selectedWhiteView = allBlackApp;
                restWhiteGrid.setVisibility(View.GONE);
            } else if ("default".equals(tomato.restWhiteList.get(0))) {
                defaultBlackApp.setSelected(true);
                selectedWhiteView = defaultBlackApp;
                restWhiteGrid.setVisibility(View.GONE);
            }
        }

        // selectedWhiteView holds the one button of the three rest-whitelist choices that is
        // currently selected; onClick swaps it like a radio group.
        if (selectedWhiteView == null) {
            customBlackApp.setSelected(true);
            selectedWhiteView = customBlackApp;
        }
        restWhiteGrid.setup(tomato.restWhiteList, 20, new WhiteListChangeListener(this));
        findViewById(R.id.btn_add_white).setOnClickListener(this);

        findViewById(R.id.label_ding_theme).setOnClickListener(this);
        findViewById(R.id.label_rest_theme).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case edits the shared tomato or opens a dialog or screen whose listener reports
        // back to this activity.
        switch (view.getId()) {
            case R.id.label_rest:
                view.setSelected(!view.isSelected());
                tomato.restSound = view.isSelected();
                break;
            case R.id.label_ding_theme: {
                // The focus theme is keyed by the tomato id; if none is saved yet, a default
                // circle-progress theme is sent as JSON instead.
                String json = ShareHelper.getThemeJson(tomato.id);
                MobclickAgent.onEvent(AppContext.context, "tomato_theme_click");
                Intent intent = new Intent(this, ThemeSetBi.class);
                intent.putExtra("data", TextUtils.isEmpty(json) ? new Gson().toJson(ShareHelper.createCircleProgressThemeModel()) : json);
                // Request code 1 marks the focus theme in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.label_rest_theme: {
                // The rest theme is keyed by id + 1 so it never shares an entry with the focus
                // theme of the same tomato.
                String json = ShareHelper.getThemeJson(tomato.id + 1);
                MobclickAgent.onEvent(AppContext.context, "tomatoRest_theme_click");
                Intent intent = new Intent(this, ThemeSetBi.class);
                intent.putExtra("data", TextUtils.isEmpty(json) ? new Gson().toJson(ShareHelper.createCircleProgressThemeModel()) : json);
                startActivityForResult(intent, 2);
                break;
            }
            case R.id.label_ding_sound:
                view.setSelected(!view.isSelected());
                tomato.dingSound = view.isSelected();
                break;
            case R.id.label_tomato_name: {
                // Marks the edit as unsaved so that canFinish asks before leaving.
                modified = true;
                InputDialog.Builder builder = new InputDialog.Builder(this);
                builder.title = "番茄名称";
                builder.text = tomato.name;
                builder.confirmListener = new TomatoNameInputListener(this);
                builder.create().show();
            }
            break;
            case R.id.btn_all_white_app:
                view.setSelected(true);
                // The previous choice is deselected before the reference moves to the new button;
                // doing it after would deselect the new button.
                selectedWhiteView.setSelected(false);
                selectedWhiteView = view;
                restWhiteGrid.setVisibility(View.GONE);
                tomato.restWhiteList = new ArrayList<>();
                tomato.restWhiteList.add("all");
                break;
            case R.id.btn_custom_white_app:
                view.setSelected(true);
                selectedWhiteView.setSelected(false);
                selectedWhiteView = view;
                restWhiteGrid.setVisibility(View.VISIBLE);
                // Custom mode takes the list held by the grid's adapter; a lone "all" or "default"
                // marker is cleared so the custom list starts with no apps.
                tomato.restWhiteList = restWhiteGrid.getWhiteAdapter().u;
                if (tomato.restWhiteList != null
                        && tomato.restWhiteList.size() == 1 && ("all".equals(tomato.restWhiteList.get(0)) || "default".equals(tomato.restWhiteList.get(0)))) {
                    tomato.restWhiteList.clear();
                }
                break;
            case R.id.btn_default_white_app:
                view.setSelected(true);
                selectedWhiteView.setSelected(false);
                restWhiteGrid.setVisibility(View.GONE);
                selectedWhiteView = view;
                tomato.restWhiteList = new ArrayList<>();
                tomato.restWhiteList.add("default");
                break;
            case R.id.label_alarm_switch: {
                // Timed tomatoes require VIP; without it the dialog appears and the switch keeps
                // its state.
                if (!UserSession.getInstance().checkVip()) {
                    showVipDialog("定时番茄");
                    return;
                }

                view.setSelected(!view.isSelected());
                findViewById(R.id.tip_alarm).setVisibility(view.isSelected() ? View.VISIBLE : View.GONE);
                findViewById(R.id.container_tool).setVisibility(view.isSelected() ? View.VISIBLE
                        : View.GONE);
            }
            break;
            case R.id.btn_save:
                save();
                break;
            case R.id.btn_add_white: {
                // Changing the count also requires VIP; the dialog listener receives the typed
                // number.
                if (!UserSession.getInstance().checkVip()) {
                    showVipDialog("番茄个数");
                    return;
                }

                InputDialog.Builder builder = new InputDialog.Builder(this);
                builder.title = "输入番茄个数";
                builder.text = tomato.count + "";
                builder.message = "个";
                builder.minLines = 1;
                // Input type 2 is the Android number class, so the dialog accepts digits.
                builder.inputType = 2;
                builder.confirmListener = new TomatoCountInputListener(this);
                builder.create().show();
            }
            break;
            case R.id.btn_group_list:
            case R.id.group_join:
                GroupVipBi.launch(this, "tomato_white");
                break;
        }
    }

    /**
     * Returns the edited tomato as the activity result; with the alarm switch on, it first stores
     * a weekly alarm for the tomato.
     */
    public void save() {
        try {
            if (timerSwitch.isSelected()) {
                // Selected week-day views are collected as 1-based day numbers, the same form read
                // back when the screen is rebuilt.
                ArrayList<Integer> repeats = new ArrayList<>();
                for (int i = 0; i < weekDayContainer.getChildCount(); i++) {
                    if (weekDayContainer.getChildAt(i).isSelected()) {
                        repeats.add(i + 1);
                    }
                }
                // With the switch on but no day chosen, save stops here: the day row shakes, a
                // toast shows, and no result is set.
                if (repeats.isEmpty()) {
                    weekDayContainer.startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.anim_shake));
                    showToast("请选择每周重复");
                    return;
                }
                String alarmTime = timeWheel.getSelectedTime();
                // The wheel time such as "07:30" is parsed with the "HH:mm" pattern to get the
                // alarm's start in milliseconds.
                long firstMills = QuickActions.parseDateToMillis("HH:mm", alarmTime);
                List<AlarmDing> alarmDings = AlarmScheduler.getInstance().getAlarmDings();
                AlarmDing temp = null;
                for (AlarmDing alarm : alarmDings) {
                    if (alarm.id == tomato.id) {
                        temp = alarm;
                        break;
                    }
                }
                // Alarms are matched by tomato id, so saving again updates the same entry instead
                // of adding a duplicate.
                if (temp == null) {
                    temp = new AlarmDing();
                    alarmDings.add(temp);
                }
                temp.repeat = repeats;
                temp.id = tomato.id;
                temp.startTime = firstMills;
                temp.time = alarmTime;
                temp.isOpen = true;
                temp.whiteLists = tomato.dingWhiteList;
                temp.duration = tomato.dingDuration;
                temp.name = tomato.name;
                temp.type = 7;
                // The end is the start plus one focus period; a start of t and a 25-minute focus
                // give t + 1,500,000 ms.
                temp.endTime = firstMills + tomato.dingDuration;
                // The list is sorted before it is saved, and the scheduler is refreshed after
                // saving so the new times take effect.
                Collections.sort(alarmDings, AlarmTimeComparator.INSTANCE);
                AlarmScheduler.getInstance().saveAlarmDings(alarmDings);
                AlarmScheduler.getInstance().refreshAlarms();
                // Keeping the alarm time on the tomato is what lets onTitleBarReady look the alarm
                // up again next time.
                tomato.alarmTime = alarmTime;
            } else {
                tomato.alarmTime = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final Intent intent = new Intent();
        // The result carries the whole tomato as JSON under the same "data" key the screen reads
        // on entry.
        intent.putExtra("data", new Gson().toJson(tomato));
        setResult(RESULT_OK, intent);
        ShareHelper.showPopupWithListener(TomatoSetAct.this, new TomatoSetCloseClickListener(TomatoSetAct.this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on to the wallpaper guard controller so it can act on the
        // request code.
        if (permissionHelper != null) {
            permissionHelper.onPermissionResult(requestCode);
        }
    }

    /**
     * Builds the VIP upsell dialog on the current activity; the feature name is placed into an
     * HTML message that highlights the VIP notice.
     */
    public final void showVipDialog(String feature) {
        CustomDialog.Builder builder = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
        builder.iconRes = R.drawable.icon_dialog_tips_warn;
        builder.positiveText = "去开通";
        builder.positiveListener = LimitAppCountDialogListener.INSTANCE;
        builder.negativeText = "取消";
        builder.negativeListener = TomatoVipCancelListener.INSTANCE;
        builder.hideTopButton = true;
        builder.setMessage("自定义" + feature + "为<strong><font color='#F45075'>VIP专享功能</font></strong>，开通后，即可根据自身需求个性化定制，更科学的管理手机使用时间。");
        builder.title = "友情提醒";
        builder.create().show();
    }

    public boolean modified;

    /**
     * Returns true when it has shown the save-or-discard dialog, meaning the back action is taken
     * over by that dialog; false lets leaving proceed.
     */
    @Override
    public boolean canFinish() {
        if (modified) {
            try {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.iconRes = R.drawable.icon_dialog_tips_save;
                builder.positiveText = "保存";
                builder.positiveListener = new TomatoSaveDialogListener(this);
                builder.negativeText = "不用";
                builder.negativeListener = new TomatoSetCloseListener(this);
                builder.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
                builder.messageClickListener = null;
                builder.title = "操作确认";
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when there are no unsaved changes; otherwise the dialog
        // listeners decide whether to save or close.
        if (!canFinish()) {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to both whitelist grids and the permission helper first, so each can react to
        // its own request codes.
        dingWhiteGrid.onActivityResult(requestCode, resultCode, data);
        restWhiteGrid.onActivityResult(requestCode, resultCode, data);
        if (permissionHelper != null) {
            permissionHelper.onPermissionResult(requestCode);
        }
        // Codes 1 and 2 come from the theme screens started in onClick; an OK result with data
        // stores the returned theme JSON under id or id + 1.
        if (requestCode == 1) {
            if (RESULT_OK == resultCode && null != data) {
                String obj = data.getStringExtra("data");
                ShareHelper.saveThemeForId(tomato.id, obj);
            }
        } else if (requestCode == 2) {
            if (RESULT_OK == resultCode && null != data) {
                String obj = data.getStringExtra("data");
                ShareHelper.saveThemeForId(tomato.id + 1, obj);
            }
        }
    }
}
