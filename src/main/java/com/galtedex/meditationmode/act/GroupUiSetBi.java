/*
 * Editor screen for a meditation-mode skin. It loads a DingUiConfigModel from the intent's JSON,
 * or a default, and mirrors it onto draggable views inside the canvas layout. The user edits each
 * element through dialogs opened from onClick. The model in config is the shared state: dialogs
 * and listener classes write into it, refreshViews pushes it back onto the views, and
 * saveViewPositions copies view centers back into it as screen fractions. Saving runs
 * saveViewPositions and then submitWallpaper, which uploads one local image per call and schedules
 * a snapshot while thumbnailUrl is empty, sending the JSON only when neither step is needed.
 */
package com.galtedex.meditationmode.act;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import app.guard.DingOverlay;
import app.ding.DingCountView;
import app.ding.DingDragImageView;
import app.permission.PermissionGuide;
import app.listener2.DingCountConfigListener;
import app.listener2.DingUiSaveCallback;
import app.listener2.DingViewLayoutTask;
import app.listener2.GroupAnimalConfigListener;
import app.listener2.GroupImageConfigCallback;
import app.listener2.GroupUiBackgroundCallback;
import app.listener2.GroupUiImageLayoutTask;
import app.listener2.GroupUiPositionTask;
import app.listener2.GroupUiResetDialogListener;
import app.listener2.GroupUiSetOptionClickListener;
import app.listener2.GroupUiTextLayoutTask;
import app.listener2.WallpaperEditClickListener;
import app.listener2.WallpaperEditListener;
import app.meditation.prompt.ViewSnapshotTask;
import app.meditation.prompt.WallpaperGuardController;
import app.prefs.AppContext;
import app.request.ApiClient;
import app.session.UserSession;
import app.util.DeviceUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.yl.ding_theme.DragTextView;
import com.yl.model.DingConfigBaseModel;
import com.yl.model.DingCountConfigModel;
import com.yl.model.DingImageConfigModel;
import com.yl.model.DingTextConfigModel;
import com.yl.model.DingUiConfigModel;
import com.yl.ui.CustomDialog;
import com.yl.ui.InputDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.dialog.ConfigDialog;
import com.galtedex.meditationmode.model.GroupUiModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Clicks from every registered view and every bound canvas element arrive at onClick on this
 * activity, which is why it implements the click listener itself.
 */
public class GroupUiSetBi extends BaseActivity implements android.view.View.OnClickListener {



    @Override
    public int getLayoutId() {
        return R.layout.activity_ding_ui;
    }

    /**
     * Built once per instance from the application files directory; uploadLocalImage creates the
     * folder when it is missing, and ImageUploadTask passes the path to the upload builder.
     */
    public String desktopDirPath = AppContext.context.getFilesDir().getAbsolutePath() + File.separator + "desktopDir";
    public LottieAnimationView animationView;
    public TextView timeView;
    public TextView systemTimeView;
    public TextView declareView;
    /**
     * The skin being edited, set in onTitleBarReady, so every method that reads it must run after
     * that.
     */
    public DingUiConfigModel config;
    public View renameButton;
    public TextView nameView;
    public RelativeLayout canvasLayout;
    /**
     * Set to true by any click in onClick, including one that only opens a dialog; while saving is
     * false it makes back or title-bar close ask before leaving.
     */
    public boolean edited;
    public TextView animalButton;
    public TextView timeLabel;
    public TextView systemTimeLabel;
    public TextView declareLabel;
    public TextView countButton;
    /**
     * Custom views are kept index-aligned with config.customTextList, and likewise for images and
     * counts below: element i of the view list belongs to element i of the model list.
     * saveViewPositions, refreshViews and the tag lookups in onClick all rely on that.
     */
    public List<TextView> customTextViews;
    public List<ImageView> customImageViews;
    public List<DingCountView> customCountViews;
    public ImageView backgroundView;
    /**
     * Request codes compared in onActivityResult: the first delivers a picked image for the
     * background or a custom image, the second an animation URL.
     */
    private static int BACK_GROUND_CHOOSE_REQ_CODE = 2001, BACK_GROUND_UPDATE_REQ_CODE = 2002;
    public Gson gson = new Gson();
    /**
     * Pixel extent that relative positions are measured against; storeRelativePosition divides by
     * these as floats, so a zero value yields infinity or NaN rather than an exception.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * These remember the last click: lastClickId is written for every click, while lastClickTag
     * and lastClickTime drive the one-second repeat guard and tell onActivityResult which custom
     * image a picked file belongs to.
     */
    public long lastClickTime;
    public long lastClickId;
    public String lastClickTag = "";
    /**
     * Read by onBackPressed and canFinish to skip the exit prompt while it is true.
     */
    public boolean saving;
    /**
     * While empty, submitWallpaper schedules a ViewSnapshotTask instead of sending.
     */
    public String thumbnailUrl;
    /**
     * Scratch list that saveViewPositions uses to collect hidden views; it is cleared after each
     * kind of view so one removal never carries into the next.
     */
    public List<View> removeViewList = new ArrayList<>();
    /**
     * Read from the intent's roomId extra and sent as the romId field.
     */
    public String roomId;
    public WallpaperGuardController guardController;
    /**
     * Taken from uiData in onTitleBarReady and stays null when no uiData was passed.
     */
    public String dingId;

