/*
 * Saves the three network types chosen in the configuration screen's spinners under the 2G, 3G and
 * 4G property keys, then closes the screen with RESULT_OK. The keys match those read by the
 * selector dialog and the 2G toggle.
 */
package com.daldero.android.apps.widgets.widget_toggles2.auto2g3g;

import android.app.Activity;
import android.view.View;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.common.net.NetworkType;

final class GuiAcceptListener implements View.OnClickListener {

    final Toggle2g3gAutoConfigGui gui;

    GuiAcceptListener(Toggle2g3gAutoConfigGui gui) {
        this.gui = gui;
    }

    @Override
    public final void onClick(View view) {
        // Each spinner must hold NetworkType items, as filled by the configuration screen; the
        // stored value is the type's typeId boxed as an Integer.
        PropertyStore.put("TOGGLES_2G3G_2G", Integer.valueOf(((NetworkType) gui.getSelectedItem(R.id.cboNetworkMode2G)).typeId));
        PropertyStore.put("TOGGLES_2G3G_3G", Integer.valueOf(((NetworkType) gui.getSelectedItem(R.id.cboNetworkMode3G)).typeId));
        PropertyStore.put("TOGGLES_2G3G_4G", Integer.valueOf(((NetworkType) gui.getSelectedItem(R.id.cboNetworkMode4G)).typeId));

        gui.setResult(Activity.RESULT_OK);
        gui.finish();
    }
}
