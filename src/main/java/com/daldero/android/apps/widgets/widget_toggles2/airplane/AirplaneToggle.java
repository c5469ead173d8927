/*
 * Adapts airplane mode to the Toggle base class. isOn reads the system airplane setting through
 * RadioControl, and a press hands the actual switch to ToggleAirplaneService, so the toggle never
 * changes the setting itself. Both icon getters return the same drawable.
 */
package com.daldero.android.apps.widgets.widget_toggles2.airplane;

import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.common.net.RadioControl;

public final class AirplaneToggle extends Toggle
{
    public AirplaneToggle(Context context, String toggleAction, int widgetId)
    {
        super(context, toggleAction, widgetId);
    }

    @Override
    public final int getOnIconRes()
    {
        return R.drawable.tg_airplane;
    }

    @Override
    public final int getOffIconRes()
    {
        return R.drawable.tg_airplane;
    }

    @Override
    public final boolean hasCustomIcon() { return true; }

    /**
     * Every call starts ToggleAirplaneService, which flips airplane mode. It always returns 0.
     */
    @Override
    public final int onPress()
    {
        Intent intent = new Intent(context, ToggleAirplaneService.class);
        context.startService(intent);

        return 0;
    }

    @Override
    public final boolean isOn()
    {
        // The setting is read again on every call, so the result reflects changes made by the
        // service or by anything else.
        return RadioControl.isAirplaneModeOn(context);
    }
}
