/*
 * Configuration activity where the user picks which network type each of the 2G, 3G and 4G choices
 * switches to. It fills three spinners with the types from RadioControl and preselects the stored
 * choice for each. Saving and closing are left to GuiAcceptListener and GuiCancelListener.
 */
package com.daldero.android.apps.widgets.widget_toggles2.auto2g3g;

import android.os.Bundle;
import android.view.View;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.common.net.NetworkType;
import com.daldero.common.net.RadioControl;

/**
 * Configuration screen for the network modes used by the 2G/3G/4G switch
 *
 */
public class Toggle2g3gAutoConfigGui extends GenericActivity {
    /**
     * Kept as a field so the same array backs all three spinners and the lookups of the stored
     * values.
     */
    private NetworkType[] networkModes = null;

    /**
     * Initializes user interface
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.toggles_2g3g_auto_config_gui);

        networkModes = RadioControl.getNetworkTypes();
        fillSpinner(this, R.id.cboNetworkMode2G, this.networkModes);
        fillSpinner(this, R.id.cboNetworkMode3G, this.networkModes);
        fillSpinner(this, R.id.cboNetworkMode4G, this.networkModes);
        
        // Each spinner is preselected by the string form of the NetworkType matching the stored
        // id; defaults 1, 0 and 9 apply when nothing is stored, the same defaults the selector
        // uses.
        selectSpinnerItem(R.id.cboNetworkMode2G, String.valueOf(
        		RadioControl.findNetworkType(
        				PropertyStore.getInt("TOGGLES_2G3G_2G", 1),
        				networkModes)));
        selectSpinnerItem(R.id.cboNetworkMode3G, String.valueOf(
        		RadioControl.findNetworkType(
        				PropertyStore.getInt("TOGGLES_2G3G_3G", 0),
        				networkModes)));
        
        selectSpinnerItem(R.id.cboNetworkMode4G, String.valueOf(
        		RadioControl.findNetworkType(
        				PropertyStore.getInt("TOGGLES_2G3G_4G", 9),
        				networkModes)));

        // btn Accept
        View btAccept = findViewById(R.id.btAccept);
        btAccept.setOnClickListener(new GuiAcceptListener(this));

        // btn cancel
        View btCancel = findViewById(R.id.btCancel);
        btCancel.setOnClickListener(new GuiCancelListener(this));
    }
}
