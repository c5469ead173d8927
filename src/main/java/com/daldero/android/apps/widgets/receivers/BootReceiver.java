/*
 * After BOOT_COMPLETED, it creates each toggle named in Toggles.TOGGLE_NAMES that some widget uses
 * and calls that toggle's onDisable. Any other action is ignored.
 */
package com.daldero.android.apps.widgets.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.widgets.widget_toggles2.Toggles;

import unnamed.CommonUtils;

public class BootReceiver extends BroadcastReceiver
{

    public BootReceiver()
    {
    }

    @Override
	public void onReceive(Context context, Intent intent)
    {
        // The try wraps the whole loop, so an exception from one toggle is logged and the
        // remaining names are skipped.
        try {
	        if("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())){
	        	CommonUtils.logInfo(context, "Examplesoft->BootReceiver", "Starting Examplesoft All In One Widgets...", true, false);
	            for(String s : Toggles.TOGGLE_NAMES){
		        	if(Toggles.hasWidgetWithToggle(context, s, null)){
		        		Toggles.createToggle(context, s, -1).onDisable();
		        	}
		        }
	        }
        }catch(Exception ex){
        	CommonUtils.logError(context, "Examplesoft->BootReceiver", "Error: "+ex.getMessage(), ex, false, false, true);
        }
	}
}
