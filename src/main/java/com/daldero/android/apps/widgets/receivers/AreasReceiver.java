/*
 * Answers every broadcast it receives by sending an AREAS_LIST_RESPONSE broadcast. Its LIST extra
 * holds the ids of all areas from AreaManager, joined with "|".
 */
package com.daldero.android.apps.widgets.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.widgets.managers.AreaManager;

import java.util.Iterator;

import unnamed.CellArea;
import unnamed.CommonUtils;

public class AreasReceiver extends BroadcastReceiver {

    /**
     * Appends each id followed by "|" and then removes the last character. Ids 3 and 7 give "3|7|"
     * and then "3|7", and with no areas the result is empty.
     */
    private static String buildAreaList() {
    	StringBuilder stringbuilder = new StringBuilder();
        for(Iterator<CellArea> iterator = AreaManager.getAreas().iterator(); iterator.hasNext();){
        	CellArea cellarea = iterator.next();
        	stringbuilder.append((new StringBuilder(String.valueOf(cellarea.getIdArea()))).append("|").toString());
        }
        if(stringbuilder.length() > 0)
            stringbuilder.deleteCharAt(-1 + stringbuilder.length());
        return stringbuilder.toString();
    }

    @Override
	public void onReceive(Context context, Intent intent) {
        // The incoming intent is never inspected, so any action delivered here triggers a
        // response.
        Intent response = new Intent("com.daldero.common.areas.AREAS_LIST_RESPONSE");
        response.putExtra("LIST", buildAreaList());
        context.getApplicationContext().sendBroadcast(response);
        CommonUtils.logInfo(context, "", "List of registered areas was sended!", false, false);
    }
}
