/*
 * Fans battery broadcasts out to registered BatteryListener objects. getBatteryFilter supplies a
 * filter for the changed, low and okay actions, and onReceive calls the matching callback on each
 * listener in registration order.
 */
package com.daldero.android.apps.widgets.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BatteryReceiver extends BroadcastReceiver {
	
	private IntentFilter batteryFilter=null;
	
	private List listeners=new ArrayList();
	
	/**
	 * Builds the filter on the first call and returns that same instance on every later call.
	 */
	public final IntentFilter getBatteryFilter(){
		if(batteryFilter==null){
			batteryFilter=new IntentFilter();
			batteryFilter.addAction("android.intent.action.BATTERY_CHANGED");
			batteryFilter.addAction("android.intent.action.BATTERY_LOW");
			batteryFilter.addAction("android.intent.action.BATTERY_OKAY");
		}
		return batteryFilter;
	}

	/**
	 * Null and already-registered listeners are ignored, so each listener is called at most once
	 * per broadcast.
	 */
	public final void addListener(BatteryListener listener){
		if((listener!=null)&&(!listeners.contains(listener)))
			listeners.add(listener);
	}
	
    @Override
	public void onReceive(Context context, Intent intent){
        String action = intent.getAction();
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            BatteryListener batterylistener = (BatteryListener)iterator.next();
            // An action other than the three checked here calls no callback.
            if(action.equals("android.intent.action.BATTERY_LOW"))
                batterylistener.onBatteryLow(context);
            else
            if(action.equals("android.intent.action.BATTERY_CHANGED"))
                batterylistener.onBatteryChanged(context);
            else
            if(action.equals("android.intent.action.BATTERY_OKAY"))
                batterylistener.onBatteryOkay(context);
        }
    }

	/**
	 * Removing a listener that was never added leaves the list unchanged.
	 */
	public final void removeListener(BatteryListener listener){
		listeners.remove(listener);
	}
}
