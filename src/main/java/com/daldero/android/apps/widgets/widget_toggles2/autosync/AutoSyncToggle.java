package com.daldero.android.apps.widgets.widget_toggles2.autosync;

import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.ActionCodes;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles;

import unnamed.CommonUtils;

public final class AutoSyncToggle extends Toggle {

	public AutoSyncToggle(Context context, String toggleAction, int widgetId) {
		super(context, toggleAction, widgetId);
	}

	/**
	 * True when auto sync is enabled.
	 */
	@Override
	public final boolean isOn() {
		return PropertyStore.getBoolean("TOGGLES_AUTOSYNC_ENABLED", false);
	}

	/**
	 * Open the auto sync settings activity.
	 */
	@Override
	public final int onPress() {

		// open preferences
		Intent i = new Intent(context, ToggleAutoSyncSelector.class);
		// Needed because context may not be an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("WID", widgetId);
		context.startActivity(i);

		// Opens the selector. It always returns 0.
		return 0;
	}

	/**
	 * Icon for the autosync toggle.
	 */
	@Override
	public final int getOnIconRes() {
		return R.drawable.tg_sync_auto;
	}

	/**
	 * Icon for the autosync toggle.
	 */
	@Override
	public final int getOffIconRes() {
		return R.drawable.tg_sync_auto;
	}

	/**
	 * The autosync toggle has a custom icon.
	 */
	@Override
	public final boolean hasCustomIcon() {
		return true;
	}

	/**
	 * Stops auto sync when night mode starts and restores it when night mode
	 * ends.
	 */
	@Override
	public final synchronized void onUpdate(int action) {
		// Night mode stops auto-sync and cancels both alarms. Setting ORIGINAL_STATE lets
		// NIGHT_MODE_OFF know to restore it.
		if (action == ActionCodes.NIGHT_MODE_ON
				&& PropertyStore.getBoolean("TOGGLES_AUTOSYNC_ENABLED", false)) {
			PropertyStore.put(
					"TOGGLES_AUTOSYNC_ENABLED", false);
			PropertyStore.put(
					"TOGGLES_AUTOSYNC_ORIGINAL_STATE", true);
			AutoSyncAlarmDeactivation.cancelAlarm(context);
			AutoSyncAlarmActivation.cancelAlarm(context);
			CommonUtils.logInfo(
					context,
					"Daldero->ToggleAutoSync",
					context.getString(R.string.toggles_autosync_stopped_by_night_mode),
					true, false);
		} else if (action == ActionCodes.NIGHT_MODE_OFF
				&& PropertyStore.getBoolean("TOGGLES_AUTOSYNC_ORIGINAL_STATE", false)
				&& !PropertyStore.getBoolean("TOGGLES_AUTOSYNC_ENABLED", false)) {
			// Restores only what night mode stopped and only when still off. The cycle restarts
			// with activation one second from now.
			PropertyStore.put(
					"TOGGLES_AUTOSYNC_ENABLED", true);
			AutoSyncAlarmActivation.startAlarmAt(context,
					System.currentTimeMillis() + 1 * 1000);
			CommonUtils.logInfo(
					context,
					"Daldero->ToggleAutoSync",
					context.getString(R.string.toggles_autosync_started_by_night_mode),
					true, false);
		}
	}

	/**
	 * Re-creates the alarms if the toggle is on a widget and enabled,
	 * otherwise cancels them.
	 */
	@Override
	public final void onDisable() {
		// Alarms are rebuilt only when neither is pending, so a cycle already in progress is left
		// alone.
		if (Toggles.hasWidgetWithToggle(context, getToggleAction(), null)
				&& PropertyStore.getBoolean("TOGGLES_AUTOSYNC_ENABLED", false)) {
			// re-create the default alarm if never created (assuming initial
			// status)
			if (!AutoSyncAlarmActivation.isScheduled(context)
					&& !AutoSyncAlarmDeactivation.isScheduled(context)) {
				CommonUtils.logInfo(context,
						"Daldero->ToggleAutoSync",
						"Re-creating initial alarms for toggle auto-sync...",
						false, false);
				AutoSyncAlarmActivation.startAlarmAt(context,
						System.currentTimeMillis() + 1 * 1000);
			}
		} else {
			// cancel alarms
			AutoSyncAlarmActivation.cancelAlarm(context);
			AutoSyncAlarmDeactivation.cancelAlarm(context);
		}
	}

	@Override
	public final String getLabel() {

		// get next sync
		String nextSync = "";
		// Empty when disabled. Falls back to the current time if no next sync was stored.
		if (PropertyStore.getBoolean("TOGGLES_AUTOSYNC_ENABLED", false)) {
			String frm = "HH:mm";
			label = CommonUtils.formatTime(
					PropertyStore.getLong(
							"TOGGLES_AUTOSYNC_NEXT_SYNC",
							System.currentTimeMillis()),
					frm);
			nextSync = String.format("\n\n\n\n%s", label);
		}

		return nextSync;
	}

}
