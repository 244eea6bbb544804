/*
 * Captures the generic type List<Habit> so Gson.fromJson can build a typed habit list.
 */
package app.ding.ui;

import app.request.ActivityCallback;
import com.google.gson.reflect.TypeToken;
import com.galtedex.meditationmode.model.Habit;

import java.util.List;

public class HabitListTypeToken extends TypeToken<List<Habit>> {

    public HabitListTypeToken(ActivityCallback activityCallback) {
    }
}
