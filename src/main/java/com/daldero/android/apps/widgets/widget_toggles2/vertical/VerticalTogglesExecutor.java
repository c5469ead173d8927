/*
 * Runs one toggle press with no user interface, then closes. It reads the widget id from "WID"
 * (default 0) and the toggle name from "TOGGLE". It creates that toggle, calls onPress() then
 * sendPress(), and tells every vertical toggles widget that its list data changed.
 */
package com.daldero.android.apps.widgets.widget_toggles2.vertical;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Bundle;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles;

import unnamed.CommonUtils;

public class VerticalTogglesExecutor extends Activity {
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        try {
            int wid = getIntent().getIntExtra("WID", 0);
            String toggleName = getIntent().getStringExtra("TOGGLE");
            // Without a toggle name nothing is pressed or refreshed.
            if (toggleName != null) {
                Toggle tgl = Toggles.createToggle(this, toggleName, wid);
                tgl.onPress();
                tgl.sendPress();

                AppWidgetManager mgr = AppWidgetManager.getInstance(this);
                ComponentName cmpn = new ComponentName(this, VerticalTogglesProvider.class);
                int[] allWidgetIds = mgr.getAppWidgetIds(cmpn);

                // Every instance is notified, not only the one pressed, so all lists reload their
                // rows.
                mgr.notifyAppWidgetViewDataChanged(allWidgetIds, R.id.lstVerticalToggles);
            }
        } catch (Exception e) {
            CommonUtils.logError(
                    this,
                    "Acme->VerticalTogglesExecutor",
                    getClass().getSimpleName() + "->onCreate: " +
                            e.getMessage(),
                    e, true, true, false
            );
        }
        // Runs after success, a missing name or a logged failure alike, so the activity never
        // stays open.
        finish();
    }
}
