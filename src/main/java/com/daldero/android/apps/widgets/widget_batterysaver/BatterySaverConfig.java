/*
 * Lets the user set up the battery saver and night mode, and keeps dependent parts of the screen
 * enabled only while their checkbox is ticked. onCreate sets the layout, and
 * loadPropertiesFromWidgetBundle fills the views from PropertyStore and the widget bundle and then
 * replays onClick so the enabled layouts match the restored checkboxes. validate rejects an
 * enabled saver without a usable profile and an enabled night mode without both times. The menu
 * can export a backup, and a restore result is fed back into loadPropertiesFromWidgetBundle.
 */
package com.daldero.android.apps.widgets.widget_batterysaver;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.DonaGui;
import com.daldero.android.apps.widgets.backups.BackupCodes;
import com.daldero.android.apps.widgets.backups.BackupExportGui;
import com.daldero.android.apps.widgets.backups.BackupImportGui;
import com.daldero.android.apps.widgets.datetimepicker.DateTimePickerDialog;
import com.daldero.android.apps.widgets.generic.GenericConfig;
import com.daldero.android.apps.widgets.widget_toggles2.batterysaver.ToggleBatterySaverSelector;
import com.daldero.android.apps.widgets.managers.BrightnessSettings;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.common.net.RadioControl;

import unnamed.BatterySaverSettings;
import unnamed.WidgetProperties;

/**
 * Configuration screen; savePropertiesToWidgetBundle saves the settings and schedules or cancels the saver and
 * night mode alarms.
 */
public class BatterySaverConfig extends GenericConfig implements View.OnClickListener {

    /**
     * Shows the chosen text colour as its background; the colour int is kept in its tag, which
     * savePropertiesToWidgetBundle writes as TEXT_FOREGROUND.
     */
    private TextView textColorLabel;
    /**
     * Time pickers that write HH:mm text into the night mode start and end labels.
     */
    private DateTimePickerDialog nightModeStartPicker, nightModeEndPicker;
    /**
     * Null until the first loadPropertiesFromWidgetBundle call; after that it is the object
     * savePropertiesToWidgetBundle updates and returns.
     */
    private WidgetProperties bundle;
    /**
     * Instance used only to apply the preset connection flags; the other settings go through
     * static calls.
     */
    private BatterySaverSettings profileOptions = new BatterySaverSettings();
    /**
     * Held false while loadPropertiesFromWidgetBundle replays clicks, so restoring the custom profile selection
     * does not open its options screen.
     */
    private boolean initialized = true;

    @Override
    public void onClick(View v) {

        if (v != null) {
            switch (v.getId()) {
                case R.id.optBSProfile05:
                    // Customized profile was selected.
                    if (initialized)
                        startActivity(new Intent(this, ToggleBatterySaverSelector.class));
                    break;
                case R.id.chkBSEnableBatterySaver:
                    // The profile list and the other options are enabled only while the saver
                    // checkbox is checked.
                    setLayoutEnabled(R.id.layBSProfiles, ((CheckBox) v).isChecked());
                    setLayoutEnabled(R.id.layBSOtherOptions, ((CheckBox) v).isChecked());
                    break;

                case R.id.chkBSEnableNightMode:
                    // The night mode hour labels are enabled only while the night mode checkbox is
                    // checked.
                    setLayoutEnabled(R.id.layBSNightModeHours, ((CheckBox) v).isChecked());
                    break;
            }
        }
    }

