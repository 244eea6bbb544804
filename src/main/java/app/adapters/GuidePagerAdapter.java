/*
 * Pager adapter for guide pages, one page per image resource id in imageResIds. Each page is
 * inflated, given a background colour and image, added to the container and returned as its own
 * key. The last page shows a button label, and the whole page becomes clickable. When showShare is
 * true, the click opens a share chooser with configurable text. Otherwise it calls exitOnError on
 * the current APPMainBi and clears its empty container. Both paths log an analytics event and
 * print any exception.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.meditation.prompt.MeditationHelper;
import app.prefs.AppContext;
import app.prefs.ParamsHolder;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.act.APPMainBi;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

    public List<Integer> imageResIds;

    public Context context;

    /**
     * Chooses the last page's label and click action: share when true, start when false.
     */
    public boolean showShare;

    /**
     * Backgrounds cycle by position modulo three: page 4 gets colors[1].
     */
    public int[] colors = {Color.parseColor("#3784DD"), Color.parseColor("#BB7A41"), Color.parseColor("#443DAA")};

    public GuidePagerAdapter(Context context, boolean showShare, List<Integer> list) {
        this.imageResIds = list;
        this.context = context;
        this.showShare = showShare;
    }

    @Override
    public int getCount() {

        // A null list gives zero pages rather than an exception.
        List<Integer> list = this.imageResIds;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view returned from instantiateItem is its own key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(this.context, R.layout.item_guide_page, null);
        view.setBackgroundColor(this.colors[position % this.colors.length]);
        ((ImageView) view.findViewById(R.id.image)).setImageResource(this.imageResIds.get(position).intValue());
        container.addView(view);
        // the last page gets the start or share button
        if (position == this.imageResIds.size() - 1) {
            TextView textView = (TextView) view.findViewById(R.id.text_view);
            textView.setVisibility(View.VISIBLE);
            textView.setText(this.showShare ? "分享好友" : "立即体验");
            // The listener goes on the whole page view, so a tap anywhere on the last page
            // triggers it, not only on the text.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (GuidePagerAdapter.this.showShare) {
                        MeditationHelper helper = MeditationHelper.getInstance();
                        // The share runs from the current activity; if there is none,
                        // startActivity fails inside the try and the exception is only printed.
                        Activity activity = AppContext.context.getCurrentActivity();
                        helper.getClass();
                        // The text comes from ParamsHolder under "shareText", with a built-in
                        // default when no value is stored.
                        String shareText = ParamsHolder.getInstance().getString("shareText", "【禅定空间】暂别手机，享受生活，推荐大家使用！http://h5.share.example/ding.html");
                        try {
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.setType("text/plain");
                            intent.putExtra("android.intent.extra.SUBJECT", "禅定空间");
                            intent.putExtra("android.intent.extra.TEXT", shareText);
                            activity.startActivity(Intent.createChooser(intent, "邀请好友"));
                            // The event is logged only if the chooser started without an
                            // exception.
                            MobclickAgent.onEvent(activity, "share");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // The cast expects the current activity to be APPMainBi; anything else
                            // throws and is printed, so the event below is not logged.
                            APPMainBi aPPMainBi = (APPMainBi) AppContext.context.getCurrentActivity();
                            aPPMainBi.exitOnError();
                            ViewGroup viewGroup = (ViewGroup) aPPMainBi.findViewById(R.id.empty);
                            if (viewGroup != null) {
                                viewGroup.removeAllViews();
                            }
                            MobclickAgent.onEvent(AppContext.context, "guid_click_start");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // Pages other than the last show v_guide_pager instead of the button.
            view.findViewById(R.id.v_guide_pager).setVisibility(View.VISIBLE);
        }
        return view;
    }
}
