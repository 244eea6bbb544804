/*
 * Lets the user build a shareable summary by hand. Three number fields set the minutes,
 * notification count and session count, and each edit parses its text and redraws the stats
 * through refreshStats. The label list is loaded from, or seeded into, storage under the same key
 * that ShareKK uses, and refreshModeViews draws it into a FlowLayout. Tapping share copies the
 * current values and the current time into a separate share container and posts
 * SharePrivateBitmapTask 500 ms later. Delayed tasks are collected in pendingTasks so onDestroy
 * can cancel them, including the rating dialog posted from onPostCreate.
 */
package com.galtedex.meditationmode.activty;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.CommentCancelListener;
import app.listener.FeedbackClickListener;
import app.listener.MarketCommentClickListener;
import app.listener.ModeRemoveClick;
import app.listener.ModeSelectClick;
import app.listener.SharePrivateBitmapTask;
import app.listener.SharePrivateInputClick;
import app.dialog.DialogManager;
import com.common.AppContext;
import app.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.util.AppUtils;
import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.ModeModel;
import com.galtedex.meditationmode.widget.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SharePrivateKK extends BaseActivity implements TextWatcher, View.OnClickListener {
    public TextView timeText;
    public TextView thingText;
    public TextView minutesText;
    public TextView notifyText;
    public TextView countText;
    public static final int NO_VALUE =0;
    public boolean backPressed;
    /**
     * The three stats start at 0 and change only through the number fields; a failed parse leaves
     * the previous value in place.
     */
    public int minutes = 0;
    public int notifyCount = 0;
    public int countTimes = 0;


    public List<ModeModel> modeList;
    public FlowLayout flowLayout;
    public String thingsKey = "thingsData";
    public Gson jsonParser = new Gson();
    /**
     * Delayed runnables posted by this page, kept so onDestroy can remove them from the shared
     * handler. The list grows by one on each share tap until then.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();


    /**
     * Rebuilds every label view from modeList. An add entry becomes a 30 dp plus icon; the
     * selected label hides its close button so it cannot be removed, and each other label gets a
     * remove listener for its model.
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
                item.setOnClickListener(new SharePrivateInputClick(this));
            } else {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        AppUtils.dp(30));
                item = LayoutInflater.from(this).inflate(
                        R.layout.mode_item, null);
                if (model.select) {
                    item.findViewById(R.id.close).setVisibility(View.GONE);
                    item.setBackgroundResource(R.drawable.mode_select);
                } else {
                    item.findViewById(R.id.close).setVisibility(View.VISIBLE);
                    item.setBackgroundResource(R.drawable.mode_normal);
                    item.findViewById(R.id.close).setOnClickListener(new ModeRemoveClick(this, model));
                }
                ((TextView) item.findViewById(R.id.mode_name)).setText(model.name);
                item.setOnClickListener(new ModeSelectClick(this, model));
            }

            item.setLayoutParams(params);
            flowLayout.addView(item);
        }
    }

    /**
     * Writes the four stat views from the fields. It runs once at setup and again after each
     * successful parse.
     */
    public void refreshStats() {
        timeText.setText("在暂别手机" + minutes + "分钟里，我在 ");
        countText.setText(countTimes + "次");
        minutesText.setText(minutes + "分钟");
        notifyText.setText(notifyCount + "条");
    }


    /**
     * Clears every select flag without redrawing or saving; a null list is skipped.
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
        return R.layout.private_finish_activity;
    }

    @Override
    public void onAfterTitleBar() {
        // The minutes field uses this activity as its watcher, while the other two use inline
        // watchers; all three follow the same parse-then-refresh steps.
        EditText editText1 = (EditText) findViewById(R.id.private_minites_editor);
        EditText editText2 = (EditText) findViewById(R.id.tv_notify_count);
        EditText editText3 = (EditText) findViewById(R.id.tv_count_times);
        editText1.addTextChangedListener(this);
        editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Parse errors are swallowed: clearing the field throws on the empty string,
                    // and the count keeps its last value.
                    notifyCount = Integer.parseInt(s.toString());
                    refreshStats();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        editText3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    countTimes = Integer.parseInt(s.toString());
                    refreshStats();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The stat views are looked up after the watchers are registered; refreshStats then fills
        // them with the starting zeros.
        timeText = (TextView) findViewById(R.id.share_in_and_out);
        thingText = (TextView) findViewById(R.id.my_thing_text);
        minutesText = (TextView) findViewById(R.id.minutes_text);
        notifyText = (TextView) findViewById(R.id.notify_count);

        countText = findViewById(R.id.count_text);
        refreshStats();
        findViewById(R.id.share_zone).setOnClickListener(this);
        findViewById(R.id.finish_back).setOnClickListener(this);
        findViewById(R.id.finish_cancel).setOnClickListener(this);
        thingText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        thingText.getPaint().setAntiAlias(true);
        modeList = new ArrayList<>();


        // Seeds four labels plus the add button when nothing is stored. Once either page has saved
        // a list, that list is used here too.
        String json = AppUtils.getString(thingsKey);
        if (TextUtils.isEmpty(json)) {
            modeList.add(new ModeModel("thing", true, "休息"));
            modeList.add(new ModeModel("thing", false, "学习"));
            modeList.add(new ModeModel("thing", false, "吃饭"));
            modeList.add(new ModeModel("thing", false, "工作"));
            modeList.add(new ModeModel("add", false, "add"));
            AppUtils.putString(thingsKey, jsonParser.toJson(modeList));
        } else {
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
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        flowLayout.setHorizontalSpacing(AppUtils.dp(10));
        flowLayout.setVerticalSpacing(AppUtils.dp(10));
        refreshModeViews();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Tracks the minutes field. Typing 2 then 5 sets minutes to 2 and then 25. Deleting back to 2
     * and then to empty leaves minutes at 2, since the empty string fails to parse. A number
     * beyond int range fails the same way.
     */
    @Override
    public void afterTextChanged(Editable s) {
        try {
            minutes = Integer.parseInt(s.toString());
            refreshStats();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within two seconds leaves the page
        if (backPressed) {
            finish();
        } else {
            backPressed = true;
            showToastAsync("再按一下，退出该页面");
            AppUtils.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.finish_back:
            case R.id.finish_cancel:
                finish();
                break;

            // The local views below shadow the fields of the same names; they belong to
            // share_container, not to the visible stats.
            case R.id.share_zone:
                MobclickAgent.onEvent(AppContext.context, "finish_to_share");
                View container = findViewById(R.id.share_container);

                int minutes2 = minutes;
                // Read before the local thingText is declared, so name2 comes from the on-screen
                // label.
                String name2 = thingText.getText().toString();
                TextView timeText = (TextView) container.findViewById(R.id.share_in_and_out);
                TextView minutesText = (TextView) container.findViewById(R.id.minutes_text);
                TextView thingText = (TextView) container.findViewById(R.id.my_thing_text);
                thingText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                thingText.getPaint().setAntiAlias(true);
                TextView notifyText = (TextView) container.findViewById(R.id.notify_count);
                TextView countText = (TextView) container.findViewById(R.id.count_text);

                TextView timeText2 = container.findViewById(R.id.private_time);
                // Stamps the container with the current local time as year-month-day
                // hours:minutes.
                timeText2.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));

                timeText.setText("在暂别手机" + minutes2 + "分钟里，我在 ");
                countText.setText(countTimes + "次");
                minutesText.setText(minutes2 + "分钟");
                thingText.setText(name2);
                notifyText.setText(notifyCount + "条");
                // The bitmap task runs 500 ms later and is tracked so onDestroy can cancel it.
                Runnable shareTask = new SharePrivateBitmapTask(this, container, this);
                pendingTasks.add(shareTask);
                AppUtils.handler.postDelayed(shareTask, 500);
                break;
            default:
                break;
        }
    }

    /**
     * Cancels every delayed task this page tracked, then starts the DialogManager background
     * check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Runnable task : pendingTasks) {
            AppUtils.handler.removeCallbacks(task);
        }
        pendingTasks.clear();
        DialogManager.getInstance().startBackgroundCheck();
    }

    /**
     * The rating dialog is posted 500 ms after setup and appears only while already_comment is
     * false; any failure is reported to analytics.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!AppUtils.getBoolean("already_comment", false)) {
                    try {
                        CustomDialog.Builder builder = new CustomDialog.Builder(SharePrivateKK.this);
                        builder.contentTitle = "给个好评";
                        builder.positiveButton = new MarketCommentClickListener(SharePrivateKK.this);
                        builder.contentText = "吐槽一下";
                        builder.negativeButton = new FeedbackClickListener(SharePrivateKK.this);
                        builder.setContentView(2131558489);
                        builder.footerImgRes = R.drawable.comment;
                        builder.onCancelListener = new CommentCancelListener(SharePrivateKK.this);
                        builder.setFooterView(2131558467);
                        builder.create().show();
                    } catch (Exception e) {
                        MobclickAgent.reportError(AppContext.context, e);
                    }
                }
            }
        };
        pendingTasks.add(runnable);
        AppUtils.handler.postDelayed(runnable, 500);

    }
}
