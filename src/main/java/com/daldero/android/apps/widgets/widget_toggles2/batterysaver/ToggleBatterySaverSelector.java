/*
 * Shows the custom profile selector. onCreate fills both unit spinners with the hours and minutes
 * strings and loads the stored allow flags, times and units from PropertyStore into the form. It
 * then hands both buttons to a SelectorButtonListener, which does the saving.
 */
package com.daldero.android.apps.widgets.widget_toggles2.batterysaver;

import android.os.Bundle;
import android.widget.Button;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;
import com.daldero.android.apps.widgets.managers.PropertyStore;

import unnamed.BatterySaverSettings;

public class ToggleBatterySaverSelector extends GenericActivity {
    private BatterySaverSettings settings = new BatterySaverSettings();


    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toggles_batterysaver_selector);
        // One array feeds both spinners, so both list hours then minutes, in the same localized
        // text that gets stored as the unit.
        String[] timeUnits = new String[] { getString(R.string.time_unit_hours), getString(R.string.time_unit_minutes) };
        fillSpinner(this, R.id.spinBSFrecuencyTimeUnits, timeUnits);
        fillSpinner(this, R.id.spinBSFrecuencyDurationUnits, timeUnits);

        // Set back all property values
        setChecked(R.id.chkBSAllowWifi, Boolean.valueOf(PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_WIFI", false)));
        setChecked(R.id.chkBSAllowData, Boolean.valueOf(PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_DATA", false)));
        setChecked(R.id.chkBSAllowSync, Boolean.valueOf(PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_SYNC", false)));
        setChecked(R.id.chkBSAllowBluetooth, Boolean.valueOf(PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_BLUETOOTH", false)));
        // With no stored time the field shows 0, which parses and is saved as 0 if accepted
        // unchanged.
        setViewText(R.id.txtBSFrecuencyTime, String.valueOf(PropertyStore.getInt("BATTERY_SAVER_DEACTIVATION_TIME", 0)));
        selectSpinnerItem(R.id.spinBSFrecuencyTimeUnits, PropertyStore.getString("BATTERY_SAVER_DEACTIVATION_TIME_UNIT", "M"));
        // The activation time goes in the duration field and the deactivation time in the time
        // field, matching how SelectorButtonListener reads them back.
        setViewText(R.id.txtBSFrecuencyDuration, String.valueOf(PropertyStore.getInt("BATTERY_SAVER_ACTIVATION_TIME", 0)));
        selectSpinnerItem(R.id.spinBSFrecuencyDurationUnits, PropertyStore.getString("BATTERY_SAVER_ACTIVATION_TIME_UNIT", "M"));

        // Listeners
        SelectorButtonListener buttonListener = new SelectorButtonListener(this);
        ((Button) findViewById(R.id.btAccept)).setOnClickListener(buttonListener);
        ((Button) findViewById(R.id.btCancel)).setOnClickListener(buttonListener);
    }
}
