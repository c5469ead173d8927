/*
 * Shows the areas help screen. On back it stores whether the help should stay hidden, opens the
 * areas configuration screen and closes itself.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;
import com.daldero.android.apps.widgets.managers.PropertyStore;

import unnamed.CommonUtils;

public class ToggleAreasHelpGui extends GenericActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toggle_areas_help_gui);
        
        Button button = (Button)findViewById(R.id.btAccept);
        button.setOnClickListener(new HelpBackListener(this));
    }

    /**
     * Save the configuration before closing.
     */
	@Override
	public void onBackPressed() {
		try{
			
			// Save configuration
			PropertyStore.put("TOGGLES_AREAS_HELP_NOT_SHOW", isChecked(R.id.chkHelpNotShow));
			// The config screen is started before finish. If saving throws, neither step happens
			// and the help screen stays open.
			startActivity(new Intent(this, ToggleAreasConfig.class));
			
			// Close application
	    	finish();
			
		} catch (Exception ex) {
    		CommonUtils.logError(this, "Daldero->ToggleAreasHelpGui", ex.getMessage(), ex, true, false, true);
		}
	}

}
