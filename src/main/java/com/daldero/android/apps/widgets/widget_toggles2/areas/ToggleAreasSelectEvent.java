/*
 * Screen where the user defines an event: an enter-or-exit type, an action item from a spinner, an
 * enable-or-disable value and a free text value. onCreate tags the radio buttons with integer
 * codes and fills the spinner, one label per AreasToggle.actionItems entry. accept validates the
 * selections in order and returns the codes in the EVENT, ITEM, ACTION and VALUE extras with
 * RESULT_OK, while cancel returns RESULT_CANCELED.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;
import com.daldero.android.apps.widgets.managers.ResourceIds;

import unnamed.CommonUtils;

public class ToggleAreasSelectEvent extends GenericActivity {

    /**
     * Valida la seleccion y devuelve el evento elegido
     */
    void accept() {
        String msg;
        // Each check runs only if the earlier ones passed, so a single click logs at most one
        // validation message.
        boolean valid = true;

        // RadioGroup reports -1 when no button in the group is checked.
        if (((RadioGroup) findViewById(R.id.rgEventType)).getCheckedRadioButtonId() == -1) {
            valid = false;
            msg = getString(R.string.toggles_areas_validation_msg_07);
            CommonUtils.logInfo(this, "Acme->ToggleAreasSelectEvent", msg, false, true);
        }

        // -1 here is Spinner's INVALID_POSITION, returned when nothing is selected.
        if (valid && ((Spinner) findViewById(R.id.spinAcctionItems)).getSelectedItemPosition() == -1) {
            valid = false;
            msg = getString(R.string.toggles_areas_validation_msg_09);
            CommonUtils.logInfo(this, "Acme->ToggleAreasSelectEvent", msg, false, true);
        }

        if (valid && ((RadioGroup) findViewById(R.id.rgActionValue)).getCheckedRadioButtonId() == -1) {
            valid = false;
            msg = getString(R.string.toggles_areas_validation_msg_08);
            CommonUtils.logInfo(this, "Acme->ToggleAreasSelectEvent", msg, false, true);
        }

        if (valid) {
            try {
                Intent intent = new Intent();

                // The event code is the Integer tag that onCreate set on the checked radio button;
                // for example, "on exit" yields 0. The checked id is read a second time here
                // rather than kept from the validation step.
                int event_type = (Integer) findViewById(((RadioGroup) findViewById(R.id.rgEventType)).getCheckedRadioButtonId()).getTag();
                int item_idx = ((Spinner) findViewById(R.id.spinAcctionItems)).getSelectedItemPosition();
                // The spinner position is mapped to a code through actionItems. Because the array
                // holds 0 to 5 in order, position 3 gives code 3. The spinner was filled with
                // exactly that many entries, so any valid position falls inside the array.
                int item_code = AreasToggle.actionItems[item_idx];
                int action_type = (Integer) findViewById(((RadioGroup) findViewById(R.id.rgActionValue)).getCheckedRadioButtonId()).getTag();
                // The text value is not validated and may be an empty string.
                String action_value = getViewText(R.id.txtValue);

                intent.putExtra("EVENT", event_type); // Tipo de evento
                intent.putExtra("ITEM", item_code); // Codigo del item
                intent.putExtra("ACTION", action_type); // Tipo de accion
                intent.putExtra("VALUE", action_value); // Valor

                setResult(Activity.RESULT_OK, intent);
                finish();

            } catch (Exception e) {
                CommonUtils.logError(this, "Acme->ToggleAreasSelectEvent", "Error: " + e.getMessage(), e, false, false, true);
            }
        }
    }

    void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String[] items;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.toggle_areas_select_action);

        // Asignamos valores
        findViewById(R.id.optOnEnter).setTag(Integer.valueOf(1));
        findViewById(R.id.optOnExit).setTag(Integer.valueOf(0));

        findViewById(R.id.optDisable).setTag(Integer.valueOf(0));
        findViewById(R.id.optEnable).setTag(Integer.valueOf(1));

        // Cargamos los elementos del spinner
        items = new String[AreasToggle.actionItems.length];
        for (int i = 0; i < AreasToggle.actionItems.length; i++) {
            String key = "toggles_areas_action_item_" + i;
            int id = ResourceIds.getResourceId(this, key);
            items[i] = getString(id);
        }
        fillSpinner(this, R.id.spinAcctionItems, items);

        // A single listener serves both buttons and tells them apart by view id.
        SelectEventClickListener btListener = new SelectEventClickListener(this);
        ((Button) findViewById(R.id.btAccept)).setOnClickListener(btListener);
        ((Button) findViewById(R.id.btCancel)).setOnClickListener(btListener);
    }

}
