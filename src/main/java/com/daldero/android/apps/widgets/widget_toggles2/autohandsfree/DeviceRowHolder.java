package com.daldero.android.apps.widgets.widget_toggles2.autohandsfree;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Helper class for control holding.
 * 
 */
final class DeviceRowHolder {

	/**
	 * Kept in each row's tag so recycled rows skip the findViewById lookups.
	 */
	ImageView icon;
	TextView label;
}
