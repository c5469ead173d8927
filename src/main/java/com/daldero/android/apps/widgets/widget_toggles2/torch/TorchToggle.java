/*
 * Switches the flashlight on and off. TorchManager holds the on or off flag, and isOn reads it. A
 * press flips that flag. Turning it on also starts ToggleTorchService, which keeps the device
 * awake while the flash stays in torch mode. Turning it off only clears the flag, and the service
 * ends once it sees the flash is no longer in torch mode.
 */
package com.daldero.android.apps.widgets.widget_toggles2.torch;

import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.TorchManager;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;

public final class TorchToggle extends Toggle {

	public TorchToggle(Context context, String toggleAction, int widgetId) {
		super(context, toggleAction, widgetId);
	}
	
	@Override
    public final int getOnIconRes() {
        return R.drawable.tg_flashlight;
    }

	@Override
    public final int getOffIconRes() {
        return R.drawable.tg_flashlight;
    }

	@Override
    public final boolean hasCustomIcon() {
        return true;
    }

	@Override
    public final int onPress() {
        // The check reads the flag before it is changed, so only the press that turns the flag on
        // starts the service.
        if (TorchManager.isTorchOn()) {
            TorchManager.setTorchOn(false);
        }
        else {
            TorchManager.setTorchOn(true);
            Intent torchIntent = new Intent(this.context, ToggleTorchService.class);
            this.context.startService(torchIntent);
        }
        return 0;
    }

	@Override
    public final boolean isOn() {
        return TorchManager.isTorchOn();
    }
}
