/*
 * Passes widget button-press broadcasts, with the original intent, to every registered
 * ButtonListener.
 */
package com.daldero.android.apps.widgets.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ButtonReceiver extends BroadcastReceiver {
	
	private IntentFilter buttonFilter=null;
	
	private List listeners=new ArrayList();
	
    public final IntentFilter getButtonFilter(){
		if(buttonFilter==null){
			buttonFilter=new IntentFilter();
			buttonFilter.addAction("com.daldero.android.apps.widgets.ACTION_BUTTON_PRESSED");
			// Because a data scheme is set, only intents whose data URI uses the widget scheme
			// match, and an intent without data does not.
			buttonFilter.addDataScheme("widget");
		}
		return buttonFilter;
	}
	
	/**
	 * Null is ignored but duplicates are kept, so a listener added twice is called twice per
	 * press.
	 */
	public final void addListener(ButtonListener listener){
		if(listener != null) {
            listeners.add(listener);
        }
	}

    @Override
	public void onReceive(Context context, Intent intent){
        String action = intent.getAction();
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            ButtonListener buttonlistener = (ButtonListener)iterator.next();
            // The action check is repeated for each listener, and any other action calls nothing.
            if(action.equals("com.daldero.android.apps.widgets.ACTION_BUTTON_PRESSED"))
                buttonlistener.onButtonPressed(context, intent);
        }
    }

	public final void removeListener(ButtonListener listener){
		listeners.remove(listener);
	}
}
