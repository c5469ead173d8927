/*
 * Opens the configuration screen of the widget that hosts this toggle. It looks up the provider
 * class for widgetId through AppWidgetManager. It then picks the matching activity: Toggles2Config
 * for Toggles2Provider, or VerticalTogglesConfig for VerticalTogglesProvider. Any failure,
 * including an unmatched provider, is logged, and the press still returns 0.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Config;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider;
import com.daldero.android.apps.widgets.widget_toggles2.vertical.VerticalTogglesConfig;
import com.daldero.android.apps.widgets.widget_toggles2.vertical.VerticalTogglesProvider;

public final class ConfigToggle extends Toggle {

    public ConfigToggle(final Context context, final String toggleAction, final int widgetId) {
        super(context, toggleAction, widgetId);
    }

    @Override
    public final int getOnIconRes() {
        return R.drawable.tg_config;
    }

    @Override
    public final int getOffIconRes() {
        return R.drawable.tg_config;
    }

    @Override
    public final boolean hasCustomIcon() {
        // Unlike every other toggle here, this one reports no custom icon.
        return false;
    }

    @Override
    public final int onPress() {
        try {
            Intent intent;
            final AppWidgetManager wm = AppWidgetManager.getInstance(context);
            // getAppWidgetInfo returns null for an id that is not bound; the next line then
            // throws, and the catch below logs it.
            final AppWidgetProviderInfo info = wm.getAppWidgetInfo(widgetId);
            final String provider = info.provider.getClassName();
            if (provider.equals(Toggles2Provider.class.getName())) {
                intent = new Intent(context, Toggles2Config.class);
            } else if (provider.equals(VerticalTogglesProvider.class.getName())) {
                intent = new Intent(context, VerticalTogglesConfig.class);
            } else {
                // Throwing sends an unmatched provider down the same logging path as every other
                // failure, with the class name in the message.
                throw new Exception("No se encontr\u00f3 el tipo de widget correspondiente: " + provider);
            }
            // The configure action and the widget id extra tell the chosen activity which widget
            // to edit. FLAG_ACTIVITY_NEW_TASK lets startActivity run from the toggle's context.
            intent.setAction("android.apwidget.action.APPWIDGET_CONFIGURE");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            context.startActivity(intent);
        } catch (Exception ex) {
            CommonUtils.logError(context, "Examplesoft->ToggleConfig", ex.getMessage(), ex, true, true, false);
        }
        return 0;
    }

    @Override
    public final boolean isOn() {
        return true;
    }

}
