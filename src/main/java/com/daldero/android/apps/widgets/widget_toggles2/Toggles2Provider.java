/*
 * App widget provider that draws a row of up to 15 toggles per widget and routes taps,
 * cross-widget refreshes and night mode events to them. Every broadcast passes through onReceive,
 * which caches the widget manager and ids and registers one shared screen receiver. It then lets
 * the base class dispatch, handles the action, rebuilds every widget with createWidgetView and
 * starts ToggleCheckerService. Each widget's VISIBLE_TOGGLES property holds space-separated toggle
 * names, and each name's position selects its numbered slot views. Screen on and off attach and
 * detach the shared network mode listener.
 */
package com.daldero.android.apps.widgets.widget_toggles2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.ActionCodes;
import com.daldero.android.apps.widgets.managers.IntentFactory;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.managers.ResourceIds;
import com.daldero.android.apps.widgets.managers.WidgetStore;
import com.daldero.android.apps.widgets.receivers.ScreenListener;
import com.daldero.android.apps.widgets.receivers.ScreenReceiver;

import java.util.List;

import unnamed.CommonUtils;
import unnamed.IconUtils;
import unnamed.SignatureVerifier;
import unnamed.WidgetProperties;

public class Toggles2Provider extends AppWidgetProvider implements ScreenListener
{

  /**
   * Registered once on the application context and kept until onDisabled; static because the
   * system creates a new provider instance for each broadcast.
   */
  private static ScreenReceiver screenReceiver = null;
  /**
   * Set in onReceive; pressToggle, refreshToggle and createWidgetView depend on it being set
   * first.
   */
  private static AppWidgetManager widgetManager = null;
  /**
   * Reread from the manager on every onReceive so added or removed widgets are picked up.
   */
  private static int[] widgetIds;
  private static ComponentName componentName = null;

  /**
   * Returns the index of the first element equal to name, or -1. A null element in names throws.
   */
  private static int indexOf(String[] names, String name)
  {
    int res = -1;
    for (int cCont = 0; cCont < names.length; cCont++)
    {
      if (names[cCont].equals(name))
      {
        res = cCont;
        break;
      }
    }
    return res;
  }

  /**
   * Sends the update broadcast only when at least one widget of this provider exists.
   */
  public static void requestUpdate(Context context)
  {
    if (CommonUtils.getWidgetCount(context, Toggles2Provider.class) > 0)
    {
      final Intent i = new Intent(context, Toggles2Provider.class);
      // The explicit component makes this reach onReceive, which ends by rebuilding every widget.
      i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
      context.sendBroadcast(i);
    }
  }

