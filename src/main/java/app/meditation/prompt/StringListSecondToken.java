/*
 * TypeToken subclass that keeps the List<String> type available to Gson at runtime.
 */
package app.meditation.prompt;

import java.util.List;

public class StringListSecondToken extends com.google.gson.reflect.TypeToken<List<String>> {
    public StringListSecondToken(MeditationHelper service) {
    }
}
