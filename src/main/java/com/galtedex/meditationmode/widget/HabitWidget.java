/*
 * Keeps the habit home-screen widgets in step with the habit list. Both onUpdate and onReceive
 * first tell the widget manager that the grid's data changed, so its remote adapter reloads, and
 * then push a fresh RemoteViews from buildViews. buildViews shows one of two states: a visible
 * title whose taps open HabitAct when there are no habits, or a grid fed by GridWidgetService
 * whose item taps open HabitFitAct. A static field holds the one instance registered at runtime
 * for the custom update action and screen-on broadcasts. onDisabled unregisters that instance and
 * clears the field.
 */
package com.galtedex.meditationmode.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import common.kit.util.AppUtils;
import common.app.AppContext;
import common.app.PrefsStore;
import app.dialog.HabitStore;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.activty.HabitAct;
import com.galtedex.meditationmode.activty.HabitFitAct;
import com.galtedex.meditationmode.model.Habit;
import com.galtedex.meditationmode.service.GridWidgetService;

import java.util.List;

public class HabitWidget extends AppWidgetProvider {

	public boolean receiverRegistered = false;
	/**
	 * Shared by all provider instances. It is non-null from the first onUpdate until onDisabled
	 * clears it.
	 */
	private static HabitWidget registeredReceiver;
	public RemoteViews buildViews(){
		RemoteViews views = new RemoteViews("com.galtedex.meditationmode", R.layout.widget_habit);
		float alpha = ((PrefsStore) AppContext.getPreferences()).getFloat("habit_widget_alpha", 0.3f);

		boolean dark = ((PrefsStore) AppContext.getPreferences()).getBoolean("habit_widget_dark", false);
		// The dark flag defaults to false, which gives the light drawable. It also picks the
		// title's text colour in the empty state.
		int res = dark ? R.drawable.widget_dark : R.drawable.widget_light;
		views.setInt(R.id.layout, "setBackgroundResource", res);

		List<Habit> items = HabitStore.getInstance().habits;
		// A null or empty list shows the empty state. Both the grid template and the title then
		// open HabitAct.
		if (items == null || items.isEmpty()) {
			Intent intent_run = new Intent(AppContext.context, HabitAct.class);
			PendingIntent pending_intent_run = PendingIntent.getActivity(AppContext.context, 0, intent_run, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setPendingIntentTemplate(R.id.grid_view, pending_intent_run);
			views.setOnClickPendingIntent(R.id.title, pending_intent_run);
			views.setViewVisibility(R.id.title, View.VISIBLE);
			views.setTextColor(R.id.title, dark ? Color.WHITE : Color.BLACK);
		} else {
			views.setViewVisibility(R.id.title, View.GONE);
			Intent intent = new Intent(AppContext.context, GridWidgetService.class);
			// GridWidgetService supplies the grid's items. The data-changed notifications sent by
			// the callers make it reload them.
			views.setRemoteAdapter(R.id.grid_view, intent);
			Intent fill_intent = new Intent(AppContext.context, HabitFitAct.class);
			PendingIntent pending_intent = PendingIntent.getActivity(AppContext.context, 0, fill_intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Each grid item's fill-in intent is merged into this template, so every item opens
			// HabitFitAct with its own extras.
			views.setPendingIntentTemplate(R.id.grid_view, pending_intent);
		}
		return views;
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// If unregistering throws, that exception is only printed.
		try {
			HabitWidget receiver = registeredReceiver;
			// The field is cleared before unregistering. If unregistering fails, the next onUpdate
			// can still register again.
			registeredReceiver = null;
			if (receiver != null) {
				AppContext.context.unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Only these two actions trigger a rebuild. Every other action is left to the base class,
		// which dispatches standard widget broadcasts.
		if ("com.yl.HABIT_UPDATE".equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
			ComponentName componentName = new ComponentName(context, HabitWidget.class);
			// All instances of this provider are refreshed, not just one id.
			manager.notifyAppWidgetViewDataChanged(manager.getAppWidgetIds(componentName), R.id.grid_view);
			RemoteViews views = buildViews();
			manager.updateAppWidget(componentName, views);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// ACTION_SCREEN_ON only reaches receivers registered at runtime, so the provider registers
		// itself. The registered instance is kept, so later updates on new instances do not register again.
		if (registeredReceiver == null) {
			registeredReceiver = this;
			receiverRegistered = true;
			try {
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.yl.HABIT_UPDATE");
				filter.addAction(Intent.ACTION_SCREEN_ON);
				AppUtils.registerReceiver(this, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.grid_view);
		RemoteViews views = buildViews();
		appWidgetManager.updateAppWidget(appWidgetIds, views);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
