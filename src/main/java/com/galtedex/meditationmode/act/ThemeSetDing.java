/*
 * Edits a meditation screen theme held in a DingUiConfigModel. It draws the theme's elements on
 * canvasLayout and opens a settings dialog for whichever element is tapped. initView reads the
 * model from the "data" intent extra or builds a default. refreshViews pushes the model into the
 * views, and dialog callbacks write changes back into the model before calling refreshViews again.
 * Custom text, image and countdown elements live in view lists kept index-aligned with the model's
 * lists, and each is linked to its model by a string tag stored under the R.drawable.ic_photo key.
 * saveLayout must run before the model is handed out, because it turns each view's on-screen
 * centre into fractions of the screen size and drops hidden custom elements.
 */
package com.galtedex.meditationmode.act;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.util.AppContext;
import base.util.AppUtils;
import base.window.FloatWindowManager;
import base.core.service.PayService;
import base.core.view.CountView;
import base.core.view.CustomImageView;
import base.core.helper.ActivityResultHandler;
import base.core.ui.BaseActivity;
import base.core.ui.ConfirmDialog;
import base.core.ui.DingUtils;
import base.core.ui.InputDialog;
import base.meditation.ui.listener.AnimalDialogListener;
import base.meditation.ui.listener.CircleDialogListener;
import base.meditation.ui.listener.CountDialogListener;
import base.meditation.ui.listener.CountPlaceRunnable;
import base.meditation.ui.listener.DiscardClickListener;
import base.meditation.ui.listener.GoSettingsListener;
import base.meditation.ui.listener.ImageDialogListener;
import base.meditation.ui.listener.ImagePlaceRunnable;
import base.meditation.ui.listener.InitLayoutRunnable;
import base.meditation.ui.listener.NameInputListener;
import base.meditation.ui.listener.PermissionCancelListener;
import base.meditation.ui.listener.PreviewClickListener;
import base.meditation.ui.listener.ResetListener;
import base.meditation.ui.listener.SaveClickListener;
import base.meditation.ui.listener.TextPlaceRunnable;
import base.meditation.ui.listener.ToolbarActionListener;
import base.meditation.ui.listener.WallpaperDialogListener;
import base.meditation.ui.dialog.SettingDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.yl.ding_theme.CircleProgressView;
import com.yl.ding_theme.DragTextView;
import com.yl.model.Ding;
import com.yl.model.DingAnimalConfigModel;
import com.yl.model.DingCircleProgressConfigModel;
import com.yl.model.DingConfigBaseModel;
import com.yl.model.DingCountConfigModel;
import com.yl.model.DingImageConfigModel;
import com.yl.model.DingTextConfigModel;
import com.yl.model.DingUiConfigModel;
import com.yl.widget.TitleBar;
import com.galtedex.meditationmode.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for every editable element, so onClick dispatches first by
 * view id and then by tag.
 */
public class ThemeSetDing extends BaseActivity implements View.OnClickListener {
    //上一次点击的id
    public long clickedViewId;
    /**
     * The model being edited; every dialog mutates it directly, and it only leaves this screen
     * through saveAndExit (as a string) or startPreview (as the Ding's theme).
     */
    public DingUiConfigModel uiConfig;

    public LottieAnimationView animalView;
    public RelativeLayout canvasLayout;
    public TextView systemTimeButton;
    public TextView addCountButton;
    public TextView timeButton;
    public TextView declareButton;
    public TextView animalButton;
    public TextView nameView;
    public View nameEditView;
    public CircleProgressView progressView;
    public TextView timeText;
    public TextView declareText;
    public TextView systemTimeText;
    public ImageView backgroundView;

    /**
     * Each list holds the dynamically added views in the order they were added, and position i
     * must match position i in uiConfig.customTextList, customCountList and customImageList
     * respectively, because saveLayout and refreshViews pair them purely by index.
     */
    public List<TextView> customTextViews;
    public List<CountView> customCountViews;
    public List<ImageView> customImageViews;
    public CountDownTimer countDownTimer;

    public ActivityResultHandler permissionHelper;
    /**
     * Set by any click in onClick, including one that only opens a dialog that is then cancelled,
     * and decides whether leaving asks to save.
     */
    public boolean edited;

    //当前正在编辑的view的tag
    public String currentTag = "";
    /**
     * Together with currentTag this ignores a second tap on the same tagged view within 1000 ms,
     * so two dialogs do not open on top of each other.
     */
    public long lastClickTime;


    /**
     * Divisors in saveRelativePosition; while either is 0 the float division yields Infinity or
     * NaN for relX or relY.
     */
    public int screenWidth, screenHeight;

    public ThemeSetDing() {
        String path = AppContext.context.getFilesDir().getAbsolutePath() + File.separator;
    }

