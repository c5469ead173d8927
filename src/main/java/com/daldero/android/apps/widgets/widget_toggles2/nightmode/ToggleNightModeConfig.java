/*
 * Runs the night mode settings screen. A checkbox shows or hides the start and end hour fields,
 * two HH:mm pickers are bound to those fields, and NightModeConfigClickListener handles the accept
 * and cancel buttons. The form opens filled from PropertyStore. The static helpers validate the
 * form, store it, schedule or cancel the night mode start and end alarms, and ask both toggle
 * widget providers to redraw.
 */
package com.daldero.android.apps.widgets.widget_toggles2.nightmode;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.datetimepicker.DateTimePickerDialog;
import com.daldero.android.apps.widgets.generic.GenericActivity;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.widget_batterysaver.BatterySaverService;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider;
import com.daldero.android.apps.widgets.widget_toggles2.vertical.VerticalTogglesProvider;

import java.util.Date;

import unnamed.CommonUtils;

public class ToggleNightModeConfig extends GenericActivity implements View.OnClickListener
{
	// Night mode needs both a start and an end time when enabled
	static boolean validateInput(ToggleNightModeConfig config)
	{
		// Returns false and shows an error only when night mode is checked and either time is
		// empty; an unchecked box passes even with blank times.
		boolean valid;
		if (config.isChecked(R.id.chkBSEnableNightMode)
				&& (config.getViewText(R.id.lblBSNightModeStart).isEmpty()
						|| config.getViewText(R.id.lblBSNightModeEnd).isEmpty()))
		{
			config.showMessage("Error", config.getString(R.string.batterysaver_opt_validation_err01));
			valid = false;
		}
		else
			valid = true;
		return valid;
	}

	// Store the settings and schedule or cancel the night mode alarms
	static void saveSettings(ToggleNightModeConfig config)
	{
		boolean wasEnabled = PropertyStore.getBoolean("BATTERY_SAVER_NIGHT_MODE_ENABLED", false);
		boolean enabled = config.isChecked(R.id.chkBSEnableNightMode);
		PropertyStore.put("BATTERY_SAVER_NIGHT_MODE_ENABLED", Boolean.valueOf(enabled));
		// The times are stored only when night mode is enabled, so unchecking keeps the previous
		// times in PropertyStore.
		if (enabled)
		{
			PropertyStore.put("BATTERY_SAVER_NIGHT_MODE_START_TIME", config.getViewText(R.id.lblBSNightModeStart));
			PropertyStore.put("BATTERY_SAVER_NIGHT_MODE_END_TIME", config.getViewText(R.id.lblBSNightModeEnd));
		}
		if (enabled)
		{
			String startTime = PropertyStore.getString("BATTERY_SAVER_NIGHT_MODE_START_TIME", "");
			String endTime = PropertyStore.getString("BATTERY_SAVER_NIGHT_MODE_END_TIME", "");
			// The times are read back from PropertyStore rather than from the form, and an empty
			// one logs the validation error and schedules nothing.
			if (!startTime.isEmpty() && !endTime.isEmpty())
			{
				CommonUtils.logInfo(config, "Daldero->ToggleNightModeConfig", "Enabling night mode...", false, false);
				PropertyStore.put("BATTERY_SAVER_NIGHT_MODE_ENABLED", Boolean.valueOf(true));
				// Existing night mode alarms are cleared first. The window computed from the HH:mm
				// strings then gives dates[0] and dates[1], which are used as the first firing
				// times of the daily start and end alarms.
				BatterySaverService.cancelNightModeAlarms(config);
				Date[] dates = NightModeToggle.getNightModeWindow(startTime, endTime);
				NightModeStartAlarm.scheduleRepeating(config, dates[0].getTime());
				NightModeEndAlarm.scheduleRepeating(config, dates[1].getTime());
			}
			else
			{
				CommonUtils.logInfo(config, "Daldero->ToggleNightModeConfig",
						config.getString(R.string.batterysaver_opt_validation_err01), true, false);
			}
		}
		else if (wasEnabled)
		{
			CommonUtils.logInfo(config, "Daldero->ToggleNightModeConfig", "Disabling night mode...", false, false);
			PropertyStore.put("BATTERY_SAVER_NIGHT_MODE_ENABLED", Boolean.valueOf(false));
			BatterySaverService.cancelNightMode(config);
		}
	}

	static void updateWidgets(ToggleNightModeConfig config)
	{
		Toggles2Provider.requestUpdate(config);
		VerticalTogglesProvider.requestUpdate(config);
	}

	@Override
	public void onClick(View v)
	{
		if (v != null)
			switch (v.getId())
			{
				case R.id.chkBSEnableNightMode:
					setViewVisible(R.id.layBSNightModeHours, ((CheckBox) v).isChecked());
					break;
			}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toggles_nightmode_selector);

		startTimePicker = new DateTimePickerDialog(this);
		startTimePicker.setTargetView((TextView)findViewById(R.id.lblBSNightModeStart));
		startTimePicker.setFormat("HH:mm");
		// Both pickers are bound to the labels whose text validateInput and saveSettings read, in
		// the same HH:mm form that getNightModeWindow receives.
		startTimePicker.setFieldVisibility(false, true);

		endTimePicker = new DateTimePickerDialog(this);
		endTimePicker.setTargetView((TextView)findViewById(R.id.lblBSNightModeEnd));
		endTimePicker.setFormat("HH:mm");
		endTimePicker.setFieldVisibility(false, true);

		((CheckBox)findViewById(R.id.chkBSEnableNightMode)).setOnClickListener(this);

		// The form opens with the stored values, so a setting that was never saved shows unchecked
		// with empty times.
		setChecked(R.id.chkBSEnableNightMode, Boolean.valueOf(PropertyStore.getBoolean("BATTERY_SAVER_NIGHT_MODE_ENABLED", false)));
		setViewText(R.id.lblBSNightModeStart, PropertyStore.getString("BATTERY_SAVER_NIGHT_MODE_START_TIME", ""));
		setViewText(R.id.lblBSNightModeEnd, PropertyStore.getString("BATTERY_SAVER_NIGHT_MODE_END_TIME", ""));

		final NightModeConfigClickListener listener = new NightModeConfigClickListener(this);
		((Button)findViewById(R.id.btAccept)).setOnClickListener(listener);
		((Button)findViewById(R.id.btCancel)).setOnClickListener(listener);

		// Applies the hours section visibility for the saved checkbox state, so it must run after
		// setChecked and setViewText.
		onClick(findViewById(R.id.chkBSEnableNightMode));
	}

	/**
	 * The picker dialogs are created in onCreate, and nothing else in this class reads these
	 * fields.
	 */
	private DateTimePickerDialog startTimePicker, endTimePicker;
}
