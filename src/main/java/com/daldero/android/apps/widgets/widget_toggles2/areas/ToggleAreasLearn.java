/*
 * Lets the user pick a learning duration for the area named by the AREA extra. If that area
 * already has its cells enabled, a validation message is logged and the form finishes with
 * RESULT_CANCELED. The learn and cancel buttons are handled by listeners that receive this
 * activity; the learn listener also receives the area id needed to start learning.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.os.Bundle;
import android.widget.Button;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;
import com.daldero.android.apps.widgets.managers.AreasManager;

import unnamed.CellArea;
import unnamed.CommonUtils;

public class ToggleAreasLearn extends GenericActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toggle_areas_learn);
        
        // Initialize controls
        Integer[] minutesOptions = new Integer[11];
        minutesOptions[0] = 1;
        minutesOptions[1] = 2;
        minutesOptions[2] = 3;
        minutesOptions[3] = 4;
        minutesOptions[4] = 5;
        minutesOptions[5] = 10;
        minutesOptions[6] = 15;
        minutesOptions[7] = 20;
        minutesOptions[8] = 30;
        minutesOptions[9] = 45;
        minutesOptions[10] = 60;
        // Duration choices run from 1 to 60 minutes.
        fillSpinner(this, R.id.cboMinutes, minutesOptions);
        
        // Get area
        String areaId = getIntent().getExtras().getString("AREA");
        CellArea area = AreasManager.getArea(areaId);
        
        // Check area cant be learning
        if (area.isCellsEnabled()) {
        	CommonUtils.logInfo(this, "Daldero->ToggleAreasLearn", getString(R.string.toggles_areas_validation_msg_03), false, true);
    		setResult(RESULT_CANCELED);
    		finish();
        }
        
        // Start learn button
        Button button = (Button)findViewById(R.id.btLearn);
        // The area id is handed to the start listener rather than kept on the activity.
        button.setOnClickListener(new LearnStartListener(this, areaId));
        
        // Cancel button
        button = (Button)findViewById(R.id.btCancel);
        button.setOnClickListener(new LearnCancelListener(this));
	}

}
