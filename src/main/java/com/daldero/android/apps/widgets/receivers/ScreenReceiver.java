/*
 * Forwards screen on and screen off broadcasts, with their intents, to every registered
 * ScreenListener. getScreenFilter builds its filter once and reuses it, and that filter also
 * includes USER_PRESENT.
 */
package com.daldero.android.apps.widgets.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScreenReceiver extends BroadcastReceiver{
	
	private List listeners=new ArrayList();
	
	private IntentFilter screenFilter=null;

    public final IntentFilter getScreenFilter(){
		if(screenFilter==null){
			screenFilter=new IntentFilter();
			screenFilter.addAction("android.intent.action.SCREEN_ON");
			screenFilter.addAction("android.intent.action.SCREEN_OFF");
			screenFilter.addAction("android.intent.action.USER_PRESENT");
		}
		return screenFilter;
	}
	
	/**
	 * Null is ignored but duplicates are kept, so a listener added twice receives each event
	 * twice.
	 */
	public final void addListener(ScreenListener listener){
		if(listener != null) {
            listeners.add(listener);
        }
	}

    @Override
	public void onReceive(Context context, Intent intent){
        String action = intent.getAction();
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            ScreenListener screenlistener = (ScreenListener)iterator.next();
            // USER_PRESENT matches the filter but calls no listener, since ScreenListener has only
            // on and off callbacks.
            if(action.equals("android.intent.action.SCREEN_ON"))
            	screenlistener.onScreenOn(context, intent);
            else if(action.equals("android.intent.action.SCREEN_OFF"))
            	screenlistener.onScreenOff(context, intent);
            else if(action.equals("android.intent.action.USER_PRESENT")) {
                //USER_PRESENT
            }
        }
    }

	/**
	 * List.remove drops only the first occurrence, so a listener added twice stays registered
	 * once.
	 */
	public final void removeListener(ScreenListener listener){
		listeners.remove(listener);
	}
}
