/*
 * Widget provider for the vertical toggles list. onReceive() starts ToggleCheckerService on every
 * broadcast and hands the system's non-update widget broadcasts to the base class. It passes
 * night-mode events to two toggles, then redraws every instance through onUpdate() and asks their
 * lists to reload. onUpdate() registers unknown widget ids and registers one static screen
 * receiver on the application context, which onDisabled() removes. It then binds each list to
 * VerticalTogglesService and VerticalTogglesExecutor. The screen callbacks update the
 * battery-stats toggle and start or stop data-connection listening.
 */
package com.daldero.android.apps.widgets.widget_toggles2.vertical;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.ActionCodes;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.managers.WidgetStore;
import com.daldero.android.apps.widgets.receivers.ScreenListener;
import com.daldero.android.apps.widgets.receivers.ScreenReceiver;
import com.daldero.android.apps.widgets.widget_toggles2.NetworkModeHolder;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.android.apps.widgets.widget_toggles2.ToggleCheckerService;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles;

import unnamed.CommonUtils;
import unnamed.IconUtils;
import unnamed.SignatureVerifier;
import unnamed.WidgetProperties;

public class VerticalTogglesProvider extends AppWidgetProvider implements ScreenListener {
    /**
     * One receiver per process, shared by all instances. onUpdate() creates and registers it when
     * null; onDisabled() unregisters it and sets it back to null.
     */
    private static ScreenReceiver screenReceiver = null;

    /**
     * Broadcasts only when at least one instance exists; the intent carries no ids, and
     * onReceive() redraws all instances anyway.
     */
    public static void requestUpdate(Context context) {
        if(CommonUtils.getWidgetCount(context, VerticalTogglesProvider.class) > 0) {
            Intent updIntent = new Intent(context, VerticalTogglesProvider.class);
            updIntent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            context.sendBroadcast(updIntent);
        }
    }

