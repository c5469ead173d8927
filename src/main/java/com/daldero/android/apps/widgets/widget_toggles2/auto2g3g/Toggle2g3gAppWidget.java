/*
 * A widget toggle tied to a separate settings package: it counts as on while that package is
 * installed, and a press opens its settings activity. Disabling the toggle launches a switcher
 * package's main activity, but only when a widget still holds this toggle action. Both icon
 * methods return the same drawable, so the icon itself does not show the state.
 */
package com.daldero.android.apps.widgets.widget_toggles2.auto2g3g;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles;

import unnamed.PackageChecker;

/**
 * widget implementation for Auto 2g3g application
 */
public final class Toggle2g3gAppWidget extends Toggle {

    /**
     * Widget constructor
     */
    public Toggle2g3gAppWidget(Context context, String toggleAction, int widgetId) {
        super(context, toggleAction, widgetId);
    }

    private boolean isConfigInstalled() {
        // Both isOn and onPress depend on this check, so the toggle is on exactly when the
        // settings package is installed.
        return PackageChecker.isPackageInstalled(context, "com.daldero.network.s2g3g.settings");
    }

    @Override
    public final int getOnIconRes() {
        return R.drawable.tg_2g_3g_config;
    }

    @Override
    public final int getOffIconRes() {
        return R.drawable.tg_2g_3g_config;  //we do not use other icon
    }

    @Override
    public final boolean hasCustomIcon() {
        return true;
    }

    @Override
    public final int onPress() {
        // Any exception from starting the activity is swallowed, and the press returns 0 whether
        // or not anything opened.
        try {
            if (isConfigInstalled()) {
                Intent dlgIntent = new Intent(Intent.ACTION_MAIN);
                dlgIntent.setComponent(new ComponentName("com.daldero.network.s2g3g.settings", "com.daldero.network.s2g3g.settings.Settings"));
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
                // activity, such as a widget's.
                dlgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dlgIntent);
            }
        }
        catch (Exception e) {
        }
        return 0;
    }

    @Override
    public final boolean isOn() {
        return isConfigInstalled();
    }

    @Override
    public final void onDisable() {
        // The switcher is launched only if some widget still has this toggle action and the
        // switcher package is installed.
        if (Toggles.hasWidgetWithToggle(context, toggleAction, null)) {
            if (PackageChecker.isPackageInstalled(context, "com.daldero.network.s2g3g.switcher")) {
                Intent dlgIntent = new Intent(Intent.ACTION_MAIN);
                dlgIntent.setComponent(new ComponentName("com.daldero.network.s2g3g.switcher", "com.daldero.network.s2g3g.switcher.Main"));
                dlgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dlgIntent);
            }
        }
    }
}
