/*
 * Closes the learn screen with RESULT_CANCELED without starting anything.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.app.Activity;
import android.view.View;

final class LearnCancelListener implements View.OnClickListener {

    final ToggleAreasLearn learn;

    LearnCancelListener(ToggleAreasLearn owner) {
        learn = owner;
    }

    @Override
    public void onClick(View v) {
        learn.setResult(Activity.RESULT_CANCELED);
        learn.finish();
    }

}
