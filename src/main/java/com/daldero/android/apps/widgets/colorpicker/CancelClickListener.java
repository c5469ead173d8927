/*
 * Closes the color dialog without passing any color to its callback.
 */
package com.daldero.android.apps.widgets.colorpicker;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
	final ColorPickerDialog dialog;

	CancelClickListener(ColorPickerDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();

	}
}
