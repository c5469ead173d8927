/*
 * Activity that creates a named cell area. The user types a name, and one listener instance serves
 * both buttons. accept rejects a name that AreaManager already reports as existing; otherwise it
 * saves a new CellArea with that name and returns it to the caller. cancel returns
 * RESULT_CANCELED.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.content.Intent;
import android.os.Bundle;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;
import com.daldero.android.apps.widgets.managers.AreaManager;

import unnamed.CellArea;
import unnamed.CommonUtils;

public class ToggleAreasAdd extends GenericActivity {

    static void accept(ToggleAreasAdd add) {
        CellArea area = new CellArea();
        area.setIdArea(add.getViewText(R.id.txtAreaName));
        if (AreaManager.areaExists(add.getViewText(R.id.txtAreaName))) {
            CommonUtils.logInfo(add, "Daldero->ToggleAreasAdd", add.getString(R.string.toggles_areas_validation_msg_01), false, true);
        } else if (AreaManager.saveArea(area)) {
            Intent intent = new Intent();
            intent.putExtra("AREA", area.getIdArea());
            add.setResult(RESULT_OK, intent);
            add.finish();
        } else {
            CommonUtils.logInfo(add, "Daldero->ToggleAreasAdd", add.getString(R.string.toggles_areas_validation_msg_02), false, true);
        }
    }

    static void cancel(ToggleAreasAdd add) {
        add.setResult(RESULT_CANCELED);
        add.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.toggle_areas_add);

    	AddClickListener handler = new AddClickListener(this);
    	
		findViewById(R.id.btAccept).setOnClickListener( handler );
		findViewById(R.id.btCancel).setOnClickListener( handler );
    }   	
}
