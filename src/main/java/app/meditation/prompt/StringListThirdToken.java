/*
 * Captures the generic List<String> type for Gson through a TypeToken subclass.
 */
package app.meditation.prompt;

import java.util.List;

public class StringListThirdToken extends com.google.gson.reflect.TypeToken<List<String>> {
    public StringListThirdToken(MeditationHelper service) {
    }
}
