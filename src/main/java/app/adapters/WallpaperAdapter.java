/*
 * Shows each wallpaper URL as a Glide thumbnail, skipping the memory and disk caches. It outlines
 * the entry equal to selectedUrl only while WallpaperSetting.surfaceActive is true.
 */
package app.adapters;

import android.graphics.Color;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;
import app.util.DeviceUtils;
import app.prefs.AppContext;
import wallpaper.WallpaperSetting;
import com.galtedex.meditationmode.R;

public class WallpaperAdapter extends f_2 {

    public String selectedUrl;

    public WallpaperAdapter() {
        super(R.layout.item_wallpaper, null);
    }

    @Override
    public void e(i item, Object object) {
        String wallpaper = (String) object;
        RoundedImageView iv = (RoundedImageView) item.b(R.id.iv);
        String url = wallpaper;
        // The "$$video" marker is removed only for loading. The selection match below still uses
        // the original string.
        if (url.contains("$$video")) {
            url = url.replace("$$video", "");
        }
        Glide.with(AppContext.context).load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(iv);
        // If either condition fails, the border turns transparent and false is passed for tv_2.
        // Otherwise the border is 2 dp converted to pixels.
        if (wallpaper.equals(selectedUrl) && WallpaperSetting.surfaceActive) {
            iv.setBorderColor(Color.parseColor("#55CA9B"));
            iv.setBorderWidth((float) DeviceUtils.dpToPixels(2.0F));
            item.d(R.id.tv_2, true);
        } else {
            iv.setBorderColor(Color.TRANSPARENT);
            item.d(R.id.tv_2, false);
        }
    }
}
