/*
 * A skin editor screen: it loads a DingUiConfigModel from the intent or from defaults, draws the
 * background, animation, built-in texts and user-added text, image and countdown views on a
 * canvas, and opens dialogs whose listeners write back into config and call refreshViews. Each
 * custom element is tracked twice: as a model entry in one of config's lists and as a view in
 * customTextViews, customImageViews or customCountViews. The two must stay in the same order,
 * because every lookup pairs them by index. Saving first records on-screen centres as fractions of
 * the screen. Then saveConfig uploads local images one at a time through ImageRotateTask and
 * UploadResultTask, each upload re-entering saveConfig, and finally submits the JSON with a
 * thumbnail address.
 */
package com.galtedex.meditationmode.act;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.f.a.b_2;
import c.j.b.i;
import core.app.main.dialog.DingEditDialog;
import core.app.main.listener.AnimalDialogListener;
import core.app.main.listener.BgDialogListener;
import core.app.main.listener.BuyVipListener;
import core.app.main.listener.CountDateListener;
import core.app.main.listener.CountLayoutTask;
import core.app.main.listener.ImageDialogListener;
import core.app.main.listener.ImageLayoutTask;
import core.app.main.listener.InitLayoutTask;
import core.app.main.listener.ResetConfirmListener;
import core.app.main.listener.SaveClickListener;
import core.app.main.listener.SubmitCallback;
import core.app.main.listener.TextLayoutTask;
import core.app.main.listener.VipQueryListener;
import core.app.main.task.LayoutWaitTask;
import core.common.AppContext;
import core.common.AppUtils;
import core.module.helper.ActivityResultHandler;
import core.module.pay.PayService;
import core.module.ui.BaseActivity;
import core.module.ui.CommonDialog.AlertDialogBuilder;
import core.module.ui.DialogHelper.InputDialogBuilder;
import core.module.ui.DialogHelper.InputListener;
import core.module.ui.DingUtils;
import core.module.widget.DingCountView;
import core.module.widget.DingImageView;
import core.net.HttpRequest.HttpRequestBuilder;
import core.user.UserSession;

import com.airbnb.lottie.LottieAnimationView;
import com.yl.ding_theme.DragTextView;
import com.yl.model.DingAnimalConfigModel;
import com.yl.model.DingConfigBaseModel;
import com.yl.model.DingCountConfigModel;
import com.yl.model.DingImageConfigModel;
import com.yl.model.DingTextConfigModel;
import com.yl.model.DingUiConfigModel;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.GroupUiModel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
* 配置
*/
public class GroupUiSetDing extends BaseActivity implements View.OnClickListener {

    public TextView timeText;//时间
    public TextView systemTimeText;//当前时间
    public TextView declareText;//标语
    public ImageView backgroundView;
    public TextView nameText;//皮肤名称
    public View nameButton;
    public LottieAnimationView animalView;
    public RelativeLayout canvasLayout;//画布
    public TextView animalButton;
    public TextView declareButton;
    public TextView countButton;
    public TextView timeButton;
    public TextView systemTimeButton;
    /**
     * Tag of the last element dispatched by the tag stage of onClick. It drives the one-second
     * repeat-click filter and tells onActivityResult which custom image receives a picked picture.
     * It starts empty, so the first tagged click always passes.
     */
    public String lastTag = "";
    public String uiId;
    public String roomId;
    /**
     * Time in milliseconds of that last dispatched tagged click.
     */
    public long lastClickTime;
    /**
     * The skin being edited; every dialog listener writes into it and refreshViews redraws from
     * it. It is set in initViews from the intent or from defaults, so it is non-null afterwards.
     */
    public DingUiConfigModel config;
    /**
     * Turns the stored content string into config in initViews through b, and turns config back
     * into the submitted content string in saveConfig through g.
     */
    public i jsonHelper = new i();
    /**
     * Set by every click that reaches onClick, even one that only opens a dialog, so back
     * navigation then asks before leaving.
     */
    public boolean edited;//是否编辑过
    /**
     * When true, both back handlers skip the unsaved-changes prompt.
     */
    public boolean saving;
    /**
     * Scratch list for one removal pass in syncViewPositions; it is emptied after each element
     * group.
     */
    public List<View> pendingRemoveViews = new ArrayList<>();
    /**
     * These three view lists hold the canvas views in the same order as config.customTextList,
     * customImageList and customCountList. onClick, refreshViews and syncViewPositions pair
     * entries by index, so an add or remove must touch both sides at the same position. Each list
     * stays null until the first element of its kind is added here.
     */
    public List<TextView> customTextViews;//自定义文字列表
    public List<ImageView> customImageViews;//自定义图片
    public List<DingCountView> customCountViews;//自定义倒计时
    /**
     * saveConfig submits only once this is non-empty; until then it posts a LayoutWaitTask and
     * returns.
     */
    public String thumbnailUrl;
    /**
     * Id of the most recently clicked view. onActivityResult sends a picked picture to the
     * background when this is the background or the name row.
     */
    public long clickedViewId;
    /**
     * Multiplier applied to dp sizes in setViewSize and to the font size of every text element.
     */
    public float scale = 1.0f;
    /**
     * Divisors that turn a view's pixel centre into the relX and relY fractions in
     * recordRelativePosition; they must be set before positions are recorded.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Working folder in app-private storage for the rotated temp upload. uploadImage creates it on
     * demand, and ImageRotateTask hands it to the upload builder.
     */
    public String desktopDir = AppContext.context.getFilesDir().getAbsolutePath() +
        File.separator +
        "desktopDir";

