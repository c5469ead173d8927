/*
 * Dispatches clicks on the area editor to ToggleAreasEdit. The add-action, accept and cancel
 * buttons go to its static helpers, while the status toggle switches the learning flag of the area
 * being edited.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.view.View;
import android.widget.ToggleButton;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.AreaManager;

import unnamed.CommonUtils;

final class AreasEditClickListener implements View.OnClickListener {

    final ToggleAreasEdit editor;

    AreasEditClickListener(ToggleAreasEdit owner) {
        editor = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btAddAction:
                ToggleAreasEdit.openChooseEvent(editor);
                break;

            case R.id.btAccept:
                ToggleAreasEdit.acceptChanges(editor);
                break;

            case R.id.btCancel:
                ToggleAreasEdit.cancelChanges(editor);
                break;

            // The ToggleButton has already flipped its own checked state when the click arrives.
            // So when the stored area, looked up by id through AreaManager, has cells enabled, the
            // button is forced back to unchecked and a validation message is logged. The editor's
            // learning flag is then left unchanged.
            case R.id.toggleBtStatus:
                if (AreaManager.getArea(editor.area.getIdArea()).isCellsEnabled()) {
                    ((ToggleButton) editor.findViewById(R.id.toggleBtStatus)).setChecked(false);
                    String msg = editor.getString(R.string.toggles_areas_validation_msg_05);
                    CommonUtils.logInfo(editor, "Acme->ToggleAreasEdit", msg, false, true);
                } else {
                    // In every other case the edited area's learning flag simply follows the
                    // button's new checked state.
                    editor.area.setLearning(((ToggleButton) editor.findViewById(R.id.toggleBtStatus)).isChecked());
                }

                break;
        }
    }

}
