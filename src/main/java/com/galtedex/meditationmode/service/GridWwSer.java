package com.galtedex.meditationmode.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.ding.alarm.DingSettings;
import com.google.gson.Gson;
import app.meditation.prompt.HabitManager;
import app.prefs.AppContext;
import android.content.SharedPreferences;
import quick.actions.QuickActions;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.Habit;

import java.util.Arrays;
import java.util.List;

/**
 * Supplies the rows of the habit list widget. Each onGetViewFactory call builds a new factory that
 * reads the outer darkTheme.
 */
public class GridWwSer extends RemoteViewsService {
    public boolean darkTheme;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        SharedPreferences pref = AppContext.getPreferences();
        // Read on every factory request, so a changed preference applies the next time the widget
        // asks for a factory. It defaults to the light theme.
        darkTheme = pref.getBoolean("habit_widget_dark", false);
        return new HabitRemoteViewsFactory(this);
    }

    public class HabitRemoteViewsFactory implements RemoteViewsFactory {
        public List<Habit> habits;
        public Context context;

        public HabitRemoteViewsFactory(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Returns 0 until onCreate has loaded the list, so getViewAt is never asked for a row
            // of a null list.
            return habits == null ? 0 : habits.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Null makes the host show its default loading view.
            return null;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.item_habit_widget);
            try {
                Habit habit = habits.get(position);
                views.setInt(R.id.root, "setBackgroundResource", !darkTheme ? R.drawable.bg_white_normal : R.drawable.bg_black_normal);
                if (DingSettings.getInstance().isWidgetNoBg()) {
                    // Runs after the line above, so the no-background setting overrides the themed
                    // background.
                    views.setInt(R.id.root, "setBackgroundResource", !darkTheme ? R.drawable.button_gray_bg_slt : R.drawable.button_dark_bg_slt);
                }
                views.setTextViewText(R.id.title, habit.title);
                views.setTextViewText(R.id.duration, Html.fromHtml(QuickActions.formatDurationHtml(habit.duration)));
                views.setTextColor(R.id.title, darkTheme ? Color.WHITE : Color.BLACK);
                views.setTextColor(R.id.duration, darkTheme ? Color.WHITE : Color.BLACK);
                HabitManager habitManager = HabitManager.getInstance();
                String today = QuickActions.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
                // Marked as done when the records hold today's date and this habit's id as an entry
                boolean successToday = habitManager.habitSuccessLog.contains(today)
                        && Arrays.asList(habitManager.habitSuccessLog.split(",")).contains(String.valueOf(habit.id));
                views.setViewVisibility(R.id.isSuccess, successToday ? View.VISIBLE : View.GONE);

                // The fill-in intent is merged into the collection's click template. It adds the
                // habit, serialized as JSON, under "data".
                Intent openIntent = new Intent();
                openIntent.putExtra("data", new Gson().toJson(habit));
                views.setOnClickFillInIntent(R.id.root, openIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return views;
        }

        @Override
        public void onCreate() {
            // Keeps a reference to the manager's list, not a copy, so rows reflect whatever that
            // shared list holds. A reload (after a login sync) gives the manager a new list, which
            // onDataSetChanged takes up.
            habits = HabitManager.getInstance().habits;
        }

        @Override
        public void onDataSetChanged() {
            habits = HabitManager.getInstance().habits;
        }

        @Override
        public void onDestroy() {
        }
    }
}
