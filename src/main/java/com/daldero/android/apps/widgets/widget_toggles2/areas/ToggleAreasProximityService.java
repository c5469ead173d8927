/*
 * Applies an area's configured actions when the phone enters or leaves that area, one intent at a
 * time under a partial wake lock. The AREA extra names the area, and STATUS gives the event: 1 for
 * entering, anything else for exiting. A localized message is logged first. Each action is stored
 * as a Cell whose LAC field holds the event, CID the action id and label the value, and only cells
 * whose event matches are applied. Each action runs in its own try block, so a failure is logged
 * and the remaining actions still run.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.AreasManager;
import com.daldero.android.apps.widgets.managers.BrightnessSettings;
import com.daldero.android.apps.widgets.managers.ScreenBrightness;
import com.daldero.android.apps.widgets.managers.RingerManager;
import com.daldero.common.net.RadioControl;

import unnamed.Cell;
import unnamed.CellArea;
import unnamed.CommonUtils;

public class ToggleAreasProximityService extends IntentService {
    
	public ToggleAreasProximityService() {
		super("ToggleAreasProximityService");
	}
  
	/**
	 * Returns true only for "true" or "1", ignoring case and surrounding spaces, so " TRUE " gives
	 * true. Null or any other text gives false.
	 */
	private static boolean parseBoolean(String value) {
		boolean result = false;
		if (value != null) {
			if (value.toLowerCase().trim().equals("true"))
				result = true;
			else if (value.toLowerCase().trim().equals("1"))
				result = true;
		}
		return result;
	}
	
	/**
	 * Returns -1 for null or non-numeric text, since Integer.parseInt throws NumberFormatException
	 * for both.
	 */
	private static int parseInt(String value) {
		int result = -1;
		try {
			result = Integer.parseInt(value);
		} catch (NumberFormatException ex) {
			// Use default
		}
		return result;
	}
	
	@Override
	public void onHandleIntent(Intent intent) {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		wl.acquire();
		
        try {
        	final Context context = getApplicationContext();
        	
        	// Get intent parameters
            String areaId = intent.getExtras().getString("AREA");
            int event = intent.getExtras().getInt("STATUS");
            
            CommonUtils.logInfo(context , "Daldero->ToggleAreasProximityService", 
            		String.format(context.getString(event == 1 ? R.string.toggles_areas_just_entered : R.string.toggles_areas_just_exited), areaId), true, false);
        	
    		// Get events for current active cell
			CellArea area = AreasManager.getArea(areaId);
			if (area == null) {
				// The wake lock is released here because the return skips the release after the
				// try block.
				wl.release();
				return;
			}
			
            for (Object cellObject: area.cells) {
            	Cell cell = (Cell)cellObject;
	            // Only actions whose stored event equals the requested one run. For example, an
	            // enter request (1) skips actions stored with any other event value.
	            if (cell.getLac() != event) // Check is event of request action
	            	continue;

            	Context ctx = getApplicationContext();
            	
            	try {

                	AreasManager.getAction(cell.getCid());
	            	
	    			// Select action by type
	            	int actionId = cell.getCid();
	            	String actionValue = cell.getLabel();
	    			// Action ids are 0 wifi, 1 mobile data, 2 Bluetooth, 3 auto-sync, 4 ringer
	    			// mode and 5 brightness. Any other id does nothing.
	    			switch (actionId) {
                        case 0:
                        	RadioControl.setWifi(ctx, parseBoolean(actionValue));
                            break;
                        case 1:
                        	RadioControl.setMobileData(ctx, parseBoolean(actionValue));
                            break;
                        case 2:
                        	RadioControl.setBluetoothEnabled(parseBoolean(actionValue));
                            break;
                        case 3:
                        	RadioControl.setAutoSync(parseBoolean(actionValue));
                            break;
                        case 4: // Sound
                            // 0 means silent, 1 normal and 2 vibrate. A -1 from unreadable text
                            // matches none of them and leaves the ringer alone.
                            if (parseInt(actionValue) == 0)
                            	RingerManager.setRingerMode(ctx, AudioManager.RINGER_MODE_SILENT);
                            else if (parseInt(actionValue) == 1)
                            	RingerManager.setRingerMode(ctx, AudioManager.RINGER_MODE_NORMAL);
                            else if (parseInt(actionValue) == 2)
                            	RingerManager.setRingerMode(ctx, AudioManager.RINGER_MODE_VIBRATE);
                            break;
                        case 5: // Brightness
    	        			boolean auto = parseBoolean(actionValue);
    				    	Intent intentBrightness = new Intent(ctx, ScreenBrightness.class);
    				    	// The current brightness level is passed unchanged; only the auto flag
    				    	// comes from the action value.
    				    	intentBrightness.putExtra("brightness", BrightnessSettings.getBrightnessLevel(ctx));
    				    	intentBrightness.putExtra("auto", auto);
    				    	// This flag is required because the activity is started from an
    				    	// application context, not from an Activity.
    				    	intentBrightness.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    						ctx.startActivity(intentBrightness);
                            break;
	    			}
    			
            	} catch (Exception ex) {          		
            		String msg = ex.getMessage();
    	    		CommonUtils.logError(ctx, "Daldero->ToggleAreasProximityService", msg, ex, true, true, false);
            	}
            	
            }
            
        } catch (Exception ex) {
    		// Catches failures outside the per-action blocks, such as missing extras. The wake
    		// lock is still released below.
    		CommonUtils.logError(getApplicationContext(), "Daldero->ToggleAreasProximityService", "Error: " + ex.getMessage(), ex, true, false, false);
        }

		wl.release();
	}
	
}
