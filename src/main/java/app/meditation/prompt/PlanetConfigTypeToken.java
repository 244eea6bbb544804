package app.meditation.prompt;

import com.galtedex.meditationmode.model.PlanetConfigModel;

import java.util.Map;

public class PlanetConfigTypeToken extends c.j.b.b0.a<Map<String, PlanetConfigModel>> {
    public PlanetConfigTypeToken(PlanetConfigCache cache) {
    }
}