  /**
   * Handles a tap. The toggle performs its press, each widget of this provider showing it has that
   * slot redrawn, and then the press is broadcast. The toggle name arrives as the broadcast action
   * itself.
   */
  private void pressToggle(Context context, int wid, String toggleAction)
  {
    try
    {
      Toggle t = Toggles.createToggle(context, toggleAction, wid);
      t.onPress();

      List<Integer> widgetIds = Toggles.getToggleWidgetIds(context, toggleAction, Toggles2Provider.class);
      for (int i : widgetIds)
      {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.toggles_gui);
        WidgetProperties wp = WidgetStore.loadWidget(i);
        if (wp == null) return;

        // The default lists only the config toggle. Example: "A B C" with toggleAction B gives
        // index 1, which prepareToggle maps to the views numbered 02.
        final String toggleNamesFromPreferences = wp.getString("VISIBLE_TOGGLES", "com.daldero.android.apps.widgets.toggles.CONFIG ");
        int selectedToggle = indexOf(toggleNamesFromPreferences.split(" "), toggleAction);

        if (selectedToggle != -1)
        {
          if (i == wid)
          {
            t.setChecked(true);
            prepareToggle(context, remoteViews, wp, selectedToggle, t);
            widgetManager.updateAppWidget(i, remoteViews);
          }
          t.setChecked(false);
          prepareToggle(context, remoteViews, wp, selectedToggle, t);
          widgetManager.updateAppWidget(i, remoteViews);
        }
      }
      // Sent after the local redraws; this provider's onReceive drops the echo because PROVIDER
      // names this class.
      t.sendPress();
    } catch (Exception e)
    {
      CommonUtils.logError(context, "Examplesoft->Toggles2Provider", "T2P->pressOnToggle: " + e.getMessage(), e, true, true, false);
    }
  }

  /**
   * Fills slot selectedToggle of one widget. It resolves the slot's five view ids by name, then
   * sets visibility, label, text color, icon, click intent, checked highlight, separator and
   * status line from the widget's stored colors and flags. A null toggle leaves the views
   * untouched, and a failure is logged so the remaining slots still draw.
   */
  private static void prepareToggle(Context context, RemoteViews remoteViews,
                                    WidgetProperties wp, int selectedToggle, Toggle t)
  {
    if (t != null)
    {
      try
      {
        PendingIntent pi = IntentFactory.createToggleIntent(context, wp.getWidgetId(), t.getToggleAction());
        int layoutId;
        int lblToggleTextId;
        int imgToggleImageId;
        int lblToggleSeparatorId;
        int lblToggleStatusLineId;

        // Slot ids are 1-based and two digits wide: index 0 maps to linearLayout01, index 9 to
        // linearLayout10.
        layoutId = ResourceIds.getResourceId(context, String.format("linearLayout%02d", selectedToggle + 1));
        lblToggleTextId = ResourceIds.getResourceId(context, String.format("lblToggleText%02d", selectedToggle + 1));
        imgToggleImageId = ResourceIds.getResourceId(context, String.format("imgToggleImage%02d", selectedToggle + 1));
        lblToggleSeparatorId = ResourceIds.getResourceId(context, String.format("lblToggleSeparator%02d", selectedToggle + 1));
        lblToggleStatusLineId = ResourceIds.getResourceId(context, String.format("lblToggleStatusLine%02d", selectedToggle + 1));
        int togglesOnColor = wp.getInt("TOGGLES_ON_COLOR", Toggles.LIME);
        int togglesOffColor = wp.getInt("TOGGLES_OFF_COLOR", Toggles.STEEL_BLUE);
        // The same on or off color tints both the label and the status line.
        final int toggleColor = t.isOn() ? togglesOnColor : togglesOffColor;
        // A checked toggle gets the on color at alpha 0x80, about half opacity; otherwise the slot
        // background is transparent.
        int checkedColor = t.isChecked() ? IconUtils.withAlpha(togglesOnColor, (byte) 0x80) : Color.TRANSPARENT;

        remoteViews.setViewVisibility(layoutId, View.VISIBLE);
        // RemoteViews actions apply in order, so the later TOGGLES_SHOW_SEPARATOR visibility call
        // decides the final state.
        remoteViews.setViewVisibility(lblToggleSeparatorId, View.VISIBLE);
        remoteViews.setTextViewText(lblToggleTextId, t.getLabel());
        remoteViews.setTextColor(lblToggleTextId, t.adjustColor(toggleColor));
        remoteViews.setImageViewBitmap(imgToggleImageId, t.getIcon(togglesOnColor, togglesOffColor));
        remoteViews.setOnClickPendingIntent(layoutId, pi);
        remoteViews.setInt(layoutId, "setBackgroundColor", checkedColor);
        remoteViews.setInt(lblToggleSeparatorId, "setBackgroundColor", wp.getInt("TOGGLES_SEPARATOR_COLOR", Color.WHITE));
        remoteViews.setViewVisibility(lblToggleSeparatorId, wp.getBoolean("TOGGLES_SHOW_SEPARATOR", false) ? View.VISIBLE : View.GONE);
        remoteViews.setInt(lblToggleStatusLineId, "setBackgroundColor", toggleColor);
        remoteViews.setViewVisibility(lblToggleStatusLineId, wp.getBoolean("TOGGLES_SHOW_STATUS_LINE", false) ? View.VISIBLE : View.GONE);

      } catch (Exception e)
      {
        CommonUtils.logError(context, "Examplesoft->Toggles2Provider", "T2P->prepareToggle: " + e.getMessage(), e, true, true, false);
      }
    }
  }

  /**
   * Redraws one toggle in every widget of this provider that shows it, without pressing it; used
   * when another provider reports a press. The toggle is created with widget id -1 because one
   * instance serves all widgets.
   */
  private void refreshToggle(Context context, String toggleAction)
  {
    try
    {
      Toggle t = Toggles.createToggle(context, toggleAction, -1);

      List<Integer> widgetIds = Toggles.getToggleWidgetIds(context, toggleAction, Toggles2Provider.class);
      for (int i : widgetIds)
      {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.toggles_gui);
        WidgetProperties wp = WidgetStore.loadWidget(i);
        if (wp == null) return;

        final String toggleNamesFromPreferences = wp.getString("VISIBLE_TOGGLES", "com.daldero.android.apps.widgets.toggles.CONFIG ");
        int selectedToggle = indexOf(toggleNamesFromPreferences.split(" "), toggleAction);
        if (selectedToggle != -1)
        {
          prepareToggle(context, remoteViews, wp, selectedToggle, t);
          widgetManager.updateAppWidget(i, remoteViews);
        }
      }
    } catch (Exception e)
    {
      CommonUtils.logError(context, "Examplesoft->Toggles2Provider", "T2P->refreshToggle: " + e.getMessage(), e, true, true, false);
    }
  }

  /**
   * Rebuilds each cached widget from its stored properties: the background frame or color, every
   * listed toggle in order, and hidden unused slots up to the fixed 15. A widget without
   * properties is skipped, and a failure in one widget is logged before moving on to the next.
   */
  private void createWidgetView(Context context)
  {
    for (int i : widgetIds)
    {
      try
      {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.toggles_gui);
        WidgetProperties wp = WidgetStore.loadWidget(i);
        if (wp == null) continue;

        remoteViews.setViewVisibility(R.id.layBackground, View.VISIBLE);
        // With the frame on, the frame shape is the background and the toggle area is transparent.
        // With it off, the frame drawable is empty and the area gets the chosen color.
        int background = wp.getBoolean("SHOW_BACKGROUND_FRAME", false) ? R.drawable.shape_rectangle : R.drawable.empty;
        remoteViews.setInt(R.id.layBackground, "setBackgroundResource", background);

        if (wp.getBoolean("SHOW_BACKGROUND_FRAME", false))
          remoteViews.setInt(R.id.layoutToggles, "setBackgroundColor", Color.TRANSPARENT);
        else
        {
          // The stored transparency is turned into alpha as 255 minus it: 0 gives 255 (opaque), 55
          // gives 200, 255 gives 0.
          int bgTrans = Math.abs(wp.getInt("TOGGLES_BACKCOLOR_TRANSPARENCY", 0) - 255);
          remoteViews.setInt(R.id.layoutToggles, "setBackgroundColor",
                  IconUtils.withAlpha(wp.getInt("TOGGLES_BACKCOLOR", Color.LTGRAY), (byte) bgTrans));
        }
        final String toggleNamesFromPreferences = wp.getString("VISIBLE_TOGGLES", "com.daldero.android.apps.widgets.toggles.CONFIG ");
        String[] toggleNames = toggleNamesFromPreferences.split(" ");

        for (int cCont = 0; cCont < toggleNames.length; cCont++)
        {
          // Here each toggle gets this widget's id, so its click intent targets this widget.
          final Toggle t = Toggles.createToggle(context, toggleNames[cCont], wp.getWidgetId());
          prepareToggle(context, remoteViews, wp, cCont, t);
          // A shown toggle starts listening for the changes it shows (the ringer mode, for one).
          t.onShow();
          // This runs after prepareToggle, so hiding the separator is the last visibility action
          // for it and wins over the separator setting.
          if (cCont == toggleNames.length - 1)
          {
            // The last toggle has no separator after it
            int id = ResourceIds.getResourceId(context, String.format("lblToggleSeparator%02d", cCont + 1));
            remoteViews.setViewVisibility(id, View.GONE);
          }
        }
        // The layout has 15 slots; those past the list are hidden. Example: 4 names hide
        // linearLayout05 through linearLayout15.
        for (int cCont = toggleNames.length; cCont < 15; cCont++)
        {
          int id = ResourceIds.getResourceId(context, String.format("linearLayout%02d", cCont + 1));
          remoteViews.setViewVisibility(id, View.GONE);
        }
        widgetManager.updateAppWidget(i, remoteViews);
      } catch (Exception e)
      {
        CommonUtils.logError(context, "Examplesoft->Toggles2Provider", "T2P->createWidgetView: " + e.getMessage(), e, true, true, false);
      }
    }
  }

  /**
   * Passes the screen-on event to every known toggle and starts listening for data connection
   * changes, so network mode updates arrive only while the screen is on.
   */
  @Override
  public final void onScreenOn(Context context, Intent i)
  {
    try
    {
      for (String toggleAction : Toggles.TOGGLE_NAMES)
        Toggles.createToggle(context, toggleAction, -1).onUpdate(ActionCodes.SCREEN_ON);

      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      telephonyManager.listen(NetworkModeHolder.getListener(context), PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    } catch (Exception e)
    {
      CommonUtils.logError(context, "Examplesoft->Toggles2Provider", "T2P->onScreenOn: " + e.getMessage(), e, true, true, false);
    }
  }

  /**
   * Counterpart of onScreenOn; detaching works because getListener returns the same object that
   * was registered.
   */
  @Override
  public final void onScreenOff(Context context, Intent i)
  {
    try
    {
      for (String toggleAction : Toggles.TOGGLE_NAMES)
        Toggles.createToggle(context, toggleAction, -1).onUpdate(ActionCodes.SCREEN_OFF);

      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      telephonyManager.listen(NetworkModeHolder.getListener(context), PhoneStateListener.LISTEN_NONE);
    } catch (Exception e)
    {
      CommonUtils.logError(context, "Examplesoft->Toggles2Provider", "T2P->onScreenOff: " + e.getMessage(), e, true, true, false);
    }
  }

  /**
   * Removes the stored properties of each deleted widget before the base callback runs.
   */
  @Override
  public void onDeleted(Context context, int[] appWidgetIds)
  {
    try
    {
      for (int appWidgetId : appWidgetIds)
      {
        CommonUtils.logInfo(null, "Examplesoft->Toggles2Provider", "Deleting settings for toggles widget with ID: " + appWidgetId, false, false);
        WidgetStore.unregisterWidget(appWidgetId);
      }
      super.onDeleted(context, appWidgetIds);
    } catch (Exception e)
    {
      CommonUtils.logError(context, "Examplesoft->Toggles2Provider", "T2P->onDelete: " + e.getMessage(), e, true, true, false);
    }
  }

  /**
   * Runs when the last widget of this provider goes away: it clears the type record and
   * unregisters the screen receiver, so a later first broadcast registers a new one.
   */
  @Override
  public void onDisabled(Context context)
  {
    try
    {
      PropertyStore.clearWidgetType("Toggles2Provider");
      if (Toggles2Provider.screenReceiver != null)
      {
        context.getApplicationContext().unregisterReceiver(Toggles2Provider.screenReceiver);
        Toggles2Provider.screenReceiver = null;
      }
    } catch (Exception e)
    {
      CommonUtils.logError(context, "Examplesoft->Toggles2Provider", "T2P->onDisabled: " + e.getMessage(), e, true, true, false);
    }
  }

  @Override
  public void onEnabled(Context context)
  {
    SignatureVerifier sv = new SignatureVerifier();
    if (sv.isSignatureChanged(context))
    {
      CommonUtils.logInfo(context, "Examplesoft->Toggles2Provider", "T2P->Exception ocurred. You must reinstall application.", false, false);
      // Deliberately crash with a NullPointerException
      ((String) null).equals("");
    }
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    int widgetId = -1;
    try
    {
      if (widgetManager == null) widgetManager = AppWidgetManager.getInstance(context);
      if (componentName == null) componentName = new ComponentName(context, Toggles2Provider.class);
      widgetIds = widgetManager.getAppWidgetIds(componentName);

      // Registered once per process on the application context, with this instance as the
      // listener.
      if (screenReceiver == null)
      {
        screenReceiver = new ScreenReceiver();
        screenReceiver.addListener(this);
        context.getApplicationContext().registerReceiver(screenReceiver, screenReceiver.getScreenFilter());
      }
      // The system's update, delete, enable and disable broadcasts reach their callbacks.
      super.onReceive(context, intent);
      Bundle extras = intent.getExtras();
      // WID falls back to -1 when absent, as on system updates.
      if (extras != null) widgetId = extras.getInt("WID", -1);

      String action = intent.getAction();

      // A press broadcast from this same provider returns early, skipping the full rebuild, since
      // pressToggle already redrew these widgets; one without PROVIDER throws and is logged.
      if ("com.daldero.android.apps.widgets.ACTION_TOGGLE_PRESSED".equals(action))
      {
        String provider = intent.getStringExtra("PROVIDER");
        if (provider == null)
          throw new Exception("Widget no válido");

        if (provider.equals(Toggles2Provider.class.getName())) return;
      }

      // Toggle actions share this prefix, and the whole action string is the toggle name passed to
      // pressToggle.
      if (action.startsWith("com.daldero.android.apps.widgets.toggles."))
      {
        // Se ha pulsado en una toggle. Recuperar el widget que ha cambiado.
        pressToggle(context, widgetId, action);
      } else if (action.equals("com.daldero.android.apps.widgets.ACTION_TOGGLE_PRESSED"))
      {
        // Refrescar la toggle pulsada en los demás widgets.
        String togglePressed = intent.getExtras().getString("TOGGLE", "");
        refreshToggle(context, togglePressed);

      } else if (action.equals("com.daldero.android.apps.widgets.ACTION_NIGHT_MODE_START"))
      {
        // Night mode start and end reach only the two named toggles.
        Toggles.sendEventToToggles(context, intent,
                ActionCodes.NIGHT_MODE_START,
                "com.daldero.android.apps.widgets.toggles.AREAS",
                "com.daldero.android.apps.widgets.toggles.AUTOSYNC");

      } else if (action.equals("com.daldero.android.apps.widgets.ACTION_NIGHT_MODE_END"))
      {
        Toggles.sendEventToToggles(context, intent,
                ActionCodes.NIGHT_MODE_END,
                "com.daldero.android.apps.widgets.toggles.AREAS",
                "com.daldero.android.apps.widgets.toggles.AUTOSYNC");
      }

      // Every path that gets this far rebuilds all widgets, including after a press or a refresh.
      createWidgetView(context);

      // Started on every broadcast that reaches here; starting an already running service only
      // delivers another start command.
      context.startService(new Intent(context, ToggleCheckerService.class));


    } catch (Exception e)
    {
      CommonUtils.logError(context, "Examplesoft->Toggles2Provider", "Error: " + e.getMessage(), e, true, true, false);
    }
  }

  /**
   * Saves default properties for each widget id not yet registered, then calls onReceive with an
   * empty action and no widget, so only the shared setup and the full rebuild run.
   */
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
  {
    try
    {
      super.onUpdate(context, appWidgetManager, appWidgetIds);
      // Guardar IDs
      for (int i : appWidgetIds)
      {
        if (!WidgetStore.isWidgetRegistered(i))
        {
          WidgetProperties wp = new WidgetProperties(i);
          WidgetStore.saveWidget(wp);
        }
      }
      Intent intent = new Intent();
      // An empty action matches no branch in onReceive, since startsWith with a non-empty prefix
      // is false for it.
      intent.setAction("");
      intent.putExtra("WID", -1);
      onReceive(context, intent);
    } catch (Exception e)
    {
      CommonUtils.logError(context, "Examplesoft->Toggles2Provider", "T2P->onUpdate: " + e.getMessage(), e, true, true, false);
    }
  }
}
