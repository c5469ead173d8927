/*
 * Runs the restart or power-off command chosen by the dialog's mode when the accept button is
 * clicked. Without root, it logs a notice and closes the dialog. With root, it runs the matching
 * reboot command through su and waits for that process to end.
 */
package com.daldero.android.apps.widgets.widget_toggles2.reboot;

import android.app.Activity;
import android.view.View;

import com.daldero.android.apps.widgets.managers.RootUtils;

import unnamed.CommonUtils;

final class RebootAcceptListener implements View.OnClickListener
{
	final ToggleRebootDialog dialog;

	RebootAcceptListener(ToggleRebootDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// The root check comes first, so no su command is tried on a device without root. The
			// early return also skips setting a result.
			if(RootUtils.isRooted(this.dialog) == false)
			{
				CommonUtils.logInfo(
						this.dialog,
						"Tilecraft->ToggleRebootDialog",
						"Opción no disponible (Teléfono no rooteado).",
						false,
						true);
				this.dialog.finish();
				return;
			}

			Runtime runtime = Runtime.getRuntime();
			Process proc = null;
			// The mode codes are the constants of the four toggle classes that open this dialog,
			// each mapped to its own reboot argument.
			switch(this.dialog.mode)
			{
				case RebootToggle.REBOOT :
					proc = runtime.exec(new String[] {"su", "-c", "reboot"});
					break;
				case RebootShutdownToggle.POWEROFF :
					proc = runtime.exec(new String[] {"su", "-c", "reboot -p"});
					break;
				case RebootRecoveryToggle.REBOOT_RECOVERY:
					proc = runtime.exec(new String[] {"su", "-c", "reboot recovery"});
					break;
				case RebootDownloadToggle.REBOOT_DOWNLOAD:
					proc = runtime.exec(new String[] {"su", "-c", "reboot download"});
					break;
			}

			proc.waitFor();
		}
		catch (Exception e)
		{
			CommonUtils.logError(
					this.dialog,
					"Tilecraft->ToggleRebootDialog",
					e.getMessage(), e,
					true, true, false);
		}
		// Reached both after the command ends and after a logged failure, so the dialog closes
		// with RESULT_OK either way.
		this.dialog.setResult(Activity.RESULT_OK);
		this.dialog.finish();
	}
}
