/*
 * Builds a shareable summary of a break from the phone. Three edit fields are parsed into minutes,
 * itemCount and timesCount, and refreshSummary renders them. Mode tags come from a JSON list kept
 * in config under "thingsData"; when that entry is empty, four defaults plus an "add" entry are
 * seeded. refreshTags draws the list into a FlowLayout, attaching listeners that get this activity
 * and the model. Sharing copies the values into the printWindow views and posts a
 * ShareImageSaveTask after 500 ms, while a rating prompt is posted 500 ms after creation. Both of
 * these runnables are kept in pendingTasks and removed in onDestroy.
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

import app.listener2.AlreadyCommentCancelListener;
import app.listener2.BadRatingDialogListener;
import app.listener2.MarketCommentDialogListener;
import app.listener2.ModeRemoveClick;
import app.listener2.ModeSelectClickListener;
import app.listener2.SharePrivateClickListener;
import app.listener2.ShareImageSaveTask;
import app.meditation.prompt.MeditationHelper;
import app.prefs.AppContext;
import app.privacy.BaseActivity;
import app.util.DeviceUtils;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.ModeModel;
import com.galtedex.meditationmode.widget.FlowLayout;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SharePrivateBi extends BaseActivity implements View.OnClickListener, TextWatcher {

    public TextView introView;
    public TextView modeView;
    public TextView minutesView;
    public TextView itemsView;
    public TextView timesView;

    /**
     * Config key whose value is the JSON form of modeList.
     */
    public String storageKey = "thingsData";
    /**
     * List order is tag order; an entry of type "add" is drawn as the add button rather than as a
     * mode.
     */
    public List<ModeModel> modeList;
    public FlowLayout tagLayout;

    public Gson gson = new Gson();
    /**
     * All three counters start at 0, so the summary shows zeros until the user types.
     */
    public int minutes = 0;
    public int itemCount = 0;
    public int timesCount = 0;

    /**
     * Set by the first back press and cleared by a runnable 2000 ms later; the second press
     * finishes only while it is set.
     */
    public boolean exitPending;
    /**
     * Runnables posted to mainHandler that onDestroy must cancel; the back-press reset runnable is
     * not added here.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.act_share_bi;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Runnable thisRunnable = new Runnable() {
            @Override
            public void run() {
                // The flag is read when the runnable runs, not when it is posted, so setting
                // "already_comment" within the 500 ms delay still suppresses the dialog.
                SharePrivateBi activity = SharePrivateBi.this;
                // Ask for a market rating until the user has commented
                if (!DeviceUtils.getConfigBoolean("already_comment", false)) {
                    try {
                        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                        MarketCommentDialogListener commentListener = new MarketCommentDialogListener(activity);
                        builder.positiveText = "给个好评";
                        builder.positiveListener = commentListener;
                        BadRatingDialogListener badRatingListener = new BadRatingDialogListener(activity);
                        builder.negativeText = "吐槽一下";
                        builder.negativeListener = badRatingListener;
                        builder.setTitle(R.string.comment_dialog_title);
                        builder.iconRes = R.drawable.comment_dialog_icon;
                        builder.cancelListener = new AlreadyCommentCancelListener(activity);
                        builder.setMessage(R.string.comment_dialog_message);
                        builder.create().show();
                    } catch (Exception error) {
                        // Dialog failures are reported to analytics instead of crashing the
                        // screen.
                        MobclickAgent.reportError(AppContext.context, error);
                    }
                }
            }
        };
        pendingTasks.add(thisRunnable);
        DeviceUtils.mainHandler.postDelayed(thisRunnable, 500L);
    }

    @Override
    public void onTitleBarReady() {
        // refreshSummary and refreshTags use fields first assigned in this method, so calling
        // either before it would dereference null views.
        EditText minutesEdit = (EditText) findViewById(R.id.minutesEdit);
        EditText referenceEdit = (EditText) findViewById(R.id.referenceEdit);
        EditText totalEdit = (EditText) findViewById(R.id.totalEdit);
        // The minutes field uses this activity's own TextWatcher, handled in afterTextChanged at
        // the end of the class.
        minutesEdit.addTextChangedListener(this);
        referenceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // A parse failure leaves itemCount unchanged. For example, clearing "12" to ""
                    // throws and the summary keeps showing 12. Non-digits and values beyond int
                    // range fail the same way.
                    itemCount = Integer.parseInt(s.toString());
                    refreshSummary();
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        });
        totalEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Same parsing rule as itemCount: invalid or empty text keeps the previous
                    // timesCount.
                    timesCount = Integer.parseInt(s.toString());
                    refreshSummary();
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        });


        introView = (TextView) findViewById(R.id.introText);
        modeView = (TextView) findViewById(R.id.modeText);
        minutesView = (TextView) findViewById(R.id.minutesText);
        itemsView = (TextView) findViewById(R.id.itemsText);
        timesView = (TextView) findViewById(R.id.timesText);
        // The first render shows the zero defaults.
        refreshSummary();

        // 生成图片点击
        View shareButton = findViewById(R.id.shareLabel);
        shareButton.setOnClickListener(this);

        // 返回
        final View finishButton = findViewById(R.id.backIcon);
        finishButton.setOnClickListener(this);

        final View createLabel = findViewById(R.id.createLabel);
        createLabel.setOnClickListener(this);

        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // switched back on right after.
        modeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        modeView.getPaint().setAntiAlias(true);

        modeList = new ArrayList<ModeModel>();
        String storageString = DeviceUtils.getConfigString(storageKey);
        // A missing or empty entry seeds the defaults with "休息" selected and saves them at once,
        // so the next launch takes the JSON branch.
        if (TextUtils.isEmpty(storageString)) {
            modeList.add(new ModeModel("thing", true, "休息"));
            modeList.add(new ModeModel("thing", false, "学习"));
            modeList.add(new ModeModel("thing", false, "吃饭"));
            modeList.add(new ModeModel("thing", false, "工作"));
            modeList.add(new ModeModel("add", false, "add"));
            DeviceUtils.putConfigString(storageKey, gson.toJson(modeList));
        } else {
            Type itemType = new TypeToken<List<ModeModel>>() {
            }.getType();
            modeList = gson.fromJson(storageString, itemType);
        }

        // The loop never breaks, so with several selected entries the last one sets the label, and
        // with none selected modeView keeps its layout text.
        for (int i = 0; i < modeList.size(); i++) {
            if (modeList.get(i).select) {
                modeView.setText(modeList.get(i).name);
            }
        }

        tagLayout = (FlowLayout) findViewById(R.id.tag_layout);
        // Tags are spaced 10 dp apart both horizontally and vertically.
        tagLayout.setHorizontalSpacing(DeviceUtils.dpToPixels(10.0F));
        tagLayout.setVerticalSpacing(DeviceUtils.dpToPixels(10.0F));
        refreshTags();
    }

    public void refreshTags() {
        // The layout is rebuilt from scratch on every call, so any change to modeList only shows
        // after this runs again.
        tagLayout.removeAllViews();
        for (int i = 0; i < modeList.size(); i++) {
            View tagView;
            ViewGroup.LayoutParams params;
            // The add entry becomes a 30×30 dp image wired to SharePrivateClickListener, and its
            // name is never shown.
            if ("add".equals(modeList.get(i).type)) {// 添加按钮标签
                ImageView imageView = new ImageView(this);
                imageView.setImageResource(R.drawable.small_add_mode_lable_bg);
                tagView = imageView;
                params = new ViewGroup.LayoutParams(DeviceUtils.dpToPixels(30.0F), DeviceUtils.dpToPixels(30.0F));
                tagView.setOnClickListener(new SharePrivateClickListener(this));
            } else {
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtils.dpToPixels(30.0F));
                // Inflated with no parent, so the explicit params set below (wrap_content width,
                // 30 dp height) decide the size.
                tagView = LayoutInflater.from(this).inflate(
                        R.layout.tag_layout_item, null);

                // A selected tag hides its remove icon, so only unselected modes offer a
                // ModeRemoveClick for their model.
                if (modeList.get(i).select) {
                    tagView.findViewById(R.id.removeIcon).setVisibility(View.GONE);
                    tagView.setBackgroundResource(R.drawable.big_lable_bg);
                } else {
                    tagView.findViewById(R.id.removeIcon).setVisibility(View.VISIBLE);
                    tagView.setBackgroundResource(R.drawable.small_mode_lable_bg);
                    tagView.findViewById(R.id.removeIcon).setOnClickListener(new ModeRemoveClick(this, modeList.get(i)));
                }

                ((TextView) tagView.findViewById(R.id.tagText)).setText(modeList.get(i).name);
                // A click anywhere on a mode tag passes that tag's model to
                // ModeSelectClickListener.
                tagView.setOnClickListener(new ModeSelectClickListener(this, modeList.get(i)));
            }

            tagView.setLayoutParams(params);
            tagLayout.addView(tagView);
        }
    }

    @Override
    public void onBackPressed() {
        // For example, a press at 0 s shows the toast, a press at 1.5 s finishes, and a press at
        // 2.5 s would show the toast again.
        if (exitPending) {
            finish();
        } else {
            exitPending = true;
            showToast("再按一下，退出该页面");

            Runnable thisRunnable = new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            };
            DeviceUtils.mainHandler.postDelayed(thisRunnable, 2000L);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both labels finish immediately, without the double-press check that onBackPressed
            // uses.
            case R.id.createLabel:
            case R.id.backIcon:
                finish();
                break;
            case R.id.shareLabel:
                MobclickAgent.onEvent(AppContext.context, "finish_to_share");

                View snapshotWindow = findViewById(R.id.printWindow);
                // The field is read here, before the local TextView named minutes below shadows it
                // for the rest of this case.
                int meditationMinutes = minutes;
                String meditationMode = modeView.getText().toString();

                TextView title = (TextView) snapshotWindow.findViewById(R.id.introText);
                TextView minutes = (TextView) snapshotWindow.findViewById(R.id.minutesText);
                TextView mode = (TextView) snapshotWindow.findViewById(R.id.modeText);
                // Replaces all paint flags with underline only, then restores anti-alias as for
                // modeView.
                mode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                mode.getPaint().setAntiAlias(true);
                TextView items = (TextView) snapshotWindow.findViewById(R.id.itemsText);
                TextView times = (TextView) snapshotWindow.findViewById(R.id.timesText);
                TextView moment = (TextView) snapshotWindow.findViewById(R.id.snapshotMoment);

                // Stamps the snapshot with the current time in the device's default time zone.
                moment.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                // Texts mirror refreshSummary so the saved image matches the on-screen summary.
                title.setText("在暂别手机" + meditationMinutes + "分钟里，我在 ");
                times.setText(timesCount + "次");
                minutes.setText(meditationMinutes + "分钟");
                mode.setText(meditationMode);
                items.setText(itemCount + "条");

                ShareImageSaveTask snapshotSave = new ShareImageSaveTask(this, snapshotWindow, this);
                pendingTasks.add(snapshotSave);
                // Tracked in pendingTasks so that onDestroy can cancel the save if the activity
                // goes away within the 500 ms delay.
                DeviceUtils.mainHandler.postDelayed(snapshotSave, 500L);
                break;
            default:
                break;
        }
    }

    public void refreshSummary() {
        introView.setText("在暂别手机" + minutes + "分钟里，我在 ");
        timesView.setText(timesCount + "次");
        minutesView.setText(minutes + "分钟");
        itemsView.setText(itemCount + "条");
    }

    /**
     * Deselects every mode in memory only; nothing is saved to config and the tags are not redrawn
     * here. It is a no-op while modeList is still null.
     */
    public void clearSelection() {
        if (modeList == null) {
            return;
        }
        for (int i = 0; i < modeList.size(); i++) {
            modeList.get(i).select = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the tracked rating prompt and snapshot save before background tasks are started
        // again.
        for (Runnable task : pendingTasks) {
            DeviceUtils.mainHandler.removeCallbacks(task);
        }
        MeditationHelper.getInstance().startBackgroundTasks();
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
            // Invalid or empty text keeps the previous minutes value, as with the other two
            // fields.
            minutes = Integer.parseInt(s.toString());
            refreshSummary();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }
}
