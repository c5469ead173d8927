/*
 * An activity that edits a weather widget's settings through GenericConfig's helpers.
 * loadPropertiesFromWidgetBundle fills the controls from stored properties, and
 * savePropertiesToWidgetBundle reads them back. The city name is stored with spaces as %20 and
 * decoded again on load. onCreate sets the layout, then builds the components and initialises the
 * widget. The options menu can export the current values to a backup screen, or import a backup,
 * which returns in onActivityResult and is loaded into the controls. requestWidgetUpdate asks
 * WidgetUpdateService to run WeatherUpdater for WeatherProvider.
 */
package com.daldero.android.apps.widgets.widget_weather;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.DonaGui;
import com.daldero.android.apps.widgets.WidgetUpdateService;
import com.daldero.android.apps.widgets.backups.BackupCodes;
import com.daldero.android.apps.widgets.backups.BackupExportGui;
import com.daldero.android.apps.widgets.backups.BackupImportGui;
import com.daldero.android.apps.widgets.generic.GenericConfig;
import com.daldero.common.net.RadioControl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.WeatherStorage;
import unnamed.WidgetProperties;

public class WeatherConfig extends GenericConfig implements View.OnClickListener {
    private TextView foregroundColorView;

    @Override
    public final void loadPropertiesFromWidgetBundle(WidgetProperties settings) {
        this.foregroundColorView.setBackgroundColor(settings.getInt("WEATHERINFO_FOREGROUND", Color.WHITE));
        // The tag holds the colour int that savePropertiesToWidgetBundle saves back. The background only
        // displays it.
        this.foregroundColorView.setTag(settings.getInt("WEATHERINFO_FOREGROUND", Color.WHITE));
        // Both location sources default to enabled when the widget has no stored value.
        setChecked(R.id.chkEnableLocationByNetwork, settings.getBoolean("ENABLE_LOCATION_BY_NETWORK", true));
        setChecked(R.id.chkEnableLocationByCity, settings.getBoolean("ENABLE_LOCATION_BY_CITY", true));
        // This decodes the %20 encoding that savePropertiesToWidgetBundle applies, so "New%20York"
        // shows as "New York".
        setViewText(R.id.txtCityName, settings.getString("CITY_NAME", "").replace("%20", " "));
        setChecked(R.id.chkEnableWeatherAutoUpdate, settings.getBoolean("WEATHER_ENABLE_AUTO_UPDATE", false));
        // The spinner is re-selected by its stored item text and is then enabled only while auto
        // update is checked, matching the onClick handler.
        selectSpinnerItem(R.id.spinUpdateInterval, settings.getString("SELECTED_OPTION", ""));
        ((Spinner) findViewById(R.id.spinUpdateInterval)).setEnabled(isChecked(R.id.chkEnableWeatherAutoUpdate));
        setChecked(R.id.chkShowBackgroundFrame, settings.getBoolean("SHOW_BACKGROUND_FRAME", false));
    }

    @Override
    public final void loadProperties() {
        loadPropertiesFromWidgetBundle(getWidgetBundle());
    }

    @Override
    public final WidgetProperties savePropertiesToWidgetBundle() {
        // The method starts from getWidgetBundle() and overwrites only the keys this screen edits.
        WidgetProperties newSettings = getWidgetBundle();
        newSettings.setProperty("WEATHERINFO_FOREGROUND", this.foregroundColorView.getTag());
        newSettings.setProperty("ENABLE_LOCATION_BY_NETWORK", isChecked(R.id.chkEnableLocationByNetwork));
        newSettings.setProperty("ENABLE_LOCATION_BY_CITY", isChecked(R.id.chkEnableLocationByCity));
        String cityName = getViewText(R.id.txtCityName);
        // Null text is saved as "", and spaces are encoded, so "New York" is stored as
        // "New%20York".
        newSettings.setProperty("CITY_NAME", cityName == null ? "" : cityName.replace(" ", "%20"));
        newSettings.setProperty("WEATHER_ENABLE_AUTO_UPDATE", Boolean.valueOf(isChecked(R.id.chkEnableWeatherAutoUpdate).booleanValue()));
        newSettings.setProperty("SELECTED_OPTION", getSelectedItem(R.id.spinUpdateInterval));
        // The interval is derived from the displayed item text, so it depends on the "<number>
        // <units>" labels built in buildPersonalComponents.
        newSettings.setProperty("WEATHER_UPDATE_INTERVAL", Integer.valueOf(WeatherStorage.parseHoursToSeconds(getSelectedItem(R.id.spinUpdateInterval).toString())));
        // Both timestamps are set to the save time in milliseconds, and the widget displays
        // WEATHER_NEXT_UPDATE as its next-update time.
        Date dt = new Date();
        newSettings.setProperty("WEATHER_LAST_UPDATE", dt.getTime());
        newSettings.setProperty("WEATHER_NEXT_UPDATE", dt.getTime());
        newSettings.setProperty("SHOW_BACKGROUND_FRAME", isChecked(R.id.chkShowBackgroundFrame));
        return newSettings;
    }

