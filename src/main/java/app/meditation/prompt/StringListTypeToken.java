/*
 * Gives Gson the full List<String> type by subclassing TypeToken.
 */
package app.meditation.prompt;

import java.util.List;

public class StringListTypeToken extends com.google.gson.reflect.TypeToken<List<String>> {
    public StringListTypeToken(MeditationHelper service) {
    }
}
