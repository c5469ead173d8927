/*
 * Placeholder toggle that is never on, shows the same empty drawable in both states without
 * tinting, and whose press does nothing and returns 0.
 */
package com.daldero.android.apps.widgets.widget_toggles2;

import android.content.Context;

import com.daldero.android.apps.R;

public final class EmptyToggle extends Toggle
{
  public EmptyToggle(Context context, String toggleAction, int widgetId)
  {
    super(context, toggleAction, widgetId);
  }

  public final int getOnIconRes()
  {
    return R.drawable.empty;
  }

  public final int getOffIconRes()
  {
    return R.drawable.empty;
  }

  public final boolean hasCustomIcon()
  {
    return false;
  }

  public final boolean isOn()
  {
    return false;
  }

  public final int onPress()
  {
    return 0;
  }
}
