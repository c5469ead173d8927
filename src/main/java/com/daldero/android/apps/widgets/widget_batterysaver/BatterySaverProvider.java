/*
 * Draws every battery saver widget from shared state in PropertyStore (on or off, and the
 * next-operation text) plus each widget's own text colour from WidgetStore. onUpdate and
 * BatterySaverService.updateStatus both go through updateWidgets, and onDeleted unregisters
 * removed widgets from WidgetStore.
 */
package com.daldero.android.apps.widgets.widget_batterysaver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.IntentFactory;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.managers.WidgetStore;

import unnamed.WidgetProperties;

/**
 * The battery saver widget: whether the saver is on, and its next operation, in the widget's text
 * colour. A tap opens its configuration.
 */
public class BatterySaverProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		updateWidgets(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			WidgetStore.unregisterWidget(appWidgetId);
		}
	}

	static void updateWidgets(Context context, AppWidgetManager manager, int[] appWidgetIds) {
		// Read once for all widgets, since every instance shows the same saver state.
		boolean enabled = PropertyStore.getBoolean("BATTERY_SAVER_ENABLED", false);
		for (int appWidgetId : appWidgetIds) {
			WidgetProperties settings = WidgetStore.loadWidget(appWidgetId);
			// A widget with no stored settings gets defaults, which are saved so that later
			// updates find them.
			if (settings == null) {
				settings = new WidgetProperties(appWidgetId);
				WidgetStore.saveWidget(settings);
			}
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.batterysaver_gui);
			views.setImageViewResource(R.id.imgBatterySaver, enabled ? R.drawable.battery_saver_on : R.drawable.battery_saver_off);
			// When the saver is off the label is blanked instead of keeping old text.
			views.setTextViewText(R.id.lblBatterySaver, enabled ? PropertyStore.getString("BATTERY_SAVER_NEXT_OPERATION_TEXT", "") : "");
			views.setTextColor(R.id.lblBatterySaver, settings.getInt("TEXT_FOREGROUND", Color.WHITE));
			// Each widget's intent carries its own id, so the configuration edits that instance.
			views.setOnClickPendingIntent(R.id.layBackground,
					IntentFactory.createWidgetConfigureIntent(context, BatterySaverConfig.class, appWidgetId));
			manager.updateAppWidget(appWidgetId, views);
		}
	}
}
