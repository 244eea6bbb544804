/*
 * Confirm handler on WallpaperSelectAct. It passes wallpaperIndex to the adapter's u method,
 * refreshes the adapter, and writes the adapter's u collection to preferences as the wallpaper
 * string set.
 */
package app.listener2;

import android.content.DialogInterface;

import com.galtedex.meditationmode.act.WallpaperSelectAct;

import java.util.HashSet;

import app.prefs.AppContext;
import android.content.SharedPreferences;

public final class WallpaperSaveListener implements DialogInterface.OnClickListener {
    public final WallpaperSelectAct wallpaperSelectAct;
    public final int wallpaperIndex;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        wallpaperSelectAct.adapter.u(wallpaperIndex);
        wallpaperSelectAct.adapter.notifyDataSetChanged();
        SharedPreferences prefs = AppContext.getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        // A new HashSet is built before putStringSet, so duplicates collapse and the stored set is
        // a separate collection; apply writes in the background.
        HashSet imgs = new HashSet<String>(wallpaperSelectAct.adapter.u);
        editor.putStringSet("wallpaper", imgs);
        editor.apply();
    }

    public WallpaperSaveListener(WallpaperSelectAct wallpaperSelectAct, int wallpaperIndex) {
        this.wallpaperSelectAct = wallpaperSelectAct;
        this.wallpaperIndex = wallpaperIndex;
    }
}
