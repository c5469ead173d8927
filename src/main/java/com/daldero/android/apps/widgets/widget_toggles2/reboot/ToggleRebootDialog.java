/*
 * Confirmation screen shared by the four reboot toggles. onCreate reads the mode code from the
 * "MODE" extra and shows the matching question. It then wires the accept and cancel buttons to
 * listeners that read the mode back and finish the screen.
 */
package com.daldero.android.apps.widgets.widget_toggles2.reboot;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;

public class ToggleRebootDialog extends GenericActivity
{
	/**
	 * Stays -1 until onCreate reads the extra. RebootAcceptListener switches on this field to
	 * choose the command.
	 */
	int mode = -1;

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		this.setContentView(R.layout.toggles_reboot_dialog);

		Intent intent = this.getIntent();
		// A missing "MODE" key reads as 0, which matches no case, so the message keeps whatever
		// the layout defines.
		this.mode = intent.getExtras().getInt("MODE");

		switch(this.mode)
		{
			case RebootToggle.REBOOT :
				((TextView)this.findViewById(R.id.lblMessage)).
					setText(this.getString(R.string.toggles_reboot_question));
				break;
			case RebootShutdownToggle.POWEROFF :
				((TextView)this.findViewById(R.id.lblMessage)).
					setText(this.getString(R.string.toggles_poweroff_question));
				break;
			case RebootRecoveryToggle.REBOOT_RECOVERY:
				((TextView)this.findViewById(R.id.lblMessage)).
					setText(this.getString(R.string.toggles_reboot_recovery_question));
				break;
			case RebootDownloadToggle.REBOOT_DOWNLOAD:
				((TextView)this.findViewById(R.id.lblMessage)).
					setText(this.getString(R.string.toggles_reboot_download_question));
				break;
		}

		((Button)this.findViewById(R.id.btAccept)).setOnClickListener(new RebootAcceptListener(this));

		((Button)this.findViewById(R.id.btCancel)).setOnClickListener(new RebootDialogCancelListener(this));
	}
}
