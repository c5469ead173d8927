/*
 * Confirms the date-time dialog by reading the picker's time, writing it into the owner's target
 * view as formatted text and as a tag, and then closing the dialog.
 */
package com.daldero.android.apps.widgets.datetimepicker;

import android.app.Dialog;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

final class SetDateTimeClickListener implements View.OnClickListener
{
	final DateTimePickerDialog owner;
	final DateTimePicker picker;
	final Dialog dialog;
	
	SetDateTimeClickListener(DateTimePickerDialog ownerIn, DateTimePicker pickerIn, Dialog dialogIn)
	{
		owner = ownerIn;
		picker = pickerIn;
		dialog = dialogIn;
	}
	
	@Override
	public final void onClick(View v)
	{
		Date date = new Date(picker.getDateTimeInMillis());
		
		if(owner.targetView != null)
		{
			// Built on each click from owner.format, so a setFormat call made while the dialog is
			// open still applies.
			SimpleDateFormat dateformat = new SimpleDateFormat(owner.format);
			
			owner.targetView.setText(dateformat.format(date));
			
			// Stores the raw milliseconds as a Long so showDialog can parse it and reopen the
			// picker on this value.
			owner.targetView.setTag(date.getTime());
		}

		picker.clearFocus();
		
		for(Object thislistener: owner.listeners)
		{

		}
		
		// Uses dismiss rather than cancel, so a confirmed choice does not fire the dialog's cancel
		// listener.
		dialog.dismiss();
	}
}
