/*
 * Subclassing TypeToken captures Map<String, PlanetConfigModel> as a runtime type for Gson.
 */
package app.meditation.prompt;

import com.galtedex.meditationmode.model.PlanetConfigModel;

import java.util.Map;

public class PlanetConfigTypeToken extends com.google.gson.reflect.TypeToken<Map<String, PlanetConfigModel>> {
    public PlanetConfigTypeToken(PlanetConfigCache cache) {
    }
}
