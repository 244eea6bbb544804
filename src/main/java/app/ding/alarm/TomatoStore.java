/*
 * Caches the tomato list in memory after the first read from the "tomatoList" config key, and
 * writes the whole list back as JSON on each save.
 */
package app.ding.alarm;

import android.text.TextUtils;

import app.util.DeviceUtils;

import com.yl.model.Tomato;

import java.util.ArrayList;
import java.util.List;

public class TomatoStore {
    public static TomatoStore instance;
    public List<Tomato> tomatoList;

    public static TomatoStore getInstance() {
        if (instance == null) {
            instance = new TomatoStore();
        }
        return instance;
    }

    /**
     * A missing, empty or JSON-null config all end in an empty list, so callers never get null.
     * Later calls return the same cached list without reading the config again.
     */
    public List<Tomato> getTomatoList() {
        if (tomatoList == null) {
            String jsonString = DeviceUtils.getConfigStringWithDefault("tomatoList", "");
            if (!TextUtils.isEmpty(jsonString)) {
                tomatoList = new com.google.gson.Gson().fromJson(jsonString, new TomatoListType(this).getType());
            }
            if (tomatoList == null) {
                tomatoList = new ArrayList<>();
            }
        }
        return tomatoList;
    }

    public void saveTomatoList(List<Tomato> tomatoList) {
        // The cache holds the caller's list object itself, so later edits to that list appear in
        // getTomatoList even before another save.
        this.tomatoList = tomatoList;
        String jsonString = new com.google.gson.Gson().toJson(tomatoList);
        DeviceUtils.putConfigString("tomatoList", jsonString);
    }
}
