/*
 * Runs on a repeating alarm to track which user-defined cell area the phone is in. Each broadcast
 * reads the serving cell, records unseen cells in AreaRegistry and maps the cell to an area
 * through AreaManager. It compares that area with the state kept in PropertyStore under
 * TOGGLES_AREAS_IS_IN_AREA and TOGGLES_AREAS_ACTIVE_AREA. On an entry, an exit or a move between
 * areas it updates that state, starts ToggleAreasProximityService, sends AREAS_CHANGED broadcasts
 * and refreshes both toggle widgets. scheduleChecker starts the alarm, cancelChecker stops it, and
 * checkCurrentCell performs only the cell registration step.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.daldero.android.apps.widgets.managers.AreaManager;
import com.daldero.android.apps.widgets.managers.AreaRegistry;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider;
import com.daldero.android.apps.widgets.widget_toggles2.vertical.VerticalTogglesProvider;

import unnamed.CellArea;
import unnamed.CommonUtils;

public class ToggleAreasChecker extends BroadcastReceiver {
    /**
     * firstChecking is a wall-clock time in milliseconds, as RTC_WAKEUP requires. The interval
     * setting is in minutes, so the default 2 gives 60000 * 2 = 120000 ms. Request code 0 with
     * FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so calling again replaces
     * the earlier alarm instead of adding a second one.
     */
    public static void scheduleChecker(Context context, long firstChecking)
    {
        long checkerFrec = 60000L * PropertyStore.getLong("TOGGLES_AREAS_CHECKER_FRECUENCY", 2); // default: every 2 minutes
        Intent intent = new Intent(context, ToggleAreasChecker.class);
        PendingIntent sender = PendingIntent.getBroadcast(
                context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP,
                firstChecking,
                checkerFrec,
                sender);
    }

    public static void cancelChecker(Context context)
    {
        Intent intent = new Intent(context, ToggleAreasChecker.class);
        // FLAG_NO_CREATE only looks up an existing PendingIntent and returns null when none
        // matches, so nothing is cancelled if the checker was never scheduled.
        PendingIntent sender = PendingIntent.getBroadcast(
                context, 0, intent,
                PendingIntent.FLAG_NO_CREATE);
        if (sender != null)
        {
            // The same intent and request code match the scheduled alarm, so AlarmManager.cancel
            // removes it.
            sender = PendingIntent.getBroadcast(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(sender);
            CommonUtils.logInfo(context, "Daldero->ToggleAreasChecker", "Alarm removed by request.", false, false);

        }
    }

    public static void checkCurrentCell(Context context)
    {
        // -2 marks a field that was not read: a cell that is neither GSM nor CDMA is registered as
        // -2:-2:-2.
        int cid = -2, lacc = -2, psc = -2;
        CellLocation cell = AreaRegistry.getCellLocation(context);
        if (cell != null) {
            if(cell instanceof GsmCellLocation)
            {
                GsmCellLocation gsmCell = (GsmCellLocation)cell;
                // Only the low 16 bits of the GSM cell id are kept; for example, 0x0012ABCD
                // becomes 0xABCD = 43981. An unknown id of -1 stays -1, because Java's % keeps the
                // sign.
                cid = gsmCell.getCid() % 65536;
                lacc = gsmCell.getLac();
                psc = gsmCell.getPsc();
            }
            else if(cell instanceof CdmaCellLocation)
            {
                CdmaCellLocation cdmaCell = (CdmaCellLocation)cell;
                cid = cdmaCell.getBaseStationId();
                lacc = cdmaCell.getBaseStationLatitude();  // stored as LAC
                psc = cdmaCell.getBaseStationLongitude();  // stored as PSC
            }

            if (!AreaRegistry.existsCell(cid, lacc, psc))
            {
                AreaRegistry.addCell(cid, lacc, psc);
                CommonUtils.logInfo(context, "Daldero->ToggleAreasChecker", "New cell finded: " + String.valueOf(cid), false, false);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running while the alarm broadcast is handled. Both
        // catch blocks swallow their exceptions, so the release at the end is reached after any
        // Exception.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wl.acquire();

	    int cid = -2, lacc = -2, psc = -2;

        try {
            CommonUtils.logInfo(context, "Daldero->ToggleAreasChecker", "Area checker is now active!", false, false);

            CellLocation cell = AreaRegistry.getCellLocation(context);
            // With no cell location the run stops here. The exception is caught below and logged
            // as Null Cell, and no registry entry, area state or widget is touched.
            if (cell == null) throw new CheckerException(this);

            if(cell instanceof GsmCellLocation)
        	{
        	    GsmCellLocation gsmCell = (GsmCellLocation)cell;
        	    cid = gsmCell.getCid() % 65536;
        	    lacc = gsmCell.getLac();
        	    psc = gsmCell.getPsc();
        	}
        	else if(cell instanceof CdmaCellLocation)
        	{
        	    CdmaCellLocation cdmaCell = (CdmaCellLocation)cell; 
        	    cid = cdmaCell.getBaseStationId();
        	    lacc = cdmaCell.getBaseStationLatitude();  // stored as LAC
        	    psc = cdmaCell.getBaseStationLongitude();  // stored as PSC
        	}

            CommonUtils.logInfo(context, "Daldero->ToggleAreasChecker", String.format("Current cell: %s:%s:%s", cid, lacc, psc), false, false);

        	if (!AreaRegistry.existsCell(cid, lacc, psc))
        	{
        		AreaRegistry.addCell(cid, lacc, psc);
                CommonUtils.logInfo(context, "Daldero->ToggleAreasChecker", "New cell finded: " + String.valueOf(cid), false, false);
        	}

        	// area is null when the cell belongs to no area; together with the stored isInArea
        	// flag it selects one of the branches below.
        	CellArea area = AreaManager.findAreaByCell(cid,lacc,psc);
        	String activeArea = PropertyStore.getString("TOGGLES_AREAS_ACTIVE_AREA", "");
        	boolean isInArea = PropertyStore.getBoolean("TOGGLES_AREAS_IS_IN_AREA", false);

            // This flag is one-shot: it is cleared at once and makes this run treat the phone as
            // outside any area. A matching area then fires the enter branch again even if that
            // area was already active. With no matching area, a forced run changes nothing.
            if (PropertyStore.getBoolean("TOGGLES_AREAS_FORCE_CHECK", false))
            {
                PropertyStore.put("TOGGLES_AREAS_FORCE_CHECK", false);
                isInArea = false;
            }

            boolean fireEvent = false;
        	// The branches cover stored and current states as follows: in to none is an exit, out
        	// to an area is an entry, and in to another area is a move. In to the same area, or
        	// out to none, does nothing.
        	if (isInArea && area == null)
        	{
                // Going out of area
               	CommonUtils.logInfo(context, "Daldero->ToggleAreasChecker", "Exit from area: " + PropertyStore.getString("TOGGLES_AREAS_ACTIVE_AREA", ""), false, false);

                // Notify the proximity service
                Intent proximity = new Intent(context, ToggleAreasProximityService.class);
                // STATUS and AREA_OPERATION use 0 for leaving and 1 for entering throughout.
                proximity.putExtra("STATUS", 0);
                // The area name is read from the store before the put below clears it; moving the
                // clear above this line would send an empty name.
                proximity.putExtra("AREA", PropertyStore.getString("TOGGLES_AREAS_ACTIVE_AREA", ""));

                // Register in PropertyStore and update widgets
                PropertyStore.put("TOGGLES_AREAS_IS_IN_AREA", false);
                PropertyStore.put("TOGGLES_AREAS_ACTIVE_AREA", "");
                context.getApplicationContext().startService(proximity);
                fireEvent = true;

                // Message to other apps
                Intent eventLeave = new Intent("com.daldero.common.areas.AREAS_CHANGED");
                eventLeave.putExtra("AREA_NAME", activeArea);
                eventLeave.putExtra("AREA_OPERATION", 0);
                context.getApplicationContext().sendBroadcast(eventLeave);
        	}
        	else if (!isInArea && area != null)
        	{
                // Entering in area
              	CommonUtils.logInfo(context, "Daldero->ToggleAreasChecker", "Entering in area: " + area.getIdArea(), false, false);

                // Notify the proximity service
                Intent proximity = new Intent(context, ToggleAreasProximityService.class);
                proximity.putExtra("STATUS", 1);
                proximity.putExtra("AREA", area.getIdArea());

                // Register in PropertyStore and update widgets
                PropertyStore.put("TOGGLES_AREAS_IS_IN_AREA", true);
                PropertyStore.put("TOGGLES_AREAS_ACTIVE_AREA", area.getIdArea());
                context.getApplicationContext().startService(proximity);
                fireEvent = true;

                // Message to other apps
                Intent eventEnter = new Intent("com.daldero.common.areas.AREAS_CHANGED");
                eventEnter.putExtra("AREA_NAME", area.getIdArea());
                eventEnter.putExtra("AREA_OPERATION", 1);
                context.getApplicationContext().sendBroadcast(eventEnter);
        	}
            else if(isInArea && !activeArea.equals(area.getIdArea()))
            {
                CommonUtils.logInfo(context, "Daldero->ToggleAreasChecker", "Jumping from area " + activeArea + " to " + area.getIdArea(), false, false);

                // Leaving old area and entering new area
                PropertyStore.put("TOGGLES_AREAS_IS_IN_AREA", true);
                PropertyStore.put("TOGGLES_AREAS_ACTIVE_AREA", area.getIdArea());

                // Notify the proximity service of the old area
                Intent proximityLeave = new Intent(context, ToggleAreasProximityService.class);
                proximityLeave.putExtra("STATUS", 0);
                proximityLeave.putExtra("AREA", activeArea);
                context.getApplicationContext().startService(proximityLeave);

                // Notify the proximity service of the new area
                Intent proximityEnter = new Intent(context, ToggleAreasProximityService.class);
                proximityEnter.putExtra("STATUS", 1);
                proximityEnter.putExtra("AREA", area.getIdArea());
                context.getApplicationContext().startService(proximityEnter);
                fireEvent = true;

                // Message to other apps: the old area is left, then the new one entered
                Intent eventLeave = new Intent("com.daldero.common.areas.AREAS_CHANGED");
                eventLeave.putExtra("AREA_NAME", activeArea);
                eventLeave.putExtra("AREA_OPERATION", 0);
                context.getApplicationContext().sendBroadcast(eventLeave);
                Intent eventEnter = new Intent("com.daldero.common.areas.AREAS_CHANGED");
                eventEnter.putExtra("AREA_NAME", area.getIdArea());
                eventEnter.putExtra("AREA_OPERATION", 1);
                context.getApplicationContext().sendBroadcast(eventEnter);
            }

            // Widgets are refreshed on an enter, an exit or a move between areas.
            if(fireEvent)
            {
                Toggles2Provider.requestUpdate(context);
                VerticalTogglesProvider.requestUpdate(context);
            }

        	CommonUtils.logInfo(context, "Daldero->ToggleAreasChecker", "Checker ended!", false, false);
        }
        catch (CheckerException ex)
        {
        	CommonUtils.logInfo(context, "Daldero->ToggleAreasChecker", "Null Cell", false, false);
        }
        catch (Exception ex)
        {
            CommonUtils.logError(context, "Daldero->ToggleAreasChecker", "Excepción en ToggleAreasChecker no controlada: " + ex.getMessage(), ex, true, true, false);
        }

        wl.release();
    }

}