    @Override
    public final void requestWidgetUpdate() {
        // The intent names the same provider and updater classes as the provider's repeating alarm
        // does.
        Intent intent = new Intent(this, WidgetUpdateService.class);
        intent.putExtra("PROVIDERCLASSNAME", WeatherProvider.class.getName());
        intent.putExtra("WIDGETUPDATERCLASSNAME", WeatherUpdater.class.getName());
        startService(intent);
    }

    @Override
    public final void buildPersonalComponents() {
        // This must be looked up before any load or save runs, because both methods read or write
        // this view.
        this.foregroundColorView = (TextView) findViewById(R.id.lblWeatherTextColor);
        attachColorPicker(Integer.valueOf(R.id.lblChangeWeatherTextColor), Integer.valueOf(R.id.lblWeatherTextColor));
        List updateIntervalUnits = new ArrayList(12);
        String intervalUnitsTextBase = getString(R.string.datetime_opt_update_units);
        int i = 1;
        // This builds twelve labels, "1 <units>" through "12 <units>"; for example, i = 3 gives "3
        // " followed by the units text.
        while (i <= 12) {
            updateIntervalUnits.add(String.format("%s %s", new Object[]{Integer.valueOf(i), intervalUnitsTextBase}));
            i++;
        }
        fillSpinner(this, R.id.spinUpdateInterval, updateIntervalUnits.toArray());
        // Listening on the checkbox lets onClick keep the spinner's enabled state in step with it.
        findViewById(R.id.chkEnableWeatherAutoUpdate).setOnClickListener(this);
    }

    @Override
    public final boolean validate() {
        // If network location is requested but switched off, the system location settings open and
        // validation fails; the user must save again afterwards.
        if (isChecked(R.id.chkEnableLocationByNetwork) && !RadioControl.isNetworkLocationEnabled(this)) {
            // network location is off: let the user switch it on
            Intent gpsOptionsIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            gpsOptionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(gpsOptionsIntent);
        } else if (isChecked(R.id.chkEnableLocationByCity) && "".equals(getViewText(R.id.txtCityName))) {
            showMessage("Error", getString(R.string.datetime_validation_err_01));
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful restore is applied, and the imported bundle arrives under
        // WIDGET_BUNDLE.
        if (resultCode == RESULT_OK && requestCode == BackupCodes.RESTORE_REQUEST_CODE) {
            loadPropertiesFromWidgetBundle((WidgetProperties) data.getSerializableExtra("WIDGET_BUNDLE"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chkEnableWeatherAutoUpdate) {
            findViewById(R.id.spinUpdateInterval).setEnabled(isChecked(R.id.chkEnableWeatherAutoUpdate));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before buildComponents and initializeWidget look up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_config_gui);
        buildComponents();
        initializeWidget();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toggles_config_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent toggleConfig;
        switch (item.getItemId()) {
            case R.id.mnuBackup:
                toggleConfig = new Intent(this, BackupExportGui.class);
                // The backup takes the controls' current values, including unsaved edits, not only
                // the stored settings.
                toggleConfig.putExtra("WIDGET_BUNDLE", savePropertiesToWidgetBundle());
                startActivity(toggleConfig);
                break;
            case R.id.mnuRestore:
                toggleConfig = new Intent(this, BackupImportGui.class);
                startActivityForResult(toggleConfig, BackupCodes.RESTORE_REQUEST_CODE);
                break;
            case R.id.mnuDonate:
                toggleConfig = new Intent(this, DonaGui.class);
                startActivity(toggleConfig);
                break;
        }
        // The method returns false for every item, including items it handled.
        return false;
    }
}
