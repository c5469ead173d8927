/*
 * Ties together the saver's activation and deactivation alarms, its night mode alarms and the
 * stored settings. scheduleBatterySaver records which connections are on and starts the cycle with
 * a deactivation alarm, while cancelBatterySaver clears the alarms and turns the recorded
 * connections back on through restoreNetworkState. Night mode is scheduled from stored start and
 * end times, and cancelling it also clears the Toggles night mode alarms, so rescheduling from
 * here leaves only this class's pair. updateStatus redraws the widgets after any of these changes.
 */
package com.daldero.android.apps.widgets.widget_batterysaver;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider;
import com.daldero.android.apps.widgets.widget_toggles2.nightmode.NightModeEndAlarm;
import com.daldero.android.apps.widgets.widget_toggles2.nightmode.NightModeStartAlarm;
import com.daldero.android.apps.widgets.widget_toggles2.vertical.VerticalTogglesProvider;
import com.daldero.common.net.RadioControl;

import java.util.Date;

import unnamed.BatterySaverSettings;
import unnamed.CommonUtils;

/**
 * Starts and stops the battery saver's cycle and its night mode, and redraws what shows them.
 */
public final class BatterySaverService {

	/** Saves the connections on now and schedules the first deactivation, a second from now. */
	public static void scheduleBatterySaver(Context context) {
		// Reset alarms, save the current network state and schedule the first deactivation
		BatterySaverAlarmDeactivation.cancelAlarm(context);
		// Both alarms are cleared before anything is set, so a second call never leaves an earlier
		// cycle's alarm behind.
		BatterySaverAlarmActivation.cancelAlarm(context);
		// The widget label shows "-" from here on until something sets new text.
		BatterySaverSettings.setNextOperationText("-");
		BatterySaverSettings.setEnabled(true);
		// Captured before any deactivation, so the saved list names the connections that were on
		// when the saver started.
		String initialState = BatterySaverSettings.describeActiveConnections(context);
		BatterySaverSettings.setInitialStatus(initialState);
		CommonUtils.logInfo(context, "Acme->ToggleBatterySaverConfig", "Enabling battery saver...", false, false);
		CommonUtils.logInfo(context, "Acme->ToggleBatterySaverConfig", "Battery saver mode: Saving networks state-> " + initialState, false, false);
		// Force immediate change
		BatterySaverAlarmDeactivation.setAlarm(context, System.currentTimeMillis() + 1000);
	}

	/** Stops the cycle and turns back on the connections saved when it started. */
	public static void cancelBatterySaver(Context context) {
		// This runs only when saver mode was on and the checkbox is now cleared. The
		// alarms are cancelled, and the connections saved when saver mode was enabled
		// are turned back on.
		CommonUtils.logInfo(context, "Acme->ToggleBatterySaverConfig", "Disabling battery saver...", false, false);
		BatterySaverSettings.setNextOperationText("-");
		BatterySaverSettings.setEnabled(false);
		// Both alarms are cancelled before restoring, so no pending deactivation can switch the
		// restored connections off again.
		BatterySaverAlarmDeactivation.cancelAlarm(context);
		BatterySaverAlarmActivation.cancelAlarm(context);

		// Restore initial connections
		restoreNetworkState(context, PropertyStore.getString("BATTERY_SAVER_INITIAL_STATUS", ""));
	}

	/** Schedules night mode's start and end alarms from the stored times. */
	public static void scheduleNightMode(Context context) {
		// Runs first, so a reschedule replaces the alarms rather than adding to them.
		cancelNightModeAlarms(context);
		// getScheduleWindow turns the two stored time strings into dates: index 0 is the start and
		// index 1 the end, each passed to its alarm in epoch milliseconds.
		Date[] window = BatterySaverSettings.getScheduleWindow(
				PropertyStore.getString("BATTERY_SAVER_NIGHT_MODE_START_TIME", ""),
				PropertyStore.getString("BATTERY_SAVER_NIGHT_MODE_END_TIME", ""));
		BatterySaverAlarmNightModeStart.setAlarm(context, window[0].getTime());
		BatterySaverAlarmNightModeEnd.setAlarm(context, window[1].getTime());
	}

	/** Stops night mode, whichever screen set it: both pairs of alarms read the same settings. */
	public static void cancelNightMode(Context context) {
		// The active flag is stored as a Boolean under the BATTERY_SAVER group, and then all four
		// alarms are cancelled.
		PropertyStore.putWithType("BATTERY_SAVER_NIGHT_MODE_IS_ACTIVE", "BATTERY_SAVER", Boolean.valueOf(false));
		cancelNightModeAlarms(context);
	}

	/** Cancels the night mode alarms of both screens, so that only a newly set window's remain. */
	public static void cancelNightModeAlarms(Context context) {
		BatterySaverAlarmNightModeStart.cancelAlarm(context);
		BatterySaverAlarmNightModeEnd.cancelAlarm(context);
		NightModeStartAlarm.cancelAlarm(context);
		NightModeEndAlarm.cancelAlarm(context);
	}

	/**
	 * Turns back on each connection named in a space-separated list such as "wifi data bluetooth".
	 * Matching ignores case and unknown words are skipped. A null list does nothing, and so does
	 * an empty one, since it splits into a single empty word. Connections not named are left as
	 * they are and never switched off.
	 */
	public static void restoreNetworkState(Context context, String initialState) {
		// Restore initial connections
		if (initialState != null) {
			CommonUtils.logInfo(context, "Acme->ToggleBatterySaverConfig", String.format("%s: %s", context.getString(R.string.batterysaver_restoring_networks_msg), initialState), true, false);
			// Example: "WiFi  data" splits into "WiFi", "" and "data"; the empty word matches
			// nothing, so only Wi-Fi and mobile data are enabled.
			String[] states = initialState.split(" ");
			for (String s : states) {
				if (s.equalsIgnoreCase("wifi"))
					RadioControl.setWifi(context, true);
				else if (s.equalsIgnoreCase("data"))
					RadioControl.setMobileData(context, true);
				else if (s.equalsIgnoreCase("sync"))
					RadioControl.setAutoSync(true);
				else if (s.equalsIgnoreCase("bluetooth"))
					RadioControl.setBluetoothEnabled(true);
			}
		}
	}

	/** Redraws the battery saver widgets and the toggle widgets. */
	public static void updateStatus(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Only the battery saver widgets are redrawn here directly, while the two toggle providers
		// get update requests.
		BatterySaverProvider.updateWidgets(context, manager,
				manager.getAppWidgetIds(new ComponentName(context, BatterySaverProvider.class)));
		Toggles2Provider.requestUpdate(context);
		VerticalTogglesProvider.requestUpdate(context);
	}
}
