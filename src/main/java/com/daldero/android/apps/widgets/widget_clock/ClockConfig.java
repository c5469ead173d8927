/*
 * Configuration screen for the clock widget: it builds the form, moves four settings between the
 * form controls and a WidgetProperties bundle, and asks WidgetUpdateService to redraw clock
 * widgets. onCreate inflates the layout and then calls buildComponents and initializeWidget of
 * GenericConfig. buildPersonalComponents stores the colour label and fills the time zone spinner,
 * and the load methods need both to be in place first. The chosen colour is kept twice on the
 * label: as an Integer in its tag, which is what gets saved, and as its background, which shows
 * it. The options menu sends the current form to a backup screen, or gets a bundle back from a
 * restore screen through onActivityResult.
 */
package com.daldero.android.apps.widgets.widget_clock;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.DonaGui;
import com.daldero.android.apps.widgets.WidgetUpdateService;
import com.daldero.android.apps.widgets.backups.BackupCodes;
import com.daldero.android.apps.widgets.backups.BackupExportGui;
import com.daldero.android.apps.widgets.backups.BackupImportGui;
import com.daldero.android.apps.widgets.generic.GenericConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import unnamed.DbHelper;
import unnamed.LabeledValue;
import unnamed.WidgetProperties;

/**
 * Configuration form for clock widget.
 * 
 */
public class ClockConfig extends GenericConfig implements OnClickListener {

  /**
   * Swatch for the date and time text colour; its tag holds the Integer colour that
   * savePropertiesToWidgetBundle stores.
   */
  private TextView dateTimeColorLabel;

  @Override
  public final void loadPropertiesFromWidgetBundle(WidgetProperties widgetBundle) {
    // Background and tag get the same int so the swatch shows exactly what will be saved; a
    // missing key gives white.
    dateTimeColorLabel.setBackgroundColor(widgetBundle.getInt("DATETIME_FOREGROUND", Color.WHITE));
    dateTimeColorLabel.setTag(widgetBundle.getInt("DATETIME_FOREGROUND", Color.WHITE));
    selectSpinnerItem(R.id.spinTimezone, widgetBundle.getString("TIMEZONE", ""));
    setChecked(R.id.chkEnableSecondaryClock, widgetBundle.getBoolean("SECONDARY_TIMEZONE_ENABLED", true));
    // Calling onClick directly makes the time zone spinner's enabled state follow the checkbox
    // value just loaded.
    onClick(findViewById(R.id.chkEnableSecondaryClock));
    setChecked(R.id.chkShowBackgroundFrame, widgetBundle.getBoolean("SHOW_BACKGROUND_FRAME", false));
  }

  @Override
  public final void loadProperties() {
    loadPropertiesFromWidgetBundle(getWidgetBundle());
  }

  @Override
  public final WidgetProperties savePropertiesToWidgetBundle() {
    // The four keys written here are the same ones loadPropertiesFromWidgetBundle and
    // ClockWidgetUpdater read.
    WidgetProperties bundle = getWidgetBundle();
    // Stores the tag object, the Integer colour placed there when properties were loaded.
    bundle.setProperty("DATETIME_FOREGROUND", dateTimeColorLabel.getTag());
    bundle.setProperty("SECONDARY_TIMEZONE_ENABLED", isChecked(R.id.chkEnableSecondaryClock));
    bundle.setProperty("TIMEZONE", getSelectedItem(R.id.spinTimezone));
    bundle.setProperty("SHOW_BACKGROUND_FRAME", isChecked(R.id.chkShowBackgroundFrame));
    return bundle;
  }

  @Override
  public final void requestWidgetUpdate() {
    // The provider and updater are named as class-name strings so the shared WidgetUpdateService
    // redraws clock widgets; ClockProvider's alarm sends the same two extras.
    Intent intent = new Intent(this, WidgetUpdateService.class);
    intent.putExtra("PROVIDERCLASSNAME", ClockProvider.class.getName());
    intent.putExtra("WIDGETUPDATERCLASSNAME", ClockWidgetUpdater.class.getName());
    startService(intent);
  }

  @Override
  public final void buildPersonalComponents() {

    this.dateTimeColorLabel = (TextView) findViewById(R.id.lblDateTimeColor);

    attachColorPicker(R.id.lblChangeDateTimeColor, R.id.lblDateTimeColor);

    CheckBox chkClock = (CheckBox) findViewById(R.id.chkEnableSecondaryClock);
    chkClock.setOnClickListener(this);

    // Getting timezones ...
    List<LabeledValue> values = new ArrayList<LabeledValue>();
    // Each row's name becomes the label and its country the value; rows come sorted by name.
    Cursor cursor = DbHelper.rawQuery("SELECT * FROM timezones ORDER BY name;", null);
    // moveToFirst runs only on a non-empty result, so an empty table leaves values empty and the
    // spinner gets no entries.
    if (cursor.getCount() != 0) {
      cursor.moveToFirst();
      while (cursor.isAfterLast() == false) {
        LabeledValue value = new LabeledValue();
        value.setLabel(cursor.getString(cursor.getColumnIndex("name")));
        value.setValue(cursor.getString(cursor.getColumnIndex("country")));
        values.add(value);
        cursor.moveToNext();
      }
    }
    cursor.close();

    // Keeps only names that Java also knows as time zone IDs, in the table's order; a row named
    // Europe/Madrid is kept only if getAvailableIDs lists it. Duplicate names in the table give
    // duplicate entries, and the check costs rows times IDs comparisons.
    String[] availableIds = TimeZone.getAvailableIDs();
    ArrayList<String> usableIds = new ArrayList<String>();
    for (LabeledValue value : values) {
      for (String id : availableIds) {
        if (id.equals(value.getLabel())) {
          usableIds.add(id);
          break;
        }
      }
    }

    // The spinner holds plain ID strings, which is what savePropertiesToWidgetBundle stores under
    // TIMEZONE.
    fillSpinner(this, R.id.spinTimezone, usableIds.toArray());
  }

  @Override
  public final boolean validate() {
    // No field is checked, so the form is always accepted.
    return true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Only a successful restore request is handled; the returned bundle fills the controls, and
    // only the controls change here.
    if (resultCode == RESULT_OK && requestCode == BackupCodes.RESTORE_REQUEST_CODE) {
      WidgetProperties data = (WidgetProperties) intent.getSerializableExtra("WIDGET_BUNDLE");
      loadPropertiesFromWidgetBundle(data);
    }
  }

  @Override
  public void onClick(View view) {
    // The time zone spinner is disabled while the secondary clock is off, but its selection is
    // still saved.
    if (view.getId() == R.id.chkEnableSecondaryClock) {
      boolean isChecked = isChecked(R.id.chkEnableSecondaryClock).booleanValue();
      findViewById(R.id.spinTimezone).setEnabled(isChecked);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before buildComponents, because findViewById needs the inflated
    // views.
    setContentView(R.layout.clock_config_gui);
    buildComponents();
    initializeWidget();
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
      // The backup screen receives the current form state written into the widget bundle.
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
