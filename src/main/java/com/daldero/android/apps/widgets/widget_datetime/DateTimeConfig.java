/*
 * Configuration screen for the date time widget: three text colours, weather location by network
 * or by a named city, weather auto update with an interval of 1 to 12 hours, and the background
 * frame. Values pass between controls and a WidgetProperties bundle in
 * loadPropertiesFromWidgetBundle and savePropertiesToWidgetBundle. Colours are kept as Integer
 * tags on the swatch labels. buildPersonalComponents must store the labels and fill the interval
 * spinner before any load. validate returns false after opening location settings or showing an
 * error. Most methods catch any exception and log it, so a failure leaves the form partly filled,
 * or returns null or false, instead of ending the activity.
 */
package com.daldero.android.apps.widgets.widget_datetime;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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

import unnamed.CommonUtils;
import unnamed.WeatherStorage;
import unnamed.WidgetProperties;

/**
 * Configuration GUI of date time widget.
 * 
 */
public class DateTimeConfig extends GenericConfig implements OnClickListener {

  /**
   * Swatch for the date and time text colour; its tag holds the Integer colour that is saved.
   */
  private TextView dateTimeColorLabel;

  /**
   * Label that denotes current color of battery info text.
   */
  private TextView batteryInfoColorLabel;

  /**
   * Swatch for the weather text colour, kept the same way as the other two.
   */
  private TextView weatherTextColorLabel;

  @Override
  public final void loadPropertiesFromWidgetBundle(WidgetProperties bundle) {
    try {
      // Each swatch gets the colour as background and as tag, so what is shown is what gets saved;
      // missing keys give white.
      this.dateTimeColorLabel.setBackgroundColor(bundle.getInt("DATETIME_FOREGROUND", Color.WHITE));
      this.dateTimeColorLabel.setTag(bundle.getInt("DATETIME_FOREGROUND", Color.WHITE));
      this.batteryInfoColorLabel.setBackgroundColor(bundle.getInt("BATTERYINFO_FOREGROUND", Color.WHITE));
      this.batteryInfoColorLabel.setTag(bundle.getInt("BATTERYINFO_FOREGROUND", Color.WHITE));
      this.weatherTextColorLabel.setBackgroundColor(bundle.getInt("WEATHERINFO_FOREGROUND", Color.WHITE));
      this.weatherTextColorLabel.setTag(bundle.getInt("WEATHERINFO_FOREGROUND", Color.WHITE));
      setChecked(R.id.chkEnableLocationByNetwork, bundle.getBoolean("ENABLE_LOCATION_BY_NETWORK", true));
      setChecked(R.id.chkEnableLocationByCity, bundle.getBoolean("ENABLE_LOCATION_BY_CITY", true));
      // CITY_NAME is stored with %20 in place of spaces, so New%20York shows as New York.
      setViewText(R.id.txtCityName, bundle.getString("CITY_NAME", "").replace("%20", " "));
      setChecked(R.id.chkEnableWeatherAutoUpdate, bundle.getBoolean("WEATHER_ENABLE_AUTO_UPDATE", false));
      // The interval spinner is selected by its stored label text and enabled only when auto
      // update is ticked, the same rule onClick applies.
      selectSpinnerItem(R.id.spinUpdateInterval, bundle.getString("SELECTED_OPTION", ""));
      Spinner spinUpdateInterval = (Spinner) findViewById(R.id.spinUpdateInterval);
      spinUpdateInterval.setEnabled(isChecked(R.id.chkEnableWeatherAutoUpdate).booleanValue());
      setChecked(R.id.chkShowBackgroundFrame, bundle.getBoolean("SHOW_BACKGROUND_FRAME", false));
    } catch (Exception ex) {
      // A failure stops loading at that step, leaving later controls as they were.
      CommonUtils.logInfo(this, "Examplesoft->DateTimeConfig", "loadPropertiesFromWidgetBundle: " + ex.getMessage(), true, false);
    }
  }

  @Override
  public final void loadProperties() {
    loadPropertiesFromWidgetBundle(getWidgetBundle());
  }

  @Override
  public final WidgetProperties savePropertiesToWidgetBundle() {
    try {
      WidgetProperties bundle = getWidgetBundle();
      bundle.setProperty("DATETIME_FOREGROUND", dateTimeColorLabel.getTag());
      bundle.setProperty("BATTERYINFO_FOREGROUND", batteryInfoColorLabel.getTag());
      bundle.setProperty("WEATHERINFO_FOREGROUND", weatherTextColorLabel.getTag());
      bundle.setProperty("ENABLE_LOCATION_BY_NETWORK", isChecked(R.id.chkEnableLocationByNetwork));
      bundle.setProperty("ENABLE_LOCATION_BY_CITY", isChecked(R.id.chkEnableLocationByCity));
      // A null text is treated as an empty city.
      String city = getViewText(R.id.txtCityName);
      if (city == null)
        city = "";
      // Spaces become %20, so "New York" is stored as "New%20York". Loading turns them back into
      // spaces.
      city = city.replace(" ", "%20");
      bundle.setProperty("CITY_NAME", city);
      bundle.setProperty("WEATHER_ENABLE_AUTO_UPDATE", isChecked(R.id.chkEnableWeatherAutoUpdate).booleanValue());
      // SELECTED_OPTION keeps the spinner label so load can select it again;
      // WEATHER_UPDATE_INTERVAL holds the same choice converted by
      // WeatherStorage.parseHoursToSeconds.
      bundle.setProperty("SELECTED_OPTION", getSelectedItem(R.id.spinUpdateInterval));
      bundle.setProperty("WEATHER_UPDATE_INTERVAL", WeatherStorage.parseHoursToSeconds(getSelectedItem(R.id.spinUpdateInterval).toString()));
      // Every save sets both the last and the next weather update times to the same moment.
      long nowDate = new Date().getTime();
      bundle.setProperty("WEATHER_LAST_UPDATE", nowDate);
      bundle.setProperty("WEATHER_NEXT_UPDATE", nowDate);
      bundle.setProperty("SHOW_BACKGROUND_FRAME", isChecked(R.id.chkShowBackgroundFrame));
      return bundle;
    } catch (Exception ex) {
      CommonUtils.logInfo(this, "Examplesoft->DateTimeConfig", "savePropertiesToWidgetBundle: " + ex.getMessage(), true, false);
      // On failure null is returned, and the backup menu passes that value on to its screen.
      return null;
    }
  }

