/*
 * Holds a private listener list and walks it on each broadcast. For each entry it compares the
 * action with the time tick, timezone changed and time set actions.
 */
package com.daldero.android.apps.widgets.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClockReceiver extends BroadcastReceiver {
	
	private IntentFilter timeFilter=null;
	
	private List listeners=new ArrayList();

    @Override
	public void onReceive(Context context, Intent intent){
        String action = intent.getAction();
        // Each element is taken and discarded, and the matched branches hold only their marker
        // comments, so no callback is made.
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();){
            iterator.next();
            if(action.equals("android.intent.action.TIME_TICK")) {
                //TIME_TICK
            } else
            if(action.equals("android.intent.action.TIMEZONE_CHANGED")) {
                //TIMEZONE_CHANGED
            } else
            if(action.equals("android.intent.action.TIME_SET")) {
                //TIME_SET
            }
        }
    }
}
