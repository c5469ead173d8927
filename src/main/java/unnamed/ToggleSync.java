/*
 * Widget toggle for automatic sync: a press flips the setting through RadioControl, the on state
 * is read back from RadioControl, and one sync icon serves for both states.
 */
package unnamed;

import android.content.Context;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.common.net.RadioControl;

public final class ToggleSync extends Toggle {

	public ToggleSync(Context context, String action, int appWidgetId) {
		super(context, action, appWidgetId);
	}

	@Override
	public int getOnIconRes() {
		return R.drawable.tg_sync;
	}

	@Override
	public int getOffIconRes() {
		return R.drawable.tg_sync;
	}

	@Override
	public boolean hasCustomIcon() {
		return true;
	}

	@Override
	public int onPress() {
		RadioControl.toggleAutoSync();
		
        return 0;
	}

	@Override
	public boolean isOn() {
		return RadioControl.isAutoSyncEnabled();
	}

}
