/*
 * Cancels the given date-time dialog when its button is clicked, leaving the target text view and
 * its tag unchanged.
 */
package com.daldero.android.apps.widgets.datetimepicker;

import android.app.Dialog;
import android.view.View;

final class CancelDialogClickListener implements View.OnClickListener
{
	final DateTimePickerDialog owner;
	final Dialog dialog;

	CancelDialogClickListener(DateTimePickerDialog ownerIn, Dialog dialogIn)
	{
		owner = ownerIn;
		dialog = dialogIn;
	}

	@Override
	public final void onClick(View v)
	{
		// Unlike dismiss, cancel also fires the dialog's cancel listener if one is set.
		dialog.cancel();
	}
}
