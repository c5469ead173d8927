/*
 * Builds its two pickers in code, stacks them vertically and starts them at the current moment.
 * Values move between the pickers and millis through a Calendar in the device's default time zone,
 * at minute precision.
 */
package com.daldero.android.apps.widgets.datetimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/** A date picker above a time picker, read and set together as one instant. */
public class DateTimePicker extends LinearLayout {

	private final DatePicker datePicker;
	private final TimePicker timePicker;

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		datePicker = new DatePicker(context);
		timePicker = new TimePicker(context);
		addView(datePicker);
		addView(timePicker);
		reset();
	}

	public void setFieldsVisible(boolean dateVisible, boolean timeVisible) {
		// GONE also frees the hidden picker's space in the layout.
		datePicker.setVisibility(dateVisible ? View.VISIBLE : View.GONE);
		timePicker.setVisibility(timeVisible ? View.VISIBLE : View.GONE);
	}

	public void setIs24HourView(boolean is24Hour) {
		timePicker.setIs24HourView(is24Hour);
	}

	public void setDateTimeInMillis(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		// Calendar months count from 0, as DatePicker's do, so the month passes straight through.
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));
	}

	public long getDateTimeInMillis() {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, so 14:30 reads back as 14:30:00.000 local time;
		// seconds in a value set earlier are lost.
		calendar.clear();
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getHour(), timePicker.getMinute());
		return calendar.getTimeInMillis();
	}

	/** Back to the current date and time. */
	public void reset() {
		setDateTimeInMillis(System.currentTimeMillis());
	}
}
