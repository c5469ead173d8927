/*
 * Edits one area, identified by the AREA extra, on a two-tab screen. One list shows the area's
 * cell ids; the other shows its actions, each kept as a Cell whose LAC field holds the event, CID
 * the action id and label the value. onCreate creates empty lists and adapters, loads the area
 * into them, and routes the status toggle and every button to one click listener. Choosing an
 * event opens a child form whose result becomes a new Cell on the area. Accepting saves the area
 * through AreasManager and returns RESULT_OK, while cancelling returns RESULT_CANCELED without
 * saving.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.ToggleButton;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;
import com.daldero.android.apps.widgets.managers.AreasManager;
import com.daldero.android.apps.widgets.managers.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import unnamed.Cell;
import unnamed.CellArea;

public class ToggleAreasEdit extends GenericActivity {

    private ListView cellsList;
    private List cells; // List of Integer
    EventListAdapter cellsAdapter;
    
    private ListView actionsList;
    private List actions;
    CellListAdapter actionsAdapter;
	/**
	 * Loaded in onCreate before loadArea runs. The static helpers and onActivityResult all act on
	 * this instance.
	 */
	CellArea area = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toggle_areas_edit);

        // Tab host creation
        TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);
        tabHost.setup();

        TabSpec spec1 = tabHost.newTabSpec("tabCells"); 
        spec1.setContent(R.id.tab1);
        spec1.setIndicator(this.getString(R.string.toggles_areas_edit_tab01), this.getResources().getDrawable(R.drawable.tg_areas));
        tabHost.addTab(spec1);
        
        TabSpec spec2 = tabHost.newTabSpec("tabEvents"); 
        spec2.setContent(R.id.tab2);
        spec2.setIndicator(this.getString(R.string.toggles_areas_edit_tab02), this.getResources().getDrawable(R.drawable.tg_settings));
        tabHost.addTab(spec2);
        
        tabHost.setCurrentTab(0);

        // Initialize list of cells and events
        
        cellsList = (ListView)findViewById(R.id.lstCells);
        cells = new ArrayList();
        cellsAdapter = new EventListAdapter(this, this, cells);
        cellsList.setAdapter(cellsAdapter);
        
        actionsList = (ListView)findViewById(R.id.lstActions);
        actions = new ArrayList();
        actionsAdapter = new CellListAdapter(this, this, actions);
        actionsList.setAdapter(actionsAdapter);
        
        // Load area
        area = AreasManager.getArea(getIntent().getExtras().getString("AREA"));
        loadArea(area);

        AreasEditClickListener click = new AreasEditClickListener(this);
        findViewById(R.id.toggleBtStatus).setOnClickListener(click);
        findViewById(R.id.btAccept).setOnClickListener(click);
        findViewById(R.id.btCancel).setOnClickListener(click);
        findViewById(R.id.btAddAction).setOnClickListener(click);
	}

    /**
     * Reads the learning flag from the field but the lists from the parameter; onCreate passes the
     * same object as both. The adapters must already exist, since rows are appended to them.
     */
    private void loadArea(final CellArea area) {
    	
    	((ToggleButton)findViewById(R.id.toggleBtStatus)).setChecked(this.area.isLearning());
    	
    	for (Integer id: (List<Integer>) area.cellIds)
    		cellsAdapter.add(id);
    	
    	for (Cell cell: (List<Cell>) area.cells)
    		actionsAdapter.add(cell);
	}

    // Localized name of the given action
    static String getActionName(ToggleAreasEdit edit, int actionId) {
    	// Maps the action's label to a string resource id by name and returns the localized text.
    	return edit.getString(ResourceIds.getStringId(edit, AreasManager.getAction(actionId).getLabel()));
    }

    // Localized name of the given event (1 = on enter, otherwise on exit)
    static String getEventName(ToggleAreasEdit edit, int event) {
    	return edit.getString(event == 1 ? R.string.toggles_areas_events_on_enter : R.string.toggles_areas_events_on_exit);
    }

    static void openChooseEvent(ToggleAreasEdit edit) {
    	// Request code 1629 is the one that onActivityResult turns into a new action.
    	edit.startActivityForResult(new Intent(edit, ToggleAreasChooseEvent.class), 1629);
    }

    static void acceptChanges(ToggleAreasEdit edit) {
    	AreasManager.saveArea(edit.area);
    	edit.setResult(RESULT_OK);
    	edit.finish();
    }

    static void cancelChanges(ToggleAreasEdit edit) {
    	edit.setResult(RESULT_CANCELED);
    	edit.finish();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1628) {
				int result = data.getExtras().getInt("CID");
				int lac = data.getExtras().getInt("LAC");
				int psc = data.getExtras().getInt("PSC");
			} else if (requestCode == 1629) {
				Cell cell = new Cell();
				// The Cell fields are reused for an action: the area id as key, the event in LAC,
				// the action id in CID and the value as label. This is the layout the proximity
				// service reads back.
				cell.setCellKey(area.getIdArea());
				cell.setLac(data.getExtras().getInt("EVENT"));
				cell.setCid(data.getExtras().getInt("ITEM"));
				cell.setLabel(data.getExtras().getString("VALUE"));
				// The row is shown only when addCell accepts the cell.
				if (area.addCell(cell))
					actionsAdapter.add(cell);
			}
		}
	}

}
