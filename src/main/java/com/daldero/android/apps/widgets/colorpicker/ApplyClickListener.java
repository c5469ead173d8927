/*
 * Confirms the color dialog by passing the currently selected color to the dialog's callback and
 * then closing it.
 */
package com.daldero.android.apps.widgets.colorpicker;

import android.view.View;

final class ApplyClickListener implements View.OnClickListener
{
	final ColorPickerDialog dialog;

	ApplyClickListener(ColorPickerDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		dialog.callback.onColorChanged(dialog.selectedColor);
		dialog.dismiss();

	}

}
