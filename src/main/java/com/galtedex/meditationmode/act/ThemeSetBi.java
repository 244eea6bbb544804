/*
 * Edits a meditation-screen theme held in a DingUiConfigModel and returns it to the caller as
 * JSON. onTitleBarReady loads the model from the "data" extra or from a default, then routes every
 * control to onClick. onClick either opens an editing dialog or adds a draggable custom text,
 * image or countdown, appending its model and its view to parallel lists at the same index. Dialog
 * callbacks change the models and call refreshViews, which redraws the preview from uiConfig.
 * Before a save or preview, syncModelPositions drops hidden custom items and stores each view's
 * center as screen fractions in its model.
 */
package com.galtedex.meditationmode.act;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.prefs.AppContext;
import com.google.gson.Gson;
import app.guard.DingOverlay;
import app.ding.DingCountView;
import app.ding.DingDragImageView;
import app.privacy.BaseActivity;
import app.privacy.ShareHelper;
import app.permission.PermissionGuide;
import app.listener2.ThemeCancelClickListener;
import app.listener2.ThemeOperationClickListener;
import app.listener2.ThemeExitSaveListener;
import app.listener2.ThemeSetClickListener;
import app.listener2.ThemeAnimalConfigCallback;
import app.listener2.ThemeCountDialogCallback;
import app.listener2.ThemeImageConfirmListener;
import app.listener2.ThemeNameInputListener;
import app.listener2.LayoutThemeRunnable;
import app.listener2.DingImageLayoutTask;
import app.listener2.ThemeTextLayoutTask;
import app.listener2.ThemeDingPositionTask;
import app.listener2.ThemeResetDialogListener;
import app.listener2.ThemeBackgroundConfigCallback;
import app.listener2.ThemeCircleProgressCallback;
import app.meditation.prompt.WallpaperGuardController;
import app.util.DeviceUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.yl.ding_theme.CircleProgressView;
import com.yl.ding_theme.DragTextView;
import com.yl.model.Ding;
import com.yl.model.DingConfigBaseModel;
import com.yl.model.DingCountConfigModel;
import com.yl.model.DingImageConfigModel;
import com.yl.model.DingTextConfigModel;
import com.yl.model.DingUiConfigModel;
import com.yl.ui.CustomDialog;
import com.yl.ui.InputDialog;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.dialog.ConfigDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 禅定皮肤配置界面
 */
public class ThemeSetBi extends BaseActivity implements View.OnClickListener {
    /**
     * 自定义文字、倒计时、图片的控件列表
     */
    public List<TextView> customTextViews;
    /**
     * Holds the draggable countdown views in the same order as uiConfig.customCountList. Index i
     * of this list pairs with model i in syncModelPositions, refreshViews and the tap lookup in
     * onClick, so both lists must grow and shrink together.
     */
    public List<DingCountView> customCountViews;
    /**
     * Uses the same index pairing as the countdown list, here against uiConfig.customImageList.
     * onClick passes the view at the model's index to ThemeImageConfirmListener.
     */
    public List<ImageView> customImageViews;
    /**
     * Created lazily by refreshViews the first time the time element is visible, and null until
     * then, which recordPosition tolerates.
     */
    public TextView timeView;//禅定时间
    public TextView systemTimeView;//系统时间
    /**
     * Single source of truth for the theme: dialogs change it, refreshViews renders it, and
     * saveAndFinish serializes it back to the caller.
     */
    public DingUiConfigModel uiConfig;//禅定界面Ui配置信息
    /**
     * One Gson instance both parses the incoming "data" extra and serializes the result, so the
     * returned JSON has the same shape as the input.
     */
    public Gson json = new Gson();
    public TextView declareTextView;
    public ImageView backgroundView;
    /**
     * Consulted only by previewTheme, to check the accessibility service before the overlay is
     * shown.
     */
    public WallpaperGuardController dingStatus;
    /**
     * The pomodoro preview timer. It is kept so refreshViews can cancel the previous one before
     * starting another, and so onDestroy can stop it.
     */
    public CountDownTimer countDownTimer;
    /**
     * lastClickTime and lastTag debounce taps on tagged preview views in onClick. lastTag also
     * tells onActivityResult which custom image model receives a picked file.
     */
    public long lastClickTime;
    public String lastTag = "";
    public TextView systemTimeButton, timeButton, declareButton, animalButton;
    /**
     * screenWidth and screenHeight are the divisors recordPosition uses to turn pixel centers into
     * fractions of the screen, so they must hold the real size before any save or preview.
     */
    public int screenWidth;
    public TextView nameTextView;
    public CircleProgressView circleProgressView;
    public int screenHeight;
    public TextView countButton;
    public LottieAnimationView animalView;
    public RelativeLayout contentLayout;
    /**
     * Id of the most recently clicked view. onActivityResult uses it to decide whether a picked
     * image becomes the background or goes to a custom image.
     */
    public long lastClickedId;
    public View nameView;
    /**
     * Multiplier applied to dp sizes in setViewSize and to font sizes in the bind and refresh
     * code. At 1 the preview uses the configured sizes unchanged.
     */
    public float scale = 1;
    /**
     * 判断配置有没有修改，有的话，提示用户保存
     */
    public boolean configChanged;
    /**
     * 临时移除的控件
     */
    public List<View> removedViews = new ArrayList<>();

