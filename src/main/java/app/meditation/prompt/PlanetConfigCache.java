/*
 * Loads the planet configuration map from the stored planet_config_new_map string with Gson
 * whenever an instance is built.
 */
package app.meditation.prompt;

import android.text.TextUtils;

import com.galtedex.meditationmode.model.PlanetConfigModel;

import java.util.HashMap;
import java.util.Map;

import app.util.DeviceUtils;

public class PlanetConfigCache {
    public static PlanetConfigCache instance;
    /**
     * The map is static, so each construction replaces the map seen by every reader.
     */
    public static Map<String, PlanetConfigModel> planetConfigMap;
    public com.google.gson.Gson gson;

    public PlanetConfigCache() {
        super();
        this.gson = new com.google.gson.Gson();
        String configStr = DeviceUtils.getConfigStringWithDefault("planet_config_new_map", "");
        // An empty stored string, or any parse error, falls back to a new empty HashMap rather
        // than keeping an earlier map.
        if (!TextUtils.isEmpty(configStr)) {
            try {
                // The TypeToken subclass supplies the full generic Map type that Gson needs to
                // build PlanetConfigModel values.
                PlanetConfigTypeToken typeToken = new PlanetConfigTypeToken(this);
                PlanetConfigCache.planetConfigMap = (Map) this.gson.fromJson(configStr, typeToken.getType());
            }
            catch (Exception e) {
                e.printStackTrace();
                PlanetConfigCache.planetConfigMap = new HashMap();
            }
        }
        else {
            PlanetConfigCache.planetConfigMap = new HashMap();
        }
    }
}