    @Override
    public int getLayoutId() {
        return R.layout.activity_ding_set;
    }

    /**
     * Receives picker results: request 2001 carries a picked picture and 2002 an animation address
     * in the "url" extra. A picked picture is stored as a local path and is only uploaded when
     * saving.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without a data intent changes nothing.
        if (data == null) return;
        switch (requestCode) {
            case 2001://选择图片
                try {
                    String imagePath = AppUtils.getPath(this, data.getData());
                    // clickedViewId was set by the click that opened the picker. Both the
                    // background and the name row target the background image.
                    if (clickedViewId == R.id.iv_ding_bg || clickedViewId == R.id.rl_ding_name) {
                        backgroundView.setVisibility(View.VISIBLE);
                        backgroundView.setScaleType(config.bgScaleType);
                        config.backGroundPath = imagePath;
                        refreshViews();
                    } else {
                        // Otherwise the picture goes to the custom image whose tag equals lastTag;
                        // if none matches, the path is dropped.
                        if (config.customImageList != null) {
                            for (int i = 0; i < config.customImageList.size(); i++) {
                                if (lastTag.equals(config.customImageList.get(i).tag)) {
                                    config.customImageList.get(i).resource = imagePath;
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
            case 2002://选择动效
                // Stored in the model before it is loaded into the view, so a later refreshViews
                // or save sees the same resource.
                config.animal.resource = data.getStringExtra("url");
                animalView.setAnimationFromUrl(config.animal.getResource());
                animalView.g();
                break;
        }
    }
    public ActivityResultHandler presenter ;

    /**
     * An open payment panel is closed first. Otherwise the user is asked about unsaved edits,
     * unless nothing was touched or a save is running.
     */
    @Override
    public void onBackPressed() {
        if (PayService.isShowing()) {
            PayService.dismiss();
        } else {
            if (edited && !saving) {
                showExitConfirm();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Dispatch happens in two stages. The switch on view id handles fixed buttons, and cases
     * ending in return skip the second stage. Cases ending in break fall through to the tag stage,
     * which reads the string tag stored under the R.drawable.ic_loading_error key and opens the
     * editor for a built-in text or for the custom element with that tag.
     */
    @Override
    public void onClick(View v) {
        // Set before any dispatch, so even opening and then cancelling a dialog counts as an edit.
        edited = true;
        clickedViewId = v.getId();
        switch (v.getId()) {
            case R.id.iv_ding_bg://背景图
                DingEditDialog.Builder bgBuilder = new DingEditDialog.Builder(this);
                bgBuilder.title = "修改壁纸配置";
                bgBuilder.showScaleType = true;
                bgBuilder.scaleType = config.bgScaleType;
                bgBuilder.showContent = false;
                bgBuilder.alpha = config.backGroundAlpha;
                bgBuilder.showImage = false;
                bgBuilder.positiveText = "确定";
                bgBuilder.configListener = new BgDialogListener(this);
                bgBuilder.negativeText = "取消";
                bgBuilder.negativeListener = null;
                bgBuilder.create().show();
                return;
            case R.id.rl_ding_name:
                showRenameDialog(false);
                break;
            case R.id.bt_ding_animal:
            case R.id.lottie_ding_diffuse://动画
                DingEditDialog.Builder animalDialogBuilder = new DingEditDialog.Builder(this);
                animalDialogBuilder.title = "动效设置";
                animalDialogBuilder.showScaleType = false;
                animalDialogBuilder.showContent = false;
                animalDialogBuilder.showSize = true;
                DingAnimalConfigModel animal = config.animal;
                int aWidth = animal.width, aHeight = animal.height;
                animalDialogBuilder.width = aWidth;
                animalDialogBuilder.height = aHeight;
                animalDialogBuilder.visible = animal.visible;
                animalDialogBuilder.animationMode = true;
                animalDialogBuilder.positiveText = "确定";
                animalDialogBuilder.configListener = new AnimalDialogListener(this);
                animalDialogBuilder.negativeText = "取消";
                animalDialogBuilder.negativeListener = null;
                animalDialogBuilder.create().show();
                return;
            case R.id.bt_ding_declare://标语
                showTextEditDialog(config.declare);
                return;
            case R.id.bt_ding_time://时间
                showTextEditDialog(config.time);
                return;
            case R.id.bt_ding_system_time://当前时间
                showTextEditDialog(config.systemTime);
                return;
            case R.id.bt_ding_count:
                //自定义倒计时
                if (UserSession.getInstance().isVip()) {
                    if (config.customCountList != null) {
                        // Only visible countdowns are counted. With three already visible, vCount
                        // is 3, which exceeds 2, so a fourth is refused; with two visible the add
                        // goes ahead and makes three.
                        int vCount = 0;
                        for (int i = 0; i < config.customCountList.size(); i++) {
                            if (config.customCountList.get(i).visible) {
                                vCount++;
                            }
                        }
                        if (vCount > 2) {
                            showToast("倒计时不能超过3个，否则将影响手机性能！！！");
                            // break rather than return, so control still reaches the tag stage
                            // below.
                            break;
                        }
                    }
                    // The millisecond timestamp makes the tag differ between clicks at different
                    // milliseconds. The prefix is what the tag stage matches with startsWith.
                    String countTag = "cusDate_" + System.currentTimeMillis();
                    DingCountView dateView = new DingCountView(this);
                    // The resource id serves only as a tag key; every element on the canvas uses
                    // this same key, and the tag stage reads it back.
                    dateView.setTag(R.drawable.ic_loading_error, countTag);
                    dateView.setOnClickListener(this);
                    String item = "自定义倒计时";
                    DingCountConfigModel dateItem = new DingCountConfigModel(item, true);
                    dateItem.tag = countTag;
                    // New elements start horizontally centred near the top, given as fractions
                    // like those recordRelativePosition produces.
                    dateItem.relX = 0.5f;
                    dateItem.relY = 0.1f;
                    if (config.customCountList == null)
                        config.customCountList = new ArrayList<>();
                    // Appended to the end of the model list and, below, to the end of the view
                    // list, keeping the two in index step.
                    config.customCountList.add(dateItem);
                    canvasLayout.addView(dateView);
                    // Posted, so the layout task runs on a later main-thread turn, after the view
                    // has been added to the canvas.
                    dateView.post(new CountLayoutTask(this, dateView, dateItem));
                    if (customCountViews == null)
                        customCountViews = new ArrayList<>();
                    customCountViews.add(dateView);
                } else {
                    showVipDialog();
                }
                break;
            case R.id.tv_ding_set_text:
                //自定义文字
                if (UserSession.getInstance().isVip()) {
                    String textTag = "cusText_" + System.currentTimeMillis();
                    TextView textView = new DragTextView(this);
                    textView.setTag(R.drawable.ic_loading_error, textTag);
                    textView.setOnClickListener(this);
                    String item = "自定义文字";
                    String content = "自定义文字";
                    DingTextConfigModel textItem = new DingTextConfigModel(item, 15, -1, true, content, true);
                    textItem.tag = textTag;
                    textItem.relX = 0.5f;
                    textItem.relY = 0.1f;
                    if (config.customTextList == null)
                        config.customTextList = new ArrayList<>();
                    config.customTextList.add(textItem);
                    canvasLayout.addView(textView);
                    textView.post(new TextLayoutTask(this, textView, textItem));
                    if (customTextViews == null)
                        customTextViews = new ArrayList<>();
                    customTextViews.add(textView);
                } else {
                    showVipDialog();
                }
                break;
            case R.id.tv_ding_set_image:
                //自定义图片
                if (UserSession.getInstance().isVip()) {
                    String imgTag = "cusImage_" + System.currentTimeMillis();
                    ImageView imgView = new DingImageView(this);
                    imgView.setTag(R.drawable.ic_loading_error, imgTag);
                    imgView.setOnClickListener(this);
                    String item = "自定义图片";
                    DingImageConfigModel imageItem = new DingImageConfigModel(item, 50, 50, true, "");
                    imageItem.tag = imgTag;
                    imageItem.relX = 0.5f;
                    imageItem.relY = 0.1f;
                    if (config.customImageList == null)
                        config.customImageList = new ArrayList<>();
                    config.customImageList.add(imageItem);
                    canvasLayout.addView(imgView);
                    imgView.post(new ImageLayoutTask(this, imgView, imageItem));
                    if (customImageViews == null)
                        customImageViews = new ArrayList<>();
                    customImageViews.add(imgView);
                } else {
                    showVipDialog();
                }
                break;
            case R.id.tv_ding_reset:
                //重置
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.iconRes = R.drawable.ic_question_24px;
                builder.positiveText = "确定";
                builder.positiveListener = new ResetConfirmListener(this);
                builder.negativeText = "取消";
                builder.negativeListener = null;
                builder.message = "是否确定重置禅定界面，重置后所有配置将丢失？";
                builder.cancelListener = null;
                builder.title = "操作确认";
                builder.create().show();
                break;
        }
        //自定义
        final String tag = (String) v.getTag(R.drawable.ic_loading_error);
        if (tag == null) return;
        // Ignores a repeat click on the same element within one second. A tap at 5000 ms followed
        // by one at 5600 ms on the same tag gives 600 < 1000 and is dropped, while a different tag
        // always passes.
        if (System.currentTimeMillis() - lastClickTime < 1000 && tag.equals(lastTag)) return;
        lastTag = tag;
        lastClickTime = System.currentTimeMillis();
        // These are the tags refreshViews assigns to the built-in text views.
        switch (tag) {//tv_ding_text、tv_time、tv_system_time
            case "tv_ding_text"://标语文字设置
                showTextEditDialog(config.declare);
                break;
            case "tv_time":
                showTextEditDialog(config.time);
                break;
            case "tv_system_time":
                showTextEditDialog(config.systemTime);
                break;
        }
        // The three prefix checks are separate ifs. The tags created in this class carry exactly
        // one of the prefixes cusText, cusImage or cusDate_.
        if (tag.startsWith("cusText")) {
            //自定义文字
            if (config.customTextList != null) {
                for (int i = 0; i < config.customTextList.size(); i++) {
                    if (tag.equals(config.customTextList.get(i).tag)) {
                        showTextEditDialog(config.customTextList.get(i));
                        break;
                    }
                }
            }
        }
        if (tag.startsWith("cusImage")) {
            //自定义图片
            if (config.customImageList != null) {
                for (int i = 0; i < config.customImageList.size(); i++) {
                    if (tag.equals(config.customImageList.get(i).tag)) {
                        DingImageConfigModel imageItem = config.customImageList.get(i);
                        // Takes the view at the same index as the model entry, which relies on the
                        // two lists staying aligned.
                        ImageView targetView = customImageViews.get(i);
                        DingEditDialog.Builder cusItemBuilder = new DingEditDialog.Builder(this);
                        cusItemBuilder.title = imageItem.name + "修改";
                        cusItemBuilder.showScaleType = true;
                        cusItemBuilder.hint = "点击修改图片";
                        cusItemBuilder.visible = imageItem.visible;
                        cusItemBuilder.showSize = true;
                        cusItemBuilder.width = imageItem.width;
                        cusItemBuilder.height = imageItem.height;
                        cusItemBuilder.scaleType = imageItem.bgScaleType;
                        cusItemBuilder.showContent = false;
                        cusItemBuilder.showImage = true;
                        cusItemBuilder.positiveText = "确定";
                        cusItemBuilder.configListener = new ImageDialogListener(this, imageItem, targetView);
                        cusItemBuilder.negativeText = "取消";
                        cusItemBuilder.negativeListener = null;
                        cusItemBuilder.create().show();
                        break;
                    }
                }
            }
        }
        if (tag.startsWith("cusDate_")) {
            //自定义倒计时
            if (config.customCountList != null) {
                for (int i = 0; i < config.customCountList.size(); i++) {
                    if (tag.equals(config.customCountList.get(i).tag)) {
                        DingCountConfigModel countItem = config.customCountList.get(i);
                        DingCountView targetView = customCountViews.get(i);
                        showCountDateDialog(countItem);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reads roomId and an optional serialized uiData from the intent. The content string of uiData
     * is parsed into config, and its id becomes uiId. When there is no uiData, or parsing yields
     * null, the default config is used with the time text 01:00.
     */
    @Override
    public void initViews() {
        setTitleText("禅定皮肤配置");
        setRightButton("保存", new SaveClickListener(this));
        roomId = getIntent().getStringExtra("roomId");
        Serializable serializable = getIntent().getSerializableExtra("uiData");
        GroupUiModel.ContentBean uiData = null;
        if (serializable != null) {
            uiData = (GroupUiModel.ContentBean) serializable;
            config = jsonHelper.b(uiData.getContent(), DingUiConfigModel.class);
            uiId = "" + uiData.getId();
        }
        if (config == null) {
            config = DingUtils.getDefaultConfig();
            config.time.content = "01:00";
        }
        // Always overwritten with a fixed sample clock text for the preview, whatever the loaded
        // config held.
        config.systemTime.content = "下午 11:30";
        animalView = findViewById(R.id.lottie_ding_diffuse);
        canvasLayout = findViewById(R.id.rl_ding_set_canvas);
        systemTimeButton = findViewById(R.id.bt_ding_system_time);
        countButton = findViewById(R.id.bt_ding_count);
        nameText = findViewById(R.id.tv_ding_name);
        timeButton = findViewById(R.id.bt_ding_time);
        declareButton = findViewById(R.id.bt_ding_declare);
        animalButton = findViewById(R.id.bt_ding_animal);
        nameButton = findViewById(R.id.rl_ding_name);
        backgroundView = findViewById(R.id.iv_ding_bg);
        systemTimeButton.setOnClickListener(this);
        timeButton.setOnClickListener(this);
        animalButton.setOnClickListener(this);
        declareButton.setOnClickListener(this);
        countButton.setOnClickListener(this);
        nameText.setText(config.name);
        findViewById(R.id.tv_ding_set_text).setOnClickListener(this);
        findViewById(R.id.tv_ding_set_image).setOnClickListener(this);
        findViewById(R.id.tv_ding_reset).setOnClickListener(this);
        nameButton.setOnClickListener(this);
        animalView.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        if (canvasLayout != null) {
            // Posted, so InitLayoutTask runs after the canvas is attached rather than during
            // initViews.
            canvasLayout.post(new InitLayoutTask(this));
        }
        presenter = new ActivityResultHandler();
        presenter.bind(this);
    }

    /**
     * Title-bar back follows the same unsaved-changes rule as onBackPressed, without the payment
     * panel check, and returns true in both branches.
     */
    @Override
    public boolean handleBackPress() {
        if (edited && !saving) {
            showExitConfirm();
        } else {
            finish();
        }
        return true;
    }

    /**
     * Converts dp to pixels and multiplies by scale. At scale 1.0 a 50 dp width becomes dp2px(50)
     * pixels, and the int cast drops any fraction. The view must already have layout params.
     */
    public void setViewSize(View view, float width, float height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) (scale * AppUtils.dp2px(width));
        layoutParams.height = (int) (scale * AppUtils.dp2px(height));
        view.setLayoutParams(layoutParams);
    }

    /**
     * Saving runs as a loop across threads. Each call uploads at most one local image and returns.
     * UploadResultTask stores the returned http address and calls saveConfig again, so the next
     * local image is found, until none are left. Any non-empty path that does not start with http
     * counts as local. The background goes first, then custom images in list order, and only then
     * is the thumbnail checked and the config submitted.
     */
    public void saveConfig() {
        //提交图片
        if (!TextUtils.isEmpty(config.backGroundPath) && !config.backGroundPath.startsWith("http")) {
            //还是本地路径
            uploadImage(config.backGroundPath, null);
            return;
        }
        if (config.customImageList != null) {
            for (int i = 0; i < config.customImageList.size(); i++) {
                String path = config.customImageList.get(i).resource;
                if (!TextUtils.isEmpty(path) && !path.startsWith("http")) {
                    uploadImage(path, config.customImageList.get(i).tag);
                    return;
                }
            }
        }
        // Without a thumbnail address the submit waits: a LayoutWaitTask is posted after 500 ms,
        // and this call returns.
        if (TextUtils.isEmpty(thumbnailUrl)) {
            AppUtils.handler.postDelayed(new LayoutWaitTask(canvasLayout, this), 500);
            return;
        }
        // Serialized after the uploads, so the content carries the http addresses that
        // UploadResultTask wrote back.
        String content = jsonHelper.g(config);
        boolean hasImage = false, hasCount = false, hasText = false;
        if (config.customImageList != null && config.customImageList.size() > 0) {
            hasImage = true;//判断是否包含额外组件
        }
        if (config.customTextList != null && config.customTextList.size() > 0) {
            hasText = true;
        }
        if (config.customCountList != null && config.customCountList.size() > 0) {
            hasCount = true;
        }
        String url = "/submitDingWallpaper";
        HttpRequestBuilder httpBuilder = new HttpRequestBuilder();
        httpBuilder.url = url;
        httpBuilder.addParam("romId", roomId);
        httpBuilder.addParam("id", uiId);
        httpBuilder.addParam("content", content);
        // The flag is 1 when any custom list has at least one entry; for example, one custom text
        // with no images or countdowns still gives 1.
        httpBuilder.addParam("isVip", hasCount || hasText || hasImage ? "1" : "0");
        httpBuilder.addParam("thumbnail", thumbnailUrl);
        // SubmitCallback receives the same content string that was sent.
        httpBuilder.build().execute(String.class, new SubmitCallback(this, content));
    }

    //展示退出确认框
    public void showExitConfirm() {
        // Offers to save before leaving. Saving shows a loading state, records the current
        // positions into config and starts saveConfig. The sync must come first, because
        // saveConfig serializes config. Declining finishes the screen without saving.
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.iconRes = R.drawable.ic_question_24px;
        builder.positiveText = "保存";
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showLoading("保存中");
                syncViewPositions();
                saveConfig();
            }
        };
        builder.negativeText = "不用";
        builder.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        };
        builder.message = "你修改了配置信息，还未保存，是否进行保存再退出？";
        builder.cancelListener = null;
        builder.title = "操作确认";
        builder.create().show();

    }

    //更新组件的位置和可见
    public void syncViewPositions() {
        //系统时间
        recordRelativePosition(config.systemTime, systemTimeText);
        //时间
        recordRelativePosition(config.time, timeText);
        //动画
        recordRelativePosition(config.animal, animalView);
        //标语
        recordRelativePosition(config.declare, declareText);
        //自定义文字
        if (customTextViews != null && customTextViews.size() > 0) {
            //倒序删除，避免下标错位
            for (int i = customTextViews.size() - 1; i >= 0; i--) {
                // Records where each element sits and drops hidden custom elements before a save.
                // Views that are GONE are removed together with the model entry at the same index,
                // walking from the end so earlier indices stay valid. With views A, B, C and B
                // gone, index 2 is kept, index 1 leaves the model, and removeAll drops B, so C
                // sits at index 1 in both lists. Because visibility follows the visible flag, a
                // custom element switched off is deleted on save.
                if (customTextViews.get(i).getVisibility() == View.GONE) {
                    pendingRemoveViews.add(customTextViews.get(i));
                    if (i < config.customTextList.size())
                        config.customTextList.remove(i);
                }
            }
            customTextViews.removeAll(pendingRemoveViews);
            pendingRemoveViews.clear();
            // The remaining views and model entries now line up by index, so each position goes to
            // its own entry.
            for (int i = 0; i < customTextViews.size(); i++) {
                //位置
                recordRelativePosition(config.customTextList.get(i), customTextViews.get(i));
            }
        }
        //自定义图片
        if (customImageViews != null && customImageViews.size() > 0) {
            for (int i = customImageViews.size() - 1; i >= 0; i--) {
                if (customImageViews.get(i).getVisibility() == View.GONE) {
                    pendingRemoveViews.add(customImageViews.get(i));
                    if (i < config.customImageList.size())
                        config.customImageList.remove(i);
                }
            }
            customImageViews.removeAll(pendingRemoveViews);
            pendingRemoveViews.clear();
            for (int i = 0; i < customImageViews.size(); i++) {
                //位置
                recordRelativePosition(config.customImageList.get(i), customImageViews.get(i));
            }
        }
        //自定义倒计时
        if (customCountViews != null && customCountViews.size() > 0) {
            for (int i = customCountViews.size() - 1; i >= 0; i--) {
                if (customCountViews.get(i).getVisibility() == View.GONE) {
                    pendingRemoveViews.add(customCountViews.get(i));
                    if (i < config.customCountList.size())
                        config.customCountList.remove(i);
                }
            }
            customCountViews.removeAll(pendingRemoveViews);
            pendingRemoveViews.clear();
            for (int i = 0; i < customCountViews.size(); i++) {
                //位置
                recordRelativePosition(config.customCountList.get(i), customCountViews.get(i));
            }
        }
    }

    //保存位置
    public void recordRelativePosition(DingConfigBaseModel item, View target) {
        // Stores the view's centre as a fraction of the screen size. A view at x 100 with width
        // 200 on a 1000-pixel-wide screen has its centre at 100 + 200/2 = 200, so relX is 0.2. The
        // halving is integer division, so an odd width of 201 also adds 100. Nothing changes when
        // either argument is null.
        if (target == null || item == null) return;
        float left = target.getX();
        float top = target.getY();
        //中心点
        float cx = left + target.getWidth() / 2;
        float cy = top + target.getHeight() / 2;
        item.relX = cx * 1.0f / screenWidth;
        item.relY = cy * 1.0f / screenHeight;
    }

    //渲染设置
    public void applyCountConfig(DingCountView countView, DingCountConfigModel configModel) {
        // A hidden countdown becomes GONE, which syncViewPositions later treats as deleted. The
        // click listener is set again so the view keeps routing to onClick.
        countView.setVisibility(configModel.visible ? View.VISIBLE : View.GONE);
        countView.bind(configModel, scale);
        countView.setOnClickListener(this);
    }

    //渲染设置
    public void applyImageConfig(ImageView imageView, DingImageConfigModel imageItem) {
        // An empty resource shows the error drawable in place of a picture. Otherwise the model's
        // scale type is applied, and the resource, whether a local path or an http address, is
        // loaded through b_2. Any exception is printed, and the rest of the setup is skipped.
        try {
            imageView.setVisibility(imageItem.visible ? View.VISIBLE : View.GONE);
            if (TextUtils.isEmpty(imageItem.resource)) {
                imageView.setImageResource(R.drawable.ic_loading_error);
            } else {
                imageView.setScaleType(imageItem.bgScaleType);
                b_2.e(AppContext.context).n(imageItem.resource).u(imageView);
            }
            imageView.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //渲染设置
    public void applyTextConfig(TextView textView, DingTextConfigModel textItem) {
        // Font size is multiplied by scale, so 15 at scale 1.5 gives 22.5.
        textView.setVisibility(textItem.visible ? View.VISIBLE : View.GONE);
        textView.setText(textItem.content);
        textView.setTextSize(textItem.fontSize * scale);
        textView.setTextColor(textItem.color);
        textView.setOnClickListener(this);
    }

    public void refreshViews() {
        try {
            if (config.animal.visible) {
                animalView.setVisibility(View.VISIBLE);
                String resource = config.animal.resource;
                if (resource != null && (resource.startsWith("http://") || resource.startsWith("https://"))) {
                    animalView.setAnimationFromUrl(config.animal.resource);
                } else {
                    animalView.setAnimation(config.animal.getResource());
                }
                animalView.g();
            } else {
                animalView.setVisibility(View.GONE);
            }
            if (config.time.visible) {
                if (timeText == null) {
                    timeText = new DragTextView(this);
                    canvasLayout.addView(timeText);
                }
                timeText.setVisibility(View.VISIBLE);
                timeText.setTag(R.drawable.ic_loading_error, "tv_time");
                timeText.setText(config.time.content);
                timeText.setTextSize(config.time.fontSize * scale);
                timeText.setTextColor(config.time.color);
                timeText.setOnClickListener(this);
            } else if (timeText != null) {
                timeText.setVisibility(View.GONE);
            }
            if (config.systemTime.visible) {
                if (systemTimeText == null) {
                    systemTimeText = new DragTextView(this);
                    canvasLayout.addView(systemTimeText);
                }
                systemTimeText.setVisibility(View.VISIBLE);
                systemTimeText.setTag(R.drawable.ic_loading_error, "tv_system_time");
                systemTimeText.setText(config.systemTime.content);
                systemTimeText.setTextSize(config.systemTime.fontSize * scale);
                systemTimeText.setTextColor(config.systemTime.color);
                systemTimeText.setOnClickListener(this);
            } else if (systemTimeText != null) {
                systemTimeText.setVisibility(View.GONE);
            }
            if (config.declare.visible) {
                if (declareText == null) {
                    declareText = new DragTextView(this);
                    canvasLayout.addView(declareText);
                }
                declareText.setVisibility(View.VISIBLE);
                declareText.setTag(R.drawable.ic_loading_error, "tv_ding_text");
                declareText.setText(config.declare.content);
                declareText.setTextSize(config.declare.fontSize * scale);
                declareText.setTextColor(config.declare.color);
                declareText.setOnClickListener(this);
            } else if (declareText != null) {
                declareText.setVisibility(View.GONE);
            }
            // With no background path, the default picture is shown stretched with FIT_XY; the
            // view is not hidden.
            if (!TextUtils.isEmpty(config.backGroundPath)) {
                backgroundView.setVisibility(View.VISIBLE);
                backgroundView.setScaleType(config.bgScaleType);
                b_2.e(AppContext.context).n(config.backGroundPath).u(backgroundView);
            } else {
                backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
                backgroundView.setImageResource(R.drawable.ding_mark_bg);
            }
            //自定义文字
            if (customTextViews != null && customTextViews.size() > 0) {
                for (int i = 0; i < customTextViews.size(); i++) {
                    applyTextConfig(customTextViews.get(i), config.customTextList.get(i));
                }
            }
            //自定义倒计时
            if (customCountViews != null && customCountViews.size() > 0) {
                for (int i = 0; i < customCountViews.size(); i++) {
                    applyCountConfig(customCountViews.get(i), config.customCountList.get(i));
                }
            }
            //自定义图片
            if (customImageViews != null && customImageViews.size() > 0) {
                for (int i = 0; i < customImageViews.size(); i++) {
                    applyImageConfig(customImageViews.get(i), config.customImageList.get(i));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //按照配置设置view位置
    public void placeView(final View target, final float x, final float y) {
        // x and y are the target's centre in pixels. The pair 0,0 means no saved position and
        // leaves the view where it is. The move is posted, so width and height are read when it
        // runs: a centre x of 500 with width 200 sets X to 400.
        if (target == null) return;
        if (x == 0 && y == 0) return;
        target.post(new Runnable() {
            @Override
            public void run() {
                target.setX(x - target.getWidth() / 2);
                target.setY(y - target.getHeight() / 2);
            }
        });
    }

    /**
     * The edited date and visibility are applied by CountDateListener on confirm; this method only
     * fills the dialog from the item.
     */
    public void showCountDateDialog(DingCountConfigModel item) {
        DingEditDialog.Builder builder = new DingEditDialog.Builder(this);
        builder.title = item.name + "修改";
        builder.visible = item.visible;
        builder.countMode = true;
        builder.showDate = true;
        builder.date = item.date;
        builder.showContent = false;
        builder.positiveText = "确定";
        builder.dateListener = new CountDateListener(this, item);
        builder.negativeText = "取消";
        builder.negativeListener = null;
        builder.create().show();
    }

    /**
     * With checkName true, a non-empty name of at most 7 chars is stored and a full save starts at
     * once. With checkName false, the same name is only stored and shown. An empty name, or one
     * longer than 7, keeps the dialog open with a toast; an 8-char name gives the over-length
     * message. Length counts Java chars.
     */
    public void showRenameDialog(final boolean checkName) {
        InputDialogBuilder builder = new InputDialogBuilder(this);
        builder.title = "皮肤名称";
        builder.message = "请输入名字，不超过7个字";
        builder.showLabel = false;
        builder.content = config.name;
        builder.listener = new InputListener() {
                @Override
                public void onInput(Dialog dialog, String name) {
                    if (!TextUtils.isEmpty(name) && name.length() <= 7 && checkName) {
                        dialog.dismiss();
                        showLoading("保存中");
                        config.name = name;
                        nameText.setText(name);
                        syncViewPositions();
                        saveConfig();
                    } else {
                        if (TextUtils.isEmpty(name)) {
                            showToast("名字不能为空");
                        } else if (name.length() > 7) {
                            showToast("名字超过7个字");
                        } else {
                            config.name = name;
                            nameText.setText(name);
                            dialog.dismiss();
                        }

                    }
                }
            };
        builder.create().show();
    }

    /**
     * Fills the dialog from textConfig and, on confirm, writes visibility, size and color back
     * into that same model object. Content is written only for elements with showContent set, and
     * clearing it also hides the element. For example, emptying the slogan text sets visible to
     * false, so refreshViews turns declareText GONE.
     */
    public void showTextEditDialog(final DingTextConfigModel textConfig) {
        DingEditDialog.Builder builder = new DingEditDialog.Builder(this);
        builder.title = textConfig.name + "修改";
        builder.color = textConfig.color;
        builder.visible = textConfig.visible;
        builder.showSize = false;
        builder.showScaleType = false;
        builder.showTextStyle = true;
        builder.fontSize = textConfig.fontSize;
        builder.content = textConfig.content;
        builder.showContent = textConfig.showContent;
        builder.textListener = new DingEditDialog.EditListener() {
                @Override
                public void onConfirm(boolean visible, int fontSize, int color, String content, int bgType) {
                    textConfig.visible = visible;
                    textConfig.fontSize = fontSize;
                    textConfig.color = color;
                    if (textConfig.showContent) {
                        textConfig.content = content;
                        if (TextUtils.isEmpty(content)) {
                            textConfig.visible = false;
                        }
                    }
                    refreshViews();
                }
            };
        builder.positiveText = "确定";
        builder.negativeText = "取消";
        builder.negativeListener = null;
        builder.create().show();
    }

    /**
     * Built on the current activity held by AppContext rather than on this instance. The negative
     * button leads to the privilege list and the positive one to purchase.
     */
    public void showVipDialog() {
        AlertDialogBuilder vipBuilder = new AlertDialogBuilder(AppContext.context.getCurrentActivity());
        vipBuilder.iconRes = R.drawable.ic_question_24px;
        vipBuilder.negativeText = "查看特权";
        vipBuilder.negativeListener = new VipQueryListener(this);
        vipBuilder.positiveText = "去购买";
        vipBuilder.positiveListener = new BuyVipListener(this);
        vipBuilder.message = "添加额外组件功能为<big><strong><font color='#F45075'>VIP</font></strong></big>功能，是否购买vip功能？";
        vipBuilder.cancelListener = null;
        vipBuilder.title = "温馨提示";
        vipBuilder.create().show();
    }

    /**
     * Ensures desktopDir exists, then rotates and uploads on a new thread, always through the same
     * tempUpload.png. A null tag marks the background; otherwise the tag names the custom image
     * whose resource the result replaces.
     */
    public void uploadImage(String path, String tag) {
        File targetDirectory = new File(desktopDir);
        if (!targetDirectory.exists()) {
            targetDirectory.mkdirs();
        }
        String targetFilePath = AppContext.context.getFilesDir().getAbsolutePath() + "/desktopDir/tempUpload.png";//tempUpload.png
        ImageRotateTask rotateTask = new ImageRotateTask(this, path, targetFilePath, tag);
        new Thread(rotateTask).start();
    }
}
