/*
 * Builds a shareable focus summary from three numeric inputs and a persisted list of selectable
 * activity tags. initView binds the inputs so every edit updates the labels. It then loads or
 * seeds the tag list and renders it as chips. Pressing share copies the current values into the
 * card view R.id.alipay and posts ShareCardRunnable after 500 ms. onPostCreate posts a rating
 * prompt the same way. Both runnables go into pendingTasks, and onDestroy removes them from the
 * shared AppUtils.handler.
 */
package com.galtedex.meditationmode.act;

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

import c.j.b.i;
import com.app.main.listener.AddThingClickListener;
import com.app.main.listener.CommentCloseListener;
import com.app.main.listener.ComplainClickListener;
import com.app.main.listener.DeleteThingClickListener;
import com.app.main.listener.PraiseClickListener;
import com.app.main.listener.ShareCardRunnable;
import com.app.main.listener.ThingClickListener;
import com.app.main.manager.VipManager;
import com.base.ui.BaseActivity;
import com.base.ui.CommonDialog;
import com.common.AppUtils;
import com.galtedex.meditationmode.R;

import com.galtedex.meditationmode.model.ModeModel;
import com.galtedex.meditationmode.widget.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SharePrivateDing extends BaseActivity implements View.OnClickListener, TextWatcher {

    public static final int DEFAULT_INDEX = 0;
    public TextView summaryText, minutesText, timesText, thingText, itemCountLabel;
    /**
     * Preference key used with AppUtils.getString/putString to store the tag list across launches.
     */
    public String thingsKey = "thingsData";
    public i gson = new i();
    public FlowLayout tagLayout;
    /**
     * Display order equals list order; an entry of type "add" renders as the plus button instead
     * of a named chip.
     */
    public List<ModeModel> modes;
    /**
     * Each counter starts at 0 and keeps its last successfully parsed value.
     */
    public int focusMinutes = 0, itemCount = 0, timesCount = 0;
    /**
     * Holds the share and rating runnables so onDestroy can cancel them; the back-press reset
     * runnable is not added here.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_private_ding;
    }

    @Override
    public void initView() {
        final EditText etMinutes;
        EditText etItemCount;
        EditText etTimes;
        etMinutes = ((EditText) findViewById(R.id.et_minutes));
        etItemCount = ((EditText) findViewById(R.id.et_item_count));
        etTimes = ((EditText) findViewById(R.id.et_times));
        // The minutes field uses this activity's own afterTextChanged, while the other two fields
        // use anonymous watchers with the same parse-then-refresh logic.
        etMinutes.addTextChangedListener(this);

        etItemCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // parseInt throws on an empty field or a value above 2147483647; the exception
                    // is caught, so clearing "12" leaves itemCount at 12.
                    itemCount = Integer.parseInt(s.toString());
                    updateSummary();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        etTimes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    timesCount = Integer.parseInt(s.toString());

                    updateSummary();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        summaryText = (TextView) findViewById(R.id.tv_summary);
        thingText = (TextView) findViewById(R.id.tv_thing);
        minutesText = (TextView) findViewById(R.id.tv_minutes);
        itemCountLabel = (TextView) findViewById(R.id.tv_item_count);
        timesText = (TextView) findViewById(R.id.tv_times);

        // Must run after all five labels are found; the first call shows 0 for every counter.
        updateSummary();
        findViewById(R.id.share_bt).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // setFlags replaces all paint flags with underline only, which is why anti-aliasing is
        // switched back on right after.
        thingText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        thingText.getPaint().setAntiAlias(true);

        modes = new ArrayList<>();
        String thingsData = AppUtils.getString(thingsKey);
        // On first run, four tags are seeded with 休息 selected, plus the add entry, and the list is
        // saved at once; later runs restore the saved list instead.
        if (TextUtils.isEmpty(thingsData)) {
            modes.add(new ModeModel("thing", true, "休息"));
            modes.add(new ModeModel("thing", false, "学习"));
            modes.add(new ModeModel("thing", false, "吃饭"));
            modes.add(new ModeModel("thing", false, "工作"));
            modes.add(new ModeModel("add", false, "add"));
            AppUtils.putString(thingsKey, gson.g(modes));
        } else {
            modes = (List<ModeModel>) gson.c(thingsData, new c.j.b.b0.a<List<ModeModel>>() {}.b);
        }

        // The loop does not stop at the first match, so if several entries are selected the last
        // one's name wins. If none is selected, thingText keeps its layout text.
        for (int m = 0; m < modes.size(); m++) {
            if (modes.get(m).select) {
                thingText.setText(modes.get(m).name);
            }
        }
        tagLayout = (FlowLayout) findViewById(R.id.fl_item_name);
        tagLayout.setHorizontalSpacing(AppUtils.dp2px(10.0F));
        tagLayout.setVerticalSpacing(AppUtils.dp2px(10.0F));
        renderModes();

    }

    public void renderModes() {

        // The layout is rebuilt from scratch each call, so calling again after modes changes does
        // not duplicate chips.
        tagLayout.removeAllViews();
        for (int i = 0; i < modes.size(); i++) {
            ViewGroup.LayoutParams carLayoutParams;
            View rootView;
            ModeModel mode = modes.get(i);
            // The add entry is a fixed 30x30 dp image; other chips wrap their width at 30 dp high.
            if ("add".equals(mode.type)) {
                carLayoutParams = new ViewGroup.LayoutParams(AppUtils.dp2px(30.0F), AppUtils.dp2px(30.0F));
                rootView = new ImageView(SharePrivateDing.this);
                ((ImageView) rootView).setImageResource(R.drawable.icon_add_mode);
                rootView.setOnClickListener(new AddThingClickListener(SharePrivateDing.this));
            } else {
                carLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dp2px(30.0F));
                rootView = LayoutInflater.from(SharePrivateDing.this).inflate(R.layout.item_tag, null);
                // The selected chip hides its delete icon and gets no delete listener, so only
                // unselected tags can be removed.
                if (mode.select) {
                    rootView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
                    rootView.setBackgroundResource(R.drawable.round_fullblack);
                } else {
                    rootView.findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
                    rootView.setBackgroundResource(R.drawable.round_graybd);
                    rootView.findViewById(R.id.iv_delete).setOnClickListener(new DeleteThingClickListener(SharePrivateDing.this, mode));
                }

                ((TextView) rootView.findViewById(R.id.tv_name)).setText(mode.name);
                rootView.setOnClickListener(new ThingClickListener(SharePrivateDing.this, mode));
            }
            rootView.setLayoutParams(carLayoutParams);
            tagLayout.addView(rootView);
        }
    }


    public void updateSummary() {
        // focusMinutes appears twice, in the sentence and in the minutes label.
        summaryText.setText("在暂别手机" + focusMinutes + "分钟里，我在 ");
        timesText.setText(timesCount + "次");
        minutesText.setText(focusMinutes + "分钟");
        itemCountLabel.setText(itemCount + "条");
    }

    /**
     * Only clears the select flags; it neither re-renders the chips nor saves the list.
     */
    public void clearSelection() {
        for (int m = 0; modes != null && m < modes.size(); m++) {
            modes.get(m).select = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_bt:
                // The card is filled from the current fields, and the tag name comes from
                // thingText rather than from modes. With 25 minutes, 3 times and 2 items it shows
                // "25分钟", "3次" and "2条".
                View itemView = this.findViewById(R.id.alipay);

                int fMinutes = this.focusMinutes;
                String thing = this.thingText.getText().toString();

                TextView tvSummary = itemView.findViewById(R.id.tv_summary);
                TextView tvMinutes = itemView.findViewById(R.id.tv_minutes);
                TextView tvThing = itemView.findViewById(R.id.tv_thing);
                // Here the underline is OR'd onto the existing flags, keeping anti-aliasing,
                // unlike the setFlags call in initView.
                tvThing.getPaint().setFlags(tvThing.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                TextView tvItemCount = itemView.findViewById(R.id.tv_item_count);
                TextView tvTimes = itemView.findViewById(R.id.tv_times);
                TextView tvTime = itemView.findViewById(R.id.tv_time);
                // The timestamp reflects the moment share is pressed, formatted in the device's
                // default time zone.
                tvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                tvSummary.setText("在暂别手机" + fMinutes + "分钟里，我在 ");
                tvTimes.setText(timesCount + "次");
                tvMinutes.setText(fMinutes + "分钟");
                tvThing.setText(thing);
                tvItemCount.setText(itemCount + "条");


                Runnable r = new ShareCardRunnable(this, itemView, this);

                pendingTasks.add(r);
                // The delay is 500 ms rather than an immediate run; tracking the runnable lets
                // onDestroy cancel it if the activity goes away first.
                AppUtils.handler.postDelayed(r, 500);

                break;

            case R.id.iv_close:
            case R.id.iv_back:
                finish();
                break;
        }
    }


    /**
     * True for 2000 ms after the first back press; a second press in that window finishes the
     * page.
     */
    public boolean exitPending;

    @Override
    public void onBackPressed() {


        if (exitPending) {

            finish();
        } else {
            exitPending = true;
            showToast("再按一下，退出该页面");

            Runnable r = new Runnable() {

                @Override
                public void run() {
                    exitPending = false;
                }
            };
            // This reset runnable is not tracked, so it may still fire after the activity is
            // destroyed; it only writes the flag.
            AppUtils.handler.postDelayed(r, 2000);
        }
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Runnable r = new Runnable() {


            @Override
            public void run() {
                // The flag is read when the runnable fires, 500 ms after onPostCreate, not at
                // creation time.
                boolean alreadyComment = AppUtils.getBoolean("already_comment", false);

                if (!alreadyComment) {
                    try {

                        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(SharePrivateDing.this);
                        builder.positiveText = "给个好评";
                        builder.positiveListener = new PraiseClickListener(SharePrivateDing.this);
                        builder.negativeText = "吐槽一下";
                        builder.negativeListener = new ComplainClickListener(SharePrivateDing.this);
                        builder.setTitle(R.string.assess_title);
                        builder.iconRes = R.drawable.ic_assess;

                        builder.closeListener = new CommentCloseListener(SharePrivateDing.this);
                        builder.setMessage(R.string.assess_mode_info);
                        builder.create().show();
                    } catch (Exception e) {
                        // Any failure while building or showing the dialog is printed, and no
                        // prompt appears.
                        e.printStackTrace();
                    }
                }
            }
        };
        pendingTasks.add(r);
        AppUtils.handler.postDelayed(r, 500);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the tracked runnables stops the delayed share and rating work from touching a
        // destroyed activity.
        for (Runnable task : pendingTasks) {
            AppUtils.handler.removeCallbacks(task);
        }
        VipManager.getInstance().release();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Same rule as the other two fields: unparsable text leaves focusMinutes unchanged and
            // skips the label refresh.
            focusMinutes = Integer.parseInt(s.toString());
            updateSummary();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
