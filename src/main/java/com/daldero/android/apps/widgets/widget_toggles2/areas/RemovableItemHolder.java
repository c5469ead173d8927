/*
 * View holder with three fields for a row of the toggle_areas_removable_list_item layout. It is
 * stored in the row's tag by both list adapters.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.widget.ImageView;
import android.widget.TextView;

final class RemovableItemHolder {
    TextView title;
    TextView description;
    ImageView deleteIcon;
}
