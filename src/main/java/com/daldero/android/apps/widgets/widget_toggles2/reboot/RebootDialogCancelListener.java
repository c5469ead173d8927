/*
 * Closes the reboot confirmation dialog it holds with RESULT_CANCELED when clicked, and runs no
 * command.
 */
package com.daldero.android.apps.widgets.widget_toggles2.reboot;

import android.app.Activity;
import android.view.View;

final class RebootDialogCancelListener implements View.OnClickListener
{
	final ToggleRebootDialog dialog;

	RebootDialogCancelListener(ToggleRebootDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		this.dialog.setResult(Activity.RESULT_CANCELED);
		this.dialog.finish();
	}
}