    @Override
    public final void loadPropertiesFromWidgetBundle(WidgetProperties p_bundle) {

        // The stored bundle is loaded only on the first call and is what a save writes into; the
        // colour shown is the given bundle's, so a restored backup shows too.
        if (bundle == null)
            bundle = getWidgetBundle();

        // White is used when the bundle has no TEXT_FOREGROUND; the same int goes into the tag so
        // a save writes back what is shown.
        textColorLabel.setBackgroundColor(p_bundle.getInt("TEXT_FOREGROUND", Color.WHITE));
        textColorLabel.setTag(p_bundle.getInt("TEXT_FOREGROUND", Color.WHITE));

        // Enable checkbox.
        setChecked(R.id.chkBSEnableBatterySaver, PropertyStore.getBoolean("BATTERY_SAVER_ENABLED", false));

        // Radio group.
        int selectedProfile = PropertyStore.getInt("BATTERY_SAVER_SELECTED_PROFILE", 0);

        // 0 means no profile was stored; the stored value is the radio button view id saved by
        // savePropertiesToWidgetBundle.
        if (selectedProfile != 0) {
            View v = findViewById(selectedProfile);

            // An id that finds no view, or a view that is not a radio button, leaves the group as
            // it is.
            if ((v != null) && (v instanceof RadioButton))
                ((RadioButton) v).setChecked(true);
        }

        setChecked(R.id.chkBSDisableLocation, PropertyStore.getBoolean("BATTERY_SAVER_DISABLES_NETWORK_LOCATION", false));
        setChecked(R.id.chkBSAutoBrightness, PropertyStore.getBoolean("BATTERY_SAVER_SCREEN_AUTO_BRIGHTNESS", false));
        setChecked(R.id.chkBSDisableAllOnLowBattery, PropertyStore.getBoolean("BATTERY_SAVER_DISABLE_ALL_ON_BATTERY_LOW", false));

        // Night mode
        setChecked(R.id.chkBSEnableNightMode, PropertyStore.getBoolean("BATTERY_SAVER_NIGHT_MODE_ENABLED", false));
        setViewText(R.id.lblBSNightModeStart, PropertyStore.getString("BATTERY_SAVER_NIGHT_MODE_START_TIME", ""));
        setViewText(R.id.lblBSNightModeEnd, PropertyStore.getString("BATTERY_SAVER_NIGHT_MODE_END_TIME", ""));

        // Listeners
        findViewById(R.id.optBSProfile01).setOnClickListener(this);
        findViewById(R.id.optBSProfile02).setOnClickListener(this);
        findViewById(R.id.optBSProfile03).setOnClickListener(this);
        findViewById(R.id.optBSProfile04).setOnClickListener(this);
        findViewById(R.id.optBSProfile05).setOnClickListener(this);
        findViewById(R.id.chkBSEnableBatterySaver).setOnClickListener(this);
        findViewById(R.id.chkBSEnableNightMode).setOnClickListener(this);

        initialized = false;
        // When no radio is checked the id is -1 and findViewById returns null, which onClick
        // ignores; the two checkbox replays sync their layouts' enabled state.
        onClick(findViewById(((RadioGroup) findViewById(R.id.radioGroupBSProfiles)).getCheckedRadioButtonId()));
        onClick(findViewById(R.id.chkBSEnableBatterySaver));
        onClick(findViewById(R.id.chkBSEnableNightMode));
        initialized = true;
    }

    @Override
    public final void loadProperties() {

        // Reloads from the stored widget bundle, so the text colour shown is the saved one.
        loadPropertiesFromWidgetBundle(getWidgetBundle());
    }

