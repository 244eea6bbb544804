package com.galtedex.meditationmode.monitor;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * What Android does for an update addressed to a provider and Robolectric leaves out: every widget
 * of that provider gets the views.
 */
@Implements(AppWidgetManager.class)
public class ProviderWidgetUpdates extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
