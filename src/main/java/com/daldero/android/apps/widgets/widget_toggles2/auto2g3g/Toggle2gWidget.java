/*
 * Widget toggle that asks the Xposed module, through a SWITCH_NETWORK broadcast, to switch to the
 * stored 2G network type. It is on only when the module runs and the phone is in 2G, read from the
 * preferred network mode on versions above Jelly Bean and from the current generation on older
 * ones.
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

/**
 * Toggle that switches to the configured 2g network mode
 *
 */
public final class Toggle2gWidget extends Toggle {

    /**
     * Widget constructor
     */
    public Toggle2gWidget(Context context, String toggleAction, int widgetId) {
        super(context, toggleAction, widgetId);
    }

    @Override
    public final int getOnIconRes() {
        return R.drawable.tg_2g;
    }

    @Override
    public final int getOffIconRes() {
        return R.drawable.tg_2g;
    }

    @Override
    public final boolean hasCustomIcon() {
        return true;
    }

    @Override
    public final int onPress() {
        try {
            // ask Xposed module to switch mode
            if (Status.isXposedModuleStarted()) {
                // read 2g configuration
                int preferred2g = PropertyStore.getInt("TOGGLES_2G3G_2G", 1);
                // This broadcast carries only the NT extra, without the signature-keyed extra that
                // the selector dialog adds.
                Intent i = new Intent("com.daldero.android.apps.widgets.s2g3g.SWITCH_NETWORK");
                i.putExtra("NT", preferred2g);
                context.sendBroadcast(i);
            }
            // otherwise report that the Xposed module is not running
            else {
                CommonUtils.logInfo(context, "", context.getString(R.string.err_002), true, false);
            }

            // Returns 0 whether the broadcast was sent or only the error was logged; -1 means an
            // exception was swallowed.
            return 0;
        }
        catch (Exception e) {
        }
        return -1;
    }

    @Override
    public final boolean isOn() {
        boolean ret = false;

        if (Status.isXposedModuleStarted()) {
            int generation;
            // Above Jelly Bean the preferred mode is mapped to a generation; otherwise the live
            // generation is used. A mode that maps to 2 turns the toggle on, while 3 or 4 leave it
            // off.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                int mode = RadioControl.getPreferredNetworkMode(context);
                generation = RadioControl.toGeneration(mode);
            }
            else {
                generation = RadioControl.getCurrentGeneration(context);
            }

            if (generation == 2) {
                ret = true;
            }
        }

        return ret;
    }
}
