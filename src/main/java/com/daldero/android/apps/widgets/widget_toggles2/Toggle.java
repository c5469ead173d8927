/*
 * Base for one widget toggle. Subclasses report state, icons and press behavior, while the
 * provider calls the lifecycle hooks and draws the icon through getIcon. Each toggle carries its
 * action name and widget id, and sendPress broadcasts a press so other widget providers can
 * refresh it.
 */
package com.daldero.android.apps.widgets.widget_toggles2;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import unnamed.CommonUtils;
import unnamed.IconUtils;

public abstract class Toggle
{

  public Context context = null;
  /**
   * -1 means the toggle is not tied to one widget, as when the provider refreshes a toggle or
   * passes on screen events.
   */
  protected int widgetId = -1;
  protected String toggleAction = "";
  protected String label = "";

  protected boolean active = false;
  protected int stateIndex = -1;  // Información de estado
  /**
   * Marks the toggle as the one just pressed; the provider draws a half-transparent highlight
   * behind a checked toggle.
   */
  private boolean checked = false;

  public Toggle(Context context, String toggleAction, int widgetId)
  {
    this.context = context;
    this.toggleAction = toggleAction;
    this.widgetId = widgetId;
  }

  public abstract boolean hasCustomIcon();

  public abstract int getOnIconRes();

  public abstract int getOffIconRes();

  public abstract boolean isOn();

  public abstract int onPress();

  public void onEnable()
  {
  }

  public Bitmap getIcon(int onColor, int offColor)
  {
    // Custom-icon toggles get their on or off drawable tinted with the matching color; others
    // decode the drawable unchanged and ignore both colors.
    return hasCustomIcon() ?
            isOn() ?
                    IconUtils.getColoredIcon(context, getOnIconRes(), onColor) :
                    IconUtils.getColoredIcon(context, getOffIconRes(), offColor) :
            BitmapFactory.decodeResource(context.getResources(), isOn() ? getOnIconRes() : getOffIconRes());
  }

  public void onDisable()
  {
  }

  public void onShow()
  {
  }

  public void onHide()
  {
  }

  public void onUpdate(int onEvent)
  {
  }

  public int adjustColor(int newColor)
  {
    return newColor;
  }

  public final void setChecked(boolean checked)
  {
    this.checked = checked;
  }

  public final int getWidgetId()
  {
    return widgetId;
  }

  public final String getToggleAction()
  {
    return toggleAction;
  }

  public String getLabel()
  {
    return label;
  }

  public final boolean isChecked()
  {
    return checked;
  }

  public final void sendPress()
  {
    try
    {
      AppWidgetManager awm = AppWidgetManager.getInstance(context);
      AppWidgetProviderInfo awpi = awm.getAppWidgetInfo(widgetId);
      // If awpi is null, this dereference throws and the catch logs it, so no broadcast is sent.
      String providerClass = awpi.provider.getClassName();

      // Carrying the provider class name lets each receiving provider tell whether the press came
      // from its own widgets.
      Intent intent = new Intent("com.daldero.android.apps.widgets.ACTION_TOGGLE_PRESSED");
      intent.putExtra("WID", widgetId);
      intent.putExtra("TOGGLE", toggleAction);
      intent.putExtra("PROVIDER", providerClass);
      context.sendBroadcast(intent);
    } catch (Exception e)
    {
      CommonUtils.logError(context, "Examplesoft->" + this.getClass().getSimpleName(), e.getMessage(), e, true, true, false);
    }
  }
}
