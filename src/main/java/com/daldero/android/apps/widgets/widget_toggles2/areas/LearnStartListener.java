/*
 * Starts ToggleAreasLearningService with the minutes chosen in the cboMinutes selector and the
 * area passed in at construction. It then closes the learn screen with RESULT_OK. The service is
 * started before finish, so the caller gets OK only once the request has been sent.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daldero.android.apps.R;

final class LearnStartListener implements View.OnClickListener {

    final ToggleAreasLearn learn;
    final String area;

    LearnStartListener(ToggleAreasLearn owner, String learnArea) {
        learn = owner;
        area = learnArea;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(learn, ToggleAreasLearningService.class);
        Integer minutes = (Integer) learn.getSelectedItem(R.id.cboMinutes);
        intent.putExtra("MINUTES", minutes);
        intent.putExtra("AREA", area);

        learn.startService(intent);

        learn.setResult(Activity.RESULT_OK);
        learn.finish();
    }
}
