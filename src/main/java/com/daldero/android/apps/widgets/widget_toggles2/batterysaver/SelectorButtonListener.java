/*
 * Handles the accept and cancel buttons of the custom profile selector. Accept parses both time
 * fields, stores the four allow flags and both times with their spinner units, then closes with
 * RESULT_OK. Cancel closes with RESULT_CANCELED and stores nothing.
 */
package com.daldero.android.apps.widgets.widget_toggles2.batterysaver;

import android.app.Activity;
import android.view.View;

import com.daldero.android.apps.R;

import unnamed.BatterySaverSettings;

final class SelectorButtonListener implements View.OnClickListener {
    /**
     * The activity whose views are read and which this listener closes.
     */
    final ToggleBatterySaverSelector selector;

    SelectorButtonListener(ToggleBatterySaverSelector selector) {
        this.selector = selector;
    }


    @Override
    public final void onClick(View v)  {
        if (v.getId() == R.id.btAccept) {
            // Both numbers are read first: an empty or non-numeric field leaves every setting as it
            // was and the screen open.
            int deactivationTime, activationTime;
            try {
                // Integer.valueOf also throws for values outside int range, such as 99999999999,
                // so that input is treated like non-numeric text.
                deactivationTime = Integer.valueOf(selector.getViewText(R.id.txtBSFrecuencyTime));
                activationTime = Integer.valueOf(selector.getViewText(R.id.txtBSFrecuencyDuration));
            } catch (NumberFormatException e) {
                return;
            }
            BatterySaverSettings.setAllowWifi( selector.isChecked(R.id.chkBSAllowWifi) );
            BatterySaverSettings.setAllowData( selector.isChecked(R.id.chkBSAllowData) );
            BatterySaverSettings.setAllowSync( selector.isChecked(R.id.chkBSAllowSync) );
            BatterySaverSettings.setAllowBluetooth( selector.isChecked(R.id.chkBSAllowBluetooth) );
            BatterySaverSettings.setDeactivationTime( deactivationTime );
            // The unit is stored as the spinner's display text, the same localized strings the
            // config screen stores for its predefined profiles.
            BatterySaverSettings.setDeactivationTimeUnit( selector.getSelectedItem(R.id.spinBSFrecuencyTimeUnits).toString() );
            BatterySaverSettings.setActivationTime( activationTime );
            BatterySaverSettings.setActivationTimeUnit( selector.getSelectedItem(R.id.spinBSFrecuencyDurationUnits).toString() );

            selector.setResult(Activity.RESULT_OK);
            selector.finish();
        }
        else if (v.getId() == R.id.btCancel) {
            selector.setResult(Activity.RESULT_CANCELED);
            selector.finish();
        }
    }
}
