/*
 * Lets the user write a wish of up to 150 characters. On Android N and later it adds the wish as a
 * calendar event a year ahead, then plays an animation and submits the wish to the server. When a
 * "content" extra is present the page is read-only: the text is shown disabled and the submit and
 * counter views are hidden. The two flags decide when the save page opens: if a save was requested
 * before the animation ends, the end of the animation opens it; otherwise animationDone is
 * recorded. A permission result for request code 981 without calendar read access shows a dialog
 * pointing to settings.
 */
package com.galtedex.meditationmode.act;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import core.app.main.listener.ExitClickListener;
import core.app.main.listener.SettingsClickListener;
import core.app.main.listener.SubmitCapsuleCallback;
import core.common.CalendarReminder;
import core.net.HttpRequest;
import core.ui.base.BaseActivity;
import core.ui.base.MessageDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.galtedex.meditationmode.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 写下你的新年愿望
 */
public class TimeTravelInputDing extends BaseActivity {

    public static final int INITIAL_COUNT = 0;
    /**
     * Text from before the latest edit; it is restored when an edit goes past the limit.
     */
    public String lastText;
    /**
     * Length after the latest edit. It is set in onTextChanged and checked in afterTextChanged.
     */
    public int charCount;
    public TextView countView;
    /**
     * Set when the animation reaches its end while no save has been requested.
     */
    public boolean animationDone;
    /**
     * When true at the end of the animation, the save page opens and this page finishes.
     */
    public boolean saveRequested;
    public LottieAnimationView animationView;

    //布局文件id
    @Override
    public int getLayoutId() {
        return R.layout.activity_time_travel_input;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 981 is handled here; other codes only go to the superclass.
        if (981 == requestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only READ_CALENDAR decides whether the dialog appears. It is checked directly
                // rather than read from grantResults.
                if (checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    try {
                        MessageDialog.Builder materialDialog = new MessageDialog.Builder(this);
                        materialDialog.positiveText = "去设置";
                        materialDialog.positiveListener = SettingsClickListener.INSTANCE;
                        materialDialog.negativeText = "退出";
                        materialDialog.negativeListener = new ExitClickListener(this);
                        // Cancelable, so the user can close it without choosing either button.
                        materialDialog.cancelable = true;
                        materialDialog.title = "权限提醒";
                        materialDialog.iconRes = 2131165425;
                        materialDialog.message = "时间胶囊需要使用日历读写权限用于提醒功能。您已多次拒绝开启，请去设置页面手动开启日历读写权限。";
                        materialDialog.neutralListener = null;
                        materialDialog.create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    //初始化数据
    @Override
    public void initData() {
        EditText contentEdit = findViewById(2131230970);
        countView = findViewById(R.id.countView);

        String content = getIntent().getStringExtra("content");
        // An existing capsule opens read-only: the submit view and counter are hidden and editing
        // is disabled.
        if (!TextUtils.isEmpty(content)) {
            findViewById(2131231744).setVisibility(View.GONE);
            findViewById(R.id.countView).setVisibility(View.GONE);
            contentEdit.setText(content);
            contentEdit.setEnabled(false);
        }

        // The year literal in the hint is replaced by the current year.
        contentEdit.setHint("写下你2022的愿望…一定会一一达成…".replace("2022", Calendar.getInstance().get(Calendar.YEAR) + ""));

        animationView = findViewById(R.id.play_view);
        animationView.setSpeed(2.0f);
        animationView.h.d.b.add(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = animation.getAnimatedFraction();
                // A fraction of exactly 1.0 marks the end of the animation. It runs at double
                // speed, so this comes sooner than the asset's own length.
                if (progress == 1.0) {
                    if (saveRequested) {
                        startActivity(new Intent(TimeTravelInputDing.this, TimeTravelSaveDing.class));
                        finish();
                    } else {
                        animationDone = true;
                    }
                }
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                charCount = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: pasting 4 characters into 148 gives 152, so the previous text is
                // restored. That setText fires the watcher again with length 148, which passes the
                // check and shows 148/150.
                if (charCount > 150) {
                    contentEdit.setText(lastText);
                    return;
                }
                countView.setText(charCount + "/150");
            }
        });

        findViewById(2131231744).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty wish stops here, before the calendar check, the animation and the
                // request.
                if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    showToast("愿望不能为空！！");
                    return;
                }
                String s = contentEdit.getText().toString();

                // Below Android N no calendar event is written, but the animation and submission
                // still go ahead. On N and later, missing calendar permission stops everything
                // here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    CalendarReminder calendarReminderUtils = new CalendarReminder();
                    if (!calendarReminderUtils.hasPermission()) {
                        showToast("未开启日历权限");
                        return;
                    }

                    Calendar calendar = Calendar.getInstance();
                    // The event starts one year from now. The same Calendar is then moved ten more
                    // days, so the event ends ten days after its start.
                    calendar.add(Calendar.YEAR, 1);
                    long timeInMillis = calendar.getTimeInMillis();

                    calendar.add(Calendar.DAY_OF_YEAR, 10);
                    long timeInMillis2 = calendar.getTimeInMillis();

                    // The seven values 1 to 7 are passed unchanged to addEvent as its reminder
                    // list.
                    List<Integer> reminders = new ArrayList<>();
                    reminders.add(1);
                    reminders.add(2);
                    reminders.add(3);
                    reminders.add(4);
                    reminders.add(5);
                    reminders.add(6);
                    reminders.add(7);

                    // 添加日历事件
                    calendarReminderUtils.addEvent(
                            s + "-禅定空间App",
                            s,
                            timeInMillis,
                            timeInMillis2,
                            reminders
                    );
                }

                // The animation is shown and started before the request is sent, so the request
                // runs while it plays.
                animationView.setVisibility(View.VISIBLE);
                animationView.g();

                HttpRequest.Builder paramsBuilder = new HttpRequest.Builder();
                paramsBuilder.url = "/submitTimeCapsule";
                paramsBuilder.putString("content", s);
                // showProgress is a static flag shared by all requests, so it is set right before
                // each send.
                HttpRequest.showProgress = false;
                paramsBuilder.build().send(String.class,
                        new SubmitCapsuleCallback(TimeTravelInputDing.this, TimeTravelInputDing.this));
            }
        });

    }
}
