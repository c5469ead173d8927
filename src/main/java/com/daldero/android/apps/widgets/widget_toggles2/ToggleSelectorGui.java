/*
 * Fills two lists, the toggle names from Toggles and the apps that have a launcher entry, each
 * with its own adapter and a click listener that hands the choice back. The toggles already on the
 * widget arrive as one string and are kept in disabledToggles for isDisabled. Cancel finishes with
 * no result, which Toggles2Config ignores.
 */
package com.daldero.android.apps.widgets.widget_toggles2;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.PackageChecker;

/**
 * Picks a toggle, or an installed app as a shortcut. The ones the widget shows already (extra
 * TOGGLE_VISIBLES, space-separated) are greyed out and can't be picked. Returns TYPE (0 toggle,
 * 1 shortcut) and TOGGLE_ACTION.
 */
public class ToggleSelectorGui extends GenericActivity {

	/**
	 * Static, so every instance shares it; each onCreate replaces it with the current widget's
	 * list.
	 */
	static List<String> disabledToggles = new ArrayList<String>();

	List<String> toggleNames;
	List<ResolveInfo> shortcuts;
	PackageManager packageManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toggle_selector_gui);
		String visible = getIntent().getStringExtra("TOGGLE_VISIBLES");
		// A missing extra becomes "", which splits into one empty name, so no real toggle is
		// disabled.
		disabledToggles = new ArrayList<String>(Arrays.asList((visible == null ? "" : visible).split(" ")));

		// Copied into an ArrayList because Arrays.asList is fixed-size and the remove below would
		// throw.
		toggleNames = new ArrayList<String>(Arrays.asList(Toggles.TOGGLE_NAMES));
		// The bare shortcut prefix is no toggle of its own: apps are picked from the second list.
		toggleNames.remove("com.daldero.android.apps.widgets.toggles.SHORTCUT_");
		ListView toggleList = (ListView) findViewById(R.id.lstToggles);
		toggleList.setAdapter(new ToggleSelectorAdapter(this, this, toggleNames));
		toggleList.setOnItemClickListener(new ToggleClickListener(this));

		packageManager = getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// The activities that answer the launcher's MAIN/LAUNCHER intent, that is, the apps with a
		// launcher icon.
		shortcuts = packageManager.queryIntentActivities(launcher, 0);
		ListView shortcutList = (ListView) findViewById(R.id.lstShortcuts);
		shortcutList.setAdapter(new ResolveInfoAdapter(this, this, shortcuts));
		shortcutList.setOnItemClickListener(new ShortcutClickListener(this));

		findViewById(R.id.btCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Whether the toggle is shown by the widget already, so it can't be picked again. */
	boolean isDisabled(String toggleName) {
		return disabledToggles.contains(toggleName);
	}

	/** The 2G/3G settings toggle needs the companion settings app: offers its store page when it is missing. */
	void check2G3GSettings() {
		// No dialog appears when the package is present; otherwise the positive button goes to
		// MarketClickListener and cancel goes to NoOpClickListener.
		if (!PackageChecker.isPackageInstalled(this, "com.daldero.network.s2g3g.settings")) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.toggles_2g3g_settings_missing)
					.setPositiveButton(android.R.string.ok, new MarketClickListener(this))
					.setNegativeButton(android.R.string.cancel, new NoOpClickListener(this))
					.show();
		}
	}
}
