/*
 * Widget toggle that asks for a switch to the stored 4G network mode by broadcast, and shows
 * itself on while the radio is set to generation 4. Both steps depend on
 * Status.isXposedModuleStarted(). Without it, a press only logs an error and isOn returns false.
 * No state is kept, and isOn reads the radio on each call.
 */
package com.daldero.android.apps.widgets.widget_toggles2.auto2g3g;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.android.apps.widgets.xps.Status;
import com.daldero.common.net.RadioControl;

import unnamed.CommonUtils;

public final class Toggle4g extends Toggle {
    public Toggle4g(final Context context, final String toggleAction, final int widgetId) {
        super(context, toggleAction, widgetId);
    }

    @Override
    public final int getOffIconRes() {
        return R.drawable.tg_4g;
    }

    @Override
    public final int getOnIconRes() {
        return R.drawable.tg_4g;
    }

    @Override
    public final int onPress() {
        try {
            if (Status.isXposedModuleStarted()) {
                // The mode stored under TOGGLES_2G3G_4G, or 9 when nothing is stored, is sent
                // unchanged as the int extra "NT".
                final int mode = PropertyStore.getInt("TOGGLES_2G3G_4G", 9);
                final Intent intent = new Intent("com.daldero.android.apps.widgets.s2g3g.SWITCH_NETWORK");
                intent.putExtra("NT", mode);
                context.sendBroadcast(intent);
            } else {
                CommonUtils.logInfo(context, "", context.getString(R.string.err_002), true, false);
            }
        } catch (final Exception e) {
            // Any failure while reading the setting or sending maps to -1. A press without the
            // module started still returns 0.
            return -1;
        }
        return 0;
    }

    @Override
    public final boolean isOn() {
        boolean result = false;
        if (Status.isXposedModuleStarted()) {
            // JELLY_BEAN is API 16. From API 17 the preferred network mode is read and mapped to a
            // generation; on 16 and older the current generation is read directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                final int mode = RadioControl.getPreferredNetworkMode(context);
                result = RadioControl.toGeneration(mode) == 4;
            } else {
                result = RadioControl.getCurrentGeneration(context) == 4;
            }
        }
        return result;
    }

    @Override
    public final boolean hasCustomIcon() {
        return true;
    }
}
