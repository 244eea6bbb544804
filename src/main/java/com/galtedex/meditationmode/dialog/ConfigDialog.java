/*
 * Builds a configurable settings dialog from one shared layout: the caller fills the public fields
 * of ConfigDialog.ConfigBuilder, calls create(), and gets a dialog whose sections are shown or
 * hidden by the show* flags. While the dialog is up, a single click listener updates the builder's
 * own fields (checked, orientation, scaleType, alpha). On confirm it reports them to the first
 * non-null of the colour, text, image or date listeners and then cancels. Builder fields and views
 * found through rootView are the only state shared between create() and the handlers. A second
 * create() on the same builder overwrites rootView and the checkbox fields, which the first
 * dialog's handlers still read. onStart then sizes and centres the window on every show.
 */
package com.galtedex.meditationmode.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.dialog.ColorPickedListener;
import app.dialog.DatePickedListener;
import app.dialog.LottieOpenListener;
import app.listener2.ThemeCircleProgressCallback;
import app.prefs.AppContext;
import ui.datepicker.DatePickerDialog;

import com.umeng.analytics.MobclickAgent;
import com.yl.model.DingCircleProgressConfigModel;
import com.galtedex.meditationmode.R;

/**
 * Carries only the window setup done in onStart; every view and handler is added by
 * ConfigBuilder.create().
 */
public class ConfigDialog extends Dialog {

