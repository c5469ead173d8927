/*
 * Resets the picker inside an open date-time dialog when its reset button is pressed. The dialog
 * stays open and the target view is not touched.
 */
package com.daldero.android.apps.widgets.datetimepicker;

import android.view.View;

final class ResetDateTimeClickListener implements View.OnClickListener
{
	final DateTimePickerDialog owner;
	final DateTimePicker picker;

	ResetDateTimeClickListener(DateTimePickerDialog ownerIn, DateTimePicker pickerIn)
	{
		owner = ownerIn;
		picker = pickerIn;
	}

	@Override
	public final void onClick(View v)
	{
		picker.reset();
	}
	
	
	
}
