/*
 * Delayed task from ToggleWifiAp.onPress that asks both Toggles2Provider and
 * VerticalTogglesProvider to update, using the toggle's context.
 */
package unnamed;

import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider;
import com.daldero.android.apps.widgets.widget_toggles2.vertical.VerticalTogglesProvider;

final class WidgetRefreshTask implements Runnable {
    private final ToggleWifiAp toggle;

    WidgetRefreshTask(ToggleWifiAp toggleWifiAp) {
        this.toggle = toggleWifiAp;
    }

    @Override
    public void run() {
        Toggles2Provider.requestUpdate(toggle.context);
        VerticalTogglesProvider.requestUpdate(toggle.context);
    }
}
