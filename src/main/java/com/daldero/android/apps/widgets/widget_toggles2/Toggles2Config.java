/*
 * Holds the widget's toggle names in the toggles array, which the add, delete and move buttons
 * edit and which is saved as one space-separated string. Colours live as Integer tags on their
 * swatch views, and buildToggleViews and savePropertiesToWidgetBundle read them from there. The
 * fields set in buildPersonalComponents must be in place before any load or redraw, or those calls
 * throw NullPointerException. A picked toggle comes back in onActivityResult as TOGGLE_ACTION, and
 * a restored backup is loaded the same way as saved settings.
 */
package com.daldero.android.apps.widgets.widget_toggles2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.backups.BackupCodes;
import com.daldero.android.apps.widgets.generic.GenericConfig;

import unnamed.CommonUtils;
import unnamed.IconUtils;
import unnamed.WidgetProperties;

/**
 * Configures a Toggles widget: up to 15 toggles in a row, their colours, the background and its
 * transparency, separators, status line and frame. The preview shows the row as the widget will.
 */
public class Toggles2Config extends GenericConfig {

	/**
	 * The request code for picking a new toggle; onActivityResult only appends when the result
	 * carries it.
	 */
	final int requestSelectToggle = 153;
	/**
	 * The index into toggles of the highlighted slot, or -1 for none; every change to the array's
	 * length resets it.
	 */
	int selectedIndex = -1;
	String[] toggles = new String[0];

	private LinearLayout preview;
	private TextView backColorView, onColorView, offColorView, separatorColorView;
	private SeekBar transparencySeekBar;

