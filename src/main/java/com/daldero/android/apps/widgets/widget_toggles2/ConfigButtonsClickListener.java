/*
 * Handles clicks on the toggle configuration screen's add, delete, move-left and move-right
 * buttons. It works on the toggles array and selectedIndex of the Toggles2Config it was given.
 * Adding opens ToggleSelectorGui for a result. The other three change the array through config,
 * and only when selectedIndex points at a valid position.
 */
package com.daldero.android.apps.widgets.widget_toggles2;

import android.content.Intent;
import android.view.View;

import com.daldero.android.apps.R;

import unnamed.CommonUtils;

final class ConfigButtonsClickListener implements View.OnClickListener {

    final Toggles2Config config;

    ConfigButtonsClickListener(Toggles2Config config) {
        this.config = config;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btAdd:
                // At 15 or more toggles nothing is opened, and a validation message is logged
                // instead.
                if (config.toggles.length < 15) {
                    Intent intent = new Intent(config, ToggleSelectorGui.class);
                    intent.putExtra("TOGGLE_VISIBLES", config.getVisibleToggles());
                    config.startActivityForResult(intent, config.requestSelectToggle);
                } else {
                    CommonUtils.logInfo(config,
                            "Daldero->Toggles2Config",
                            config.getString(R.string.toggles_validation_err02),
                            false, true);
                }
                break;

            case R.id.btDelete:
                if (config.selectedIndex >= 0 && config.selectedIndex < config.toggles.length) {
                    config.removeToggle(config.selectedIndex);
                }
                break;

            case R.id.btToLeft:
                // Index 0 cannot move left, and negative indexes are ignored.
                if (config.selectedIndex > 0 && config.selectedIndex < config.toggles.length) {
                    config.swapToggles(config.selectedIndex, config.selectedIndex - 1);
                }
                break;

            case R.id.btToRight:
                // The upper bound of length - 1 keeps the last toggle from moving right; with 4
                // toggles, index 3 is ignored.
                if (config.selectedIndex >= 0 && config.selectedIndex < config.toggles.length - 1) {
                    config.swapToggles(config.selectedIndex, config.selectedIndex + 1);
                }
                break;

            default:
                break;
        }
    }

}
