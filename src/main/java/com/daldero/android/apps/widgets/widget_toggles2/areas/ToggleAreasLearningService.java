/*
 * Runs one timed learning session per intent on the IntentService worker thread, recording which
 * cells belong to an area. It holds a partial wake lock, broadcasts a start event, marks the area
 * as learning and saves it. It then polls the phone's current cell once a second until the chosen
 * minutes run out, updating an ongoing progress notification on each pass. A cell id not yet seen
 * in this session and not already in the area is looked up with CellsManager; a known cell is
 * added to the area, saved, and announced with a cell-found broadcast carrying CID, LAC and PSC.
 * The finally block clears the learning flag, broadcasts the end and removes the notification.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.widget.RemoteViews;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.AreasManager;
import com.daldero.android.apps.widgets.managers.CellsManager;
import com.daldero.android.apps.widgets.managers.BatteryStats;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.CellArea;
import unnamed.CommonUtils;

public class ToggleAreasLearningService extends IntentService {
	
	/**
	 * The same id is used to post updates and to cancel, so each pass replaces a single
	 * notification.
	 */
	private static int NOTIFICATION_ID = 1337;
	private NotificationManager notificationManager;
	/**
	 * Integer cell ids already handled in the current session; repeats skip the lookup. Two cells
	 * that share a CID but differ in LAC therefore count once.
	 */
	private List seenCellIds = new ArrayList();
	private Notification notification;
	private Notification.Builder notificationBuilder;
	private CellArea area;
	
	public ToggleAreasLearningService() {
		super("ToggleAreasLearningService");
	}
  
	@Override
	public void onHandleIntent(Intent intent) {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the CPU running through the sleeps of the polling loop while the screen is off. It
		// is released after the finally block.
		WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		wl.acquire();
		
        try {
        	// Each learning request starts with no cells seen.
        	seenCellIds.clear();
        	
        	// Initialize notification
        	notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        	
	    	notificationBuilder = new Notification.Builder(this);
	    	
	    	RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.toggle_areas_notification_progressbar);
	    	notificationBuilder.setContent(contentView);
	    	notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.learn_service_icon));
	    	notificationBuilder.setSmallIcon(R.drawable.learn_service_icon);
	    	notificationBuilder.setOngoing(true);
	    	
	    	notification = notificationBuilder.getNotification();
        	
        	// Broadcasting start learn
            sendBroadcast(new Intent("com.daldero.android.apps.widgets.areas.ACTION_LEARN_STARTED"));

            // Get learning options
        	int minutes = intent.getExtras().getInt("MINUTES", 1);
        	area = AreasManager.getArea(intent.getExtras().getString("AREA"));
        	
        	String msg = "Learning service for area: " + area.getIdArea() + " Duration: " + minutes + " minutes";
        	CommonUtils.logInfo(getApplicationContext(), "Daldero->ToggleAreasLearningService", msg, false, false);
        	
        	// Flag area as current learning
        	area.setLearning(true);
        	// Saved at once so the stored area carries the learning flag during the session, which
        	// is what the edit screen's status toggle reads.
        	AreasManager.saveArea(area);
        	
        	// Initialize timer to calculate refresh time
        	Calendar start = Calendar.getInstance();
        	Calendar end = Calendar.getInstance();
        	end.add(Calendar.MINUTE, minutes);
        	// This is the fixed session length in milliseconds; for example, 5 minutes gives
        	// 300000.
        	long totalTime = end.getTimeInMillis() - start.getTimeInMillis(); 

            // Detect all cell changes
        	TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            while (true) {
            	long remainingTime = end.getTimeInMillis() - new Date().getTime();
            	// The loop ends only on this check or on an exception.
            	if (remainingTime < 0)
            		break;
            	
            	// Calculate progress time
            	int progress = (int)((totalTime - remainingTime) * 100 / totalTime);
            	notification.contentView.setProgressBar(android.R.id.progress, 100, progress, false);
            	// The status text shows the remaining time, the percentage and the number of
            	// distinct cell ids seen so far.
            	notification.contentView.setTextViewText(R.id.lblStatusLabel, String.format(getString(R.string.toggles_areas_learn_time_left), 
            															BatteryStats.formatDuration(remainingTime), progress, seenCellIds.size()));
            	notificationManager.notify(NOTIFICATION_ID, notification);
            	
            	CellLocation cellLocation = telephonyManager.getCellLocation();
        	    if (cellLocation != null) {
	        	    // All three values stay at -2 when the location is neither GSM nor CDMA.
	        	    int cid = -2;
	        	    int lac = -2;
	        	    int psc = -2;
		        	if (cellLocation instanceof GsmCellLocation) {
		        	    GsmCellLocation gsmLocation = (GsmCellLocation)cellLocation;
		        	    // Keeps the low 16 bits of a non-negative id, dropping any RNC part of a
		        	    // UMTS cell id. For example, 17000123 becomes 26299.
		        	    cid =  gsmLocation.getCid() % 65536;
		        	    lac = gsmLocation.getLac();
		        	    psc = gsmLocation.getPsc();
		        	    
		        	} else if (cellLocation instanceof CdmaCellLocation) {
		        	    CdmaCellLocation cdmaLocation = (CdmaCellLocation)cellLocation;
		        	    // For CDMA, the base station id, latitude and longitude fill the cid, lac
		        	    // and psc slots.
		        	    cid = cdmaLocation.getBaseStationId() ;
		        	    lac = cdmaLocation.getBaseStationLatitude();
		        	    psc = cdmaLocation.getBaseStationLongitude();
		        	}
		        	
		        	// Persist cell and find key (cell or action)
	        	    if (! seenCellIds.contains(cid)) {
	        	    	seenCellIds.add(cid);
	        	    	
	        	    	// Check if exists on area
	        	    	if (! CellsManager.isCellInArea(cid, lac, psc, area.getIdArea())) {
	        	    		
		                    // Only a non-zero key is added. With 0 the area is unchanged, and
		                    // because the cid is already marked as seen, it is not looked up again
		                    // this session.
		                    int key = CellsManager.findCellId(cid, lac, psc);
		                    if (key != 0) {
		                    	
		                    	// Add cell key
		                    	area.addCellId(key);
		                    	// Saved for each found cell, so cells found before a later error
		                    	// stay stored.
		                    	AreasManager.saveArea(area);

	    						// Inform found 
	    	                    Intent intentFound = new Intent("com.daldero.android.apps.widgets.areas.ACTION_CELL_FINDED");
	    	                    intentFound.putExtra("CID", cid);
	    	                    intentFound.putExtra("LAC", lac);
	    	                    intentFound.putExtra("PSC", psc);
	    	                    sendBroadcast(intentFound);
		                    }
	        	    	}
	        	    }
        	    }
            	
            	// Wait 1 second, avoid to locate constantly
                SystemClock.sleep(1000);
            }
            
        } catch (Exception ex) {
    		// An error ends the session early; the finally block still runs.
    		CommonUtils.logError(getApplicationContext(), "Daldero->ToggleAreasLearningService", "Error: " + ex.getMessage(), ex, true, false, false);
    		
        } finally {
        	
        	// Flag area as not currently learning, after an error too
        	if (area != null) {
        		area.setLearning(false);
        		AreasManager.saveArea(area);
        	}
            
            // Sent whether the session completed or failed.
            sendBroadcast(new Intent("com.daldero.android.apps.widgets.areas.ACTION_LEARN_ENDED"));
        	
        	// Cancel notification
        	notificationManager.cancel(NOTIFICATION_ID);
        	
        	CommonUtils.logInfo(getApplicationContext(), "Daldero->ToggleAreasLearningService", "Learning service has ended.", false, false);
        }

		wl.release();
	}
	
}
