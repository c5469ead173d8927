/*
 * Gets color updates from the picker view, stores each one as the dialog's selection and writes
 * its hex form into the dialog's text field.
 */
package com.daldero.android.apps.widgets.colorpicker;

final class ColorChangeListener implements ColorPickerListener
{
	final ColorPickerDialog dialog;

	ColorChangeListener(ColorPickerDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onColorChanged(int newColor)
	{
		dialog.selectedColor = newColor;

	}

	@Override
	public final void displayHex(int newColor)
	{
		// Drops the alpha byte so the field always shows six hex digits, e.g. 0x80FF8800 becomes
		// #FF8800.
		int prepColor = newColor & 0x00FFFFFF;
		dialog.hexField.setText(String.format("#%06X", prepColor));
		
	}


}
