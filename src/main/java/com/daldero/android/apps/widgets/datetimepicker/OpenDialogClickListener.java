/*
 * Opens the owner's date-time dialog whenever the target text view is tapped, building a new
 * dialog on each tap.
 */
package com.daldero.android.apps.widgets.datetimepicker;

import android.view.View;

final class OpenDialogClickListener implements View.OnClickListener
{
	final DateTimePickerDialog owner;

	OpenDialogClickListener(DateTimePickerDialog datetimepickerdialog)
	{
		owner = datetimepickerdialog;
	}

	@Override
	public final void onClick(View v)
	{
		owner.showDialog();
		
	}

}