    /**
     * Advances the save by one step and returns. A local background path is uploaded first, then
     * the first local custom image, then a snapshot is scheduled if there is no thumbnail. Only
     * when the background and every custom image are empty or start with http, and thumbnailUrl is
     * set, does it send the config JSON. UploadResultParser calls this again after each successful
     * upload, so two local images take two extra passes.
     */
    public void submitWallpaper() {
        // Any path not starting with http is treated as a local file; the upload gets a null tag,
        // which UploadResultParser reads as the background.
        if (!TextUtils.isEmpty(config.backGroundPath) && !config.backGroundPath.startsWith("http")) {
            uploadLocalImage(config.backGroundPath, null);
            return;
        } else {
            if (config.customImageList != null) {
                for (int i = 0; i < config.customImageList.size(); i++) {
                    // Only one image is uploaded per call; the return leaves later local images
                    // for the next pass.
                    if (!TextUtils.isEmpty(config.customImageList.get(i).resource) && !config.customImageList.get(i).resource.startsWith("http")) {
                        uploadLocalImage(config.customImageList.get(i).resource, config.customImageList.get(i).tag);
                        return;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(thumbnailUrl)) {
            // The snapshot task is posted with a 500 ms delay on the main handler, and this call
            // ends without sending.
            DeviceUtils.mainHandler.postDelayed(new ViewSnapshotTask(canvasLayout, this), 500);
            return;
        }
        // Serialized only after the checks above have passed, so no background or custom image in
        // the JSON holds a local path.
        String content = gson.toJson(config);
        // 上传
        boolean isVip = config.customImageList != null && config.customImageList.size() > 0;
        // isVip becomes true when any of the three custom lists has an entry; for example, one
        // custom text and no images or counts sends "1".
        isVip = isVip || (config.customTextList != null && config.customTextList.size() > 0);
        isVip = isVip || (config.customCountList != null && config.customCountList.size() > 0);
        ApiClient.RequestBuilder request2 = new ApiClient.RequestBuilder();
        request2.url = "/submitDingWallpaper";
        request2.addString("romId", roomId);
        request2.addString("id", dingId);
        request2.addString("content", content);
        request2.addString("isVip", isVip ? "1" : "0");
        request2.addString("thumbnail", thumbnailUrl);
        ApiClient newApi = request2.build();
        // DingUiSaveCallback receives the same content string that was sent.
        newApi.request(String.class, new DingUiSaveCallback(this, content));
    }



    /**
     * Asks whether to save unsaved edits before leaving. Confirming runs the same
     * capture-and-submit sequence as the other save paths, declining finishes without writing
     * anything, and no cancel listener is set.
     */
    public void confirmExit() {
        CustomDialog.Builder dialog = new CustomDialog.Builder(this);
        dialog.iconRes = R.drawable.icon_jinggao;
        dialog.title = "操作确认";
        dialog.positiveText = "保存";
        dialog.positiveListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int i) {
                showProgressDialog("保存中");
                // Positions are captured before submitWallpaper serializes config; otherwise the
                // JSON would carry the last stored relX/relY rather than the views' current spots.
                saveViewPositions();
                submitWallpaper();
            }

        };
        dialog.negativeText = "不用";
        dialog.negativeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                finish();
            }

        };
        dialog.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
        dialog.cancelListener = null;
        dialog.create().show();
    }


    /**
     * Copies each element's current center into its model as a fraction of the screen. Before
     * that, it prunes custom elements whose view is GONE from both the view list and the model
     * list. Example: with text views [A, B, C] and B hidden, the backward loop removes model 1,
     * leaving models [a, c] and views [A, C], and the forward loop then pairs them by index.
     */
    public void saveViewPositions() {
        storeRelativePosition(config.systemTime, systemTimeView);
        storeRelativePosition(config.time, timeView);
        storeRelativePosition(config.animal, animationView);
        storeRelativePosition(config.declare, declareView);
        if (customTextViews != null && customTextViews.size() > 0) {
            // from the end, so that removing a model keeps the lower indices aligned with the views
            for (int i = customTextViews.size() - 1; i >= 0; i--) {
                if (customTextViews.get(i).getVisibility() == View.GONE) {
                    removeViewList.add(customTextViews.get(i));
                    // The bound check keeps a model list shorter than its view list from throwing;
                    // the hidden view is still removed.
                    if (i < config.customTextList.size()) {
                        config.customTextList.remove(i);
                    }
                }
            }
            // removeAll drops exactly the collected view objects, so lists that started aligned
            // end up the same length.
            customTextViews.removeAll(removeViewList);
            removeViewList.clear();
            for (int i = 0; i < customTextViews.size(); i++) {
                // Runs after pruning so that index i names the same element in both lists.
                storeRelativePosition(config.customTextList.get(i), customTextViews.get(i));
            }
        }
        if (customImageViews != null && customImageViews.size() > 0) {
            for (int i = customImageViews.size() - 1; i >= 0; i--) {
                if (customImageViews.get(i).getVisibility() == View.GONE) {
                    removeViewList.add(customImageViews.get(i));
                    if (i < config.customImageList.size()) {
                        config.customImageList.remove(i);
                    }
                }
            }
            customImageViews.removeAll(removeViewList);
            removeViewList.clear();
            for (int i = 0; i < customImageViews.size(); i++) {
                storeRelativePosition(config.customImageList.get(i), customImageViews.get(i));
            }
        }
        // Countdown views go through the same prune-then-store steps as texts and images.
        if (customCountViews != null && customCountViews.size() > 0) {
            for (int i = customCountViews.size() - 1; i >= 0; i--) {
                if (customCountViews.get(i).getVisibility() == View.GONE) {
                    removeViewList.add(customCountViews.get(i));
                    if (i < config.customCountList.size()) {
                        config.customCountList.remove(i);
                    }
                }
            }
            customCountViews.removeAll(removeViewList);
            removeViewList.clear();
            for (int i = 0; i < customCountViews.size(); i++) {
                storeRelativePosition(config.customCountList.get(i), customCountViews.get(i));
            }
        }
    }

    /**
     * Stores the view's center as a fraction of screenWidth and screenHeight. Example: x 100,
     * width 200 and screenWidth 1000 give center 200 and relX 0.2. The halving is integer
     * division, so a width of 201 adds 100, not 100.5. The parameter config shadows the field
     * here, and a null view or model leaves everything untouched.
     */
    public void storeRelativePosition(DingConfigBaseModel config, View view) {
        if (view == null || config == null) {
            return;
        }
        float centerX = view.getX() + view.getWidth() / 2;
        float centerY = view.getY() + view.getHeight() / 2;
        config.relX = 1.0f * centerX / screenWidth;
        config.relY = 1.0f * centerY / screenHeight;
    }


    /**
     * Each bind method takes visibility from the model's visible flag, sizes by scale and
     * registers this activity, so a tap reaches onClick's tag stage.
     */
    public void bindCountView(DingCountView view, DingCountConfigModel config) {
        view.setVisibility(config.visible ? View.VISIBLE : View.GONE);
        view.bind(config, scale);
        view.setOnClickListener(this);
    }

    /**
     * An empty resource shows the icon_tuxiang placeholder; otherwise Glide loads the resource, a
     * local path or an http URL, with the model's scale type. An exception is printed and skips
     * the rest of the binding, including the click listener.
     */
    public void bindImageView(ImageView view, DingImageConfigModel config) {
        try {
            view.setVisibility(config.visible ? View.VISIBLE : View.GONE);
            if (TextUtils.isEmpty(config.resource)) {
                view.setImageResource(R.drawable.icon_tuxiang);
            } else {
                view.setScaleType(config.bgScaleType);
                Glide.with(AppContext.context).load(config.resource).into(view);
            }
            view.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindTextView(TextView view, DingTextConfigModel config) {
        view.setVisibility(config.visible ? View.VISIBLE : View.GONE);
        view.setText(config.content);
        // setTextSize uses sp by default; a fontSize of 15 at scale 0.5 sets 7.5.
        view.setTextSize(config.fontSize * scale);
        view.setTextColor(config.color);
        view.setOnClickListener(this);
    }


    /**
     * Pushes the whole config onto the views: the animation, the three fixed text elements, the
     * background, and then each custom list by view index. Fixed text views are created as
     * DragTextView and added to the canvas the first time they become visible. The tag strings set
     * on them are what onClick's second switch matches. Any exception, such as a model list
     * shorter than its view list, is printed and stops the remaining updates.
     */
    public void refreshViews() {
        try {
            if (config.animal.visible) {
                animationView.setVisibility(View.VISIBLE);
                // Only http and https strings load from a URL; anything else, including null, goes
                // to getResource().
                if (config.animal.resource != null && (config.animal.resource.startsWith("http://") || config.animal.resource.startsWith("https://"))) {
                    animationView.setAnimationFromUrl(config.animal.resource);
                } else {
                    animationView.setAnimation(config.animal.getResource());
                }
                animationView.playAnimation();
            } else {
                animationView.setVisibility(View.GONE);
            }
            if (config.time.visible) {
                // Created only when null and reused afterwards, so this method adds at most one
                // view per fixed element.
                if (timeView == null) {
                    timeView = new DragTextView(GroupUiSetBi.this);
                    canvasLayout.addView(timeView);
                }
                timeView.setVisibility(View.VISIBLE);
                // R.drawable.icon_tuxiang serves as the tag key here, the same key onClick reads.
                timeView.setTag(R.drawable.icon_tuxiang, "tv_time");
                timeView.setText(config.time.content);
                timeView.setTextSize(config.time.fontSize * scale);
                timeView.setTextColor(config.time.color);
                timeView.setOnClickListener(this);
            } else {
                if (timeView != null) {
                    timeView.setVisibility(View.GONE);
                }
            }
            if (config.systemTime.visible) {
                if (systemTimeView == null) {
                    systemTimeView = new DragTextView(GroupUiSetBi.this);
                    canvasLayout.addView(systemTimeView);
                }
                systemTimeView.setVisibility(View.VISIBLE);
                systemTimeView.setTag(R.drawable.icon_tuxiang, "tv_system_time");
                systemTimeView.setText(config.systemTime.content);
                systemTimeView.setTextSize(config.systemTime.fontSize * scale);
                systemTimeView.setTextColor(config.systemTime.color);
                systemTimeView.setOnClickListener(this);
            } else {
                if (systemTimeView != null) {
                    systemTimeView.setVisibility(View.GONE);
                }
            }
            if (config.declare.visible) {
                if (declareView == null) {
                    declareView = new DragTextView(GroupUiSetBi.this);
                    canvasLayout.addView(declareView);
                }
                declareView.setVisibility(View.VISIBLE);
                declareView.setTag(R.drawable.icon_tuxiang, "tv_ding_text");
                declareView.setText(config.declare.content);
                declareView.setTextSize(config.declare.fontSize * scale);
                declareView.setTextColor(config.declare.color);
                declareView.setOnClickListener(this);
            } else {
                if (declareView != null) {
                    declareView.setVisibility(View.GONE);
                }
            }
            // 壁纸
            if (!TextUtils.isEmpty(config.backGroundPath)) {
                // A non-empty path, local or URL, is loaded with the model's scale type; an empty
                // one shows the demo background stretched with FIT_XY.
                backgroundView.setVisibility(View.VISIBLE);
                backgroundView.setScaleType(config.bgScaleType);
                Glide.with(AppContext.context).load(config.backGroundPath).into(backgroundView);
            } else {
                backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
                backgroundView.setImageResource(R.drawable.hone_demo_bg);
            }
            if (customTextViews != null && customTextViews.size() > 0) {
                for (int i = 0; i < customTextViews.size(); i++) {
                    // The model list is read at the view's index, so it must hold an entry for
                    // every view in customTextViews; the same holds for counts and images below.
                    DingTextConfigModel text = config.customTextList.get(i);
                    TextView textView = customTextViews.get(i);
                    bindTextView(textView, text);
                }
            }
            if (customCountViews != null && customCountViews.size() > 0) {
                for (int i = 0; i < customCountViews.size(); i++) {
                    DingCountConfigModel count = config.customCountList.get(i);
                    DingCountView dingView = customCountViews.get(i);
                    bindCountView(dingView, count);
                }
            }
            if (customImageViews != null && customImageViews.size() > 0) {
                for (int i = 0; i < customImageViews.size(); i++) {
                    DingImageConfigModel text = config.customImageList.get(i);
                    ImageView textView = customImageViews.get(i);
                    bindImageView(textView, text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the view so its center sits at (x, y) in the parent's pixels, the inverse of
     * storeRelativePosition. The move is posted, so the width and height used are those at run
     * time rather than at the call. The point (0, 0) is treated as no position and ignored.
     * Example: x 300 with a width of 200 sets X to 200.
     */
    public void placeView(final View view, final float x, final float y) {
        if (view == null) {
            return;
        }
        if (x != 0 || y != 0) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setX(x - view.getWidth() / 2);
                    view.setY(y - view.getHeight() / 2);
                }
            });
        }
    }


    /**
     * Multiplier applied to font sizes, count views and setViewSize; 1 leaves sizes unchanged.
     */
    public float scale = 1;

    /**
     * Sets layout width and height to DeviceUtils.dpToPixels of x and y times scale, truncated to
     * int; a returned 101 at scale 0.5 gives 50. The view must already have layout params, since
     * they are modified in place.
     */
    public void setViewSize(View view, float x, float y) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (DeviceUtils.dpToPixels(x) * scale);
        params.height = (int) (DeviceUtils.dpToPixels(y) * scale);
        view.setLayoutParams(params);
    }

    /**
     * Opens the config dialog in date mode for one countdown, preset with its visibility and date;
     * DingCountConfigListener is built with this activity and the same model instance.
     */
    public void showCountDialog(final DingCountConfigModel config) {
        // 显示dialog
        ConfigDialog.ConfigBuilder configBuilder = new ConfigDialog.ConfigBuilder(GroupUiSetBi.this);
        configBuilder.subtitle = config.name + "修改";
        configBuilder.checked = config.visible;
        configBuilder.showTypeChoices = true;
        configBuilder.showDate = true;
        configBuilder.date = config.date;
        configBuilder.showInput = false;
        configBuilder.confirmText = "确定";
        configBuilder.dateListener = new DingCountConfigListener(this, config);
        configBuilder.cancelText = "取消";
        configBuilder.cancelListener = null;
        configBuilder.create().show();
    }


    /**
     * Accepts a name of 1 to 7 characters, with String.length counting UTF-16 units. With save
     * true, a valid name is stored and shown, and the whole save sequence runs. With save false,
     * it is only stored and shown. Invalid input shows a toast and keeps the dialog open, because
     * dismiss is called only on the valid branches.
     */
    public void showNameDialog(final boolean save) {
        InputDialog.Builder builder = new InputDialog.Builder(this);
        builder.title = "皮肤名称";
        builder.hint = "请输入名字，不超过7个字";
        builder.cancelable = false;
        builder.text = config.name;
        builder.confirmListener = new InputDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, String content) {
                // Branch order matters: this test takes valid input only when saving, so valid
                // input with save false passes both error checks and reaches the last branch. A
                // 3-character name with save false lands there.
                if (!TextUtils.isEmpty(content) && content.length() <= 7 && save) {
                    dialog.dismiss();
                    // 直接重命名
                    showProgressDialog("保存中");
                    config.name = content;
                    nameView.setText(content);
                    saveViewPositions();
                    submitWallpaper();
                } else if (TextUtils.isEmpty(content)) {
                    showToast("名字不能为空");
                } else if (content.length() > 7) {
                    showToast("名字超过7个字");
                } else {
                    config.name = content;
                    nameView.setText(content);
                    dialog.dismiss();
                }
            }
        };
        builder.create().show();
    }

    /**
     * Edits one text model in place. The dialog is preset from the model; on confirm, the checked
     * state, the second int (stored as fontSize), the color and, when showContent is set, the text
     * are written back. refreshViews then redraws everything.
     */
    public void showTextConfigDialog(final DingTextConfigModel config) {
        // 显示dialog
        ConfigDialog.ConfigBuilder configBuilder = new ConfigDialog.ConfigBuilder(GroupUiSetBi.this);
        configBuilder.subtitle = config.name + "修改";
        // 字体颜色
        configBuilder.color = config.color;
        configBuilder.checked = config.visible;
        configBuilder.showSize = false;
        configBuilder.showHeader = false;
        configBuilder.showExtra = true;
        configBuilder.inputValue = config.fontSize;
        configBuilder.inputText = config.content;
        // The text input appears only for models with showContent set, which matches the
        // write-back condition below.
        configBuilder.showInput = config.showContent;
        configBuilder.confirmText = "确定";
        configBuilder.textListener = new ConfigDialog.OnTextConfirmedListener() {
            @Override
            public void onTextConfirmed(boolean isChecked, int timeInMinutes, int selectedColor, String content, int bgColor) {
                config.visible = isChecked;
                config.fontSize = timeInMinutes;
                config.color = selectedColor;
                if (config.showContent) {
                    config.content = content;
                    // Clearing the text of such an element hides it instead of leaving a blank
                    // view, even when the visible box was checked.
                    if (TextUtils.isEmpty(content)) {
                        config.visible = false;
                    }
                }
                refreshViews();
            }
        };
        configBuilder.cancelText = "取消";
        configBuilder.cancelListener = null;
        configBuilder.create().show();
    }


    /**
     * Shown when a custom element is added without VIP. It is built on the activity that
     * AppContext reports as current rather than on this instance, and both buttons hand off to
     * listener classes built with this activity.
     */
    public void showVipDialog() {
        CustomDialog.Builder dialog = new CustomDialog.Builder(AppContext.context.getCurrentActivity());
        dialog.iconRes = R.drawable.icon_jinggao;
        dialog.title = "温馨提示";
        dialog.negativeText = "查看特权";
        dialog.negativeListener = new WallpaperEditListener(this);
        dialog.positiveText = "去购买";
        dialog.positiveListener = new WallpaperEditClickListener(this);
        dialog.message = "添加额外组件功能为<big><strong><font color='#F45075'>VIP</font></strong></big>功能，是否购买vip功能？";
        dialog.cancelListener = null;
        dialog.create().show();
    }

    /**
     * Starts one upload on a new thread; url here is the local file path. A null tag means the
     * background; otherwise it names the custom image that UploadResultParser gives the returned
     * URL to. Every upload writes its rotated copy to the same tempUpload.png under desktopDir.
     */
    public void uploadLocalImage(String url, String tag) {
        File file = new File(desktopDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        final String tempFile = AppContext.context.getFilesDir().getAbsolutePath() + "/desktopDir/tempUpload.png";
        new Thread(new ImageUploadTask(this, url, tempFile, tag)).start();
    }

    /**
     * Handles two results and ignores both when the Intent is null. A picked file goes to the
     * background when the last click was the background view or the rename button; otherwise it
     * goes to the custom image whose tag equals lastClickTag, and no match changes nothing. The
     * update code sets the animation from the url extra and plays it without calling refreshViews.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == BACK_GROUND_CHOOSE_REQ_CODE) {
            try {
                // The path from ShareHelper is stored as is; submitWallpaper later sees that it
                // lacks an http prefix and uploads it.
                String path = ShareHelper.getFilePathFromUri(this, data.getData());
                if (lastClickId == R.id.iv_bg || lastClickId == R.id.rename) {
                    backgroundView.setVisibility(View.VISIBLE);
                    backgroundView.setScaleType(config.bgScaleType);
                    config.backGroundPath = path;
                    refreshViews();
                } else {
                    if (config.customImageList != null) {
                        for (int i = 0; i < config.customImageList.size(); i++) {
                            if (lastClickTag.equals(config.customImageList.get(i).tag)) {
                                config.customImageList.get(i).resource = path;
                                refreshViews();
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == BACK_GROUND_UPDATE_REQ_CODE) {
            config.animal.resource = data.getStringExtra("url");
            animationView.setAnimationFromUrl(config.animal.getResource());
            animationView.playAnimation();
        }
    }

    /**
     * An overlay is dismissed first, and the back press ends there. Otherwise unsaved edits
     * trigger confirmExit; the default back behavior applies only when nothing is edited or saving
     * is true.
     */
    @Override
    public void onBackPressed() {
        if (DingOverlay.isOverlayShown()) {
            DingOverlay.dismissOverlay();
            return;
        }
        if (edited && !saving) {
            confirmExit();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Dispatches in two stages. The first switch matches view ids: cases that return open a dialog
     * and end the call, and cases that break fall through to the second stage. The second stage
     * matches the string tag set on canvas elements, ignores a repeat tap on the same tag within
     * 1000 ms, and opens that element's dialog. Views without a tag stop at the null check.
     */
    @Override
    public void onClick(View v) {
        // Any click marks the skin edited, even one that only opens a dialog that is then
        // cancelled.
        edited = true;
        lastClickId = v.getId();
        switch (v.getId()) {
            case R.id.av_animation_view:
            case R.id.animal: {
                // 显示修改画面的dialog
                ConfigDialog.ConfigBuilder configBuilder = new ConfigDialog.ConfigBuilder(GroupUiSetBi.this);
                configBuilder.subtitle = "动效设置";
                configBuilder.showHeader = false;
                configBuilder.showInput = false;
                configBuilder.showSize = true;
                configBuilder.width = config.animal.width;
                configBuilder.height = config.animal.height;
                configBuilder.checked = config.animal.visible;
                configBuilder.showPreviewButton = true;
                configBuilder.confirmText = "确定";
                configBuilder.imageListener = new GroupAnimalConfigListener(this);
                configBuilder.cancelText = "取消";
                configBuilder.cancelListener = null;
                configBuilder.create().show();
                return;
            }
            case R.id.rename: {
                showNameDialog(false);
                break;
            }
            case R.id.iv_bg: {
                // 显示修改背景的dialog
                ConfigDialog.ConfigBuilder configBuilder = new ConfigDialog.ConfigBuilder(GroupUiSetBi.this);
                configBuilder.subtitle = "修改壁纸配置";
                configBuilder.showHeader = true;
                configBuilder.scaleType = config.bgScaleType;
                configBuilder.showInput = false;
                configBuilder.alpha = config.backGroundAlpha;
                configBuilder.showAlpha = false;
                configBuilder.confirmText = "确定";
                configBuilder.imageListener = new GroupUiBackgroundCallback(this);
                configBuilder.cancelText = "取消";
                configBuilder.cancelListener = null;
                configBuilder.create().show();
                return;
            }
            case R.id.iv_add_text: {
                if (UserSession.getInstance().checkVip()) {
                    // New custom elements start at relX 0.5 and relY 0.1. The tag, a prefix plus
                    // the current milliseconds, both identifies the model for the tag stage and
                    // pairs it with its view.
                    DingTextConfigModel text = new DingTextConfigModel("自定义文字", 15, 0xffffffff, true, "自定义文字", true);
                    DragTextView textView = new DragTextView(this);
                    String tag = "cusText_" + System.currentTimeMillis();
                    textView.setTag(R.drawable.icon_tuxiang, tag);
                    textView.setOnClickListener(this);
                    text.tag = tag;
                    text.relX = 0.5f;
                    text.relY = 0.1f;
                    if (config.customTextList == null) {
                        config.customTextList = new ArrayList<>();
                    }
                    // Model and view are appended in the same call, so both lists keep the same
                    // index for this element.
                    config.customTextList.add(text);
                    canvasLayout.addView(textView);
                    // Posted so GroupUiTextLayoutTask runs after the view has been added to the
                    // canvas.
                    textView.post(new GroupUiTextLayoutTask(this, textView, text));
                    if (customTextViews == null) {
                        customTextViews = new ArrayList<>();
                    }
                    customTextViews.add(textView);
                } else {
                    showVipDialog();
                }
                break;
            }
            case R.id.iv_add_code: {
                if (UserSession.getInstance().checkVip()) {
                    DingImageConfigModel image = new DingImageConfigModel("自定义图片", 50, 50, true, "");
                    DingDragImageView imageView = new DingDragImageView(this);
                    // The cusImage_ prefix is what the tag stage uses to find this view's model.
                    String tag = "cusImage_" + System.currentTimeMillis();
                    imageView.setTag(R.drawable.icon_tuxiang, tag);
                    imageView.setOnClickListener(this);
                    image.tag = tag;
                    image.relX = 0.5f;
                    image.relY = 0.1f;
                    if (config.customImageList == null) {
                        config.customImageList = new ArrayList<>();
                    }
                    config.customImageList.add(image);
                    canvasLayout.addView(imageView);
                    imageView.post(new GroupUiImageLayoutTask(this, imageView, image));
                    if (customImageViews == null) {
                        customImageViews = new ArrayList<>();
                    }
                    customImageViews.add(imageView);
                } else {
                    showVipDialog();
                }
                break;
            }
            case R.id.reset_dialog: {
                CustomDialog.Builder dialog = new CustomDialog.Builder(this);
                dialog.iconRes = R.drawable.icon_jinggao;
                dialog.title = "操作确认";
                dialog.positiveText = "确定";
                // The reset is carried out by GroupUiResetDialogListener, which is built with this
                // activity.
                dialog.positiveListener = new GroupUiResetDialogListener(this);
                dialog.negativeText = "取消";
                dialog.negativeListener = null;
                dialog.message = "是否确定重置禅定界面，重置后所有配置将丢失？";
                dialog.cancelListener = null;
                dialog.create().show();
                break;
            }
            // These label ids return before the tag stage, so taps on them are never held back by
            // the one-second guard.
            case R.id.tv_declare:
                showTextConfigDialog(config.declare);
                return;
            case R.id.tv_system_time:
                showTextConfigDialog(config.systemTime);
                return;
            case R.id.tv_time:
                showTextConfigDialog(config.time);
                return;
            case R.id.iv_add_data: {
                if (UserSession.getInstance().checkVip()) {
                    // Only visible countdowns count toward the limit. Three visible ones (count 3,
                    // above 2) refuse the add, while two visible ones plus any number of hidden
                    // ones still allow a new one.
                    if (config.customCountList != null) {
                        int count = 0;
                        for (int i = 0; i < config.customCountList.size(); i++) {
                            if (config.customCountList.get(i).visible) {
                                count++;
                            }
                        }
                        if (count > 2) {
                            showToast("倒计时不能超过3个，否则将影响手机性能！！！");
                            // break drops into the tag stage, where the null tag check ends the
                            // call for an untagged button.
                            break;
                        }
                    }
                    DingCountConfigModel countModel = new DingCountConfigModel("自定义倒计时", true);
                    DingCountView countView = new DingCountView(this);
                    String tag = "cusDate_" + System.currentTimeMillis();
                    countView.setTag(R.drawable.icon_tuxiang, tag);
                    countView.setOnClickListener(this);
                    countModel.tag = tag;
                    countModel.relX = 0.5f;
                    countModel.relY = 0.1f;
                    if (config.customCountList == null) {
                        config.customCountList = new ArrayList<>();
                    }
                    config.customCountList.add(countModel);
                    canvasLayout.addView(countView);
                    countView.post(new GroupUiPositionTask(this, countView, countModel));
                    if (customCountViews == null) {
                        customCountViews = new ArrayList<>();
                    }
                    customCountViews.add(countView);
                } else {
                    showVipDialog();
                }
                break;
            }
        }
        // Reads the same key that refreshViews and the add cases set.
        if (v.getTag(R.drawable.icon_tuxiang) == null) {
            return;
        }
        String tag = (String) v.getTag(R.drawable.icon_tuxiang);
        // Example: after a handled tap at 5000 ms, a tap on the same tag at 5600 ms is ignored and
        // one at 6100 ms is handled, while a different tag is handled at once. lastClickTime moves
        // only on handled taps, so ignored taps do not extend the window.
        if (System.currentTimeMillis() - lastClickTime < 1000 && tag.equals(lastClickTag)) {
            return;
        }
        lastClickTag = tag;
        lastClickTime = System.currentTimeMillis();
        switch (tag) {

            case "tv_time":
                showTextConfigDialog(config.time);
                break;
            case "tv_system_time":
                showTextConfigDialog(config.systemTime);
                break;
            case "tv_ding_text":
                showTextConfigDialog(config.declare);
                break;
            default:
                // The prefix only picks which list to search; the model is matched on the full
                // tag.
                if (tag.startsWith("cusText")) {
                    if (config.customTextList != null) {
                        for (int i = 0; i < config.customTextList.size(); i++) {
                            if (tag.equals(config.customTextList.get(i).tag)) {
                                DingTextConfigModel text = config.customTextList.get(i);
                                showTextConfigDialog(text);
                                break;
                            }
                        }
                    }
                }
                if (tag.startsWith("cusImage")) {
                    if (config.customImageList != null) {
                        for (int i = 0; i < config.customImageList.size(); i++) {
                            if (tag.equals(config.customImageList.get(i).tag)) {
                                DingImageConfigModel image = config.customImageList.get(i);
                                // The view is taken at the model's index, relying on the alignment
                                // kept by the add cases and saveViewPositions.
                                ImageView imageView = customImageViews.get(i);
                                ConfigDialog.ConfigBuilder configBuilder = new ConfigDialog.ConfigBuilder(GroupUiSetBi.this);
                                configBuilder.subtitle = image.name + "修改";
                                configBuilder.showHeader = true;
                                configBuilder.title = "点击修改图片";
                                configBuilder.checked = image.visible;
                                configBuilder.showSize = true;
                                configBuilder.width = image.width;
                                configBuilder.height = image.height;
                                configBuilder.scaleType = image.bgScaleType;
                                configBuilder.showInput = false;
                                configBuilder.showAlpha = true;
                                configBuilder.confirmText = "确定";
                                configBuilder.imageListener = new GroupImageConfigCallback(this, image, imageView);
                                configBuilder.cancelText = "取消";
                                configBuilder.cancelListener = null;
                                configBuilder.create().show();
                                break;
                            }
                        }
                    }
                }
                // This prefix includes the underscore, unlike the two above; all three match the
                // tags the add cases create.
                if (tag.startsWith("cusDate_")) {
                    if (config.customCountList != null) {
                        for (int i = 0; i < config.customCountList.size(); i++) {
                            if (tag.equals(config.customCountList.get(i).tag)) {
                                DingCountConfigModel countConfig = config.customCountList.get(i);
                                DingCountView countView = customCountViews.get(i);
                                showCountDialog(countConfig);
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }





    /**
     * Sets up the screen once the title bar exists. The save action goes to
     * GroupUiSetOptionClickListener, config comes from the uiData extra's JSON or a default model,
     * and the views are looked up and wired to onClick. A DingViewLayoutTask is posted to the
     * canvas's queue. On API 23 and later, any storage permission not yet granted is then
     * requested.
     */
    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("禅定皮肤配置");
        setTitleBarText("保存", new GroupUiSetOptionClickListener(this));
        roomId = getIntent().getStringExtra("roomId");
        GroupUiModel.ContentBean uiData = (GroupUiModel.ContentBean) getIntent().getSerializableExtra("uiData");
        if (uiData != null) {
            // Gson returns null for empty JSON text, and the check below replaces that with the
            // default model.
            config = gson.fromJson(uiData.getContent(), DingUiConfigModel.class);
            // Appending an empty string turns the id into its string form.
            dingId = uiData.getId() + "";
        }
        if (config == null) {
            config = ShareHelper.createDefaultThemeModel();
            // A new skin starts with sample clock text.
            config.time.content = "01:00";
        }
        // Runs for loaded skins too, so the system clock element starts with this sample text
        // whatever was saved.
        config.systemTime.content = "下午 11:30";
        // 给每个view赋值
        animationView = findViewById(R.id.av_animation_view);
        canvasLayout = findViewById(R.id.rl_canvas);
        systemTimeLabel = findViewById(R.id.tv_system_time);
        countButton = findViewById(R.id.iv_add_data);
        nameView = findViewById(R.id.tv_ding_name);
        timeLabel = findViewById(R.id.tv_time);
        declareLabel = findViewById(R.id.tv_declare);
        animalButton = findViewById(R.id.animal);
        renameButton = findViewById(R.id.rename);
        backgroundView = findViewById(R.id.iv_bg);
        systemTimeLabel.setOnClickListener(this);
        timeLabel.setOnClickListener(this);
        animalButton.setOnClickListener(this);
        declareLabel.setOnClickListener(this);
        countButton.setOnClickListener(this);
        nameView.setText(config.name);
        findViewById(R.id.iv_add_text).setOnClickListener(this);
        findViewById(R.id.iv_add_code).setOnClickListener(this);
        findViewById(R.id.reset_dialog).setOnClickListener(this);
        renameButton.setOnClickListener(this);
        animationView.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        // When the layout has no canvas, no layout task is posted.
        if (canvasLayout != null) {
            canvasLayout.post(new DingViewLayoutTask(GroupUiSetBi.this));
        }
        guardController = new WallpaperGuardController();

        List<String> permissionList = new ArrayList<>();
        // Runtime permission checks exist only from API 23; before that, the manifest grant
        // applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 获取动态权限
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // Only missing permissions are requested, and nothing is requested when both are
            // granted; the request code is PermissionGuide.notificationRequestCode.
            if (permissionList.size() != 0) {
                String[] permissions = new String[permissionList.size()];
                for (int i = 0; i < permissionList.size(); i++) {
                    permissions[i] = String.valueOf(permissionList.get(i));
                }
                //弹出授权对话框
                ActivityCompat.requestPermissions(this, permissions, PermissionGuide.notificationRequestCode);
            }
        }
    }

    /**
     * Either prompts or finishes, like onBackPressed without the overlay check.
     */
    @Override
    public boolean canFinish() {
        if (edited && !saving) {
            confirmExit();
        } else {
            finish();
        }
        //在这里终止activity默认关闭行为
        return true;
    }
}
