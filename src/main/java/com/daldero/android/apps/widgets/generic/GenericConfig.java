/*
 * Subclasses supply the form through the abstract methods, and this class drives them. onCreate
 * reads the widget id and sets a cancelled result first. buildComponents must follow
 * setContentView because it looks up the Accept and Cancel buttons. Accept runs validate,
 * saveWidget and requestWidgetUpdate, then returns the id. The menu hands the form to the backup
 * screens.
 */
package com.daldero.android.apps.widgets.generic;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.DonaGui;
import com.daldero.android.apps.widgets.backups.BackupCodes;
import com.daldero.android.apps.widgets.backups.BackupExportGui;
import com.daldero.android.apps.widgets.backups.BackupImportGui;
import com.daldero.android.apps.widgets.colorpicker.ColorPickerDialog;
import com.daldero.android.apps.widgets.colorpicker.ColorPickerListener;
import com.daldero.android.apps.widgets.managers.WidgetStore;

import unnamed.WidgetProperties;

/**
 * The configure screen of a widget: loads the widget's stored settings into the form, and on
 * Accept validates, stores them, asks for the widget's redraw and returns the widget id.
 */
public abstract class GenericConfig extends GenericActivity {

	/**
	 * Stays INVALID_APPWIDGET_ID when the intent has no extras or no id extra.
	 */
	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	/** Puts a bundle's settings into the form. */
	public abstract void loadPropertiesFromWidgetBundle(WidgetProperties widgetBundle);

	/** Puts the stored settings into the form. */
	public abstract void loadProperties();

	/** The stored settings with the form's values put in. */
	public abstract WidgetProperties savePropertiesToWidgetBundle();

	/**
	 * Called after the new settings are saved.
	 */
	public abstract void requestWidgetUpdate();

	/** Finds the screen's own views and sets their listeners and items. */
	public abstract void buildPersonalComponents();

	/**
	 * False keeps the screen open with nothing saved.
	 */
	public abstract boolean validate();

	/**
	 * Does nothing here; it runs after every colour pick, so a subclass overrides it to redraw its
	 * preview.
	 */
	public void refreshToggles() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// Set before anything else so that leaving by back or Cancel reports RESULT_CANCELED,
		// which tells the host not to add the widget.
		setResult(RESULT_CANCELED);
	}

	public int getWidgetId() {
		return widgetId;
	}

	/** The widget's stored settings, or new ones for a widget not stored yet. */
	public WidgetProperties getWidgetBundle() {
		WidgetProperties bundle = WidgetStore.loadWidget(widgetId);
		// A widget with no stored settings gets a fresh WidgetProperties for its id, so callers
		// never receive null.
		return bundle != null ? bundle : new WidgetProperties(widgetId);
	}

	/** Call after setContentView: builds the form and wires Accept and Cancel. */
	public void buildComponents() {
		buildPersonalComponents();
		findViewById(R.id.btAccept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accept();
			}
		});
		findViewById(R.id.btCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void initializeWidget() {
		loadProperties();
	}

	private void accept() {
		if (!validate()) {
			return;
		}
		// Saving before requestWidgetUpdate means the store already holds the new settings when
		// the redraw is asked for.
		WidgetStore.saveWidget(savePropertiesToWidgetBundle());
		requestWidgetUpdate();
		Intent result = new Intent();
		// The host expects the widget id back in the result extras together with RESULT_OK.
		result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		setResult(Activity.RESULT_OK, result);
		finish();
	}

	/** A click on the first view picks a colour, shown as the second view's background and kept in its tag, and redraws the preview. */
	public void attachColorPicker(int clickViewId, final int colourViewId) {
		findViewById(clickViewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ColorPickerDialog(GenericConfig.this, new ColorPickerListener() {
					@Override
					public void onColorChanged(int newColor) {
						TextView colourView = (TextView) findViewById(colourViewId);
						colourView.setBackgroundColor(newColor);
						// The tag keeps the picked colour as an Integer, which can be read back
						// later with getTag.
						colourView.setTag(newColor);
						refreshToggles();
					}

					@Override
					public void displayHex(int newHex) {
					}
				}).showPicker(null);
			}
		});
	}

	/** The configure screens' menu (each screen inflates it): back up the form, restore a backup into it, or donate. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.mnuBackup:
				// Backs up the current form values, not what is stored; BackupExportGui reads them
				// from WIDGET_BUNDLE.
				startActivity(new Intent(this, BackupExportGui.class).putExtra("WIDGET_BUNDLE", savePropertiesToWidgetBundle()));
				break;
			case R.id.mnuRestore:
				// BackupImportGui returns the chosen bundle in WIDGET_BUNDLE under this request
				// code.
				startActivityForResult(new Intent(this, BackupImportGui.class), BackupCodes.RESTORE_REQUEST_CODE);
				break;
			case R.id.mnuDonate:
				startActivity(new Intent(this, DonaGui.class));
				break;
		}
		// Returns false for every item, including the three handled above.
		return false;
	}
}