    @Override
    public final WidgetProperties savePropertiesToWidgetBundle() {

        // The tag holds the colour int set by loadPropertiesFromWidgetBundle or by the colour
        // picker.
        bundle.setProperty("TEXT_FOREGROUND", textColorLabel.getTag());

        // Whether Battery Saver was enabled before.
        boolean wasBatterySaverEnabled = PropertyStore.getBoolean("BATTERY_SAVER_ENABLED", false);
        // Check if battery saver is enabled.
        boolean enableBatterySaver = isChecked(R.id.chkBSEnableBatterySaver);
        // Disable location
        boolean networkLocationDisabled = isChecked(R.id.chkBSDisableLocation);

        // The checked radio button view id itself is stored as the profile, which
        // loadPropertiesFromWidgetBundle looks up with findViewById.
        BatterySaverSettings.setEnabled(enableBatterySaver);
        BatterySaverSettings.setSelectedProfile(((RadioGroup) findViewById(R.id.radioGroupBSProfiles)).getCheckedRadioButtonId());
        BatterySaverSettings.setDisablesNetworkLocation(networkLocationDisabled);
        BatterySaverSettings.setScreenAutoBrightness(isChecked(R.id.chkBSAutoBrightness));
        BatterySaverSettings.setDisableAllOnBatteryLow(isChecked(R.id.chkBSDisableAllOnLowBattery));

        // Network location is only disabled here when checked; unchecking the box does not
        // re-enable it.
        if (networkLocationDisabled)
            RadioControl.disableNetworkLocation(this, false);

        // Preset profiles overwrite connection and timing values; the custom profile keeps what its
        // options screen stored. Example for profile 01: radios stay off 1 hour (60 minutes) after a
        // deactivation, then on for 2 minutes.
        switch (((RadioGroup) findViewById(R.id.radioGroupBSProfiles)).getCheckedRadioButtonId()) {
            case R.id.optBSProfile01:
                // Apply profile values.
                profileOptions.applyConnectionSettings(false, false, true, false);
                // Profiles 02 and 03 pass the same connection flags and differ only in the
                // deactivation interval, 1 versus 3 hours; profile 04 passes true for all four
                // flags. All four presets use 2 minutes of activation.
                BatterySaverSettings.setDeactivationTime(1);
                BatterySaverSettings.setDeactivationTimeUnit(getString(R.string.time_unit_hours));
                BatterySaverSettings.setActivationTime(2);
                BatterySaverSettings.setActivationTimeUnit(getString(R.string.time_unit_minutes));
                break;

            case R.id.optBSProfile02:
                // Apply profile values.
                profileOptions.applyConnectionSettings(false, true, true, false);
                BatterySaverSettings.setDeactivationTime(1);
                BatterySaverSettings.setDeactivationTimeUnit(getString(R.string.time_unit_hours));
                BatterySaverSettings.setActivationTime(2);
                BatterySaverSettings.setActivationTimeUnit(getString(R.string.time_unit_minutes));
                break;

            case R.id.optBSProfile03:
                // Apply profile values.
                profileOptions.applyConnectionSettings(false, true, true, false);
                BatterySaverSettings.setDeactivationTime(3);
                BatterySaverSettings.setDeactivationTimeUnit(getString(R.string.time_unit_hours));
                BatterySaverSettings.setActivationTime(2);
                BatterySaverSettings.setActivationTimeUnit(getString(R.string.time_unit_minutes));
                break;
            case R.id.optBSProfile04:
                // Apply profile values.
                profileOptions.applyConnectionSettings(true, true, true, true);
                BatterySaverSettings.setDeactivationTime(3);
                BatterySaverSettings.setDeactivationTimeUnit(getString(R.string.time_unit_hours));
                BatterySaverSettings.setActivationTime(2);
                BatterySaverSettings.setActivationTimeUnit(getString(R.string.time_unit_minutes));
                break;
            case R.id.optBSProfile05:
                break;
        }

        // Night mode
        boolean wasNightModeEnabled = PropertyStore.getBoolean("BATTERY_SAVER_NIGHT_MODE_ENABLED", false);
        boolean nightModeEnabled = isChecked(R.id.chkBSEnableNightMode);

        BatterySaverSettings.setNightModeEnabled(nightModeEnabled);

        // Times are stored only while night mode is on, so turning it off keeps the previously
        // saved times.
        if (nightModeEnabled) {
            PropertyStore.putWithType("BATTERY_SAVER_NIGHT_MODE_START_TIME", "BATTERY_SAVER", getViewText(R.id.lblBSNightModeStart));
            PropertyStore.putWithType("BATTERY_SAVER_NIGHT_MODE_END_TIME", "BATTERY_SAVER", getViewText(R.id.lblBSNightModeEnd));
        }

        // Apply auto-brightness setting if it was enabled.
        if (PropertyStore.getBoolean("BATTERY_SAVER_SCREEN_AUTO_BRIGHTNESS", false))
            BrightnessSettings.setAutoBrightness(this, true);

        // Scheduling runs on every save while the saver is enabled; cancelling runs only when the
        // value read at the start of this method was true and the box is now unchecked.
        if (enableBatterySaver)
            BatterySaverService.scheduleBatterySaver(this);
        else if (wasBatterySaverEnabled)
            BatterySaverService.cancelBatterySaver(this);

        // Night mode follows the same rule: schedule whenever enabled, cancel only on a change
        // from enabled to disabled.
        if (nightModeEnabled)
            BatterySaverService.scheduleNightMode(this);
        else if (wasNightModeEnabled)
            BatterySaverService.cancelNightMode(this);

        // Returns the same object that load obtained; only TEXT_FOREGROUND was written into it
        // here.
        return bundle;
    }

    @Override
    public final void requestWidgetUpdate() {
        // Delegates the widget refresh to the service status update.
        BatterySaverService.updateStatus(this);
    }

