/*
 * Each helper looks its view up with findViewById and casts it to the type it needs. An id of
 * another view type throws ClassCastException, and an id not in the current layout gives null and
 * so a NullPointerException.
 */
package com.daldero.android.apps.widgets.generic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Base of the app's screens: the view helpers they share, each addressing a view by its id.
 */
public abstract class GenericActivity extends Activity {

	public Boolean isChecked(int id) {
		// Boxes the checked state; the view must be a CompoundButton, such as a CheckBox or a
		// Switch.
		return Boolean.valueOf(((CompoundButton) findViewById(id)).isChecked());
	}

	public void setChecked(int id, boolean checked) {
		((CompoundButton) findViewById(id)).setChecked(checked);
	}

	public String getViewText(int id) {
		return ((TextView) findViewById(id)).getText().toString();
	}

	public void setViewText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/** Fills a spinner with the items, shown by their toString. */
	public void fillSpinner(Context context, int id, Object[] items) {
		ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(context, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner) findViewById(id)).setAdapter(adapter);
	}

	public Object getSelectedItem(int id) {
		// Null when nothing is selected, as in an empty spinner.
		return ((Spinner) findViewById(id)).getSelectedItem();
	}

	/** Selects the item whose text is the label; an unknown label leaves the selection as it is. */
	public void selectSpinnerItem(int id, String label) {
		Spinner spinner = (Spinner) findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			// String.valueOf lets a null item compare as the text null; when labels repeat, the
			// first match wins.
			if (String.valueOf(spinner.getItemAtPosition(i)).equals(label)) {
				spinner.setSelection(i);
				return;
			}
		}
	}

	public void showMessage(String title, String text) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(text)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/** Enables or disables a view and, for a layout, everything in it. */
	public void setLayoutEnabled(int id, boolean enabled) {
		setEnabled(findViewById(id), enabled);
	}

	private static void setEnabled(View view, boolean enabled) {
		// Goes depth first over every descendant, so re-enabling a layout also enables children
		// that were disabled on their own before.
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setEnabled(group.getChildAt(i), enabled);
			}
		}
	}

	public void setViewVisible(int id, boolean visible) {
		// GONE takes the view out of the layout; this helper never uses INVISIBLE.
		findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
