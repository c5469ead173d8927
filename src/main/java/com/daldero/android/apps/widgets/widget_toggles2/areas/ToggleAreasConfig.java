/*
 * Hosts the four-tab screen for configuring cell-based areas: the defined areas, recorded cells
 * that belong to no area, the checker settings and automatic backups. onCreate builds the tabs,
 * fills the lists through populateLists, loads saved settings into the controls and registers a
 * receiver for learning broadcasts, which onDestroy unregisters. The static helpers start the add
 * and learn forms and delete areas. Any child form that returns RESULT_OK makes every list
 * rebuild. Pressing back writes the settings to PropertyStore, starts or cancels the background
 * area checker and asks both widget providers to redraw before closing.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;
import com.daldero.android.apps.widgets.managers.AreasManager;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider;
import com.daldero.android.apps.widgets.widget_toggles2.vertical.VerticalTogglesProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.DbHelper;

public class ToggleAreasConfig extends GenericActivity  {
	
	RemovableHistoryAdapter unknownCellsAdapter;
	ToggleAreasAdapter areasAdapter;
	List areas;
	/**
	 * Integer ids of cells in the cells table that have no area_cells row, as read by
	 * populateLists.
	 */
	List unknownCellIds;

	private ListView unknownCellsList;
	private ListView areasList;
	private ImportAreasAdapter backupsAdapter;
	private List backups;
	private ListView backupsList;
	private LearnStatusReceiver receiver;
	
	/**
	 * Rebuilds all three lists from current data and creates new adapters each time, so a repeat
	 * call after a child form returns shows fresh rows. Each ListView is looked up only on the
	 * first call and then cached in its field.
	 */
	final void populateLists() {
		
		// Areas
		if (areasList == null)
			areasList = (ListView)findViewById(R.id.lstAreas);
		
		areas = AreasManager.getAreas();
		areasAdapter = new ToggleAreasAdapter(this, this, areas);
		areasList.setAdapter(areasAdapter);
		areasList.setOnItemClickListener(new AreaItemClickListener(this));

		// Unknown cells
		if (unknownCellsList == null)
			unknownCellsList = (ListView)findViewById(R.id.lstUnknowCells);
		List unknowCellIds = new ArrayList();
		// Selects cells never linked to any area. An empty result skips the loop, and the cursor
		// is closed in both cases.
		Cursor cursor = DbHelper.rawQuery("SELECT id FROM cells WHERE id NOT IN (SELECT DISTINCT idcell FROM area_cells)", null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			while (! cursor.isAfterLast()) {
				unknowCellIds.add(cursor.getInt(cursor.getColumnIndex("id")));
				cursor.moveToNext();
			}
		}
		cursor.close();
		this.unknownCellIds = unknowCellIds;

		unknownCellsAdapter = new RemovableHistoryAdapter(this, this, unknownCellIds);
		unknownCellsList.setAdapter(unknownCellsAdapter);
		unknownCellsList.setOnItemClickListener(new CellItemClickListener(this));		
		
		// Auto backups
		if (backupsList == null)
			backupsList = (ListView)findViewById(R.id.lstBackups);
		backups = AreasManager.getBackups();
		backupsAdapter = new ImportAreasAdapter(this, this, backups);
		backupsList.setAdapter(backupsAdapter);
		
	}

	// Opens the form for adding a new area
	static void openNewArea(ToggleAreasConfig config) {
		// onActivityResult ignores the request code, so only the result status of the add form
		// matters.
		config.startActivityForResult(new Intent(config, ToggleAreasAdd.class), 1500);
	}

	// Opens the learning form for the given area
	static void openLearnArea(ToggleAreasConfig config, String areaId) {
		Intent intent = new Intent(config, ToggleAreasLearn.class);
		intent.putExtra("AREA", areaId);
		// The area id travels in the AREA extra, which the learn form reads back.
		config.startActivityForResult(intent, 1502);
	}

	// Deletes the area with its cells and events
	static void deleteArea(ToggleAreasConfig config, String areaId) {
		// Child rows in area_cells and area_events are removed first, keyed by the same id. The
		// adapter drops the row only when the areas delete removed something, so an unknown id
		// leaves the list as it is.
		DbHelper.delete("area_cells", "idarea=?", new String[] { areaId });
		DbHelper.delete("area_events", "idarea=?", new String[] { areaId });
		if (DbHelper.delete("areas", "idarea=?", new String[] { areaId }) > 0)
			config.areasAdapter.remove(areaId);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child form that finishes with RESULT_OK rebuilds all lists, whatever its request
		// code. Cancelled forms change nothing.
		if (resultCode == RESULT_OK) 
			populateLists();
	}
	
    /**
     * Save the configuration before closing.
     */
	@Override
	public void onBackPressed() {
		try{
			
			// Save configuration
			PropertyStore.put("TOGGLES_AREAS_ENABLED", isChecked(R.id.chkEnableAreas));
			// Both keys take the same checkbox value.
			PropertyStore.put("TOGGLES_AREAS_ORIGINAL_STATE", isChecked(R.id.chkEnableAreas));
			if (! isChecked(R.id.chkEnableAreas)) {
				// Disabling areas also clears the remembered active area.
				PropertyStore.put("TOGGLES_AREAS_ACTIVE_AREA", "");
			}
			PropertyStore.put("TOGGLES_AREAS_CHECK_IN_NIGHT_MODE", isChecked(R.id.chkDisableAreasInNightMode));
			PropertyStore.put("TOGGLES_AREAS_CHECKER_FRECUENCY", getSelectedItem(R.id.cboCheckerFrecuency));
			// The in-area flag is reset to false on every save from this screen.
			PropertyStore.put("TOGGLES_AREAS_IS_IN_AREA", Boolean.valueOf(false));
			
			// Start Toggle Areas Checker
			if (isChecked(R.id.chkEnableAreas)) {
				boolean nightMode = PropertyStore.getBoolean("BATTERY_SAVER_NIGHT_MODE_IS_ACTIVE", false); 
				// Scheduling is skipped only when the night-mode box is checked and night mode is
				// active. For example, with the box checked and night mode off, a check is still
				// scheduled one second from now. Any pending check is cancelled before the new one
				// is scheduled.
				if (! isChecked(R.id.chkDisableAreasInNightMode) || ! nightMode) {
					CommonUtils.logInfo(this, "Daldero->ToggleAreasConfig", "Chequeando area...", true, false);
					ToggleAreasChecker.cancelChecker(this);
	                ToggleAreasChecker.scheduleChecker(this, System.currentTimeMillis() + 1000);
				}
			} else {
				ToggleAreasChecker.cancelChecker(this);
			}
			
			Toggles2Provider.requestUpdate(this);
			VerticalTogglesProvider.requestUpdate(this);
			
			// Close application
	    	finish();
			
		} catch (Exception ex) {
    		// On any exception the error is logged and finish is never reached, so the screen
    		// stays open.
    		CommonUtils.logError(this, "Daldero->ToggleAreasConfig", ex.getMessage(), ex, true, false, true);
		}
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toggle_areas_config);
        
        // Check the current cell for finding an area already defined
        ToggleAreasChecker.checkCurrentCell(this);

        // Tab host creation
        TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);
        // setup must run before tabs are added, because the TabHost is found with findViewById
        // rather than hosted by a TabActivity.
        tabHost.setup();
        TabSpec spec1 = tabHost.newTabSpec("tabAreas"); 
        spec1.setContent(R.id.tab1);
        spec1.setIndicator(this.getString(R.string.toggles_areas_config_tab01), this.getResources().getDrawable(R.drawable.tg_areas));
        tabHost.addTab(spec1);

        // Tabs appear in the order they are added: areas, unknown cells, settings, backups. The
        // spec numbering follows the content ids, not the tab position.
        TabSpec spec3 = tabHost.newTabSpec("tabUnknowCells"); 
        spec3.setContent(R.id.tab3);
        spec3.setIndicator(this.getString(R.string.toggles_areas_config_tab03), this.getResources().getDrawable(R.drawable.tg_areas));
        tabHost.addTab(spec3);
        
        TabSpec spec2 = tabHost.newTabSpec("tabSettings");  
        spec2.setContent(R.id.tab2);
        spec2.setIndicator(this.getString(R.string.toggles_areas_config_tab02), this.getResources().getDrawable(R.drawable.tg_settings));
        tabHost.addTab(spec2);

        TabSpec spec4 = tabHost.newTabSpec("tabBackups");  
        spec4.setContent(R.id.tab4);
        spec4.setIndicator(this.getString(R.string.toggles_areas_config_tab04), this.getResources().getDrawable(R.drawable.tg_settings));
        tabHost.addTab(spec4);
        
        tabHost.setCurrentTab(0);

        // Initialize list of areas
        populateLists();
        
        // Frecuency Checker
        Integer[] frecuencyOptions = new Integer[6];
        frecuencyOptions[0] = 2;
        frecuencyOptions[1] = 5;
        frecuencyOptions[2] = 10;
        frecuencyOptions[3] = 15;
        frecuencyOptions[4] = 30;
        frecuencyOptions[5] = 60;
        // These are the choices for the checker frequency setting. The saved value is selected
        // further down by its text, with 5 as the default.
        fillSpinner(this, R.id.cboCheckerFrecuency, frecuencyOptions);        
        
        // Add new area
        ((Button)findViewById(R.id.btNew)).setOnClickListener(new ConfigAcceptListener(this));
        
        // Load config options
        setChecked(R.id.chkEnableAreas, PropertyStore.getBoolean("TOGGLES_AREAS_ENABLED", false)); 
        // Defaults to true when the key was never saved.
        setChecked(R.id.chkDisableAreasInNightMode, PropertyStore.getBoolean("TOGGLES_AREAS_CHECK_IN_NIGHT_MODE", true)); 
        selectSpinnerItem(R.id.cboCheckerFrecuency, String.valueOf(PropertyStore.getInt("TOGGLES_AREAS_CHECKER_FRECUENCY", 5))); 

        // Register listener for cell finded while learning
        receiver = new LearnStatusReceiver(this);
        // Unregistered in onDestroy, however the screen goes.
        registerReceiver(receiver, receiver.getFilter());
	}

	@Override
	protected void onDestroy() {
		// The receiver is created and registered in onCreate. The null check skips unregistering
		// when it was never created.
		if (receiver != null)
			unregisterReceiver(receiver);
		super.onDestroy();
	}

}
