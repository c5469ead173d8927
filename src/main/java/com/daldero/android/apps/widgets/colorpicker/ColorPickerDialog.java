/*
 * Shows a color chooser dialog built from an inflated layout that holds a color view, a hex text
 * field and two buttons. The caller passes a callback. onCreate connects the color view to a
 * ColorChangeListener, which keeps selectedColor and the hex field up to date. The change button
 * hands selectedColor to the callback and closes the dialog, while the cancel button only closes
 * it. hexField, callback and selectedColor are package-visible so these helper listeners can read
 * and write them. Errors while showing or building the dialog are logged instead of thrown.
 */
package com.daldero.android.apps.widgets.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daldero.android.apps.R;

import unnamed.CommonUtils;

public final class ColorPickerDialog extends Dialog
{
	EditText hexField;

	private ColorPickerView colorView;

	private Button changeButton;
	private Button cancelButton;

	private ColorPickerListener colorChangeListener;
	ColorPickerListener callback;
	/**
	 * Starts as white and is pushed into the color view when the dialog is built, so an untouched
	 * picker opens on white.
	 */
	int selectedColor = Color.WHITE;

	public ColorPickerDialog(Context context, ColorPickerListener newPickerListener)
	{
		super(context);
		this.callback = newPickerListener;

	}

	/**
	 * A null argument keeps the callback given to the constructor. Any other value replaces it for
	 * this confirmation and later ones.
	 */
	public final void showPicker(ColorPickerListener newPickerListener)
	{
		try
		{
			if (newPickerListener != null)
			{
				this.callback = newPickerListener;
			}
			show();
		}
		catch (Exception ex)
		{
			CommonUtils.logError(getContext(), "Sampleco->ColorPickerDialog", "Error showing dialog: " + ex.getMessage(), ex, true, false, false);
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.color_picker_gui, null);
			setContentView(layout);

			colorView = (ColorPickerView) findViewById(R.id.colorView);
			hexField = (EditText) findViewById(R.id.txtHex);
			changeButton = (Button) findViewById(R.id.btChange);
			cancelButton = (Button) findViewById(R.id.btCancel);

			changeButton.setOnClickListener(new ApplyClickListener(this));
			cancelButton.setOnClickListener(new CancelClickListener(this));
			this.setTitle("Choose a Color");
			
			colorView.setAlphaSliderVisible(true);
			colorView.setAlphaSliderText("Alpha Channel");
			colorView.setBorderColor(Color.WHITE);
			// Opens the view on the current selection, which is white unless it was changed before
			// the dialog was first built.
			colorView.setColor(selectedColor);
			
			colorChangeListener = new ColorChangeListener(this);

			colorView.setOnColorChangedListener(colorChangeListener);


		}
		catch (Exception ex)
		{
			// A failure stops the remaining wiring steps, and the exception is logged rather than
			// passed up.
			CommonUtils.logError(getContext(), "Sampleco->ColorPickerDialog", "Error creating dialog: " + ex.getMessage(), ex, true, false, false);
		}
	}

}