    @Override
    public final void buildPersonalComponents() {

        textColorLabel = (TextView) findViewById(R.id.lblBSTextColor);

        // Links the "change colour" label to the colour label whose background and tag hold the
        // choice.
        attachColorPicker(R.id.lblBSChangeTextColor, R.id.lblBSTextColor);

        nightModeStartPicker = new DateTimePickerDialog(this);
        nightModeStartPicker.setTargetView((TextView) findViewById(R.id.lblBSNightModeStart));
        // The labels receive "HH:mm" text, which savePropertiesToWidgetBundle stores as the night mode start and
        // end times.
        nightModeStartPicker.setFormat("HH:mm");
        nightModeStartPicker.setFieldVisibility(false, true);

        nightModeEndPicker = new DateTimePickerDialog(this);
        // The end picker is set up like the start picker, writing HH:mm into the end label.
        nightModeEndPicker.setTargetView((TextView) findViewById(R.id.lblBSNightModeEnd));
        nightModeEndPicker.setFormat("HH:mm");
        nightModeEndPicker.setFieldVisibility(false, true);
    }

    @Override
    public final boolean validate() {

        // With the saver on, a profile must be checked. For the custom profile, at least one of
        // the four allow flags or auto brightness must be stored as true; otherwise the same error
        // as for a missing profile is shown.
        if (isChecked(R.id.chkBSEnableBatterySaver)) {
            // Validates that a battery saving profile is selected.
            if (((RadioGroup) findViewById(R.id.radioGroupBSProfiles)).getCheckedRadioButtonId() == -1) {
                showMessage("Error", getString(R.string.batterysaver_opt_validation_err00));
                return false;
            } else {
                if (((RadioGroup) findViewById(R.id.radioGroupBSProfiles)).getCheckedRadioButtonId() == R.id.optBSProfile05) {
                    if (!PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_WIFI", false) &&
                            !PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_DATA", false) &&
                            !PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_SYNC", false) &&
                            !PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_BLUETOOTH", false) &&
                            !PropertyStore.getBoolean("BATTERY_SAVER_SCREEN_AUTO_BRIGHTNESS", false)) {

                        showMessage("Error", getString(R.string.batterysaver_opt_validation_err00));
                        return false;
                    }
                }
            }
        }

        // With night mode on, both time labels must hold text; an empty label means its picker was
        // never used.
        if (isChecked(R.id.chkBSEnableNightMode)) {
            // Validates a start and end hour are chosen.
            if ((getViewText(R.id.lblBSNightModeStart).isEmpty())
                    || (getViewText(R.id.lblBSNightModeEnd).isEmpty())) {

                showMessage("Error", getString(R.string.batterysaver_opt_validation_err01));
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent in) {

        if (resultCode == RESULT_OK) {

            // Only the text colour comes from the restored bundle; the other views are reloaded
            // from PropertyStore and nothing is saved until the user saves.
            if (requestCode == BackupCodes.RESTORE_REQUEST_CODE) {
                loadPropertiesFromWidgetBundle((WidgetProperties) in.getSerializableExtra("WIDGET_BUNDLE"));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before buildComponents and initializeWidget so later
        // findViewById lookups find this layout's views.
        super.onCreate(savedInstanceState);

        // Configuration screen.
        setContentView(R.layout.batterysaver_config_gui);

        buildComponents();
        initializeWidget();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Uses the toggles configuration menu, which supplies the backup, restore and donate items
        // handled below.
        inflater.inflate(R.menu.toggles_config_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent = null;

        // Every branch returns false, including the handled ones.
        switch (item.getItemId()) {

            case R.id.mnuBackup:

                intent = new Intent(this, BackupExportGui.class);
                // savePropertiesToWidgetBundle also saves the settings and reschedules alarms, so exporting a
                // backup applies the current screen as well.
                intent.putExtra("WIDGET_BUNDLE", savePropertiesToWidgetBundle());
                startActivity(intent);

                break;

            case R.id.mnuRestore:

                intent = new Intent(this, BackupImportGui.class);
                // The chosen backup comes back in onActivityResult under RESTORE_REQUEST_CODE,
                // with the bundle in the WIDGET_BUNDLE extra.
                startActivityForResult(intent, BackupCodes.RESTORE_REQUEST_CODE);

                break;

            case R.id.mnuDonate:
                intent = new Intent(this, DonaGui.class);
                startActivity(intent);
                break;
        }

        return false;
    }
}
