package com.galtedex.meditationmode.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.widget.ColorPickerView;

import app.util.DeviceUtils;

/**
 * 颜色选择对话框：标题、颜色条、预览块和确定按钮。The preview starts at the given colour and
 * follows the colour bar while it is dragged; 确定 hands the previewed colour to the listener.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorPickedListener {
        void onColorPicked(int color);
    }

    public int color;
    public OnColorPickedListener listener;
    public ColorPickerView pickerView;
    public View previewView;

    public ColorPickerDialog(Context context, int initColor, String title, OnColorPickedListener listener) {
        super(context);
        this.color = initColor;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = DeviceUtils.dpToPixels(16.0F);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(titleView);

        pickerView = new ColorPickerView(context, null);
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPixels(48.0F));
        pickerParams.topMargin = padding;
        root.addView(pickerView, pickerParams);

        previewView = new View(context);
        previewView.setBackgroundColor(initColor);
        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPixels(36.0F));
        previewParams.topMargin = padding;
        root.addView(previewView, previewParams);

        TextView confirmView = new TextView(context);
        confirmView.setText("确定");
        confirmView.setTextColor(Color.parseColor("#F45075"));
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirmView.setGravity(Gravity.CENTER);
        confirmView.setPadding(0, padding, 0, 0);
        root.addView(confirmView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The bar moves its thumb in its own onTouchEvent; the colour under the thumb is read
        // right after, so the preview follows the finger.
        pickerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pickerView.onTouchEvent(event);
                color = pickerView.getColor();
                previewView.setBackgroundColor(color);
                return true;
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog.this.listener.onColorPicked(color);
                dismiss();
            }
        });

        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
