/*
 * Routes clicks on the add-area screen to its ToggleAreasAdd owner. The accept button calls the
 * static accept helper, the cancel button calls cancel, and any other view id is ignored.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.view.View;

import com.daldero.android.apps.R;

final class AddClickListener implements View.OnClickListener {

    final ToggleAreasAdd add;

    AddClickListener(ToggleAreasAdd owner) {
        add = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btAccept:
                ToggleAreasAdd.accept(add);
                break;

            case R.id.btCancel:
                ToggleAreasAdd.cancel(add);
                break;
        }
    }

}