    /**
     * create() passes R.style.CommonDialogStyle as the theme.
     */
    public ConfigDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * type is 1, 2 or 3 from the add, progress and delete date buttons and -1 from the confirm
     * button; date is the builder's date string unchanged and checked is the switch state.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(boolean checked, String date, int type);
    }

    // implementations are also ThemeCircleProgressCallback, which receives the values
    public interface OnColorConfirmedListener {
        /**
         * visible receives the builder's checked flag, not circleConfig.visible; both widths are
         * parsed from the two edit fields at confirm time.
         */
        void onCircleProgressConfirmed(boolean visible, int width, int progressWidth, int frontColor, int backgroundColor);
    }

    public interface OnImageConfirmedListener {
        /**
         * width and height are parsed from the size fields, fileName is always "time.json", alpha
         * is in 0..1 from the seek bar and scaleType is the last radio choice.
         */
        void onImageConfirmed(boolean checked, int width, int height, String fileName, float alpha, ImageView.ScaleType scaleType);
    }

    public interface OnTextConfirmedListener {
        /**
         * value is et_title parsed as an int, text is et_title1, color is the builder's color
         * field and orientation is 0 for portrait or 1 for landscape.
         */
        void onTextConfirmed(boolean checked, int value, int color, String text, int orientation);
    }

    /**
     * Fields are both the input read by create() and live state written by the click handlers, so
     * values passed to listeners reflect user edits.
     */
    public static class ConfigBuilder {

        /**
         * width and height only prefill the size fields when showSize is set; confirm re-reads the
         * fields, not these values.
         */
        public int width;
        public int height;
        /**
         * Zero means no preview background is set; the value is otherwise passed unchanged to the
         * text listener.
         */
        public int color;
        public boolean showSize;
        /**
         * Prefills et_title1 only when showInput is true and the text is non-empty.
         */
        public String inputText;
        public boolean showInput = true;
        /**
         * One flag reveals four rows together: the alpha label, the seek bar, the image pick
         * button and the background colour row.
         */
        public boolean showAlpha;
        public boolean showExtra;
        /**
         * Expected in 0..1; the seek bar maps it to 0..100 and writes progress/100 back, so 0.37
         * shows as 37 and returns as 0.37.
         */
        public float alpha;
        public Context context;
        /**
         * Assigned by create(); the confirm handler looks up the circle fields through it at click
         * time.
         */
        public View rootView;
        public TextView colorPreview;
        /**
         * Set only when showDate is true; otherwise it stays null.
         */
        public TextView dateView;
        /**
         * Both orientation boxes stay null unless showOrientation is true, which is why their
         * click handler is registered only in that case.
         */
        public CheckBox landscapeBox;
        public CheckBox portraitBox;
        /**
         * Zero leaves et_title empty, so a text confirm then fails to parse unless the user types
         * a number.
         */
        public int inputValue;
        /**
         * Controls visibility of ll_anim_type, the row holding the three scale type boxes.
         */
        public boolean showHeader = true;
        /**
         * Defaults to FIT_XY, so that box starts checked when no other type is set.
         */
        public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
        public CheckBox fitXyBox;
        public CheckBox centerCropBox;
        public CheckBox fitCenterBox;
        /**
         * Reveals the add, progress and delete date buttons and registers their click handling.
         */
        public boolean showTypeChoices;
        public boolean showDate;
        public boolean showCircleColor;
        /**
         * When null and showCircleColor is set, create() replaces it with defaults; colour picks
         * never write back into it.
         */
        public DingCircleProgressConfigModel circleConfig;
        /**
         * Expected as three dash-separated numbers, year first and month as 1..12, when the date
         * picker is opened.
         */
        public String date;
        /**
         * 0 is portrait and 1 is landscape; any other value leaves both orientation boxes
         * unchecked.
         */
        public int orientation;
        public boolean showOrientation;
        public boolean showPreviewButton;
        /**
         * Mirrors the switch box: create() sets the box from it and each click on the box flips
         * it, and every listener receives it.
         */
        public boolean checked;

        public ConfigBuilder(Context context) {
            this.context = context;
        }


        public OnTextConfirmedListener textListener;
        public OnImageConfirmedListener imageListener;
        public OnColorConfirmedListener colorListener;
        /**
         * Invoked with the dialog and the cancel button's view id as the which argument, before
         * the dialog is cancelled.
         */
        public DialogInterface.OnClickListener cancelListener;
        /**
         * An empty confirmText hides the confirm button entirely.
         */
        public String confirmText;
        public String subtitle;
        /**
         * An empty cancelText hides the cancel button, although its click handler is still
         * attached.
         */
        public String cancelText;
        public String title;
        public OnDateSelectedListener dateListener;

        /**
         * Any exception while building is printed and turns the result into null, so callers must
         * check for null before showing.
         */
        public ConfigDialog create() {
            try {
                ConfigDialog dialog = new ConfigDialog(context, R.style.CommonDialogStyle);
                // The layout is built once per create() and kept in rootView for the handlers.
                rootView = View.inflate(context.getApplicationContext(), R.layout.common_config_layout, null);
                //设置对话框布局
                ImageView imageView = (ImageView) rootView.findViewById(R.id.preview_image);
                TextView header = (TextView) rootView.findViewById(R.id.tv_title);
                TextView bodyView = (TextView) rootView.findViewById(R.id.tv_message);
                CheckBox switchBox = (CheckBox) rootView.findViewById(R.id.checkBox);
                TextView titleView = (TextView) rootView.findViewById(R.id.my_title);

                fitCenterBox = (CheckBox) rootView.findViewById(R.id.checkbox_fitcenter);
                centerCropBox = (CheckBox) rootView.findViewById(R.id.checkbox_centercrop);
                fitXyBox = (CheckBox) rootView.findViewById(R.id.checkbox_fitxy);

                // The scale type row follows showHeader, not showTypeChoices or showAlpha.
                rootView.findViewById(R.id.ll_anim_type).setVisibility(showHeader ? View.VISIBLE : View.GONE);

                // Must run after the three scale boxes are found above, since it dereferences each
                // of them.
                updateScaleTypeChecks();

                colorPreview = (TextView) rootView.findViewById(R.id.txt_color_preview);

                EditText titleEdit = (EditText) rootView.findViewById(R.id.et_title);
                EditText titleEdit1 = (EditText) rootView.findViewById(R.id.et_title1);

                EditText widthEdit = (EditText) rootView.findViewById(R.id.et_width);
                EditText heightEdit = (EditText) rootView.findViewById(R.id.et_height);
                //配置其他控件初始值
                switchBox.setChecked(checked);
                // The int is turned into text by string concatenation, e.g. 25 becomes "25".
                if (inputValue != 0)
                    titleEdit.setText("" + inputValue);
                // A colour of exactly 0 is treated as unset, so a fully transparent black cannot
                // be previewed.
                if (color != 0)
                    colorPreview.setBackgroundColor(color);
                if (showSize) {
                    widthEdit.setText("" + width);
                    heightEdit.setText("" + height);
                }
                // The preview button is hidden by default in the layout and only shown and wired
                // here.
                if (showPreviewButton) {
                    View btn = rootView.findViewById(R.id.btn_image_preview);
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new LottieOpenListener(dialog));
                }
                // Hiding the size rows does not clear them; they keep the values written just
                // above.
                rootView.findViewById(R.id.ll_width).setVisibility(showSize ? View.VISIBLE : View.GONE);
                rootView.findViewById(R.id.ll_height).setVisibility(showSize ? View.VISIBLE : View.GONE);
                rootView.findViewById(R.id.ll_bg_alpha).setVisibility(showAlpha ? View.VISIBLE : View.GONE);
                rootView.findViewById(R.id.ll_seekbar).setVisibility(showAlpha ? View.VISIBLE : View.GONE);
                rootView.findViewById(R.id.btn_sel_image).setVisibility(showAlpha ? View.VISIBLE : View.GONE);
                rootView.findViewById(R.id.ll_bg_color).setVisibility(showAlpha ? View.VISIBLE : View.GONE);
                if (showAlpha) {
                    final TextView bg_alpha = (TextView) rootView.findViewById(R.id.tv_bg_alpha);
                    // The initial label uses float concatenation, so alpha 0.5 shows "50.0%",
                    // while seek bar updates show the int form "50%".
                    bg_alpha.setText("设置背景透明度：" + (alpha * 100) + "%");
                    SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
                    seekBar.setMax(100);
                    // The cast truncates, so 0.379 becomes progress 37.
                    seekBar.setProgress((int) (alpha * 100));
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Every change, user-made or not, updates alpha immediately; confirm
                            // reads this field, not the seek bar.
                            alpha = progress / 100f;
                            bg_alpha.setText("设置背景透明度：" + (progress) + "%");
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Repeats the last value so alpha and the label match the final
                            // position once the drag ends.
                            alpha = seekBar.getProgress() / 100f;
                            bg_alpha.setText("设置背景透明度：" + seekBar.getProgress() + "%");
                        }
                    });
                }
                rootView.findViewById(R.id.ll_one_title).setVisibility(showExtra ? View.VISIBLE : View.GONE);
                rootView.findViewById(R.id.ll_two_title).setVisibility(showExtra ? View.VISIBLE : View.GONE);
                //圆形进度条配置
                if (showCircleColor) {
                    rootView.findViewById(R.id.ll_front_color).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ll_back_color).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.txt_front_color).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.txt_back_color).setVisibility(View.VISIBLE);
                    // Defaults are white on black, circle width 200, stroke width 5 and visible.
                    if (circleConfig == null) {
                        circleConfig = new DingCircleProgressConfigModel();
                        circleConfig.frontColor = Color.WHITE;
                        circleConfig.backgroundColor = Color.BLACK;
                        circleConfig.width = 200;
                        circleConfig.progressWidth = 5;
                        circleConfig.visible = true;
                    }
                    ((EditText) rootView.findViewById(R.id.et_progress_width)).setText("" + circleConfig.progressWidth);
                    ((EditText) rootView.findViewById(R.id.et_circle_width)).setText("" + circleConfig.width);
                    View frontColorView = rootView.findViewById(R.id.et_front_color);
                    frontColorView.setBackgroundColor(circleConfig.frontColor);
                    // The view's tag holds the current front colour; confirm reads it back as an
                    // Integer, so the colour-listener path depends on showCircleColor having run
                    // this block.
                    frontColorView.setTag(circleConfig.frontColor);
                    rootView.findViewById(R.id.txt_front_color).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picker always opens at circleConfig.frontColor rather than the
                            // last pick, and uses the current activity instead of the builder's
                            // context.
                            Dialog dialog = new ColorPickerDialog(AppContext.context.getCurrentActivity(), circleConfig.frontColor,
                                    "选择颜色", new ColorPickerDialog.OnColorPickedListener() {
                                @Override
                                public void onColorPicked(int color) {
                                    // The tag and the background are updated together so the
                                    // preview and the confirmed value stay in step.
                                    frontColorView.setTag(color);
                                    frontColorView.setBackgroundColor(color);
                                }
                            });
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();
                        }
                    });

                    // Same tag scheme as the front colour: the background view's tag is the value
                    // confirm sends as backgroundColor.
                    final View backgroundColorView = rootView.findViewById(R.id.et_back_color);
                    backgroundColorView.setBackgroundColor(circleConfig.backgroundColor);
                    backgroundColorView.setTag(circleConfig.backgroundColor);
                    rootView.findViewById(R.id.txt_back_color).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog dialog = new ColorPickerDialog(AppContext.context.getCurrentActivity(), circleConfig.backgroundColor,
                                    "选择颜色", new ColorPickerDialog.OnColorPickedListener() {
                                @Override
                                public void onColorPicked(int color) {
                                    backgroundColorView.setTag(color);
                                    backgroundColorView.setBackgroundColor(color);
                                }
                            });
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();
                        }
                    });
                }
                //设置日期操作类型选择控件的显示状态
                if (showTypeChoices) {
                    // The three date action buttons only become visible here; their click handling
                    // is attached later under the same flag.
                    rootView.findViewById(R.id.txt_add_date).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.txt_progress_date).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.txt_delete_date).setVisibility(View.VISIBLE);
                }
                //设置日期的显示
                if (showDate) {
                    // lv_until is the tappable date row; its handler opens the date picker.
                    rootView.findViewById(R.id.lv_until).setVisibility(View.VISIBLE);
                    dateView = (TextView) rootView.findViewById(R.id.istv_day_set);
                    dateView.setText(date);
                }
                //设置屏幕方向的显示数据
                if (showOrientation) {
                    rootView.findViewById(R.id.view_landport).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ll_set_landport).setVisibility(View.VISIBLE);
                    portraitBox = (CheckBox) rootView.findViewById(R.id.checkbox_portrait);
                    landscapeBox = (CheckBox) rootView.findViewById(R.id.checkbox_landscape);
                    // Both boxes are set so exactly one is checked for orientation 0 or 1.
                    portraitBox.setChecked(orientation == 0);
                    landscapeBox.setChecked(orientation == 1);
                }
                //初始化输入框的显示
                if (!showInput) {
                    // With showInput false, et_title1 is hidden but still read on a text confirm,
                    // yielding its current text, empty unless set elsewhere.
                    rootView.findViewById(R.id.et_title_name).setVisibility(View.GONE);
                    titleEdit1.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(inputText))
                    titleEdit1.setText(inputText);

                //初始化标题
                if (!TextUtils.isEmpty(title)) {
                    // With no title the layout's own title text stays in place.
                    titleView.setText(title);
                }
                //初始化消息内容
                if (!TextUtils.isEmpty(subtitle)) {
                    // The message line is shown only for a non-empty subtitle, so an empty string
                    // also hides it.
                    bodyView.setVisibility(View.VISIBLE);
                    bodyView.setText(subtitle);
                }
                else {
                    bodyView.setVisibility(View.GONE);
                }
                //初始化提示
                String message = null;
                // message is null here, so the else branch runs and the tv_title header stays
                // hidden.
                if (!TextUtils.isEmpty(message)) {
                    header.setText(Html.fromHtml(message));
                } else {
                    header.setVisibility(View.GONE);
                }

                imageView.setVisibility(View.GONE);
                // The content is 80% of the screen width, e.g. 1080 px gives 864 px; onStart then
                // wraps the window around it.
                int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
                dialog.addContentView(rootView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));


                // One handler serves every clickable view and dispatches on the view id, so each
                // case acts on the builder's fields shared with create().
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            // Each date action calls the listener with its own type code and then
                            // cancels, even if the listener throws.
                            case R.id.txt_add_date:
                                if (dateListener != null) {
                                    try {
                                        dateListener.onDateSelected(checked, date, 1);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                dialog.cancel();
                                break;
                            case R.id.txt_progress_date:
                                if (dateListener != null) {
                                    try {
                                        dateListener.onDateSelected(checked, date, 2);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                dialog.cancel();
                                break;
                            case R.id.txt_delete_date:
                                if (dateListener != null) {
                                    try {
                                        dateListener.onDateSelected(checked, date, 3);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                dialog.cancel();
                                break;
                            // A CheckBox toggles itself on click, so both boxes are set explicitly
                            // to keep the pair acting as a radio group; clicking the checked one
                            // leaves it checked.
                            case R.id.checkbox_portrait:
                                portraitBox.setChecked(true);
                                landscapeBox.setChecked(false);
                                orientation = 0;
                                break;
                            case R.id.checkbox_landscape:
                                portraitBox.setChecked(false);
                                landscapeBox.setChecked(true);
                                orientation = 1;
                                break;
                            // The pick result goes to the current activity with request code 2001,
                            // not to this dialog, and the dialog is cancelled whether or not the
                            // gallery opened.
                            case R.id.btn_sel_image:
                                try {
                                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    AppContext.context.getCurrentActivity().startActivityForResult(intent, 2001);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    Toast.makeText(AppContext.context, "选取图片出错，未找到相册！", Toast.LENGTH_SHORT).show();
                                }
                                dialog.cancel();
                                break;
                            case R.id.tv_title:
                                break;
                            // Each scale box sets scaleType and then resyncs all three boxes, so
                            // exactly one stays checked.
                            case R.id.checkbox_fitcenter:
                                scaleType = ImageView.ScaleType.FIT_CENTER;
                                updateScaleTypeChecks();
                                break;
                            case R.id.checkBox:
                                // The box has already toggled itself, so flipping the field keeps
                                // the two in step as long as both started equal.
                                checked = !checked;
                                break;
                            case R.id.btn_cancel:
                                if (cancelListener != null)
                                    cancelListener.onClick(dialog, view.getId());
                                dialog.cancel();
                                break;
                            case R.id.txt_color_preview: {
                                // This inner dialog shadows the outer one; the picker starts at
                                // the builder's colour field.
                                Dialog dialog = new ColorPickerDialog(context, color, "选择颜色", new ColorPickedListener(ConfigBuilder.this));
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.show();
                                break;
                            }
                            case R.id.btn_close:
                                dialog.cancel();
                                break;
                            case R.id.checkbox_centercrop:
                                scaleType = ImageView.ScaleType.CENTER_CROP;
                                updateScaleTypeChecks();
                                break;
                            case R.id.checkbox_fitxy:
                                scaleType = ImageView.ScaleType.FIT_XY;
                                updateScaleTypeChecks();
                                break;
                            // Only the first non-null listener in the order colour, text, image,
                            // date is called, and the dialog is cancelled after it whatever the
                            // outcome.
                            case R.id.btn_confirm:
                                //确定按钮点击处理
                                if (colorListener != null) {
                                    final EditText progress = (EditText) rootView.findViewById(R.id.et_progress_width);
                                    final EditText width = (EditText) rootView.findViewById(R.id.et_circle_width);
                                    // The tags are unboxed outside the try below, so they must
                                    // hold Integers set by the circle colour block.
                                    final int front = (Integer) rootView.findViewById(R.id.et_front_color).getTag();
                                    final int back = (Integer) rootView.findViewById(R.id.et_back_color).getTag();
                                    // A non-numeric or empty width field makes parseInt throw; the
                                    // exception is printed, the listener is skipped and the dialog
                                    // still closes.
                                    try {
                                        ((ThemeCircleProgressCallback) colorListener).onCircleProgressConfirmed(
                                                checked,
                                                Integer.parseInt(width.getText().toString()),
                                                Integer.parseInt(progress.getText().toString()),
                                                front,
                                                back
                                        );
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else if (textListener != null) {
                                    try {
                                        // et_title must hold an integer, e.g. "25"; otherwise the
                                        // exception is printed and no callback happens.
                                        textListener.onTextConfirmed(checked, Integer.parseInt(titleEdit.getText().toString()), color, titleEdit1.getText().toString(), orientation);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } else if (imageListener != null) {
                                    try {
                                        imageListener.onImageConfirmed(checked, Integer.parseInt(widthEdit.getText().toString()), Integer.parseInt(heightEdit.getText().toString()), "time.json", alpha, scaleType);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } else if (dateListener != null) {
                                    try {
                                        // -1 marks a plain confirm, distinct from the 1..3 codes
                                        // of the date action buttons.
                                        dateListener.onDateSelected(checked, date, -1);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                dialog.cancel();
                                break;
                            case R.id.lv_until:
                                //日期选择处理
                                try {
                                    // Year, month and day are parsed from the dash-separated date;
                                    // a month part of 3 becomes 2 for the picker.
                                    int year;
                                    int day;
                                    int month;
                                    if (!TextUtils.isEmpty(date)) {
                                        String[] parts = date.split("-");
                                        year = Integer.parseInt(parts[0]);
                                        int monthOfYear = Integer.parseInt(parts[1]);
                                        day = Integer.parseInt(parts[2]);
                                        // the picker takes a zero-based month
                                        month = monthOfYear - 1;
                                    } else {
                                        // An empty date passes zeros for year, month and day to
                                        // the picker.
                                        day = 0;
                                        month = 0;
                                        year = 0;
                                    }
                                    // The builder's context must be a FragmentActivity; otherwise
                                    // the cast throws and the error is printed and reported to the
                                    // analytics agent.
                                    DatePickerDialog.newInstance(new DatePickedListener(ConfigBuilder.this), year, month, day, false)
                                            .show(((FragmentActivity) context).getSupportFragmentManager(), "timepicker");
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    MobclickAgent.reportError(AppContext.context, e1);
                                }
                                break;
                        }
                    }
                };
                //设置提示日期操作类型选择的监听器
                if (showTypeChoices) {
                    rootView.findViewById(R.id.txt_add_date).setOnClickListener(listener);
                    rootView.findViewById(R.id.txt_progress_date).setOnClickListener(listener);
                    rootView.findViewById(R.id.txt_delete_date).setOnClickListener(listener);
                }
                if (showDate)
                    rootView.findViewById(R.id.lv_until).setOnClickListener(listener);
                if (showOrientation) {
                    landscapeBox.setOnClickListener(listener);
                    portraitBox.setOnClickListener(listener);
                }
                // These views exist in every layout instance, so they are always wired, whether
                // visible or not.
                switchBox.setOnClickListener(listener);
                header.setOnClickListener(listener);
                fitCenterBox.setOnClickListener(listener);
                centerCropBox.setOnClickListener(listener);
                fitXyBox.setOnClickListener(listener);
                colorPreview.setOnClickListener(listener);
                rootView.findViewById(R.id.btn_sel_image).setOnClickListener(listener);
                rootView.findViewById(R.id.btn_close).setOnClickListener(listener);
                TextView btn_Confirm = (TextView) rootView.findViewById(R.id.btn_confirm);
                btn_Confirm.setOnClickListener(listener);
                //设置确定按钮的文本
                if (!TextUtils.isEmpty(confirmText)) {
                    btn_Confirm.setText(confirmText);
                    btn_Confirm.setVisibility(View.VISIBLE);
                } else {
                    btn_Confirm.setVisibility(View.GONE);
                }
                // set the cancel button

                TextView btn_Cancel = (TextView) rootView.findViewById(R.id.btn_cancel);
                //设置取消按钮的监听器
                btn_Cancel.setOnClickListener(listener);
                //设置取消按钮的文本
                if (!TextUtils.isEmpty(cancelText)) {
                    // Same rule as the confirm button: the text both labels and reveals it.
                    btn_Cancel.setText(cancelText);
                    btn_Cancel.setVisibility(View.VISIBLE);
                } else {
                    btn_Cancel.setVisibility(View.GONE);
                }

                return dialog;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Called once by create() and after each scale type click; the three boxes must already be
         * found, or it throws.
         */
        public final void updateScaleTypeChecks() {
            fitCenterBox.setChecked(scaleType == ImageView.ScaleType.FIT_CENTER);
            centerCropBox.setChecked(scaleType == ImageView.ScaleType.CENTER_CROP);
            fitXyBox.setChecked(scaleType == ImageView.ScaleType.FIT_XY);
        }

    }

    /**
     * Runs on every show, after create() has added the content view.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            Window window = getWindow();

            WindowManager.LayoutParams wlp = window.getAttributes();
            // Wrapping the window lets the 80% content width from create() decide the dialog size.
            wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(wlp);
            // A transparent decor view leaves only the layout's own background visible around the
            // content.
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
