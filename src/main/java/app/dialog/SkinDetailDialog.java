/*
 * Shows a bottom sheet describing one skin: its thumbnail, a name read from the JSON in the skin's
 * content, the author, the source room, a hot count and a VIP badge. All setup runs in onStart, so
 * each time the dialog becomes visible the shared click listener is attached again, the animations
 * replay and the fields are refilled from skin. clickListener, hideView and skin therefore need to
 * be assigned before the dialog is shown. The window is transparent, untitled, pinned to the
 * bottom and as wide as the display.
 */
package app.dialog;

import com.galtedex.meditationmode.R;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.yl.model.DingUiConfigModel;
import com.galtedex.meditationmode.model.GroupUiModel;

import app.prefs.AppContext;

/**
 * 底部皮肤详情
 *
 */
public class SkinDetailDialog extends DialogFragment {
    public View.OnClickListener clickListener;
    public GroupUiModel.ContentBean skin;
    public boolean hideView;
    public Window window;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_skin_detail, null);
        rootView = view;
        return view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart() {
        super.onStart();
        // Listeners and animations go together: without a listener the five views neither get a
        // click handler nor animate.
        if (null != clickListener) {
            View v = rootView.findViewById(R.id.ll_detail);
            v.setOnClickListener(clickListener);
            // The detail panel uses the "in" animation. The views below use the "out" animation,
            // and the later ones get growing start offsets so they appear one after another.
            Animation animation = AnimationUtils.loadAnimation(AppContext.context, R.anim.skin_detail_in);
            v.startAnimation(animation);

            animation = AnimationUtils.loadAnimation(AppContext.context, R.anim.skin_detail_out);
            v = rootView.findViewById(R.id.v_bottom_menu_3);
            v.startAnimation(animation);
            v.setOnClickListener(this.clickListener);

            v = rootView.findViewById(R.id.ll_collect);
            v.setOnClickListener(this.clickListener);

            // The last three views are retimed to 300 ms each, starting at 300, 450 and 550 ms, so
            // the last one finishes at 850 ms.
            animation = AnimationUtils.loadAnimation(AppContext.context, R.anim.skin_detail_out);
            animation.setDuration(300);
            animation.setStartOffset(300);
            v.startAnimation(animation);

            v = rootView.findViewById(R.id.btn_set);
            v.setOnClickListener(this.clickListener);

            animation = AnimationUtils.loadAnimation(AppContext.context, R.anim.skin_detail_out);
            animation.setDuration(300);
            animation.setStartOffset(450);
            v.startAnimation(animation);

            v = rootView.findViewById(R.id.txt_save);
            v.setOnClickListener(this.clickListener);

            animation = AnimationUtils.loadAnimation(AppContext.context, R.anim.skin_detail_out);
            animation.setDuration(300);
            animation.setStartOffset(550);
            v.startAnimation(animation);
        }
        // hideView removes the set button even when no listener was given.
        if(hideView){
            rootView.findViewById(R.id.btn_set).setVisibility(View.GONE);
        }

        // A null skin leaves the layout's default texts and image in place.
        if (skin != null) {
            ImageView imageView;
            TextView skinName;
            TextView authorName;
            TextView source;
            TextView hot;
            View isVip;
            imageView = rootView.findViewById(R.id.image_view);
            Glide.with(AppContext.context).load(skin.getThumbnail()).into(imageView);
            Gson gson = new Gson();
            // A null content string makes Gson return null. That case and a config without a name
            // both fall back to "自定义皮肤".
            DingUiConfigModel configModel = gson.fromJson(skin.getContent(), DingUiConfigModel.class);
            skinName = rootView.findViewById(R.id.text_view2);
            if (configModel == null || TextUtils.isEmpty(configModel.name)) {
                skinName.setText("自定义皮肤");
            } else {
                skinName.setText(configModel.name);
            }

            // 作者
            authorName = rootView.findViewById(R.id.author_name);
            authorName.setText("作者：" + skin.getUserName());

            // 来源
            source = rootView.findViewById(R.id.source);
            // Without a source room the label reads "来源：未知".
            if (skin.getDingRom() != null) {
                source.setText("来源：" + skin.getDingRom().getName());
            } else {
                source.setText("来源：未知");
            }

            // 热度
            hot = rootView.findViewById(R.id.hot);
            hot.setText("热度：" + skin.getHot() + "");

            // 免费 vip
            isVip= rootView.findViewById(R.id.is_vip);
            // Only an isVip value of exactly 1 shows the badge; any other value hides it.
            isVip.setVisibility(skin.getIsVip() == 1 ? View.VISIBLE : View.GONE);
        }

        window = this.getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.DialogAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
