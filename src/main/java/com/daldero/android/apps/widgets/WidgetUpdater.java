/*
 * WidgetUpdateService creates implementations by reflection from a class name, so each needs a
 * public no-argument constructor; every method takes the widget ids as varargs.
 */
package com.daldero.android.apps.widgets;

import android.content.Context;

import unnamed.StateListener;

/**
 * Draws one kind of widget. WidgetUpdateService draws with updateWidgets, starts updateAsync and
 * redraws with refresh when the listener hears that it ended.
 */
public interface WidgetUpdater {

	void updateAsync(Context context, StateListener listener, int... appWidgetIds);

	void updateWidgets(Context context, int... appWidgetIds);

	void refresh(Context context, int... appWidgetIds);

	boolean isDelayed();

	boolean hasConfig();

	boolean isResizable();
}
