package com.daldero.android.apps.widgets.widget_toggles2;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a list row's title and icon views, stored as the row's tag.
 */
final class ViewHolder
{
  TextView title;
  ImageView icon;
}
