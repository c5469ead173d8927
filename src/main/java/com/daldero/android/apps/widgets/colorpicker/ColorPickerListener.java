/*
 * Receives picked colors as ARGB integers and requests to show them in hex.
 */
package com.daldero.android.apps.widgets.colorpicker;

public interface ColorPickerListener
{
	public void onColorChanged(int newColor);
	public void displayHex(int newHex);
}
