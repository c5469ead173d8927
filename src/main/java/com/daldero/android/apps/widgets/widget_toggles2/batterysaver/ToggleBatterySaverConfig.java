/*
 * Shows the battery saver configuration screen. onCreate loads the stored values into the
 * checkboxes and the profile radio group. It registers this activity for profile and main-checkbox
 * clicks and a ConfigButtonListener for accept and cancel, then replays those clicks once so the
 * layouts match the loaded state. The main checkbox enables or disables the profile and
 * other-option layouts, and choosing the custom profile opens the selector screen.
 */
package com.daldero.android.apps.widgets.widget_toggles2.batterysaver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.common.net.RadioControl;

import unnamed.BatterySaverSettings;
import unnamed.CommonUtils;

public class ToggleBatterySaverConfig extends GenericActivity implements View.OnClickListener {
    /**
     * Package-private so ConfigButtonListener can apply predefined profile connection settings
     * through it.
     */
    BatterySaverSettings profileSwitches = new BatterySaverSettings();


    /**
     * Set to false only while onCreate replays clicks, so restoring a saved custom profile does
     * not open the selector.
     */
    private boolean listening = true;
    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.chkBSEnableBatterySaver:
                    // Disable/Enable profiles based on the main checkbox (chkBSEnableBatterySaver)
                    setLayoutEnabled(R.id.layBSProfiles, ((CheckBox)view).isChecked());
                    setLayoutEnabled(R.id.layBSOtherOptions, ((CheckBox)view).isChecked());
                    break;
                // The selector opens on every tap of the custom profile, even when it is already
                // checked.
                case R.id.optBSProfile05:
                    if (listening)
                        startActivity(new Intent(this, ToggleBatterySaverSelector.class));
                    break;
            }
        }
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toggles_batterysaver_config);

        // Set back all property values
        setChecked(R.id.chkBSEnableBatterySaver, Boolean.valueOf(PropertyStore.getBoolean("BATTERY_SAVER_ENABLED", false)));
        int selectedProfile = PropertyStore.getInt("BATTERY_SAVER_SELECTED_PROFILE", 0);
        // 0 is the default when no profile was stored, and a stored id that matches no RadioButton
        // is skipped.
        if (selectedProfile != 0) {
            View v = findViewById(selectedProfile);
            if (v != null && v instanceof RadioButton)
                ((RadioButton) v).setChecked(true);
        }
        setChecked(R.id.chkBSDisableLocation, Boolean.valueOf(PropertyStore.getBoolean("BATTERY_SAVER_DISABLES_NETWORK_LOCATION", false)));
        setChecked(R.id.chkBSAutoBrightness, Boolean.valueOf(PropertyStore.getBoolean("BATTERY_SAVER_SCREEN_AUTO_BRIGHTNESS", false)));
        setChecked(R.id.chkBSDisableAllOnLowBattery, Boolean.valueOf(PropertyStore.getBoolean("BATTERY_SAVER_DISABLE_ALL_ON_BATTERY_LOW", false)));

        // Listeners
        findViewById(R.id.optBSProfile01).setOnClickListener(this);
        findViewById(R.id.optBSProfile02).setOnClickListener(this);
        findViewById(R.id.optBSProfile03).setOnClickListener(this);
        findViewById(R.id.optBSProfile04).setOnClickListener(this);
        findViewById(R.id.optBSProfile05).setOnClickListener(this);
        findViewById(R.id.chkBSEnableBatterySaver).setOnClickListener(this);
        ConfigButtonListener buttonListener = new ConfigButtonListener(this);
        findViewById(R.id.btAccept).setOnClickListener(buttonListener);
        findViewById(R.id.btCancel).setOnClickListener(buttonListener);

        // Apply the initial state without opening the custom profile selector
        listening = false;
        // If no profile is checked the id is -1, so findViewById returns null and onClick ignores
        // it; this is why onClick checks for null.
        ToggleBatterySaverConfig.this.onClick(findViewById( ((RadioGroup) findViewById(R.id.radioGroupBSProfiles)).getCheckedRadioButtonId() ));
        // Sets both layouts enabled or disabled to match the loaded checkbox state.
        ToggleBatterySaverConfig.this.onClick(findViewById(R.id.chkBSEnableBatterySaver));
        listening = true;
    }
}
