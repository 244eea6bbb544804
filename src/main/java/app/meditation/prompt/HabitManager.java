/*
 * Process-wide holder of the habit list and of today's habit success log, both kept in the app's
 * shared preferences. Habits are stored as Gson JSON under "habit", and successes as a
 * comma-joined string under "habit_success". The constructor loads both, so the first getInstance
 * call reads storage. Callers change habits, then call saveHabits to persist it and refreshWidget
 * to redraw the home-screen widget.
 */
package app.meditation.prompt;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.Habit;
import com.galtedex.meditationmode.widget.HabitWw;

import java.util.ArrayList;
import java.util.List;

import quick.actions.QuickActions;
import app.prefs.AppContext;
import android.content.SharedPreferences;

public class HabitManager {
	public HabitManager() {
		loadHabits();
		habitSuccessLog = AppContext.getPreferences().getString("habit_success", "");
	}

	public static synchronized HabitManager getInstance() {
		if (instance == null) {
			instance = new HabitManager();
		}
		return instance;
	}

	public void recordSuccess(long habitId) {
		final String dateKey = QuickActions.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
		// The log only ever holds one day. If today's date string is already present, the id is
		// appended, and a repeated id is appended again. Otherwise the whole string is replaced by
		// "<today>,<id>", which drops earlier days.
		if (habitSuccessLog.contains(dateKey)) {
			habitSuccessLog = habitSuccessLog + "," + habitId;
		} else {
			habitSuccessLog = dateKey + "," + habitId;
		}
		final SharedPreferences.Editor editor = AppContext.getPreferences().edit();
		editor.putString("habit_success", habitSuccessLog);
		editor.apply();
	}

	public void loadHabits() {
		try {
			String json = AppContext.getPreferences().getString("habit", null);
			if (json == null) {
				habits = new ArrayList<>();
			} else {
				// If parsing throws, the catch only prints the error, so habits keeps its earlier
				// value, which is null during first construction.
				habits = new Gson().fromJson(json, new TypeToken<List<Habit>>() {}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveHabits() {
		final String json = new Gson().toJson(habits);
		final SharedPreferences.Editor editor = AppContext.getPreferences().edit();
		editor.putString("habit", json);
		editor.apply();
	}

	public void refreshWidget() {
		final AppWidgetManager manager = AppWidgetManager.getInstance(AppContext.context);
		final ComponentName name = new ComponentName(AppContext.context, HabitWw.class);
		// Makes every instance of the widget reload the data behind grid_view, then replaces the
		// widget's views with freshly built ones.
		manager.notifyAppWidgetViewDataChanged(manager.getAppWidgetIds(name), R.id.grid_view);
		manager.updateAppWidget(name, HabitWw.buildViews());
	}

	public List<Habit> habits;
	public String habitSuccessLog;

	public static HabitManager instance;
}
