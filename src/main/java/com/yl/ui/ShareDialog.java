/*
 * A full-width share sheet pinned to the bottom of the screen, with a poster image and four
 * channel buttons. Builder.create inflates dialog_share and shows the bitmap if it is present and
 * not recycled. It hides channel 1 or 3 on request, staggers an open animation across the buttons,
 * resizes each button's top icon to 50dp and registers the builder as the click handler. A click
 * calls the matching OnShareListener method and then dismisses the dialog; with no listener it
 * only dismisses. The static contentView follows whichever instance started last and is cleared on
 * stop only by that same instance.
 */
package com.yl.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.galtedex.meditationmode.R;

public class ShareDialog extends Dialog {

    public static View contentView;

    private View shownView;

    public ShareDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder implements View.OnClickListener {
        /**
         * onClick always acts on this field, which holds the dialog from the most recent create
         * call.
         */
        public ShareDialog dialog;
        public boolean showThirdChannel = true;
        public boolean showFirstChannel = true;
        public Context context;
        public OnShareListener shareListener;
        public Bitmap image;
        public DialogInterface.OnCancelListener cancelListener;

        public ShareDialog create() {
            try {
                dialog = new ShareDialog(context, R.style.Dialog_Share);
                contentView = View.inflate(context.getApplicationContext(), R.layout.dialog_share, null);
                TextView shareChannel1 = (TextView)contentView.findViewById(R.id.share_channel1);
                TextView shareChannel2 = (TextView)contentView.findViewById(R.id.share_channel2);
                TextView shareChannel3 = (TextView)contentView.findViewById(R.id.share_channel3);
                TextView shareChannel4 = (TextView)contentView.findViewById(R.id.share_channel4);

                ImageView imageView = (ImageView)contentView.findViewById(R.id.poster);
                // A null or recycled bitmap is skipped, and the image view keeps whatever the
                // layout gives it.
                if (image != null && !image.isRecycled()){
                    imageView.setImageBitmap(image);
                }

                // GONE removes the hidden channels from the layout, so the remaining ones close
                // up.
                shareChannel3.setVisibility(showThirdChannel?View.VISIBLE:View.GONE);
                shareChannel1.setVisibility(showFirstChannel?View.VISIBLE:View.GONE);

                contentView.startAnimation(AnimationUtils.loadAnimation(AppContext.context, R.anim.dialog_open_ok_anim));

                // Each channel gets its own Animation instance because the start offset is stored
                // per instance. The offsets of 80, 160, 240 and 320 ms make the channels appear
                // one after another after the panel.
                Animation animation = AnimationUtils.loadAnimation(AppContext.context, R.anim.dialog_open_ok_anim);
                animation.setStartOffset(80);
                shareChannel1.startAnimation(animation);
                Animation animation2 = AnimationUtils.loadAnimation(AppContext.context, R.anim.dialog_open_ok_anim);
                animation2.setStartOffset(160);
                shareChannel2.startAnimation(animation2);
                Animation animation3 = AnimationUtils.loadAnimation(AppContext.context, R.anim.dialog_open_ok_anim);
                animation3.setStartOffset(240);
                shareChannel3.startAnimation(animation3);
                Animation animation4 = AnimationUtils.loadAnimation(AppContext.context, R.anim.dialog_open_ok_anim);
                animation4.setStartOffset(320);
                shareChannel4.startAnimation(animation4);

                setIconSize(shareChannel1);
                setIconSize(shareChannel2);
                setIconSize(shareChannel3);
                setIconSize(shareChannel4);

                shareChannel1.setOnClickListener(this);
                shareChannel2.setOnClickListener(this);
                shareChannel3.setOnClickListener(this);
                shareChannel4.setOnClickListener(this);

                // The content spans the full width, unlike the 72% width used by the other
                // dialogs.
                dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                dialog.shownView = contentView;
                // Outside taps always close the sheet; a cancel listener is attached only when one
                // was supplied.
                dialog.setCanceledOnTouchOutside(true);
                if (this.cancelListener != null){
                    dialog.setCancelable(true);
                    dialog.setOnCancelListener(this.cancelListener);
                }
                return dialog;
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }
        }

        public void setIconSize(TextView tv){
            // getCompoundDrawables returns left, top, right and bottom, so index 1 is the top
            // icon. A channel with no top drawable makes setBounds throw, and create then returns
            // null.
            Drawable drawable = tv.getCompoundDrawables()[1];
            // Gives the icon a square of 50dp, converted to pixels by DeviceUtils.dpToPixels. It
            // is set back as the top drawable only, which clears any left, right or bottom
            // drawable.
            drawable.setBounds(0, 0, DeviceUtils.dpToPixels(50f), DeviceUtils.dpToPixels(50f));
            tv.setCompoundDrawables(null, drawable, null, null);
        }

        public Builder(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            try {
                if (shareListener == null){
                    dialog.dismiss();
                    return;
                }else if (v.getId() == R.id.share_channel1) {
                    shareListener.onChannelFirst(dialog);
                } else if (v.getId() == R.id.share_channel2) {
                    shareListener.onChannelSecond(dialog);
                } else if (v.getId() == R.id.share_channel3) {
                    shareListener.onChannelThird(dialog);
                } else if (v.getId() == R.id.share_channel4) {
                    shareListener.onChannelFourth(dialog);
                }
                // Dismissal comes after the listener, so each channel callback receives a dialog
                // that is still showing.
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnShareListener {
        void onChannelFirst(Dialog dialog);

        void onChannelSecond(Dialog dialog);

        void onChannelThird(Dialog dialog);

        void onChannelFourth(Dialog dialog);
    }

    @Override
    public void onStart() {
        // An instance with its own view republishes it; one built without a view adopts whatever
        // the static field holds at that moment.
        super.onStart();
        if (shownView != null) {
            contentView = shownView;
        } else {
            shownView = contentView;
        }
        try {
            Window window = getWindow();
            try {
                // A transparent decor background leaves only the layout's own background visible.
                window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Together with FLAG_DIM_BEHIND, this darkens everything behind the sheet by 85%.
            layoutParams.dimAmount = 0.85f;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(layoutParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the shared field only if no other ShareDialog has started since this one and
        // replaced it.
        if (contentView == shownView) {
            contentView = null;
        }
    }
}
