/*
 * View holder with six fields for one configuration list row; it has no behaviour of its own.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.widget.ImageView;
import android.widget.TextView;

final class ConfigRowHolder {
    TextView title;
    TextView description;
    ImageView enableIcon;
    ImageView statusIcon;
    ImageView editIcon;
    ImageView deleteIcon;
}
