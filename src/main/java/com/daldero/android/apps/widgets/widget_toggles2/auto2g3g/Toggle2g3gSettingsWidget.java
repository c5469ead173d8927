/*
 * Widget toggle whose icon follows the current network generation and whose press opens the data
 * roaming settings screen built by IntentFactory. Unlike the selector toggle it does not check the
 * Xposed module; it is off on Wi-Fi and on otherwise when the device is cellular or not cellular.
 */
package com.daldero.android.apps.widgets.widget_toggles2.auto2g3g;

import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.IntentFactory;
import com.daldero.android.apps.widgets.widget_toggles2.NetworkModeHolder;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.common.net.RadioControl;

import unnamed.CommonUtils;

/**
 * Toggle showing the current network generation; a tap opens a settings screen
 *
 */
public final class Toggle2g3gSettingsWidget extends Toggle {

    /**
     * Widget constructor
     */
    public Toggle2g3gSettingsWidget(Context context, String toggleAction, int widgetId) {
        super(context, toggleAction, widgetId);
    }

    @Override
    public final int getOnIconRes() {
        int ret = R.drawable.tg_2g_settings;

        // A held mode of -1 falls back to the radio's current generation; values outside 2 to 4
        // keep the 2G settings icon.
        int generation = NetworkModeHolder.getNetworkMode();
        if (generation == -1) {
            generation = RadioControl.getCurrentGeneration(context);
        }

        switch (generation) {
            case 2 :
                ret = R.drawable.tg_2g_settings;
                break;
            case 3 :
                ret = R.drawable.tg_3g_settings;
                break;
            case 4 :
                ret = R.drawable.tg_4g_settings;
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
        // If starting the settings screen throws, the exception is caught and a not-supported
        // message is logged; the press returns 0 either way.
        try {
            Intent intent = IntentFactory.createDataRoamingSettingsIntent();
            context.startActivity(intent);
        }
        catch (Exception e) {
            CommonUtils.logInfo(context, "2G3G", context.getString(R.string.not_supported), true, false);
        }
        return 0;
    }

    @Override
    public final boolean isOn() {
        boolean ret = false;

        // A Wi-Fi connection turns the toggle off first; the two remaining checks both mean on.
        if (RadioControl.isWifiConnected(context)) {
        }
        else if (RadioControl.isCellular(context)) {
            ret = true;
        }
        else if (RadioControl.isNotCellular(context)) {
            ret = true;
        }
        
        return ret;
    }
}
