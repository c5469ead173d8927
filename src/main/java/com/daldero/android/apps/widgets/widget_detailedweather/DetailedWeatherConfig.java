/*
 * Configuration screen for the detailed-weather widget. It maps form controls to WidgetProperties
 * keys in both directions: loadPropertiesFromWidgetBundle writes stored values into the form, and
 * savePropertiesToWidgetBundle reads the form back into the widget bundle. buildPersonalComponents
 * must run before either of them, because both use colorPreview and the update-interval spinner it
 * sets up. validate checks the location choices, requestWidgetUpdate asks WidgetUpdateService to
 * redraw through DetailedWeatherProvider and DetailedWeatherWidgetUpdater, and the options menu
 * exports the saved form as a backup or restores one through onActivityResult.
 */
package com.daldero.android.apps.widgets.widget_detailedweather;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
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

import unnamed.WidgetProperties;
import unnamed.WeatherStorage;

public class DetailedWeatherConfig
        extends GenericConfig
        implements View.OnClickListener {
    /**
     * Shows the chosen text colour and holds it in its tag. It stays null until
     * buildPersonalComponents assigns it.
     */
    private TextView colorPreview;

    @Override
    public final void loadPropertiesFromWidgetBundle(WidgetProperties settings) {
        colorPreview.setBackgroundColor(settings.getInt("TEXT_FOREGROUND", Color.WHITE));
        // The tag holds the chosen colour, and savePropertiesToWidgetBundle saves the tag rather than reading
        // the background back.
        colorPreview.setTag(settings.getInt("TEXT_FOREGROUND", Color.WHITE));

        // Both location sources default to enabled for a widget with no saved choice.
        setChecked(R.id.chkEnableLocationByNetwork, settings.getBoolean(
                "ENABLE_LOCATION_BY_NETWORK", true));

        setChecked(R.id.chkEnableLocationByCity, settings.getBoolean(
                "ENABLE_LOCATION_BY_CITY", true));

        // Turns each "%20" back into a space, so a stored "San%20Juan" shows as "San Juan". A
        // missing key shows an empty field.
        setViewText(R.id.txtCityName, settings.getString("CITY_NAME", "").replace("%20", " "));

        setChecked(R.id.chkEnableWeatherAutoUpdate, settings.getBoolean(
                "WEATHER_ENABLE_AUTO_UPDATE", false));

        // The spinner is matched by its label text, which savePropertiesToWidgetBundle stores as
        // SELECTED_OPTION.
        selectSpinnerItem(R.id.spinUpdateInterval, settings.getString("SELECTED_OPTION", ""));
        // Disables the interval spinner while auto-update is unchecked; onClick keeps the two in
        // step after that.
        findViewById(R.id.spinUpdateInterval).setEnabled(isChecked(R.id.chkEnableWeatherAutoUpdate));

        setChecked(R.id.chkShowBackgroundFrame, settings.getBoolean("SHOW_BACKGROUND_FRAME", false));
    }

    @Override
    public final void loadProperties() {
        // Fills the form from the bundle that getWidgetBundle returns.
        loadPropertiesFromWidgetBundle(getWidgetBundle());
    }

    @Override
    public final WidgetProperties savePropertiesToWidgetBundle() {
        // Writes into the object from getWidgetBundle and returns that same object, not a new one.
        WidgetProperties result = getWidgetBundle();

        // Stores whatever object is in the tag, not the preview's drawn background.
        result.setProperty("TEXT_FOREGROUND", colorPreview.getTag());

        result.setProperty("ENABLE_LOCATION_BY_NETWORK", isChecked(R.id.chkEnableLocationByNetwork));
        result.setProperty("ENABLE_LOCATION_BY_CITY", isChecked(R.id.chkEnableLocationByCity));
        String cityName = getViewText(R.id.txtCityName);
        // Spaces are stored as "%20"; for example, "San Juan" becomes "San%20Juan". loadPropertiesFromWidgetBundle
        // puts the stored value back into the field as is, so a reloaded name shows the "%20".
        result.setProperty("CITY_NAME", cityName == null ? "" : cityName.replace(" ", "%20"));
        result.setProperty("WEATHER_ENABLE_AUTO_UPDATE", isChecked(R.id.chkEnableWeatherAutoUpdate).booleanValue());

        // Stores the label itself, e.g. "3 " followed by the unit string, so that loading can
        // select it again by text.
        result.setProperty("SELECTED_OPTION", getSelectedItem(R.id.spinUpdateInterval));

        // The interval is parsed from the label text, not from an index. Labels built in buildPersonalComponents
        // must stay in a form WeatherStorage.parseHoursToSeconds accepts.
        result.setProperty("WEATHER_UPDATE_INTERVAL",
                WeatherStorage.parseHoursToSeconds(getSelectedItem(R.id.spinUpdateInterval).toString()));

        // Every save sets both timestamps to the moment of saving, so a freshly configured widget
        // reports its next update as now.
        long now = new Date().getTime();
        result.setProperty("WEATHER_LAST_UPDATE", now);
        result.setProperty("WEATHER_NEXT_UPDATE", now);
        result.setProperty("SHOW_BACKGROUND_FRAME", isChecked(R.id.chkShowBackgroundFrame));

        return result;
    }

    @Override
    public final void requestWidgetUpdate() {
        // The provider and updater are passed as class-name strings; renaming either class changes
        // what the service receives.
        Intent serviceIntent = new Intent(this, WidgetUpdateService.class);
        serviceIntent.putExtra("PROVIDERCLASSNAME", DetailedWeatherProvider.class.getName());
        serviceIntent.putExtra("WIDGETUPDATERCLASSNAME", DetailedWeatherWidgetUpdater.class.getName());
        startService(serviceIntent);
    }

    @Override
    public final void buildPersonalComponents() {
        // colorPreview has to be set here, before any load or save reads or writes its tag.
        colorPreview = (TextView) findViewById(R.id.lblDateTimeColor);
        attachColorPicker(R.id.lblChangeDateTimeColor, R.id.lblDateTimeColor);

        List<String> hours = new ArrayList<String>(12);
        String hourUnits = getString(R.string.datetime_opt_update_units);
        // Builds twelve labels, from "1 <unit>" to "12 <unit>", in that order.
        for (int i = 1; i <= 12; i++) {
            hours.add(String.format("%s %s", i, hourUnits));
        }
        fillSpinner(this, R.id.spinUpdateInterval, hours.toArray());
        // Makes onClick below run when the auto-update box is toggled.
        findViewById(R.id.chkEnableWeatherAutoUpdate).setOnClickListener(this);
    }

    @Override
    public final boolean validate() {
        // The first failing check decides the result. A network choice with network location
        // turned off opens the system location settings and returns false, so the user must
        // confirm again after enabling it. When the city text comes back null, the empty-city
        // check does not catch it.
        boolean result = false;

        if (isChecked(R.id.chkEnableLocationByNetwork) && !RadioControl.isNetworkLocationEnabled(this)) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (isChecked(R.id.chkEnableLocationByCity) && "".equals(getViewText(R.id.txtCityName)))
            showMessage("Error", getString(R.string.datetime_validation_err_01));
        else
            result = true;

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the restore request code is handled. The restored bundle
        // then fills the form without saving it.
        if (resultCode == RESULT_OK && requestCode == BackupCodes.RESTORE_REQUEST_CODE) {
            WidgetProperties settings = (WidgetProperties) data.getSerializableExtra("WIDGET_BUNDLE");
            loadPropertiesFromWidgetBundle(settings);
        }
    }

    @Override
    public void onClick(View v) {
        // Enables the spinner exactly when auto-update is checked.
        if (v.getId() == R.id.chkEnableWeatherAutoUpdate) {
            Spinner spinUpdateInterval = (Spinner) findViewById(R.id.spinUpdateInterval);
            spinUpdateInterval.setEnabled(isChecked(R.id.chkEnableWeatherAutoUpdate));
        }
    }

    /*--------------------- MENU ---------------------*/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toggles_config_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item launches its screen; the method returns false whichever item was chosen.
        switch (item.getItemId()) {
            case R.id.mnuBackup:
                Intent intent = new Intent(this, BackupExportGui.class);
                // The backup carries the current form state as gathered by savePropertiesToWidgetBundle, which
                // also resets the update timestamps.
                intent.putExtra("WIDGET_BUNDLE", savePropertiesToWidgetBundle());
                startActivity(intent);
                break;
            case R.id.mnuRestore:
                // Uses the same request code that onActivityResult checks for.
                intent = new Intent(this, BackupImportGui.class);
                startActivityForResult(intent, BackupCodes.RESTORE_REQUEST_CODE);
                break;
            case R.id.mnuDonate:
                intent = new Intent(this, DonaGui.class);
                startActivity(intent);
                break;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before buildComponents and initializeWidget run, since the
        // form code looks its views up by id.
        setContentView(R.layout.weather_detailed_config_gui);

        buildComponents();
        initializeWidget();
    }
}
