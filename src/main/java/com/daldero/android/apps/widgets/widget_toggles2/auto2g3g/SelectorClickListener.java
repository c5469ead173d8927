/*
 * Handles every button of the network selector dialog. The 2G, 3G and 4G options broadcast a
 * switch request carrying the stored network type for that generation and then close the dialog.
 * The config button opens the configuration screen and leaves the selector open.
 */
package com.daldero.android.apps.widgets.widget_toggles2.auto2g3g;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.PropertyStore;

final class SelectorClickListener implements View.OnClickListener {

    final Toggle2g3gAutoConfigSelector selector;

    SelectorClickListener(Toggle2g3gAutoConfigSelector selector) {
        this.selector = selector;
    }

    @Override
    public final void onClick(View view) {
        // The result is set to OK before the branch, so it stays OK even for the config button or
        // a view that matches no branch.
        selector.setResult(Activity.RESULT_OK);
        if (view.getId() == R.id.opt2G) {
            // read 2g configuration
            selector.sendBroadcast(selector.createSwitchIntent(selector, PropertyStore.getInt("TOGGLES_2G3G_2G", 1)));
            selector.finish();
        }
        else if (view.getId() == R.id.opt3G) {
            // read 3g configuration
            selector.sendBroadcast(selector.createSwitchIntent(selector, PropertyStore.getInt("TOGGLES_2G3G_3G", 0)));
            selector.finish();
        }
        else if (view.getId() == R.id.opt4G) {
            // read 4g configuration
            selector.sendBroadcast(selector.createSwitchIntent(selector, PropertyStore.getInt("TOGGLES_2G3G_4G", 9)));
            selector.finish();
        }
        else if (view.getId() == R.id.btConfig) {
            Intent i = new Intent(selector, Toggle2g3gAutoConfigGui.class);
            selector.startActivity(i);
        }
    }
}
