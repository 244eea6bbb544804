/*
 * Gson type token for a List of Tomato, used by TomatoStore.
 */
package app.ding.alarm;

import com.yl.model.Tomato;

import java.util.List;

public class TomatoListType extends com.google.gson.reflect.TypeToken<List<Tomato>> {
    public TomatoListType(TomatoStore store) {
    }
}