    /**
     * Order matters here: uiConfig must be loaded before any view reads it, such as
     * nameView.setText, and before the layout runnable is posted.
     */
    @Override
    public void initView() {
        setTitleText("禅定皮肤配置");
        initTitleBar();
        addRightAction(R.drawable.ic_toolbai, new ToolbarActionListener(this));
        PreviewClickListener previewListener = new PreviewClickListener(this);
        TitleBar titleBar = this.titleBar;
        if (titleBar != null) {
            titleBar.addRightText("预览", previewListener);
        }
        //读取配置数据
        String json = getIntent().getStringExtra("data");
        // An empty or missing extra, or one that makes jsonHelper.b throw, leaves uiConfig null
        // and falls through to the default below.
        if (!TextUtils.isEmpty(json)) {
            try {
                uiConfig = jsonHelper.b(json, DingUiConfigModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (uiConfig == null) {
            uiConfig = DingUtils.createDefault();
            uiConfig.time.content = "01:00";
        }
        // The time and system time texts always show these fixed sample values in the editor,
        // overriding whatever the loaded model held.
        uiConfig.time.content = "01:00";
        uiConfig.systemTime.content = "下午 11:30";

        findViewById(R.id.editImageView).setVisibility(View.GONE);
        animalView = (LottieAnimationView) findViewById(R.id.animalView);
        canvasLayout = (RelativeLayout) findViewById(R.id.canvasLayout);
        systemTimeButton = (TextView) findViewById(R.id.systemTimeButton);
        addCountButton = (TextView) findViewById(R.id.addCountButton);
        nameView = (TextView) findViewById(R.id.nameView);
        timeButton = (TextView) findViewById(R.id.timeButton);
        declareButton = (TextView) findViewById(R.id.declareButton);
        animalButton = (TextView) findViewById(R.id.animalButton);
        nameEditView = findViewById(R.id.editImageView);
        progressView = (CircleProgressView) findViewById(R.id.progressView);
        backgroundView = (ImageView) findViewById(R.id.backgroundView);

        // Every fixed control shares this activity as its listener, so adding a new control also
        // means adding a case in onClick.
        systemTimeButton.setOnClickListener(this);
        timeButton.setOnClickListener(this);
        animalButton.setOnClickListener(this);
        declareButton.setOnClickListener(this);
        addCountButton.setOnClickListener(this);
        nameView.setText(uiConfig.name);

        findViewById(R.id.circleProgressButton).setOnClickListener(this);
        findViewById(R.id.addTextButton).setOnClickListener(this);
        findViewById(R.id.addPictureButton).setOnClickListener(this);
        findViewById(R.id.resetButton).setOnClickListener(this);
        nameEditView.setOnClickListener(this);
        animalView.setOnClickListener(this);
        progressView.setOnClickListener(this);
        backgroundView.setOnClickListener(this);

        if (canvasLayout != null) {
            // Posted rather than run now, so it executes after canvasLayout has been measured and
            // laid out, when view sizes are known.
            canvasLayout.post(new InitLayoutRunnable(this));
        }

        // Kept in a field because startPreview calls its check before every preview.
        permissionHelper = new ActivityResultHandler();
        try {
            if (!permissionHelper.request(this)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Multiplier applied to every dp size in setViewSize and to every font size in refreshViews
     * and applyTextConfig; at 1.0, sizes are used as configured.
     */
    public float uiScale = 1.0f;

    /**
     * 用dp值设置view的大小
     */
    public void setViewSize(View view, float width, float height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Example: if AppUtils.dp(50) returns 150 and uiScale is 0.8, the width becomes 120
        // pixels; the int cast truncates toward zero.
        layoutParams.width = (int) (AppUtils.dp(width) * uiScale);
        layoutParams.height = (int) (AppUtils.dp(height) * uiScale);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Shown only when edited is true; the positive button goes to SaveClickListener, the negative
     * one to DiscardClickListener, and dismissing has no listener.
     */
    public void showExitConfirm() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.iconId = R.drawable.ic_logo_3;
        builder.positiveText = "保存";
        builder.positiveListener = new SaveClickListener(this);
        builder.negativeText = "不用";
        builder.negativeListener = new DiscardClickListener(this);
        builder.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
        builder.cancelListener = null;
        builder.title = "操作确认";
        builder.create().show();
    }

    /**
     * The same instance serves initView, through method b on the "data" extra, and saveAndExit,
     * through method g on uiConfig.
     */
    public c.j.b.i jsonHelper = new c.j.b.i();

    /**
     * saveLayout runs first, so relX and relY reflect the final drag positions and hidden custom
     * items are dropped before the model is converted; any exception is printed and the activity
     * stays open without setting a result.
     */
    public final void saveAndExit() {
        try {
            saveLayout();
            // The string goes back under "data", the same extra initView reads, so a caller can
            // pass it in again to resume editing.
            String result = jsonHelper.g(uiConfig);
            Intent intent = new Intent();
            intent.putExtra("data", result);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scratch list shared by the three passes in saveLayout; it is cleared after each removeAll so
     * one pass never removes another type's views.
     */
    public List<View> viewsToRemove = new ArrayList<>();

    /**
     * For the fixed elements it only records positions. For each custom list it first deletes
     * hidden entries from both the view list and the model list, then records the survivors'
     * positions by matching index.
     */
    public void saveLayout() {
        saveRelativePosition(uiConfig.systemTime, systemTimeText);
        saveRelativePosition(uiConfig.time, timeText);
        saveRelativePosition(uiConfig.animal, animalView);
        if (uiConfig.circleProgress != null) {
            saveRelativePosition(uiConfig.circleProgress, progressView);
        }
        saveRelativePosition(uiConfig.declare, declareText);
        if (customTextViews != null && customTextViews.size() > 0) {
            //从后往前删除，避免删除后下标错位
            for (int i = customTextViews.size() - 1; i >= 0; i--) {
                if (customTextViews.get(i).getVisibility() == View.GONE) {
                    viewsToRemove.add(customTextViews.get(i));
                    // Removing model i together with view i keeps the two lists aligned. Example:
                    // views [A, B, C] with B gone and models [a, b, c]: at i = 1 model b is
                    // removed, leaving models [a, c] and, after removeAll, views [A, C].
                    if (uiConfig.customTextList != null && i < uiConfig.customTextList.size()) {
                        uiConfig.customTextList.remove(i);
                    }
                }
            }
            // Views are removed after the loop, not inside it, so that index i still addresses the
            // original view list while the models are being removed.
            customTextViews.removeAll(viewsToRemove);
            viewsToRemove.clear();
            // The size check skips a view that has no matching model rather than throwing.
            for (int i = 0; i < customTextViews.size(); i++) {
                if (uiConfig.customTextList != null && uiConfig.customTextList.size() > i) {
                    DingTextConfigModel config = uiConfig.customTextList.get(i);
                    saveRelativePosition(config, customTextViews.get(i));
                }
            }
        }
        // Same hide-and-compact pass as for texts, applied to custom images and customImageList.
        if (customImageViews != null && customImageViews.size() > 0) {
            for (int i = customImageViews.size() - 1; i >= 0; i--) {
                if (customImageViews.get(i).getVisibility() == View.GONE) {
                    viewsToRemove.add(customImageViews.get(i));
                    if (uiConfig.customImageList != null && i < uiConfig.customImageList.size()) {
                        uiConfig.customImageList.remove(i);
                    }
                }
            }
            customImageViews.removeAll(viewsToRemove);
            viewsToRemove.clear();
            for (int i = 0; i < customImageViews.size(); i++) {
                if (uiConfig.customImageList != null && uiConfig.customImageList.size() > i) {
                    DingImageConfigModel config = uiConfig.customImageList.get(i);
                    saveRelativePosition(config, customImageViews.get(i));
                }
            }
        }
        // Same pass for countdown views and customCountList.
        if (customCountViews != null && customCountViews.size() > 0) {
            for (int i = customCountViews.size() - 1; i >= 0; i--) {
                if (customCountViews.get(i).getVisibility() == View.GONE) {
                    viewsToRemove.add(customCountViews.get(i));
                    if (uiConfig.customCountList != null && i < uiConfig.customCountList.size()) {
                        uiConfig.customCountList.remove(i);
                    }
                }
            }
            customCountViews.removeAll(viewsToRemove);
            viewsToRemove.clear();
            for (int i = 0; i < customCountViews.size(); i++) {
                if (uiConfig.customCountList != null && uiConfig.customCountList.size() > i) {
                    DingCountConfigModel config = uiConfig.customCountList.get(i);
                    saveRelativePosition(config, customCountViews.get(i));
                }
            }
        }
    }

    /**
     * 记录view中心点的相对位置
     */
    public void saveRelativePosition(DingConfigBaseModel model, View view) {
        // Returns quietly when either side is null, which covers a fixed text that refreshViews
        // never created because it was never visible.
        if (view == null || model == null) return;
        //view的x y不是中间位置，而是左上角的坐标
        float midX = view.getX() + view.getWidth() / 2;
        float midY = view.getY() + view.getHeight() / 2;
        //当前view的实际中心点与容器的比例
        model.relX = midX * 1f / screenWidth;
        // Example: x 100, width 200 and screenWidth 1080 give midX 200 and relX of about 0.185.
        // placeView takes such a centre in pixels and subtracts half the width to get the left
        // edge.
        model.relY = midY * 1f / screenHeight;
    }

    /**
     * Visibility comes from the model, the rest of the drawing is delegated to
     * CountView.bindConfig with uiScale, and the listener is reattached so taps keep reaching
     * onClick's tag lookup.
     */
    public void applyCountConfig(CountView view, DingCountConfigModel config) {
        view.setVisibility(config.visible ? View.VISIBLE : View.GONE);
        view.bindConfig(config, uiScale);
        view.setOnClickListener(this);
    }


    /**
     * An empty resource shows the R.drawable.ic_photo placeholder. Otherwise the model's scale
     * type is set and the resource string is handed to the chained c.f.a.b_2 call together with
     * the view. An exception is printed and ends the method at that point.
     */
    public void applyImageConfig(ImageView view, DingImageConfigModel config) {
        if (view == null) return;
        try {
            view.setVisibility(config.visible ? View.VISIBLE : View.GONE);
            if (TextUtils.isEmpty(config.resource)) {
                view.setImageResource(R.drawable.ic_photo);
            } else {
                view.setScaleType(config.bgScaleType);
                c.f.a.b_2.e(AppContext.context).n(config.resource).u(view);
            }
            view.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Font size is the model's size times uiScale; for example, 15 at scale 0.8 becomes 12 in
     * setTextSize's default scaled-pixel unit.
     */
    public void applyTextConfig(TextView view, DingTextConfigModel config) {
        view.setVisibility(config.visible ? View.VISIBLE : View.GONE);
        view.setText(config.content);
        view.setTextSize(config.fontSize * uiScale);
        view.setTextColor(config.color);
        view.setOnClickListener(this);
    }


    /**
     * Meant to be called after every change: fixed texts are created once and reused, the timer is
     * replaced, and custom views are updated in place by index. Any exception stops the rest of
     * the refresh and is only printed.
     */
    public void refreshViews() {
        try {
            if (uiConfig.animal.visible) {
                animalView.setVisibility(View.VISIBLE);
                if (uiConfig.animal.resource != null && (uiConfig.animal.resource.startsWith("http://") || uiConfig.animal.resource.startsWith("https://"))) {
                    animalView.setAnimationFromUrl(uiConfig.animal.getResource());
                } else {
                    animalView.setAnimation(uiConfig.animal.getResource());
                }
                animalView.g();

            } else {
                animalView.setVisibility(View.GONE);
            }
            if (uiConfig.circleProgress != null && uiConfig.circleProgress.visible) {
                progressView.setVisibility(View.VISIBLE);
                progressView.setFrontColor(uiConfig.circleProgress.frontColor);
                progressView.setBackgroundColor(uiConfig.circleProgress.backgroundColor);
                progressView.setProgressWidth(AppUtils.dp(uiConfig.circleProgress.progressWidth));
                //停止上一次的计时，避免多个计时同时刷新进度
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Runs for 100000 ms with a tick each 1000 ms, so the ring's progress falls from
                // near 100000 toward 0 against a max of 100000 in about 100 steps. It only
                // animates the editor, and onFinish does nothing.
                countDownTimer = new CountDownTimer(100000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        CircleProgressView view = progressView;
                        view.progress = millisUntilFinished;
                        view.max = 100000L;
                        view.postInvalidate();
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                countDownTimer.start();
            } else {
                progressView.setVisibility(View.GONE);
            }
            if (uiConfig.time.visible) {
                // Created lazily and added to canvasLayout the first time the element is visible.
                // Later refreshes reuse the same view, and a hidden element keeps its view as GONE
                // instead of removing it.
                if (timeText == null) {
                    timeText = new DragTextView(this);
                    canvasLayout.addView(timeText);
                }
                timeText.setVisibility(View.VISIBLE);
                // onClick's second switch reads the tag stored under the R.drawable.ic_photo key
                // to open the matching text dialog; the three fixed texts use "tv_time",
                // "tv_system_time" and "tv_ding_text".
                timeText.setTag(R.drawable.ic_photo, "tv_time");
                timeText.setText(uiConfig.time.content);
                timeText.setTextSize(uiConfig.time.fontSize * uiScale);
                timeText.setTextColor(uiConfig.time.color);
                timeText.setOnClickListener(this);
            } else {
                if (timeText != null) {
                    timeText.setVisibility(View.GONE);
                }
            }
            if (uiConfig.systemTime.visible) {
                if (systemTimeText == null) {
                    systemTimeText = new DragTextView(this);
                    canvasLayout.addView(systemTimeText);
                }
                systemTimeText.setVisibility(View.VISIBLE);
                systemTimeText.setTag(R.drawable.ic_photo, "tv_system_time");
                systemTimeText.setText(uiConfig.systemTime.content);
                systemTimeText.setTextSize(uiConfig.systemTime.fontSize * uiScale);
                systemTimeText.setTextColor(uiConfig.systemTime.color);
                systemTimeText.setOnClickListener(this);
            } else {
                if (systemTimeText != null) {
                    systemTimeText.setVisibility(View.GONE);
                }
            }
            if (uiConfig.declare.visible) {
                if (declareText == null) {
                    declareText = new DragTextView(this);
                    canvasLayout.addView(declareText);
                }
                declareText.setVisibility(View.VISIBLE);
                declareText.setTag(R.drawable.ic_photo, "tv_ding_text");
                declareText.setText(uiConfig.declare.content);
                declareText.setTextSize(uiConfig.declare.fontSize * uiScale);
                declareText.setTextColor(uiConfig.declare.color);
                declareText.setOnClickListener(this);
            } else {
                if (declareText != null) {
                    declareText.setVisibility(View.GONE);
                }
            }

            // An empty backGroundPath falls back to the bundled bg_theme_03 image stretched with
            // FIT_XY; a non-empty one uses the model's scale type.
            if (!TextUtils.isEmpty(uiConfig.backGroundPath)) {
                backgroundView.setVisibility(View.VISIBLE);
                backgroundView.setScaleType(uiConfig.bgScaleType);
                c.f.a.b_2.e(AppContext.context).n(uiConfig.backGroundPath).u(backgroundView);
            } else {
                //默认图片
                backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
                backgroundView.setImageResource(R.drawable.bg_theme_03);
            }
            //刷新自定义文本
            if (customTextViews != null && customTextViews.size() > 0) {
                for (int i = 0; i < customTextViews.size(); i++) {
                    // Pairing is by index with a bounds check on the model list, so any extra view
                    // without a model is left untouched.
                    if (uiConfig.customTextList.size() > i) {
                        DingTextConfigModel config = uiConfig.customTextList.get(i);
                        applyTextConfig(customTextViews.get(i), config);
                    }
                }
            }
            //刷新自定义倒计时
            if (customCountViews != null && customCountViews.size() > 0) {
                for (int i = 0; i < customCountViews.size(); i++) {
                    if (uiConfig.customCountList.size() > i) {
                        DingCountConfigModel config = uiConfig.customCountList.get(i);
                        applyCountConfig(customCountViews.get(i), config);
                    }
                }
            }
            //刷新自定义图片
            if (customImageViews != null && customImageViews.size() > 0) {
                for (int i = 0; i < customImageViews.size(); i++) {
                    if (uiConfig.customImageList.size() > i) {
                        DingImageConfigModel config = uiConfig.customImageList.get(i);
                        applyImageConfig(customImageViews.get(i), config);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * x and y are the desired centre in pixels inside the parent. The post waits until the view
     * has been measured, so getWidth and getHeight are real. Example: x 540 with width 200 gives
     * setX(440).
     */
    public void placeView(final View target, final float x, final float y) {
        if (target == null) return;
        // A point of exactly (0, 0) is treated as no position and leaves the view where the layout
        // put it.
        if (x == 0 && y == 0) {
            return;
        }
        target.post(new Runnable() {
            @Override
            public void run() {
                //view的x y不是中间位置，而是左上角的坐标
                target.setX(x - target.getWidth() / 2);
                target.setY(y - target.getHeight() / 2);
            }
        });
    }

    /**
     * 倒计时的自定义样式
     */
    public void showCountDialog(final DingCountConfigModel config) {
        SettingDialog.Builder builder = new SettingDialog.Builder(this);
        builder.title = config.name + "修改";

        builder.visible = config.visible;
        builder.showIndicator = true;
        builder.showDatePicker = true;
        // The dialog is prefilled from the model, and CountDialogListener receives this activity
        // and this same config object, so the edit lands on the entry already in customCountList.
        builder.date = config.date;
        //不显示内容
        builder.showContent = false;
        builder.positiveText = "确定";
        builder.countListener = new CountDialogListener(this, config);
        builder.negativeText = "取消";
        builder.negativeListener = null;
        builder.create().show();
    }

    public static final int defaultFlag = 0;


    /**
     * Does nothing unless permissionHelper.check passes. saveLayout runs first so the preview sees
     * current positions and no hidden custom items. The Ding is marked ignoreRecord and carries
     * the uiConfig reference itself as its theme.
     */
    public final void startPreview() {
        if (!permissionHelper.check()) return;
        saveLayout();
        Ding ding = new Ding(5000L);
        ding.ignoreRecord = true;
        ding.dingType = 9;
        ding.theme = uiConfig;
        PayService.getInstance().dispatch(ding);
    }

    //文字的自定义样式
    public void showTextDialog(final DingTextConfigModel textModel) {
        SettingDialog.Builder builder = new SettingDialog.Builder(this);
        builder.title = textModel.name + "修改";

        builder.textColor = textModel.color;
        builder.visible = textModel.visible;
        //不显示宽高输入，不显示缩放，显示字体大小
        builder.showSizeInput = false;
        builder.showScale = false;
        builder.showFontInput = true;
        builder.fontSize = textModel.fontSize;
        //显示内容
        builder.content = textModel.content;
        builder.showContent = textModel.showContent;
        // The callback writes straight into the model passed in, so for a custom text it edits the
        // entry inside customTextList.
        SettingDialog.TextListener textListener = new SettingDialog.TextListener() {
            @Override
            public void onConfirm(boolean visible, int fontSize, int color, String content, int alpha) {
                textModel.visible = visible;
                textModel.fontSize = fontSize;
                textModel.color = color;
                // Content is only taken when the model allows editing content; clearing the text
                // then hides the element instead of showing an empty view.
                if (textModel.showContent) {
                    textModel.content = content;
                    if (TextUtils.isEmpty(content)) {
                        textModel.visible = false;
                    }
                }
                // refreshViews redraws everything from the model, so the dialog needs no handle to
                // the view it came from.
                refreshViews();
            }
        };
        builder.positiveText = "确定";
        builder.textListener = textListener;
        builder.negativeText = "取消";
        builder.negativeListener = null;
        builder.create().show();
    }

    @Override
    public boolean onBackClick() {
        // Returning true tells the base class the back click was handled here, whether by the
        // dialog or by finish.
        if (edited) {
            showExitConfirm();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_set_theme_ding;
    }

    /**
     * Dispatch runs in two stages. Fixed buttons and views are matched by id and return after
     * opening their dialog, while the add buttons create a view and a model and then break. After
     * that, any view carrying a tag under R.drawable.ic_photo is matched by tag to its model.
     */
    @Override
    public void onClick(View v) {
        //有配置修改
        edited = true;
        // Recorded before the switch so onActivityResult can route a picked image by the view that
        // led to the picker.
        clickedViewId = v.getId();
        switch (v.getId()) {
            case R.id.circleProgressButton:
            case R.id.progressView:
                SettingDialog.Builder builder = new SettingDialog.Builder(this);
                builder.title = "设置番茄钟样式";
                builder.showScale = false;
                builder.showContent = false;
                builder.showSizeInput = false;
                DingCircleProgressConfigModel progressConfigModel = uiConfig.circleProgress;
                // circleProgress may be null in a loaded model; the dialog then starts switched
                // off and receives a null circleModel.
                builder.visible = progressConfigModel == null ? false : progressConfigModel.visible;
                builder.showSwitch = false;
                builder.showCircleOption = true;

                builder.circleModel = progressConfigModel;
                builder.positiveText = "确定";
                builder.circleListener = new CircleDialogListener(this);
                builder.negativeText = "取消";
                builder.negativeListener = null;
                builder.create().show();
                return;
            case R.id.systemTimeButton:
                showTextDialog(uiConfig.systemTime);
                return;
            case R.id.timeButton:
                showTextDialog(uiConfig.time);
                return;
            case R.id.addTextButton:
                // The millisecond timestamp makes each add's tag distinct, and the same string is
                // stored on the view and in the model so a later tap can find the model.
                String textTag = "cusText_" + System.currentTimeMillis();
                TextView tv = new DragTextView(this);
                tv.setTag(R.drawable.ic_photo, textTag);
                tv.setOnClickListener(this);
                // A new custom text starts visible, white and at size 15, centred horizontally at
                // 10% of the height (relX 0.5, relY 0.1).
                DingTextConfigModel customModel = new DingTextConfigModel("自定义文字", 15, Color.WHITE, true, "自定义文字", true);
                customModel.tag = textTag;
                customModel.relX = .5f;
                customModel.relY = 0.1f;
                if (uiConfig.customTextList == null) {
                    uiConfig.customTextList = new ArrayList<>();
                }
                uiConfig.customTextList.add(customModel);
                // The model and the view are appended to their lists in the same step, so index i
                // in customTextList and customTextViews stays the same element.
                canvasLayout.addView(tv);
                // TextPlaceRunnable runs only after the view has been attached and laid out.
                tv.post(new TextPlaceRunnable(this, tv, customModel));
                //记录这个view,按添加的顺序
                if (customTextViews == null) {
                    customTextViews = new ArrayList<>();
                }
                customTextViews.add(tv);
                break;
            case R.id.addPictureButton:
                String imgTag = "cusImage_" + System.currentTimeMillis();
                ImageView imageView = new CustomImageView(this);
                imageView.setTag(R.drawable.ic_photo, imgTag);
                imageView.setOnClickListener(this);
                DingImageConfigModel model = new DingImageConfigModel("自定义图片", 50, 50, true, "");
                model.tag = imgTag;
                model.relX = .5f;
                model.relY = 0.1f;
                if (uiConfig.customImageList == null) {
                    uiConfig.customImageList = new ArrayList<>();
                }
                uiConfig.customImageList.add(model);

                canvasLayout.addView(imageView);
                imageView.post(new ImagePlaceRunnable(this, imageView, model));
                //记录这个view,按添加的顺序
                if (customImageViews == null) {
                    customImageViews = new ArrayList<>();
                }
                customImageViews.add(imageView);
                break;
            case R.id.addCountButton:
                // Only visible countdowns count. Example: three visible entries give count 3,
                // which is over 2, so a fourth is refused with a toast; a hidden entry does not
                // use up a slot.
                if (uiConfig.customCountList != null) {
                    int count = 0;
                    for (int i = 0; i < uiConfig.customCountList.size(); i++) {
                        DingCountConfigModel conf = uiConfig.customCountList.get(i);
                        if (conf.visible) {
                            count++;
                        }
                    }
                    if (count > 2) {
                        showToast("倒计时不能超过3个，否则将影响手机性能！！！");
                        break;
                    }
                }
                // Built like a custom text: a timestamped tag on both view and model, a start
                // position of relX 0.5 and relY 0.1, and appended to both lists in step.
                String tag = "cusDate_" + System.currentTimeMillis();
                CountView view = new CountView(this);
                view.setTag(R.drawable.ic_photo, tag);
                view.setOnClickListener(this);
                DingCountConfigModel dateModel = new DingCountConfigModel("自定义倒计时", true);
                dateModel.tag = tag;
                //时间显示在屏幕10%的位置
                dateModel.relX = .5f;
                dateModel.relY = 0.1f;
                if (uiConfig.customCountList == null) {
                    uiConfig.customCountList = new ArrayList<>();
                }
                uiConfig.customCountList.add(dateModel);

                canvasLayout.addView(view);
                view.post(new CountPlaceRunnable(this, view, dateModel));
                //记录这个view
                if (customCountViews == null) {
                    customCountViews = new ArrayList<>();
                }
                customCountViews.add(view);
                break;
            case R.id.declareButton:
                showTextDialog(uiConfig.declare);
                return;
            case R.id.resetButton:
                ConfirmDialog.Builder resetBuilder = new ConfirmDialog.Builder(this);
                resetBuilder.iconId = R.drawable.ic_logo_3;

                resetBuilder.positiveText = "确定";
                resetBuilder.positiveListener = new ResetListener(this);
                resetBuilder.negativeText = "取消";
                resetBuilder.negativeListener = null;
                resetBuilder.message = "是否确定重置禅定界面，重置后所有配置将丢失？";
                resetBuilder.cancelListener = null;
                resetBuilder.title = "操作确认";
                resetBuilder.create().show();

                break;
            case R.id.editImageView:
                InputDialog.Builder inputBuilder = new InputDialog.Builder(this);
                inputBuilder.title = "皮肤名称";
                inputBuilder.message = "请输入名字，不超过7个字";
                inputBuilder.cancelable = false;
                inputBuilder.inputText = uiConfig.name;
                // The false argument is passed to NameInputListener along with this activity, and
                // with cancelable false the dialog can only be closed through its buttons.
                inputBuilder.confirmListener = new NameInputListener(this, false);
                //弹框
                inputBuilder.create().show();
                break;
            case R.id.animalButton:
            case R.id.animalView:
                // Reuses the builder variable declared in the progress case; Java scopes it to the
                // whole switch block, and each case assigns a fresh builder before use.
                builder = new SettingDialog.Builder(this);
                builder.title = "动效设置";
                builder.showScale = false;
                builder.showContent = false;
                builder.showSizeInput = true;
                DingAnimalConfigModel animalConfigModel = uiConfig.animal;
                builder.width = animalConfigModel.width;
                builder.height = animalConfigModel.height;
                builder.visible = animalConfigModel.visible;
                builder.showSwitch = true;

                builder.positiveText = "确定";
                builder.positiveListener = new AnimalDialogListener(this);
                builder.negativeText = "取消";
                builder.negativeListener = null;
                builder.create().show();
                return;
            case R.id.backgroundView:
                // The wallpaper dialog offers a scale-type choice prefilled from
                // uiConfig.bgScaleType, and WallpaperDialogListener takes the confirmed values.
                builder = new SettingDialog.Builder(this);
                builder.title = "修改壁纸配置";
                builder.showScale = true;
                builder.scaleType = uiConfig.bgScaleType;
                builder.showContent = false;
                builder.alpha = uiConfig.backGroundAlpha;
                builder.showAlphaBar = false;
                builder.positiveText = "确定";
                builder.positiveListener = new WallpaperDialogListener(this);
                builder.negativeText = "取消";
                builder.negativeListener = null;
                builder.create().show();
                return;
            default:
                break;
        }
        // Only views tagged under R.drawable.ic_photo go on: the three fixed DragTextViews and
        // every custom text, image and countdown view.
        if (v.getTag(R.drawable.ic_photo) == null) return;
        final String tag = (String) v.getTag(R.drawable.ic_photo);
        long current = System.currentTimeMillis();
        //防止重复点击时，两次dialog重叠
        if (current - lastClickTime < 1000 && tag.equals(currentTag)) {
            return;
        }
        // currentTag outlives the dialog: onActivityResult uses it to find which custom image a
        // picked picture belongs to.
        currentTag = tag;
        lastClickTime = System.currentTimeMillis();
        switch (tag) {
            case "tv_time":
                showTextDialog(uiConfig.time);
                return;
            case "tv_system_time":
                showTextDialog(uiConfig.systemTime);
                return;
            case "tv_ding_text":
                showTextDialog(uiConfig.declare);
                return;
            default:
                break;
        }
        // A custom element is found by comparing the full tag with each model's tag; the prefix
        // only chooses which list to search.
        if (tag.startsWith("cusText")) {
            if (uiConfig.customTextList != null) {
                for (DingTextConfigModel model1 : uiConfig.customTextList) {
                    if (tag.equals(model1.tag)) {
                        //找到一样的标志的配置
                        showTextDialog(model1);
                        return;
                    }
                }
            }
        }
        if (tag.startsWith("cusImage")) {
            if (uiConfig.customImageList != null) {
                for (int i = 0; i < uiConfig.customImageList.size(); i++) {
                    DingImageConfigModel imageModel = uiConfig.customImageList.get(i);
                    if (!tag.equals(imageModel.tag)) {
                        continue;
                    }
                    //找到读取的tag一致的view
                    if (customImageViews.size() > i) {
                        ImageView customView = customImageViews.get(i);
                        SettingDialog.Builder imgBuilder = new SettingDialog.Builder(this);
                        imgBuilder.title = imageModel.name + "修改";
                        imgBuilder.showScale = true;
                        //显示提示文字
                        imgBuilder.message = "点击修改图片";
                        imgBuilder.visible = imageModel.visible;
                        imgBuilder.showSizeInput = true;
                        imgBuilder.width = imageModel.width;
                        imgBuilder.height = imageModel.height;
                        imgBuilder.scaleType = imageModel.bgScaleType;
                        imgBuilder.showContent = false;
                        imgBuilder.showAlphaBar = true;
                        imgBuilder.positiveText = "确定";
                        imgBuilder.positiveListener = new ImageDialogListener(this, imageModel, customView);
                        imgBuilder.negativeText = "取消";
                        imgBuilder.negativeListener = null;
                        imgBuilder.create().show();
                        return;
                    }
                }
            }
        }
        // Countdown taps open showCountDialog on the model with the matching tag, behind the same
        // index guard on customCountViews.
        if (tag.startsWith("cusDate_")) {
            if (uiConfig.customCountList != null) {
                for (int i = 0; i < uiConfig.customCountList.size(); i++) {
                    DingCountConfigModel dataModel = uiConfig.customCountList.get(i);
                    if (!tag.equals(dataModel.tag)) {
                        continue;
                    }
                    //找到读取的tag一致的view
                    if (customCountViews.size() > i) {
                        CountView customView = customCountViews.get(i);
                        showCountDialog(dataModel);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent returns early, so a picker that returns no data changes
        // nothing.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Stores the "url" extra as the animation resource and loads it from that URL straight
            // away, without going through refreshViews.
            case 2002:
                uiConfig.animal.resource = data.getStringExtra("url");
                animalView.setAnimationFromUrl(uiConfig.animal.getResource());
                animalView.g();
                break;
            case 2001:
                try {
                    // AppUtils.getFilePath turns the picked image's Uri into a file path. Where
                    // that path goes depends on clickedViewId, so the click that opened the picker
                    // must be the last one recorded.
                    Uri uri = data.getData();
                    String path = AppUtils.getFilePath(this, uri);
                    if (clickedViewId == R.id.backgroundView || clickedViewId == R.id.editImageView) {
                        backgroundView.setVisibility(View.VISIBLE);
                        backgroundView.setScaleType(uiConfig.bgScaleType);
                        uiConfig.backGroundPath = path;
                        refreshViews();
                    } else {
                        // Otherwise the path goes to the custom image model whose tag equals
                        // currentTag; if none matches, nothing changes.
                        if (uiConfig.customImageList == null) return;
                        for (DingImageConfigModel imgModel : uiConfig.customImageList) {
                            if (currentTag.equals(imgModel.tag)) {
                                imgModel.resource = path;
                                refreshViews();
                                break;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        if (PayService.isPremium()) return;
        // Same rule as onBackClick: unsaved edits ask before leaving, otherwise the default back
        // handling runs.
        if (edited) {
            showExitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the ticks from calling postInvalidate on a view of a destroyed
        // activity.
        super.onDestroy();
        if (countDownTimer != null) {
            try {
                countDownTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (FloatWindowManager.REQUEST_PERMISSION.intValue() != requestCode) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //用户拒绝了存储权限
            try {
                ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
                builder.positiveText = "去设置";
                builder.positiveListener = GoSettingsListener.INSTANCE;
                builder.negativeText = "取消";
                builder.negativeListener = new PermissionCancelListener(this);
                builder.cancelable = true;
                builder.title = "权限提醒";
                builder.iconId = R.drawable.ic_logo_3;
                builder.message = "由于您拒绝了存储权限，将无法从存储中获取当前禅定主题壁纸。无法使用自定义主题功能";
                builder.cancelListener = null;
                //弹框
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
