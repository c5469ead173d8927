package com.daldero.android.apps.widgets.widget_toggles2.batterysaver;

import android.app.Activity;
import android.view.View;

import com.daldero.android.apps.R;

import unnamed.BatterySaverSettings;

/**
 * Accept and Cancel handler for ToggleBatterySaverSelector. Accept writes the custom profile
 * straight to the stored settings.
 */
final class SelectorButtonListener implements View.OnClickListener {
    final ToggleBatterySaverSelector selector;

    SelectorButtonListener(ToggleBatterySaverSelector selector) {
        this.selector = selector;
    }


    @Override
    public final void onClick(View v)  {
        if (v.getId() == R.id.btAccept) {
            BatterySaverSettings.setAllowWifi( selector.isChecked(R.id.chkBSAllowWifi) );
            BatterySaverSettings.setAllowData( selector.isChecked(R.id.chkBSAllowData) );
            BatterySaverSettings.setAllowSync( selector.isChecked(R.id.chkBSAllowSync) );
            BatterySaverSettings.setAllowBluetooth( selector.isChecked(R.id.chkBSAllowBluetooth) );
            // Integer.valueOf throws NumberFormatException on empty or non-numeric text. By that
            // point the four allow flags above are already stored.
            BatterySaverSettings.setDeactivationTime( Integer.valueOf(selector.getViewText(R.id.txtBSFrecuencyTime)) );
            // The unit saved is the displayed item text, the same localized strings that the
            // predefined profiles store.
            BatterySaverSettings.setDeactivationTimeUnit( selector.getSelectedItem(R.id.spinBSFrecuencyTimeUnits).toString() );
            BatterySaverSettings.setActivationTime( Integer.valueOf(selector.getViewText(R.id.txtBSFrecuencyDuration)) );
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