	int indexOfToggle(String toggleName) {
		for (int i = 0; i < toggles.length; i++) {
			if (toggles[i].equals(toggleName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Both indices must be in range. Example: [A, B, C] with from 1 and to 2 gives [A, C, B] and
	 * selects index 2, so the highlight follows the moved toggle.
	 */
	void swapToggles(int from, int to) {
		selectedIndex = to;
		String aux = toggles[to];
		toggles[to] = toggles[from];
		toggles[from] = aux;
		buildToggleViews(toggles);
	}

	void removeToggle(int index) {
		// Needs a valid index and a non-empty array. Example: removing index 1 from [A, B, C]
		// copies A and then C, giving [A, C]; the selection is cleared because its slot is gone.
		String[] aux = new String[toggles.length - 1];
		System.arraycopy(toggles, 0, aux, 0, index);
		System.arraycopy(toggles, index + 1, aux, index, toggles.length - index - 1);
		selectedIndex = -1;
		toggles = aux;
		buildToggleViews(toggles);
	}

	/** The toggles as stored under VISIBLE_TOGGLES: names joined by spaces. */
	String getVisibleToggles() {
		// An empty row gives "", which loadPropertiesFromWidgetBundle reads back as no toggles.
		return android.text.TextUtils.join(" ", toggles);
	}

	/** Draws each toggle as the widget's slot: its icon, label and separator, tagged with its name. */
	void buildToggleViews(String[] togglesToLoad) {
		// The colours come from the swatch tags, so setColour must have run first, as
		// loadPropertiesFromWidgetBundle ensures.
		int onColor = (Integer) onColorView.getTag();
		int offColor = (Integer) offColorView.getTag();
		preview.removeAllViews();
		preview.setBackgroundResource(isChecked(R.id.chkShowBackgroundFrame) ? R.drawable.shape_rectangle : R.drawable.empty);
		preview.setBackgroundColor(IconUtils.withAlpha((Integer) backColorView.getTag(),
				(byte) Math.abs(transparencySeekBar.getProgress() - 255)));
		for (int i = 0; i < togglesToLoad.length; i++) {
			// Each slot gets a new Toggle for its name and this widget's id, used only for its
			// icon, label and on state.
			Toggle toggle = Toggles.createToggle(this, togglesToLoad[i], getWidgetId());
			LinearLayout slot = new LinearLayout(this);
			slot.setOrientation(LinearLayout.VERTICAL);
			slot.setGravity(Gravity.CENTER);
			slot.setTag(togglesToLoad[i]);
			slot.setOnClickListener(new ToggleTagClickListener(this));
			if (i == selectedIndex) {
				// The selected slot is shaded with the on colour at alpha 0x80, about half.
				slot.setBackgroundColor(IconUtils.withAlpha(onColor, (byte) 0x80));
			}
			ImageView icon = new ImageView(this);
			icon.setImageBitmap(toggle.getIcon(onColor, offColor));
			slot.addView(icon);
			TextView label = new TextView(this);
			label.setText(toggle.getLabel());
			slot.addView(label);
			TextView statusLine = new TextView(this);
			statusLine.setHeight(4);
			statusLine.setBackgroundColor(toggle.isOn() ? onColor : offColor);
			statusLine.setVisibility(isChecked(R.id.chkShowStatusLine) ? TextView.VISIBLE : TextView.GONE);
			// The status line is fixed at 4 px high and spans the slot's width; when hidden it is
			// GONE and takes no space.
			slot.addView(statusLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4));
			// A width of 0 with weight 1 makes all the slots share the row equally.
			preview.addView(slot, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			// Separators go only between slots: 3 toggles give slot, separator, slot, separator,
			// slot.
			if (i < togglesToLoad.length - 1 && isChecked(R.id.chkShowSeparators)) {
				TextView separator = new TextView(this);
				separator.setBackgroundColor((Integer) separatorColorView.getTag());
				preview.addView(separator, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
			}
		}
	}

	private static void setColour(TextView view, int colour) {
		view.setBackgroundColor(colour);
		view.setTag(colour);
	}

	@Override
	public final void loadPropertiesFromWidgetBundle(WidgetProperties wp) {
		setColour(backColorView, wp.getInt("TOGGLES_BACKCOLOR", Color.LTGRAY));
		setColour(onColorView, wp.getInt("TOGGLES_ON_COLOR", Toggles.LIME));
		setColour(offColorView, wp.getInt("TOGGLES_OFF_COLOR", Toggles.STEEL_BLUE));
		setColour(separatorColorView, wp.getInt("TOGGLES_SEPARATOR_COLOR", Color.WHITE));
		transparencySeekBar.setProgress(wp.getInt("TOGGLES_BACKCOLOR_TRANSPARENCY", 0));
		setChecked(R.id.chkShowSeparators, wp.getBoolean("TOGGLES_SHOW_SEPARATOR", false));
		setChecked(R.id.chkShowStatusLine, wp.getBoolean("TOGGLES_SHOW_STATUS_LINE", false));
		setChecked(R.id.chkShowBackgroundFrame, wp.getBoolean("SHOW_BACKGROUND_FRAME", false));
		// The default is the single CONFIG toggle. The trim and the empty check matter because
		// "".split(" ") gives one empty name, not none.
		String visible = wp.getString("VISIBLE_TOGGLES", "com.daldero.android.apps.widgets.toggles.CONFIG").trim();
		toggles = visible.isEmpty() ? new String[0] : visible.split(" ");
		selectedIndex = -1;
		buildToggleViews(toggles);
	}

	@Override
	public final void loadProperties() {
		// Loads from this widget's own bundle; a restored backup goes through the same method in
		// onActivityResult.
		loadPropertiesFromWidgetBundle(getWidgetBundle());
	}

	@Override
	public final WidgetProperties savePropertiesToWidgetBundle() {
		// Writes into the bundle object that getWidgetBundle returns and returns it; every key
		// that loadPropertiesFromWidgetBundle reads is written here.
		WidgetProperties wp = getWidgetBundle();
		wp.setProperty("VISIBLE_TOGGLES", getVisibleToggles());
		wp.setProperty("TOGGLES_BACKCOLOR", backColorView.getTag());
		wp.setProperty("TOGGLES_BACKCOLOR_TRANSPARENCY", transparencySeekBar.getProgress());
		wp.setProperty("TOGGLES_ON_COLOR", onColorView.getTag());
		wp.setProperty("TOGGLES_OFF_COLOR", offColorView.getTag());
		wp.setProperty("TOGGLES_SEPARATOR_COLOR", separatorColorView.getTag());
		wp.setProperty("TOGGLES_SHOW_SEPARATOR", isChecked(R.id.chkShowSeparators));
		wp.setProperty("TOGGLES_SHOW_STATUS_LINE", isChecked(R.id.chkShowStatusLine));
		wp.setProperty("SHOW_BACKGROUND_FRAME", isChecked(R.id.chkShowBackgroundFrame));
		return wp;
	}

	@Override
	public final void requestWidgetUpdate() {
		Toggles2Provider.requestUpdate(this);
	}

	@Override
	public final void buildPersonalComponents() {
		preview = (LinearLayout) findViewById(R.id.layoutToggles);
		backColorView = (TextView) findViewById(R.id.lblBackColor);
		attachColorPicker(R.id.lblSelectBackColor, R.id.lblBackColor);
		onColorView = (TextView) findViewById(R.id.lblToggleColorOn);
		attachColorPicker(R.id.lblToggleColorOnTittle, R.id.lblToggleColorOn);
		offColorView = (TextView) findViewById(R.id.lblToggleColorOff);
		attachColorPicker(R.id.lblToggleColorOffTittle, R.id.lblToggleColorOff);
		separatorColorView = (TextView) findViewById(R.id.lblSeparatorColor);
		attachColorPicker(R.id.lblSelectSeparatorColor, R.id.lblSeparatorColor);
		transparencySeekBar = (SeekBar) findViewById(R.id.barBackTransparency);
		// Each check box redraws the preview at once through a ConfigRefreshListener.
		findViewById(R.id.chkShowSeparators).setOnClickListener(new ConfigRefreshListener(this));
		findViewById(R.id.chkShowStatusLine).setOnClickListener(new ConfigRefreshListener(this));
		findViewById(R.id.chkShowBackgroundFrame).setOnClickListener(new ConfigRefreshListener(this));
		ConfigButtonsClickListener buttons = new ConfigButtonsClickListener(this);
		findViewById(R.id.btAdd).setOnClickListener(buttons);
		findViewById(R.id.btDelete).setOnClickListener(buttons);
		findViewById(R.id.btToLeft).setOnClickListener(buttons);
		findViewById(R.id.btToRight).setOnClickListener(buttons);
	}

	@Override
	public final boolean validate() {
		if (toggles.length == 0) {
			CommonUtils.logInfo(this, "Daldero->Toggles2Config", getString(R.string.toggles_validation_err01), false, true);
			return false;
		}
		return true;
	}

	@Override
	public final void refreshToggles() {
		buildToggleViews(toggles);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or restore, such as the selector's Cancel button, changes nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == requestSelectToggle) {
			// The picked name is appended at the end and selected. Example: [A, B] becomes [A, B,
			// X] with selectedIndex 2.
			String[] aux = new String[toggles.length + 1];
			System.arraycopy(toggles, 0, aux, 0, toggles.length);
			aux[toggles.length] = data.getStringExtra("TOGGLE_ACTION");
			selectedIndex = toggles.length;
			toggles = aux;
			buildToggleViews(toggles);
		} else if (requestCode == BackupCodes.RESTORE_REQUEST_CODE) {
			loadPropertiesFromWidgetBundle((WidgetProperties) data.getSerializableExtra("WIDGET_BUNDLE"));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before buildComponents, whose views come from findViewById.
		setContentView(R.layout.toggles_config_gui);
		buildComponents();
		initializeWidget();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.toggles_config_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
}
