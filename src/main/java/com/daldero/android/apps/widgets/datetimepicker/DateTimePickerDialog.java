/*
 * Builds a fresh dialog around a date-time picker each time it is opened. setTargetView makes a
 * text view open the dialog when tapped. The set button writes the chosen time into that view, as
 * text in format and as a millisecond tag. showDialog reads the tag back to preset the picker.
 * Field visibility is read only when the dialog is built, and the clock style follows the system
 * 12/24-hour setting.
 */
package com.daldero.android.apps.widgets.datetimepicker;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldero.android.apps.R;

import java.util.ArrayList;
import java.util.List;

public final class DateTimePickerDialog
{
	TextView targetView = null;

	/**
	 * SimpleDateFormat pattern giving day-month-year and 24-hour time; it is read when the set
	 * button is pressed.
	 */
	String format = "dd-MM-yyyy HH:mm";
	private Activity activity;

	List listeners = new ArrayList();

	private boolean dateVisible = true;
	private boolean timeVisible = true;

	public DateTimePickerDialog(Activity anActivity)
	{
		this.activity = anActivity;

	}

	public final void showDialog()
	{
		// A new dialog, picker and button listeners are created on every call, so the only things
		// carried between openings are this object's fields and the target view's tag.
		Dialog dateTimeDialog = new Dialog(activity);
		LayoutInflater inflater = activity.getLayoutInflater();

		RelativeLayout dateTimeDialogView = (RelativeLayout) inflater.inflate(R.layout.datetimepicker_dialog, null);

		final DateTimePicker dateTimePicker = (DateTimePicker) dateTimeDialogView.findViewById(R.id.DateTimePicker);
		
		dateTimePicker.setFieldsVisible(dateVisible, timeVisible);

		String timeFormat2412 = android.provider.Settings.System.getString(activity.getContentResolver(), android.provider.Settings.System.TIME_12_24);
		boolean is24Hour = false;
		// A missing setting counts as 12-hour, and any value other than "12" selects 24-hour.
		if (timeFormat2412 == null || timeFormat2412.equals("12"))
		{
			is24Hour = false;
		}
		else
		{
			is24Hour = true;
		}

		((Button) dateTimeDialogView.findViewById(R.id.SetDateTime)).setOnClickListener(new SetDateTimeClickListener(this, dateTimePicker, dateTimeDialog));

		((Button) dateTimeDialogView.findViewById(R.id.CancelDialog)).setOnClickListener(new CancelDialogClickListener(this, dateTimeDialog));

		((Button) dateTimeDialogView.findViewById(R.id.ResetDateTime)).setOnClickListener(new ResetDateTimeClickListener(this, dateTimePicker));

		dateTimePicker.setIs24HourView(is24Hour);
		dateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dateTimeDialog.setContentView(dateTimeDialogView);

		if (targetView != null)
		{
			Object tag = targetView.getTag();

			if (tag != null)
			{
				try
				{
					// The tag is the Long stored by the set button, so converting it with toString
					// and then parseLong gives back the same milliseconds.
					long epochTime = Long.parseLong(tag.toString());

					dateTimePicker.setDateTimeInMillis(epochTime);
				}
				catch (Exception ex)
				{
					// Tag is not a timestamp; keep the picker's current value.
				}
			}
		}

		dateTimeDialog.show();
	}

	/**
	 * A null view is ignored and any earlier target is kept. Otherwise this view becomes the
	 * target and opens the dialog on every tap.
	 */
	public final void setTargetView(TextView textView)
	{
		if (textView != null)
		{
			targetView = textView;
			targetView.setOnClickListener(new OpenDialogClickListener(this));
		}
	}
	
	/**
	 * Takes effect the next time the set button is pressed, where an invalid pattern makes the
	 * SimpleDateFormat constructor throw.
	 */
	public final void setFormat(String pharseFormat)
	{
		format = pharseFormat;
	}
	
	/**
	 * Only read when showDialog builds the picker, so a change applies from the next opening.
	 */
	public final void setFieldVisibility(boolean dateVisible, boolean timeVisible)
	{
		this.dateVisible = dateVisible;
		this.timeVisible = timeVisible;
	}



}
