/*
 * Activity that adds one cell id, passed in by the caller, to an area the user picks from a
 * spinner filled with AreaManager's area list. assign saves the area and returns RESULT_OK, while
 * cancel returns RESULT_CANCELED.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.os.Bundle;
import android.widget.Button;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;
import com.daldero.android.apps.widgets.managers.AreaManager;

import unnamed.CellArea;

public class ToggleAreasAsignCell extends GenericActivity 
{
	int cellId;

	static void assign(ToggleAreasAsignCell cell)
	{
		CellArea area = AreaManager.getArea((String) cell.getSelectedItem(R.id.cboAreas));
		area.addCellId(cell.cellId);
		AreaManager.saveArea(area);
		// The launching intent is returned as the result, so the caller gets its own extras back,
		// CELLID included.
		cell.setResult(RESULT_OK, cell.getIntent());
		cell.finish();
	}

	static void cancel(ToggleAreasAsignCell cell)
	{
		cell.setResult(RESULT_CANCELED);
		cell.finish();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.toggle_areas_asign_cell);

		// The caller must supply the CELLID extra; if the intent carries no extras, getExtras
		// returns null and onCreate throws here.
		cellId = getIntent().getExtras().getInt("CELLID");
		fillSpinner(this, R.id.cboAreas, AreaManager.listAreas().toArray());

		AsignCellClickListener handler = new AsignCellClickListener(this);

		( (Button)findViewById(R.id.btAccept) ).setOnClickListener( handler );
		( (Button)findViewById(R.id.btCancel) ).setOnClickListener( handler );
    }   	
}