    public ThemeSetBi() {
        AppContext.context.getFilesDir().getAbsolutePath();
    }

    @Override
    public int getLayoutId() {
        return R.layout.theme_set_layout_bi;
    }

    /**
     * Sets up the whole screen in order. The back button goes through ThemeOperationClickListener
     * and the right-hand "预览" text through ThemeSetClickListener, then the model is loaded, views
     * are found and wired, the first layout is queued, and storage permissions are requested.
     */
    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("禅定皮肤配置");
        resetTitleBar();

        setTitleBarLeftButton(R.drawable.change_back, new ThemeOperationClickListener(this));
        ThemeSetClickListener clickListener = new ThemeSetClickListener(this);
        if (titleBar != null)
            titleBar.setRightText("预览", clickListener);
        // The caller passes the theme as JSON in the "data" extra. Malformed JSON is only logged,
        // which leaves uiConfig null so the default model below is used instead.
        String str = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(str)) {
            try {
                uiConfig = json.fromJson(str, DingUiConfigModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (uiConfig == null) {
            uiConfig = ShareHelper.createDefaultThemeModel();
            uiConfig.time.content = "01:00";
        }
        // Sample values for the two time elements, overwritten every time the screen opens, so the
        // preview shows a meditation time and a clock reading instead of whatever was stored.
        uiConfig.time.content = "01:00";
        uiConfig.systemTime.content = "下午 11:30";
        // The name entry view is hidden here but still gets this activity as its click listener
        // below, and onClick handles its id by opening the name dialog.
        findViewById(R.id.modify_uname_et).setVisibility(View.GONE);
        animalView = findViewById(R.id.dinglottie);
        contentLayout = this.findViewById(R.id.relativeLayout_set);
        systemTimeButton = this.findViewById(R.id.now_phone_time_ding_set_tv);//系统时间
        countButton = this.findViewById(R.id.number_ding_set_tv);
        nameTextView = this.findViewById(R.id.uname_show_ding_set_tv);
        timeButton = this.findViewById(R.id.time_ding_set_tv);
        declareButton = this.findViewById(R.id.log_ding_set_tv);
        animalButton = this.findViewById(R.id.dong_ding_set_tv);
        nameView = findViewById(R.id.modify_uname_et);
        circleProgressView = findViewById(R.id.circle_progress_view);
        backgroundView = findViewById(R.id.setting_back);

        // Every control routes to onClick, which switches on the view id. Views created later get
        // the same listener plus a string tag that the default branch reads.
        systemTimeButton.setOnClickListener(this);//系统时间
        timeButton.setOnClickListener(this);
        animalButton.setOnClickListener(this);
        declareButton.setOnClickListener(this);
        countButton.setOnClickListener(this);//倒计时
        // The name shown comes from the model, whether it was parsed from the extra or created as
        // the default.
        nameTextView.setText(uiConfig.name);
        findViewById(R.id.circle_progress_ding_set_tv).setOnClickListener(this);
        findViewById(R.id.add_text_ding_set_tv).setOnClickListener(this);//自定义文字
        findViewById(R.id.add_image_ding_set_tv).setOnClickListener(this);
        findViewById(R.id.restore_ding_set_tv).setOnClickListener(this);

        nameView.setOnClickListener(this);
        animalView.setOnClickListener(this);//动画
        circleProgressView.setOnClickListener(this);
        backgroundView.setOnClickListener(this);//背景图设置
        //初始化界面显示
        if (contentLayout != null)
            contentLayout.post(new LayoutThemeRunnable(this));
        // Created here so previewTheme can use it. The permission check below runs only on API 23
        // and newer, where storage permissions are granted at runtime.
        dingStatus = new WallpaperGuardController();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> needRequest = new ArrayList<>();
            // Only permissions not yet granted are collected, and a single request is made if the
            // list is non-empty. When both are already granted, nothing is asked.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (needRequest.size() != 0) {
                String[] arr = new String[needRequest.size()];
                for (int i = 0; i < needRequest.size(); i++) {
                    arr[i] = String.valueOf(needRequest.get(i));
                }
                androidx.core.app.ActivityCompat.requestPermissions(this, arr,
                        PermissionGuide.notificationRequestCode);
            }
        }
    }
    /**
     * 设置控件大小
     *
     * @param view
     * @param widthDp
     * @param heightDp
     */
    public void setViewSize(View view, float widthDp, float heightDp) {
        // Converts the dp size to pixels and multiplies by scale before truncating to int. For
        // example, if dpToPixels(50) returned 150 and scale were 0.5, the width would be 75 px.
        // The view must already have layout params, which a view added to a parent has.
        ViewGroup.LayoutParams l = view.getLayoutParams();
        l.width = (int) (DeviceUtils.dpToPixels(widthDp) * scale);
        l.height = (int) (DeviceUtils.dpToPixels(heightDp) * scale);
        view.setLayoutParams(l);
    }

    /**
     * Always reports true. With unsaved changes it opens the save dialog instead of closing;
     * otherwise it finishes right away.
     */
    @Override
    public boolean canFinish() {
        if (configChanged) {
            confirmExit();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The preview overlay from previewTheme is closed first, so Back during a preview returns
        // to the editor rather than leaving it. Only after that do unsaved changes trigger
        // confirmExit.
        if (DingOverlay.isOverlayShown()) {
            DingOverlay.dismissOverlay();
        } else if (configChanged) {
            confirmExit();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * 确认退出，由于修改了配置，所以提示用户保存配置
     */
    public void confirmExit() {
        // Saving goes through ThemeExitSaveListener and declining through
        // ThemeCancelClickListener, so this dialog decides how the screen exits.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.iconRes = R.mipmap.rabbit_icon;
        ThemeExitSaveListener clickListener_yes = new ThemeExitSaveListener(this);
        builder.positiveText = "保存";
        builder.positiveListener = clickListener_yes;
        ThemeCancelClickListener clickListener_cancel = new ThemeCancelClickListener(this);
        builder.negativeText = "不用";
        builder.negativeListener = clickListener_cancel;
        builder.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
        builder.messageClickListener = null;
        builder.title = "操作确认";
        CustomDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * 将控件的中心移到参考位置
     *
     * @param view   目标控件
     * @param refPtX 水平参考位置
     * @param refPtY 垂直参考位置
     */
    public void placeView(final View view, final float refPtX, final float refPtY) {
        // Null views are ignored. The move is posted so getWidth and getHeight are read after the
        // view is measured. The offsets are integer halves, so a 201 px wide view centered on 540
        // gets x = 540 - 100 = 440.
        if (view == null) {
            return;
        }
        // A reference point of exactly (0, 0) is treated as unset and leaves the view where it is.
        // Any other point, including one with only x or only y nonzero, moves it.
        if (refPtX != 0 || refPtY != 0) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setX(refPtX - view.getWidth() / 2);
                    view.setY(refPtY - view.getHeight() / 2);
                }
            });
        }
    }
    /**
     * Central click dispatcher. Fixed controls are matched by id, and dynamically created views
     * fall to the default branch, where their string tag selects the model. Every click marks the
     * configuration as changed, including one whose dialog is later cancelled.
     */
    @Override
    public void onClick(View view) {
        configChanged = true;
        // Recorded before the switch so that onActivityResult can later tell which button started
        // an image pick.
        lastClickedId = view.getId();
        switch (view.getId()) {
            // Reset only asks for confirmation here. The actual reset is left to
            // ThemeResetDialogListener, and cancelling does nothing.
            case R.id.restore_ding_set_tv:
                CustomDialog.Builder resetBuilder = new CustomDialog.Builder(this);
                resetBuilder.iconRes = R.mipmap.rabbit_icon;
                ThemeResetDialogListener resetListener = new ThemeResetDialogListener(this);
                resetBuilder.positiveText = "确定";
                resetBuilder.positiveListener = resetListener;
                resetBuilder.negativeText = "取消";
                resetBuilder.negativeListener = null;
                resetBuilder.message = "是否确定重置禅定界面，重置后所有配置将丢失？";
                resetBuilder.messageClickListener = null;
                resetBuilder.title = "操作确认";
                CustomDialog resetDialog = resetBuilder.create();
                resetDialog.show();
                return;
            case R.id.add_image_ding_set_tv://添加图片
                // The timestamp makes each tag distinct for taps more than a millisecond apart.
                // The same string is stored on the view and on the model, so a later tap can be
                // matched back to its model.
                String tag = "cusImage_" + System.currentTimeMillis();
                ImageView imageView = new DingDragImageView(this);
                imageView.setTag(R.mipmap.img_advice, tag);
                imageView.setOnClickListener(this);
                DingImageConfigModel model = new DingImageConfigModel("自定义图片", 50, 50, true, "");
                model.tag = tag;
                // 0.5 and 0.1 are screen fractions of the kind recordPosition writes: horizontally
                // centered and a tenth of the way down.
                model.relX = 0.5f;
                model.relY = 0.1f;
                if (uiConfig.customImageList == null)
                    uiConfig.customImageList = new ArrayList<>();
                uiConfig.customImageList.add(model);
                // The model was appended above and the view is appended below, each at the end of
                // its list, which keeps the index pairing. The layout task is posted so it runs
                // after the view is attached.
                contentLayout.addView(imageView);
                imageView.post(new DingImageLayoutTask(this, imageView, model));
                if (customImageViews == null)
                    customImageViews = new ArrayList<>();
                customImageViews.add(imageView);//添加到具体的view管理类中，最后保存时，会使用，这个最好是和模型一一对应，
                return;
            case R.id.add_text_ding_set_tv://自定义文字
                //添加一个文本对象 自定义文字
                String cusTextTag = "cusText_" + System.currentTimeMillis();
                // Custom text follows the same steps as custom images: a tagged DragTextView, its
                // model appended to customTextList, the view appended to customTextViews, and a
                // posted layout task.
                TextView tv_banknum_show = new DragTextView(this);
                tv_banknum_show.setTag(R.mipmap.img_advice, cusTextTag);
                tv_banknum_show.setOnClickListener(this);
                DingTextConfigModel textConfig_Model2 = new DingTextConfigModel("自定义文字", 15, 0xFFFFFFFF, true, "自定义文字", true);
                textConfig_Model2.tag = cusTextTag;
                textConfig_Model2.relX = 0.5f;
                textConfig_Model2.relY = 0.1f;
                if (uiConfig.customTextList == null)
                    uiConfig.customTextList = new ArrayList<>();
                uiConfig.customTextList.add(textConfig_Model2);
                contentLayout.addView(tv_banknum_show);
                tv_banknum_show.post(new ThemeTextLayoutTask(this, tv_banknum_show, textConfig_Model2));
                if (customTextViews == null)
                    customTextViews = new ArrayList<>();
                customTextViews.add(tv_banknum_show);
                return;
            // The ring itself and its toolbar button open the same dialog. A null circleProgress
            // model shows the switch unchecked.
            case R.id.circle_progress_view:
            case R.id.circle_progress_ding_set_tv:
                ConfigDialog.ConfigBuilder circleBuilder = new ConfigDialog.ConfigBuilder(this);
                circleBuilder.subtitle = "设置番茄钟样式";
                circleBuilder.showAlpha = false;
                circleBuilder.showInput = false;
                circleBuilder.showSize = false;
                boolean checked = false;
                if (uiConfig.circleProgress != null) {
                    checked = uiConfig.circleProgress.visible;
                }
                circleBuilder.checked = checked;
                circleBuilder.showPreviewButton = false;
                circleBuilder.showCircleColor = true;
                circleBuilder.circleConfig = uiConfig.circleProgress;
                ThemeCircleProgressCallback circleProgressCallback = new
                        ThemeCircleProgressCallback(this);
                circleBuilder.confirmText = "确定";
                circleBuilder.colorListener = circleProgressCallback;
                circleBuilder.cancelText = "取消";
                circleBuilder.cancelListener = null;
                ConfigDialog dialog = circleBuilder.create();
                dialog.show();
                return;
            // The background dialog starts from the model's scale type and alpha, and the result
            // comes back through ThemeBackgroundConfigCallback.
            case R.id.setting_back://设置背景
                ConfigDialog.ConfigBuilder backgroundBuilder = new ConfigDialog.ConfigBuilder(this);
                backgroundBuilder.subtitle = "修改壁纸配置";
                backgroundBuilder.showAlpha = true;
                backgroundBuilder.scaleType = uiConfig.bgScaleType;
                backgroundBuilder.showInput = false;
                backgroundBuilder.alpha = uiConfig.backGroundAlpha;//透明度
                backgroundBuilder.showHeader = false;
                ThemeBackgroundConfigCallback backgroundCallback = new ThemeBackgroundConfigCallback(this);
                backgroundBuilder.confirmText = "确定";
                backgroundBuilder.imageListener = backgroundCallback;
                backgroundBuilder.cancelText = "取消";
                backgroundBuilder.cancelListener = null;
                ConfigDialog backgroundDialog = backgroundBuilder.create();
                backgroundDialog.show();
                return;
            // The current name prefills the dialog, and the entry is handed to
            // ThemeNameInputListener.
            case R.id.modify_uname_et:
                //皮肤名称输入
                final InputDialog.Builder nameBuilder = new InputDialog.Builder(this);
                nameBuilder.title = "皮肤名称";
                final String name = uiConfig.name;
                nameBuilder.hint = "请输入名字，不超过7个字";
                nameBuilder.autoDismiss = false;
                nameBuilder.text = name;
                nameBuilder.confirmListener = new ThemeNameInputListener(this, false);
                final InputDialog nameDialog = nameBuilder.create();
                nameDialog.show();
                return;
            // The animation dialog is prefilled with the current width, height and visibility, and
            // its preview button is enabled.
            case R.id.dong_ding_set_tv:
            case R.id.dinglottie:
                ConfigDialog.ConfigBuilder lotBuilder = new ConfigDialog.ConfigBuilder(this);
                lotBuilder.subtitle = "动效设置";
                lotBuilder.showAlpha = false;
                lotBuilder.showInput = false;
                lotBuilder.showSize = true;
                int width = uiConfig.animal.width;
                int height = uiConfig.animal.height;
                lotBuilder.width = width;
                lotBuilder.height = height;
                lotBuilder.checked = uiConfig.animal.visible;
                lotBuilder.showPreviewButton = true;
                ThemeAnimalConfigCallback dongCallback = new ThemeAnimalConfigCallback(this);
                lotBuilder.confirmText = "确定";
                lotBuilder.imageListener = dongCallback;
                lotBuilder.cancelText = "取消";
                lotBuilder.cancelListener = null;
                ConfigDialog lotDialog = lotBuilder.create();
                lotDialog.show();
                return;
            // The three built-in text elements share editTextConfig, which edits the model passed
            // to it in place.
            case R.id.time_ding_set_tv://禅定时间
                editTextConfig(uiConfig.time);
                return;
            case R.id.log_ding_set_tv:
                editTextConfig(uiConfig.declare);
                return;
            case R.id.now_phone_time_ding_set_tv://当前时间
                editTextConfig(uiConfig.systemTime);
                return;
            // Only visible countdowns count toward the limit. With 2 visible a third is still
            // added; with 3 visible the toast shows and nothing is created. Hidden ones are not
            // counted.
            case R.id.number_ding_set_tv:
                //添加一个倒计时
                if (uiConfig.customCountList != null) {
                    int cout = 0;
                    for (int i = 0; i < uiConfig.customCountList.size(); i++) {
                        if (uiConfig.customCountList.get(i).visible)
                            cout = cout + 1;
                    }
                    if (cout > 2) {
                        showToast("倒计时不能超过3个，否则将影响手机性能！！！");
                        return;
                    }
                }
                // From here on the countdown follows the same tag, model and view pairing as
                // custom text and images, with ThemeDingPositionTask doing the deferred placement.
                String dateTag = "cusDate_" + System.currentTimeMillis();
                DingCountView dingCountView = new DingCountView(this);
                dingCountView.setTag(R.mipmap.img_advice, dateTag);
                dingCountView.setOnClickListener(this);
                DingCountConfigModel dailogmodel = new DingCountConfigModel("自定义倒计时", true);
                dailogmodel.tag = dateTag;
                dailogmodel.relX = 0.5f;
                dailogmodel.relY = 0.1f;
                if (uiConfig.customCountList == null)
                    uiConfig.customCountList = new ArrayList<>();
                uiConfig.customCountList.add(dailogmodel);
                contentLayout.addView(dingCountView);
                dingCountView.post(new ThemeDingPositionTask(this, dingCountView, dailogmodel));
                if (customCountViews == null)
                    customCountViews = new ArrayList<>();
                customCountViews.add(dingCountView);//添加到具体的view管理类中，最后保存时，会使用，这个最好是和模型一一对应，
                return;
            // Dynamically created views carry a string tag under the R.mipmap.img_advice key.
            // Untagged views that reach this branch are ignored.
            default:
                //其他
                if (view.getTag(R.mipmap.img_advice) == null) {
                    return;
                }
                String tagStr = (String) view.getTag(R.mipmap.img_advice);
                // Debounce: a second tap on the same tag within 1000 ms is dropped. For example,
                // taps on one view at t=0 and t=600 open one dialog, while a tap on a different
                // tag passes at once.
                if (System.currentTimeMillis() - lastClickTime < 1000L) {
                    if (tagStr.equals(lastTag)) {
                        return;
                    }
                }
                lastTag = tagStr;
                lastClickTime = System.currentTimeMillis();
                // The fixed tags are the ones set in refreshViews. Custom tags are matched first
                // by prefix, then by exact tag against the model list.
                switch (tagStr) {
                    case "tv_system_time":
                        editTextConfig(uiConfig.systemTime);
                        return;
                    case "tv_time":
                        editTextConfig(uiConfig.time);
                        return;
                    case "tv_ding_text":
                        editTextConfig(uiConfig.declare);
                        return;
                    default:
                        if (tagStr.startsWith("cusText")) {
                            if (uiConfig.customTextList != null) {
                                List<DingTextConfigModel> textConfigs = uiConfig.customTextList;
                                for (DingTextConfigModel dingTextConfigModel : textConfigs) {
                                    if (tagStr.equals(dingTextConfigModel.tag)) {
                                        editTextConfig(dingTextConfigModel);
                                        return;
                                    }
                                }
                            }
                        }
                        if (tagStr.startsWith("cusImage")) {
                            if (uiConfig.customImageList != null) {
                                for (int i = 0; i < uiConfig.customImageList.size(); i++) {
                                    DingImageConfigModel configModel = uiConfig.customImageList.get(i);
                                    // The view is fetched at the model's own index, which relies
                                    // on the two lists staying in step. The size check skips a
                                    // model that has no view at that index.
                                    if (tagStr.equals(configModel.tag) && customImageViews.size() > i) {
                                        ImageView pairedView = customImageViews.get(i);
                                        ConfigDialog.ConfigBuilder imageBuilder = new ConfigDialog.ConfigBuilder(this);
                                        imageBuilder.subtitle = configModel.name + "修改";
                                        imageBuilder.showAlpha = true;
                                        imageBuilder.title = "点击修改图片";
                                        imageBuilder.checked = configModel.visible;
                                        imageBuilder.showSize = true;
                                        imageBuilder.width = configModel.width;
                                        imageBuilder.height = configModel.height;
                                        imageBuilder.scaleType = configModel.bgScaleType;
                                        imageBuilder.showInput = false;
                                        imageBuilder.showHeader = true;
                                        ThemeImageConfirmListener imageCallback = new ThemeImageConfirmListener(this, configModel, pairedView);
                                        imageBuilder.confirmText = "确定";
                                        imageBuilder.imageListener = imageCallback;
                                        imageBuilder.cancelText = "取消";
                                        imageBuilder.cancelListener = null;
                                        ConfigDialog imageDialog = imageBuilder.create();
                                        imageDialog.show();
                                        return;
                                    }
                                }
                            }
                        }
                        // Countdowns use the prefix "cusDate_", the same form as the tag built
                        // when one is added.
                        if (tagStr.startsWith("cusDate_")) {
                            if (uiConfig.customCountList != null) {
                                for (int i = 0; i < uiConfig.customCountList.size(); i++) {
                                    DingCountConfigModel configModel = uiConfig.customCountList.get(i);
                                    if (tagStr.equals(configModel.tag) && customCountViews.size() > i) {
                                        editCountConfig(configModel);
                                        return;
                                    }
                                }
                            }
                        }
                }
        }
    }

    /**
     * Order matters: positions are synced first, so the JSON holds the final drag positions and no
     * hidden custom items. The JSON goes back in the same "data" extra that onTitleBarReady reads.
     * On failure the error is reported and the screen stays open.
     */
    public final void saveAndFinish() {
        try {
            syncModelPositions();
            String jsonStr = json.toJson(uiConfig);
            Intent intent = new Intent();
            intent.putExtra("data", jsonStr);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
    /**
     * Shared by saveAndFinish and previewTheme. For each custom kind it first deletes hidden views
     * and their models, then records positions for the rest, so index i in each view list still
     * matches index i in its model list afterwards.
     */
    public void syncModelPositions() {
        recordPosition(uiConfig.systemTime, systemTimeView);
        recordPosition(uiConfig.time, timeView);
        recordPosition(uiConfig.animal, animalView);
        if (uiConfig.circleProgress != null) {
            recordPosition(uiConfig.circleProgress, circleProgressView);
        }
        recordPosition(uiConfig.declare, declareTextView);
        if (customTextViews != null && customTextViews.size() > 0) {
            //倒序遍历，移除模型时不影响前面的下标
            for (int i = customTextViews.size() - 1; i >= 0; i--) {
                if (customTextViews.get(i).getVisibility() == View.GONE) {
                    //删除该对象
                    removedViews.add(customTextViews.get(i));
                    //模型一起移除
                    if (uiConfig.customTextList != null && i < uiConfig.customTextList.size()) {
                        uiConfig.customTextList.remove(i);
                    }
                }
            }
            // Views are removed by identity after the loop, and removedViews is cleared so the
            // next kind starts with an empty scratch list.
            customTextViews.removeAll(removedViews);
            removedViews.clear();
            for (int i = 0; i < customTextViews.size(); i++) {
                if (uiConfig.customTextList != null && uiConfig.customTextList.size() > i)
                    recordPosition(uiConfig.customTextList.get(i), customTextViews.get(i));
            }
        }
        // The image and countdown passes repeat the text pass, each with its own pair of lists.
        if (customImageViews != null && customImageViews.size() > 0) {
            for (int i = customImageViews.size() - 1; i >= 0; i--) {
                if (customImageViews.get(i).getVisibility() == View.GONE) {
                    //删除该对象
                    removedViews.add(customImageViews.get(i));
                    //模型一起移除
                    if (uiConfig.customImageList != null && i < uiConfig.customImageList.size()) {
                        uiConfig.customImageList.remove(i);
                    }
                }
            }
            customImageViews.removeAll(removedViews);
            removedViews.clear();
            for (int i = 0; i < customImageViews.size(); i++) {
                if (uiConfig.customImageList != null && uiConfig.customImageList.size() > i)
                    recordPosition(uiConfig.customImageList.get(i), customImageViews.get(i));
            }
        }
        if (customCountViews != null && customCountViews.size() > 0) {
            for (int i = customCountViews.size() - 1; i >= 0; i--) {
                if (customCountViews.get(i).getVisibility() == View.GONE) {
                    //删除该对象
                    removedViews.add(customCountViews.get(i));
                    //模型一起移除
                    if (uiConfig.customCountList != null && i < uiConfig.customCountList.size()) {
                        uiConfig.customCountList.remove(i);
                    }
                }
            }
            customCountViews.removeAll(removedViews);
            removedViews.clear();
            for (int i = 0; i < customCountViews.size(); i++) {
                if (uiConfig.customCountList != null && uiConfig.customCountList.size() > i)
                    recordPosition(uiConfig.customCountList.get(i), customCountViews.get(i));
            }
        }
    }
    /**
     * Stores the view's center as a fraction of the screen. Example: x = 440, width 200 and
     * screenWidth 1080 give a center of 540 and relX 0.5. The half-width uses integer division,
     * and a null view or model is skipped.
     */
    public void recordPosition(DingConfigBaseModel model, View view) {
        if (view == null || model == null) {
            return;
        }
        float x = view.getX() + view.getWidth() / 2;
        float y = view.getY() + view.getHeight() / 2;
        model.relX = x * 1f / screenWidth;
        model.relY = y * 1f / screenHeight;
    }

    /**
     * Only results that carry an Intent are handled; a null data returns before the request code
     * is checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // The picked content Uri is turned into a file path. If the last click was the
            // background or name control, the path becomes the background; otherwise it goes to
            // the custom image model whose tag equals lastTag.
            case 2001://选择背景或自定义图片
                try {
                    String file = ShareHelper.getFilePathFromUri(this, data.getData());
                    if (lastClickedId == R.id.setting_back || lastClickedId == R.id.modify_uname_et) {
                        backgroundView.setVisibility(View.VISIBLE);
                        backgroundView.setScaleType(uiConfig.bgScaleType);
                        uiConfig.backGroundPath = file;
                        refreshViews();
                    } else {
                        //自定义图片
                        if (uiConfig.customImageList != null) {
                            for (DingImageConfigModel model : uiConfig.customImageList) {
                                // lastTag is the tag of the last tapped tagged view, set in
                                // onClick. If it names no custom image, the file is dropped.
                                if (lastTag.equals(model.tag)) {
                                    model.resource = file;
                                    refreshViews();
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2002://选择动画
                // The url extra is stored on the animation model and played immediately, without a
                // full refreshViews.
                String url = data.getStringExtra("url");//动画地址
                uiConfig.animal.resource = url;
                animalView.setAnimationFromUrl(uiConfig.animal.getResource());
                animalView.playAnimation();
                break;
        }
    }


    /**
     * Redraws every preview element from uiConfig: the animation, the progress ring, the three
     * built-in texts (created on first use), the background, and the custom lists by index. Any
     * exception is caught, logged and reported, so a partly applied refresh can stay on screen.
     */
    public void refreshViews() {
        try {
            if (uiConfig.animal.visible) {
                animalView.setVisibility(View.VISIBLE);
                if (uiConfig.animal.resource != null && (uiConfig.animal.resource.startsWith("http://")
                        || uiConfig.animal.resource.startsWith("https://"))) {
                    animalView.setAnimationFromUrl(uiConfig.animal.getResource());
                } else {
                    animalView.setAnimation(uiConfig.animal.getResource());
                }
                animalView.playAnimation();
            } else {
                animalView.setVisibility(View.GONE);
            }
            // A null circleProgress model is handled like a hidden ring.
            if (uiConfig.circleProgress != null && uiConfig.circleProgress.visible) {
                circleProgressView.setVisibility(View.VISIBLE);
                circleProgressView.setFrontColor(uiConfig.circleProgress.frontColor);
                circleProgressView.setBackgroundColor(uiConfig.circleProgress.backgroundColor);
                circleProgressView.setProgressWidth(DeviceUtils.dpToPixels(uiConfig.circleProgress.progressWidth));
                //番茄钟预览
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Preview timer: 100000 ms in total with 1000 ms ticks. The previous timer is
                // cancelled just above, so only one timer drives the ring.
                countDownTimer = new CountDownTimer(100000L, 1000L) {

                    // This is the preview of the pomodoro ring, covering 100 s in 1 s ticks. After
                    // 25 s, remainingTime is about 75000 of totalTime 100000.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        CircleProgressView progressView = circleProgressView;
                        progressView.remainingTime = millisUntilFinished;
                        progressView.totalTime = 100000L;
                        progressView.postInvalidate();
                    }

                    @Override
                    public void onFinish() {
                    }
                }.start();
            } else {
                circleProgressView.setVisibility(View.GONE);
            }
            //禅定时间
            if (uiConfig.time.visible) {
                // Each built-in text view is created and added once, then reused. Its tag is what
                // onClick's default branch switches on.
                if (timeView == null) {
                    timeView = new DragTextView(this);
                    contentLayout.addView(timeView);
                }
                timeView.setVisibility(View.VISIBLE);
                timeView.setTag(R.mipmap.img_advice, "tv_time");
                timeView.setText(uiConfig.time.content);
                timeView.setTextSize(uiConfig.time.fontSize * scale);
                timeView.setTextColor(uiConfig.time.color);
                timeView.setOnClickListener(this);
            } else {
                if (timeView != null) {
                    timeView.setVisibility(View.GONE);
                }
            }
            //系统时间
            if (uiConfig.systemTime.visible) {
                if (systemTimeView == null) {
                    systemTimeView = new DragTextView(this);
                    contentLayout.addView(systemTimeView);
                }
                systemTimeView.setVisibility(View.VISIBLE);
                systemTimeView.setTag(R.mipmap.img_advice, "tv_system_time");
                systemTimeView.setText(uiConfig.systemTime.content);
                systemTimeView.setTextSize(uiConfig.systemTime.fontSize * scale);
                systemTimeView.setTextColor(uiConfig.systemTime.color);
                systemTimeView.setOnClickListener(this);
            } else {
                if (systemTimeView != null) {
                    systemTimeView.setVisibility(View.GONE);
                }
            }
            //自定义标签
            if (uiConfig.declare.visible) {
                if (declareTextView == null) {
                    declareTextView = new DragTextView(this);
                    contentLayout.addView(declareTextView);
                }
                declareTextView.setVisibility(View.VISIBLE);
                declareTextView.setTag(R.mipmap.img_advice, "tv_ding_text");
                declareTextView.setText(uiConfig.declare.content);
                declareTextView.setTextSize(uiConfig.declare.fontSize * scale);
                declareTextView.setTextColor(uiConfig.declare.color);
                declareTextView.setOnClickListener(this);
            } else {
                if (declareTextView != null) {
                    declareTextView.setVisibility(View.GONE);
                }
            }
            // A non-empty path is loaded with Glide at the model's scale type. An empty or null
            // path shows the bundled came_screen drawable, stretched with FIT_XY.
            if (!TextUtils.isEmpty(uiConfig.backGroundPath)) {
                backgroundView.setVisibility(View.VISIBLE);
                backgroundView.setScaleType(uiConfig.bgScaleType);
                Glide.with(AppContext.context).load(uiConfig.backGroundPath).into(backgroundView);
            } else {
                //默认有一个预设的背景
                backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
                backgroundView.setImageResource(R.drawable.came_screen);
            }
            //自定义文字列表
            if (customTextViews != null && customTextViews.size() > 0) {
                // Custom views are bound by index, and the size check skips any view that has no
                // model at the same index.
                for (int i = 0; i < customTextViews.size(); i++) {
                    if (uiConfig.customTextList.size() > i) {
                        bindTextView(customTextViews.get(i), uiConfig.customTextList.get(i));
                    }
                }
            }
            if (customCountViews != null && customCountViews.size() > 0) {
                for (int i = 0; i < customCountViews.size(); i++) {
                    if (uiConfig.customCountList.size() > i) {
                        bindCountView(customCountViews.get(i), uiConfig.customCountList.get(i));
                    }
                }
            }
            //自定义图片列表
            if (customImageViews != null && customImageViews.size() > 0) {
                for (int i = 0; i < customImageViews.size(); i++) {
                    if (uiConfig.customImageList.size() > i) {
                        bindImageView(customImageViews.get(i), uiConfig.customImageList.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
    /**
     * Opens the text dialog prefilled from the model. On confirm, the listener writes visibility,
     * size and color back into that same model object and redraws, so built-in and custom texts
     * are edited in place.
     */
    public void editTextConfig(final DingTextConfigModel model) {
        final ConfigDialog.ConfigBuilder builder = new ConfigDialog.ConfigBuilder(this);
        builder.subtitle = model.name + "修改";
        builder.color = model.color;
        builder.checked = model.visible;
        builder.showSize = false;
        builder.showAlpha = false;
        builder.showExtra = true;
        builder.inputValue = model.fontSize;
        builder.inputText = model.content;
        builder.showInput = model.showContent;
        ConfigDialog.OnTextConfirmedListener listener = new ConfigDialog.OnTextConfirmedListener() {
            @Override
            public void onTextConfirmed(boolean checked, int textSize, int color,
                                        String content, int paddingPer) {
                MobclickAgent.onEvent(AppContext.context, "theme_dialog_click_ok");
                model.visible = checked;
                model.fontSize = textSize;
                model.color = color;
                // Content is taken only when the model allows editing it. Confirming empty content
                // hides the element: clearing a custom text sets visible to false even if the
                // switch was on.
                if (model.showContent) {
                    model.content = content;
                    if (TextUtils.isEmpty(content)) {
                        model.visible = false;
                    }
                }
                refreshViews();
            }
        };
        builder.confirmText = "确定";
        builder.textListener = listener;
        builder.cancelText = "取消";
        builder.cancelListener = null;
        ConfigDialog dialog = builder.create();
        dialog.show();
    }



    /**
     * 倒计时样式设置
     *
     * @param model
     */
    public void editCountConfig(final DingCountConfigModel model) {
        // Opens a date-based dialog for one countdown model; ThemeCountDialogCallback receives
        // that model and applies the result.
        ConfigDialog.ConfigBuilder builder = new ConfigDialog.ConfigBuilder(this);
        builder.subtitle = model.name + "修改";
        builder.checked = model.visible;
        builder.showTypeChoices = true;
        String date = model.date;
        builder.showDate = true;
        builder.date = date;
        builder.showInput = false;
        ThemeCountDialogCallback countDialogCallback = new ThemeCountDialogCallback(this, model);
        builder.confirmText = "确定";
        builder.dateListener = countDialogCallback;
        builder.cancelText = "取消";
        builder.cancelListener = null;
        ConfigDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 禅定预览
     */
    public final void previewTheme() {
        // A preview needs the accessibility service, and if the check fails nothing else happens.
        // Positions are synced first so the overlay sees the current drag positions. This also
        // removes hidden custom items from uiConfig, just as a save would.
        if (!dingStatus.ensureAccessibilityService()) {//无障碍服务
            return;
        }
        syncModelPositions();
        Ding ding = new Ding(5000);
        ding.ignoreRecord = true;
        ding.theme = uiConfig;
        DingOverlay.getInstance().showDing(ding);
    }

    /**
     * 绑定倒计时View到配置对象
     *
     * @param countView
     * @param model
     */
    public void bindCountView(final DingCountView countView, final DingCountConfigModel model) {
        // Visibility follows model.visible. DingCountView.bind receives the model and the scale,
        // and the click listener is reattached so taps keep reaching onClick.
        countView.setVisibility(model.visible ? View.VISIBLE : View.GONE);
        countView.bind(model, scale);
        countView.setOnClickListener(this);
    }
    /**
     * 绑定文字View到配置对象
     *
     * @param textView
     * @param model
     */
    public void bindTextView(final TextView textView, final DingTextConfigModel model) {
        // Font size is multiplied by scale and applied in sp; for example, fontSize 15 with scale
        // 1 gives 15 sp.
        textView.setVisibility(model.visible ? View.VISIBLE : View.GONE);
        textView.setText(model.content);
        textView.setTextSize(model.fontSize * scale);
        textView.setTextColor(model.color);
        textView.setOnClickListener(this);
    }

    /**
     * 绑定图片View到配置对象
     *
     * @param view
     * @param model
     */
    public void bindImageView(final ImageView view, final DingImageConfigModel model) {
        // An empty resource shows the img_advice placeholder; otherwise Glide loads the path or
        // url at the model's scale type. Errors are only logged.
        if (view == null) {
            return;
        }
        try {
            view.setVisibility(model.visible ? View.VISIBLE : View.GONE);
            if (TextUtils.isEmpty(model.resource)) {
                view.setImageResource(R.mipmap.img_advice);
            } else {
                view.setScaleType(model.bgScaleType);
                Glide.with(AppContext.context).load(model.resource).into(view);
            }
            view.setOnClickListener(this);
        } catch (Exception r) {
            r.printStackTrace();
        }
    }
    /**
     * Stops the pomodoro preview timer so that its ticks end once the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            try {
                countDownTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
