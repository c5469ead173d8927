/*
 * Listens for battery broadcasts and asks both toggle widget providers to redraw.
 * BatteryStatsToggle creates it and registers it with the filter from getIntentFilter. The toggle
 * reference is stored, but onReceive does not read it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider;
import com.daldero.android.apps.widgets.widget_toggles2.vertical.VerticalTogglesProvider;

final class BatteryEventReceiver extends BroadcastReceiver {

    final BatteryStatsToggle toggle;
    private IntentFilter filter = null;

    BatteryEventReceiver(final BatteryStatsToggle toggle) {
        this.toggle = toggle;
    }

    public final IntentFilter getIntentFilter() {
        // The filter is built on the first call and then reused, so later registrations share one
        // instance.
        if (filter == null) {
            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_BATTERY_LOW);
            filter.addAction(Intent.ACTION_BATTERY_OKAY);
        }
        return filter;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        Toggles2Provider.requestUpdate(context);
        VerticalTogglesProvider.requestUpdate(context);
    }
}
