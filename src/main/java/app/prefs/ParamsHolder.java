package app.prefs;

import org.json.JSONObject;

/**
 * Online parameters. With no config loaded every lookup gives its default.
 */
public class ParamsHolder {
    public static ParamsHolder instance;
    public JSONObject config;

    public static synchronized ParamsHolder getInstance() {
        if (instance == null) {
            instance = new ParamsHolder();
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        if (config == null || !config.has(key)) {
            return defaultValue;
        }
        return config.optString(key, defaultValue);
    }

    public JSONObject getJsonObject(String key) {
        return config == null ? null : config.optJSONObject(key);
    }
}
