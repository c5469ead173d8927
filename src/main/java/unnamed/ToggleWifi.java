/*
 * Widget toggle for Wi-Fi: a press flips it through RadioControl with the toggle's context, the on
 * state is read back live, and one Wi-Fi icon serves both states.
 */
package unnamed;

import android.content.Context;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.common.net.RadioControl;

public final class ToggleWifi extends Toggle {

	public ToggleWifi(Context context, String action, int appWidgetId) {
		super(context, action, appWidgetId);
	}

	@Override
	public int getOnIconRes() {
		return R.drawable.tg_wifi;
	}

	@Override
	public int getOffIconRes() {
		return R.drawable.tg_wifi;
	}

	@Override
	public boolean hasCustomIcon() {
		return true;
	}

	@Override
	public int onPress() {
		RadioControl.toggleWifi(context);
		
        return 0;
	}

	@Override
	public boolean isOn() {
		return RadioControl.isWifiEnabled(context);
	}

}
