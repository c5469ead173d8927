/*
 * Walks its private listener list on each broadcast and compares the action with TIME_TICK and
 * ACTION_UPDATE_WEATHER. The matched branches hold only marker comments, and no listener is
 * called.
 */
package com.daldero.android.apps.widgets.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WeatherReceiver extends BroadcastReceiver {
	
	private IntentFilter weatherFilter=null;
	
	private List listeners=new ArrayList();

    @Override
	public void onReceive(Context context, Intent intent){
        String action = intent.getAction();
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();){
            iterator.next();
            if(action.equals("android.intent.action.TIME_TICK")){
                //TIME_TICK
            } else
            if(action.equals("com.daldero.android.apps.widgets.ACTION_UPDATE_WEATHER")){
                //ACTION_UPDATE_WEATHER
            }
        }
    }
}
