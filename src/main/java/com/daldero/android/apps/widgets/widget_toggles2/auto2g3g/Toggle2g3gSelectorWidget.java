/*
 * Widget toggle whose icon shows the current network generation and whose press opens the selector
 * dialog, but only while the Xposed module runs. The generation comes from NetworkModeHolder, with
 * RadioControl as the fallback when that holds -1. It counts as on when the module runs and the
 * device is not on Wi-Fi but is either cellular or not cellular.
 */
package com.daldero.android.apps.widgets.widget_toggles2.auto2g3g;

import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.NetworkModeHolder;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.android.apps.widgets.xps.Status;
import com.daldero.common.net.RadioControl;

import unnamed.CommonUtils;

/**
 * Opens the network mode selector dialog
 *
 */
public final class Toggle2g3gSelectorWidget extends Toggle {

    /**
     * Widget constructor
     */
    public Toggle2g3gSelectorWidget(Context context, String toggleAction, int widgetId) {
        super(context, toggleAction, widgetId);
    }

    @Override
    public final int getOnIconRes() {
        int ret = R.drawable.tg_2_g;

        // -1 means no mode is held, so the live generation is read instead; any value other than
        // 2, 3 or 4 keeps the 2G icon, so 3 gives tg_3_g while 5 gives tg_2_g.
        int generation = NetworkModeHolder.getNetworkMode();
        if (generation == -1) {
            generation = RadioControl.getCurrentGeneration(context);
        }

        switch (generation) {
            case 2 :
                ret = R.drawable.tg_2_g;
                break;
            case 3 :
                ret = R.drawable.tg_3_g;
                break;
            case 4 :
                ret = R.drawable.tg_4_g;
                break;
        }

        return ret;
    }

    @Override
    public final int getOffIconRes() {
        // we do not use this one since we have custom icon
        return getOnIconRes();
    }

    @Override
    public final boolean hasCustomIcon() {
        return true;
    }

    @Override
    public final int onPress() {
        // Returns 0 after either branch, and -1 only when an exception is thrown and swallowed.
        try {
            // launch network mode selector
            if (Status.isXposedModuleStarted()) {
                Intent dlgIntent = new Intent(context, Toggle2g3gAutoConfigSelector.class);
                dlgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dlgIntent);
            }
            // otherwise report that the Xposed module is not running
            else {
                // Without the module, the press only logs the err_002 string through
                // CommonUtils.logInfo and opens nothing.
                CommonUtils.logInfo(context, "", context.getString(R.string.err_002), true, false);
            }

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
            // Wi-Fi takes priority: with Wi-Fi connected the toggle is off even if cellular is
            // also up. The other two branches both set on, so only a state that is neither
            // cellular nor not cellular stays off.
            if (RadioControl.isWifiConnected(context)) {
            }
            else if (RadioControl.isCellular(context)) {
                ret = true;
            }
            else if (RadioControl.isNotCellular(context)) {
                ret = true;
            }
        }
        
        return ret;
    }
}