    @Override
    public final void onScreenOn(Context context, Intent intent) {
        try {
            // The battery-stats toggle is updated only if some vertical widget shows it, and it is
            // created with widget id -1.
            if(Toggles.hasWidgetWithToggle(context, "com.daldero.android.apps.widgets.toggles.BATTERY_STATS", VerticalTogglesProvider.class)) {
              Toggle t = Toggles.createToggle(context, "com.daldero.android.apps.widgets.toggles.BATTERY_STATS", -1);
              t.onUpdate(ActionCodes.SCREEN_ON);
            }
            TelephonyManager telephonyManager =
                    (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // Data-connection events are listened for only while the screen is on.
            telephonyManager.listen(NetworkModeHolder.getListener(context), PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        } catch (Exception e) {
            CommonUtils.logError(
                    context,
                    "Acme->VerticalTogglesProvider",
                    "VT->onScreenOn: " +
                        e.getMessage(),
                    e, true, false, false
            );
        }
    }

    @Override
    public final void onScreenOff(Context context, Intent intent) {
        try {
            if(Toggles.hasWidgetWithToggle(context, "com.daldero.android.apps.widgets.toggles.BATTERY_STATS", VerticalTogglesProvider.class)) {
              Toggle t = Toggles.createToggle(context, "com.daldero.android.apps.widgets.toggles.BATTERY_STATS", -1);
              t.onUpdate(ActionCodes.SCREEN_OFF);
            }
            TelephonyManager telephonyManager =
                    (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_NONE stops events only for the listener object passed, so this call pairs
            // with the one in onScreenOn().
            telephonyManager.listen(NetworkModeHolder.getListener(context), PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
            CommonUtils.logError(
                    context,
                    "Acme->VerticalTogglesProvider",
                    "VT->onScreenOff: " +
                        e.getMessage(),
                    e, true, true, false);
        }
    }

    //
    // AppWidgetProvider overrides
    //

    @Override
    public void onDeleted(Context context, int[] appwidgetids) {
        try {
            // Each deleted id's stored settings are unregistered before the base class runs; any
            // failure is logged.
            for(int id : appwidgetids) {
                CommonUtils.logInfo(null, "Acme->VerticalTogglesProvider", "Deleting settings for toggles widget with ID: " + id, false, false);
                WidgetStore.unregisterWidget(id);
            }
            super.onDeleted(context, appwidgetids);
        } catch (Exception e) {
            CommonUtils.logError(
                    context,
                    "Acme->VerticalTogglesProvider",
                    "Error onDelete: " + e.getMessage(),
                    e, true, true, false
            );
        }
    }

    @Override
    public void onDisabled(Context context) {
        try {
            PropertyStore.hasType("VerticalTogglesProvider");
            // The receiver is unregistered from the application context it was registered on.
            // Clearing the field lets a later onUpdate() register a new one.
            if(screenReceiver != null) {
                context.getApplicationContext().unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }
        } catch (Exception e) {
            CommonUtils.logError(
                    context,
                    "Acme->VerticalTogglesProvider",
                    "VT->onDisabled: " +
                    e.getMessage(),
                    e, true, true, false
            );
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Compare the app signatures
        SignatureVerifier signVerifier = new SignatureVerifier();
        if (signVerifier.isSignatureChanged(context)) {
            CommonUtils.logInfo(context, "Acme->VerticalTogglesProvider", "TVP->Exception ocurred. You must reinstall application.", false, false);
            // Deliberately throws to abort enabling the widget.
            ((String) null).equals("");
        }
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The checker service is started for every broadcast, before the action is looked at.
            context.startService(new Intent(context, ToggleCheckerService.class));
            String action = intent.getAction();
            // The system's delete, enable and disable broadcasts go to their callbacks alone.
            if(action.startsWith("android.appwidget.action.") && !AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
                super.onReceive(context, intent);
                return;
            }
            // A press with no PROVIDER extra throws, so it is logged and nothing is redrawn. A
            // press from this provider returns without redrawing. A press from any other provider
            // falls through and redraws these widgets too.
            if("com.daldero.android.apps.widgets.ACTION_TOGGLE_PRESSED".equals(action)) {
                String provider = intent.getStringExtra("PROVIDER");
                if (provider == null) {
                    throw new Exception("Widget no válido");
                } else {
                    if (provider.equals(VerticalTogglesProvider.class.getName()))
                        return;
                }
            } else if(action.equals("com.daldero.android.apps.widgets.ACTION_NIGHT_MODE_START")) {
                // Night-mode start and end go to the two named toggles, then the widgets are
                // redrawn as for any other action.
                Toggles.sendEventToToggles(context, intent, ActionCodes.NIGHT_MODE_START,
                        "com.daldero.android.apps.widgets.toggles.AREAS",
                        "com.daldero.android.apps.widgets.toggles.AUTOSYNC");
            } else if(action.equals("com.daldero.android.apps.widgets.ACTION_NIGHT_MODE_END")) {
                Toggles.sendEventToToggles(context, intent, ActionCodes.NIGHT_MODE_END,
                        "com.daldero.android.apps.widgets.toggles.AREAS",
                        "com.daldero.android.apps.widgets.toggles.AUTOSYNC");
            }
            // Update broadcasts and every custom action that gets here redraw all instances,
            // whatever ids the intent carries.
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            ComponentName cName = new ComponentName(context, VerticalTogglesProvider.class);
            int[] allWidgetIds = mgr.getAppWidgetIds(cName);

            onUpdate(context, mgr, allWidgetIds);

            // Makes the list adapters reload their rows, since updateAppWidget() alone rebuilds
            // only the outer layout.
            mgr.notifyAppWidgetViewDataChanged(allWidgetIds, R.id.lstVerticalToggles);

        } catch (Exception e) {
            CommonUtils.logError(
                    context, "Acme->VerticalTogglesProvider",
                    "Error onReceive: " + e.getMessage(),
                    e, true, true, false
            );
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        try {
            // Unknown ids get a fresh WidgetProperties saved, so loadWidget() below finds a bundle
            // for them.
            for(int value : appWidgetIds) {
                if(!WidgetStore.isWidgetRegistered(value))
                    WidgetStore.saveWidget(new WidgetProperties(value));
            }

            // Nested so a failure to register the screen receiver is logged without stopping the
            // layout update.
            try {
                if (screenReceiver == null)
                {
                    screenReceiver = new ScreenReceiver();
                    screenReceiver.addListener(this);
                    context.getApplicationContext().registerReceiver(screenReceiver, screenReceiver.getScreenFilter());
                }
            } catch (Exception e) {
                CommonUtils.logError(
                        context,
                        "Acme->VerticalTogglesProvider",
                        "VT->checkForListener: " +
                                e.getMessage(),
                        e, true, true, false);
            }

            for(int i = 0; i < N; i++) {
                int appWidgetId = appWidgetIds[i];

                Intent intent = new Intent(context, VerticalTogglesService.class);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // Putting the intent's own URI in its data makes each widget's service intent
                // distinct, because Intent equality ignores extras.
                intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

                RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.toggles_vertical_gui);
                WidgetProperties wp = WidgetStore.loadWidget(appWidgetId);
                if(wp == null)
                    return;

                rv.setInt(
                        R.id.layVTBackground,
                        "setBackgroundResource",
                        wp.getBoolean("SHOW_BACKGROUND_FRAME", false) ?
                            R.drawable.shape_rectangle :
                            R.drawable.empty
                );
                // The defaults here differ from the configuration screen's: frame false instead of
                // true, LTGRAY instead of BLACK, transparency 0 instead of 128. A transparency of
                // 0 gives alpha 255, an opaque background.
                if(wp.getBoolean("SHOW_BACKGROUND_FRAME", false))
                    rv.setInt(R.id.lstVerticalToggles, "setBackgroundColor", Color.TRANSPARENT);
                else {
                    int bgColor = Math.abs(
                            wp.getInt("TOGGLES_BACKCOLOR_TRANSPARENCY", 0) - 255
                    );
                    rv.setInt(
                            R.id.lstVerticalToggles,
                            "setBackgroundColor",
                            IconUtils.withAlpha(
                                    wp.getInt("TOGGLES_BACKCOLOR", Color.LTGRAY),
                                    (byte) bgColor
                            )
                    );
                }

                rv.setRemoteAdapter(R.id.lstVerticalToggles, intent);

                // Each widget's template matches on class and request code 0, so
                // FLAG_UPDATE_CURRENT yields one shared PendingIntent whose extras come from the
                // latest call. Per-row data comes from the fill-in intents set on the list rows.
                Intent templateIntent = new Intent(context, VerticalTogglesExecutor.class);
                templateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                rv.setPendingIntentTemplate(
                        R.id.lstVerticalToggles,
                        PendingIntent.getActivity(
                                context,
                                0,
                                templateIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        )
                );
                appWidgetManager.updateAppWidget(appWidgetId, rv);
            }
        super.onUpdate(context,appWidgetManager,appWidgetIds);
        } catch (Exception e) {
            CommonUtils.logError(
                    context,
                    "Acme->VerticalTogglesProvider",
                    "Error onUpdate: " + e.getMessage(),
                    e, true, true, false
            );
        }
    }


}
