/*
 * Handles the accept and cancel buttons of the battery saver configuration screen. On accept it
 * checks the profile choice, stores the checkbox and profile values through BatterySaverSettings,
 * and fills in connection settings and timings for the four predefined profiles. It then applies
 * brightness and location changes right away, schedules or cancels the saver service, and asks
 * both toggle widget providers to refresh before closing with RESULT_OK. Cancel closes with
 * RESULT_CANCELED and stores nothing. Any exception is logged.
 */
package com.daldero.android.apps.widgets.widget_toggles2.batterysaver;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.BrightnessSettings;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.widget_batterysaver.BatterySaverAlarmActivation;
import com.daldero.android.apps.widgets.widget_batterysaver.BatterySaverAlarmDeactivation;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider;
import com.daldero.android.apps.widgets.widget_toggles2.vertical.VerticalTogglesProvider;
import com.daldero.common.net.RadioControl;

import com.daldero.android.apps.widgets.widget_batterysaver.BatterySaverService;
import unnamed.BatterySaverSettings;
import unnamed.CommonUtils;

/**
 * Reads all input from the owning ToggleBatterySaverConfig, which registers one instance for both
 * buttons in onCreate.
 */
final class ConfigButtonListener implements View.OnClickListener {
    final ToggleBatterySaverConfig config;


    ConfigButtonListener(ToggleBatterySaverConfig config) {
        this.config = config;
    }


    @Override
    public final void onClick(View v)  {
        try {
            if (v.getId() == R.id.btAccept) {
                // The checks only run when the saver is being switched on; saving with it off
                // needs no profile.
                if (config.isChecked(R.id.chkBSEnableBatterySaver)) {
                    // A profile must be selected; the custom profile needs at least one option
                    if ( ((RadioGroup)config.findViewById(R.id.radioGroupBSProfiles)).getCheckedRadioButtonId() == -1 ) {
                        config.showMessage("Error", config.getString(R.string.batterysaver_opt_validation_err00));
                        return; // Exit
                    }
                    if ( ((RadioGroup) config.findViewById(R.id.radioGroupBSProfiles)).getCheckedRadioButtonId() == R.id.optBSProfile05 ) {
                        // The custom profile is checked against the stored allow flags, the ones
                        // the selector screen loads, not against anything on this screen.
                        if (
                                !PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_WIFI", false) &&
                                        !PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_DATA", false) &&
                                        !PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_SYNC", false) &&
                                        !PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_BLUETOOTH", false) &&
                                        !PropertyStore.getBoolean("BATTERY_SAVER_SCREEN_AUTO_BRIGHTNESS", false)
                                ) {
                            config.showMessage("Error", config.getString(R.string.batterysaver_opt_validation_err00));
                            return; // Exit
                        }
                    }
                }
                // wasEnabled holds the stored state from before this save, enableSaver the checkbox
                // state now being saved.
                boolean wasEnabled = PropertyStore.getBoolean("BATTERY_SAVER_ENABLED", false);
                boolean enableSaver = config.isChecked(R.id.chkBSEnableBatterySaver);
                boolean mustDisableLocation = config.isChecked(R.id.chkBSDisableLocation);

                // Profile settings
                BatterySaverSettings.setEnabled(enableSaver);
                // The checked radio button's view id is stored as the profile, and onCreate
                // restores it with findViewById. With the saver off and nothing checked, this
                // stores -1.
                BatterySaverSettings.setSelectedProfile(((RadioGroup) config.findViewById(R.id.radioGroupBSProfiles)).getCheckedRadioButtonId());
                BatterySaverSettings.setDisablesNetworkLocation(mustDisableLocation);
                BatterySaverSettings.setScreenAutoBrightness(config.isChecked(R.id.chkBSAutoBrightness));
                BatterySaverSettings.setDisableAllOnBatteryLow(config.isChecked(R.id.chkBSDisableAllOnLowBattery));

                // Predefined profile settings
                switch (((RadioGroup) config.findViewById(R.id.radioGroupBSProfiles)).getCheckedRadioButtonId()) {
                    case R.id.optBSProfile01:
                        // applyConnectionSettings runs on the config activity's profileSwitches
                        // instance. Profiles 02 and 03 pass the same four flags and differ only in
                        // deactivation time.
                        config.profileSwitches.applyConnectionSettings( false,  false,  true,  false );
                        BatterySaverSettings.setDeactivationTime(1);
                        BatterySaverSettings.setDeactivationTimeUnit( config.getString(R.string.time_unit_hours) );
                        BatterySaverSettings.setActivationTime(2);
                        BatterySaverSettings.setActivationTimeUnit( config.getString(R.string.time_unit_minutes) );
                        break;
                    case R.id.optBSProfile02:
                        config.profileSwitches.applyConnectionSettings( false,  true,  true,  false );
                        BatterySaverSettings.setDeactivationTime(1);
                        BatterySaverSettings.setDeactivationTimeUnit( config.getString(R.string.time_unit_hours) );
                        BatterySaverSettings.setActivationTime(2);
                        BatterySaverSettings.setActivationTimeUnit( config.getString(R.string.time_unit_minutes) );
                        break;
                    case R.id.optBSProfile03:
                        config.profileSwitches.applyConnectionSettings( false,  true,  true,  false );
                        BatterySaverSettings.setDeactivationTime(3);
                        BatterySaverSettings.setDeactivationTimeUnit(config.getString(R.string.time_unit_hours));
                        BatterySaverSettings.setActivationTime(2);
                        BatterySaverSettings.setActivationTimeUnit( config.getString(R.string.time_unit_minutes) );
                        break;
                    case R.id.optBSProfile04:
                        config.profileSwitches.applyConnectionSettings( true,  true,  true,  true );
                        BatterySaverSettings.setDeactivationTime(3);
                        BatterySaverSettings.setDeactivationTimeUnit( config.getString(R.string.time_unit_hours) );
                        BatterySaverSettings.setActivationTime(2);
                        BatterySaverSettings.setActivationTimeUnit( config.getString(R.string.time_unit_minutes) );
                        break;
                }

                // Automatic screen-brightness mode
                if (PropertyStore.getBoolean("BATTERY_SAVER_SCREEN_AUTO_BRIGHTNESS", false))
                    BrightnessSettings.setAutoBrightness(config, true);
                // Network location
                if (mustDisableLocation)
                    RadioControl.disableNetworkLocation(config, false);

                // Enable battery saver mode or restore state
                if (enableSaver) {
                    // Turning the saver on always reschedules it. Turning it off cancels only when
                    // it was on before this save, so saving while it stays off leaves the service
                    // alone.
                    BatterySaverService.scheduleBatterySaver(config);
                }
                else if (wasEnabled) {
                    BatterySaverService.cancelBatterySaver(config);
                }

                // Refresh widgets
                Toggles2Provider.requestUpdate(config);
                VerticalTogglesProvider.requestUpdate(config);
                config.setResult(Activity.RESULT_OK);
                config.finish();
            }
            else if (v.getId() == R.id.btCancel) {
                config.setResult(Activity.RESULT_CANCELED);
                config.finish();
            }
        }
        catch (Exception ex) {
            // Logged instead of rethrown, so a failure before finish leaves the screen open.
            CommonUtils.logError(config, "Acme->ToggleBatterySaverConfig", "ERROR:" + ex.getMessage(), ex, true, true, false);
        }
    }
}