  @Override
  public final void requestWidgetUpdate() {
    Intent intent = new Intent(this, WidgetUpdateService.class);
    intent.putExtra("PROVIDERCLASSNAME", DateTimeProvider.class.getName());
    intent.putExtra("WIDGETUPDATERCLASSNAME", DateTimeWidgetUpdater.class.getName());
    startService(intent);
  }

  @Override
  public final void buildPersonalComponents() {
    try {
      /* get UI controls ... */

      this.dateTimeColorLabel = (TextView) findViewById(R.id.lblDateTimeColor);
      this.batteryInfoColorLabel = (TextView) findViewById(R.id.lblBatteryInfoColor);
      this.weatherTextColorLabel = (TextView) findViewById(R.id.lblWeatherTextColor);

      /* attach listeners ... */

      attachColorPicker(R.id.lblChangeDateTimeColor, R.id.lblDateTimeColor);
      attachColorPicker(R.id.lblChangeBatteryInfoColor, R.id.lblBatteryInfoColor);
      attachColorPicker(R.id.lblChangeWeatherTextColor, R.id.lblWeatherTextColor);

      // Make hours dropdown box ...
      List<String> hours = new ArrayList<String>(12);
      String hourUnits = getString(R.string.datetime_opt_update_units);
      for (int index = 1; index <= 12; index++) {
        hours.add(String.format("%s %s", index, hourUnits));
      }
      fillSpinner(this, R.id.spinUpdateInterval, hours.toArray());
      // Only the auto update checkbox listens for clicks, to enable or disable the interval
      // spinner.
      View chkAutoUpdateWeather = findViewById(R.id.chkEnableWeatherAutoUpdate);
      chkAutoUpdateWeather.setOnClickListener(this);
    } catch (Exception ex) {
      CommonUtils.logInfo(this, "Examplesoft->DateTimeConfig", "buildPersonalComponents: " + ex.getMessage(), true, false);
    }
  }

  @Override
  public final boolean validate() {
    try {
      // When network location is chosen but switched off in the system, the location settings
      // screen opens and validate returns false.
      if (isChecked(R.id.chkEnableLocationByNetwork) && !RadioControl.isNetworkLocationEnabled(this)) {
        // Open location settings ...
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      } else if (isChecked(R.id.chkEnableLocationByCity) && "".equals(getViewText(R.id.txtCityName))) {
        showMessage("Error", getString(R.string.datetime_validation_err_01));
      } else
        return true;
    } catch (Exception ex) {
      CommonUtils.logInfo(this, "Examplesoft->DateTimeConfig", "validate: " + ex.getMessage(), true, false);
    }
    // Reached after either validation failure or a caught exception.
    return false;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    if (resultCode == RESULT_OK && requestCode == BackupCodes.RESTORE_REQUEST_CODE) {
      WidgetProperties data = (WidgetProperties) intent.getSerializableExtra("WIDGET_BUNDLE");
      loadPropertiesFromWidgetBundle(data);
    }
  }

  @Override
  public void onClick(View view) {
    // The spinner follows the checkbox on every click, so a disabled spinner still keeps and saves
    // its choice.
    if (view.getId() == R.id.chkEnableWeatherAutoUpdate) {
      Spinner spinUpdateInterval = (Spinner) findViewById(R.id.spinUpdateInterval);
      spinUpdateInterval.setEnabled(isChecked(R.id.chkEnableWeatherAutoUpdate).booleanValue());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    try {
      // The layout must be set before buildComponents so findViewById finds the views; an
      // exception anywhere here is only logged.
      super.onCreate(savedInstanceState);
      setContentView(R.layout.datetime_config_gui);
      buildComponents();
      initializeWidget();
    } catch (Exception ex) {
      CommonUtils.logInfo(this, "Examplesoft->DateTimeConfig", "onCreate: " + ex.getMessage(), true, false);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.toggles_config_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intent intent;
    switch (item.getItemId()) {
    case R.id.mnuBackup:
      intent = new Intent(this, BackupExportGui.class);
      // If saving failed, the backup screen receives null.
      intent.putExtra("WIDGET_BUNDLE", savePropertiesToWidgetBundle());
      startActivity(intent);
      break;
    case R.id.mnuRestore:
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
}
