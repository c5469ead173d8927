/*
 * Builds the rows of the vertical toggles widget's list. onCreate and onDataSetChanged reload the
 * widget's saved properties and split its VISIBLE_TOGGLES string on spaces into visibleToggles,
 * and getCount and getViewAt then read that list and the cached settings. Each row shows one
 * toggle's label, icon and colours, plus an optional separator, and carries a fill-in intent with
 * the widget id, position and toggle name. Caught exceptions are logged and give a -1 count or a
 * null view instead of propagating.
 */
package com.daldero.android.apps.widgets.widget_toggles2.vertical;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.WidgetStore;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.IconUtils;
import unnamed.WidgetProperties;

public final class VerticalTogglesViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context context = null;
    /**
     * Stays -1 until the constructor reads the intent's "appWidgetId" extra, which defaults to 0.
     */
    private int appWidgetId = -1;
    /**
     * Toggle names in row order; the row position indexes this list.
     */
    private List visibleToggles = new ArrayList();
    /**
     * Stays null until onCreate or onDataSetChanged loads it, and getViewAt reads colours and
     * separator options from it.
     */
    private WidgetProperties settings = null;

    public VerticalTogglesViewsFactory(Context context, Intent intent) {
        try {
            this.context = context.getApplicationContext();
            this.appWidgetId = intent.getIntExtra("appWidgetId", 0);
        } catch (Exception e) {
            CommonUtils.logError(context, "Acmesoft->VerticalTogglesViewsFactory", "VerticalTogglesViewsFactory->onCreate: " + e.getMessage(), e, true, true, false);
        }
    }

    public int getCount() {
        int result = -1;
        try {
            result = this.visibleToggles.size();
        } catch (Exception e) {
            CommonUtils.logError(this.context, "Acmesoft->VerticalTogglesViewsFactory", "VerticalTogglesViewsFactory->: " + e.getMessage(), e, true, true, false);
        }
        return result;
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public RemoteViews getLoadingView() {
        RemoteViews result = null;
        try {
            // The loading row reads fresh settings rather than the cached field; an unregistered
            // widget gets no loading view.
            WidgetProperties settings = WidgetStore.loadWidget(this.appWidgetId);
            if (settings == null) {
                return null;
            }
            result = new RemoteViews(this.context.getPackageName(), R.layout.toggles_vertical_row);
            result.setInt(R.id.layVTRow, "setBackgroundResource", R.drawable.empty);
            // The stored transparency is inverted into an alpha: a transparency of 0 gives 255 and
            // 255 gives 0, before the byte cast.
            result.setInt(R.id.layVTRow, "setBackgroundColor", IconUtils.withAlpha(settings.getInt("TOGGLES_BACKCOLOR", Color.LTGRAY), (byte) Math.abs(settings.getInt("TOGGLES_BACKCOLOR_TRANSPARENCY", 0) - 255)));
        } catch (Exception e) {
            CommonUtils.logError(this.context, "Acmesoft->VerticalTogglesViewsFactory", "VerticalTogglesViewsFactory->getLoadingView: " + e.getMessage(), e, true, true, false);
            result = null;
        }
        return result;
    }

    public RemoteViews getViewAt(int position) {
        int backColor = 0;
        RemoteViews root = null;
        try {
            root = new RemoteViews(this.context.getPackageName(), R.layout.toggles_vertical_row);

            String toggleName = (String) this.visibleToggles.get(position);
            // A fresh Toggle is built per row, and onShow runs before any of its state is read.
            Toggle toggle = Toggles.createToggle(this.context, toggleName, this.appWidgetId);
            toggle.onShow();

            int onColor = this.settings.getInt("TOGGLES_ON_COLOR", Toggles.LIME);
            int offColor = this.settings.getInt("TOGGLES_OFF_COLOR", Toggles.STEEL_BLUE);
            // The text colour follows isOn, while the row background follows isChecked and uses
            // the on colour with a fixed alpha.
            int adjustedColor = toggle.isOn() ? onColor : offColor;
            if (toggle.isChecked()) {
                backColor = IconUtils.withAlpha(onColor, (byte) -128);
            } else {
                backColor = android.R.color.transparent;
            }
            root.setTextViewText(R.id.lblToggleText, toggle.getLabel());
            root.setTextColor(R.id.lblToggleText, toggle.adjustColor(adjustedColor));
            root.setImageViewBitmap(R.id.imgToggleImage, toggle.getIcon(onColor, offColor));
            root.setInt(R.id.layVTRow, "setBackgroundColor", backColor);
            root.setInt(R.id.lblToggleSeparator, "setBackgroundColor", this.settings.getInt("TOGGLES_SEPARATOR_COLOR", Color.WHITE));
            root.setViewVisibility(R.id.lblToggleSeparator, this.settings.getBoolean("TOGGLES_SHOW_SEPARATOR", false) ? View.VISIBLE : View.GONE);
            // The last row never shows a separator, whatever TOGGLES_SHOW_SEPARATOR says.
            if (position == this.visibleToggles.size() - 1) {
                root.setViewVisibility(R.id.lblToggleSeparator, View.GONE);
            }
            Bundle extras = new Bundle();
            extras.putInt("WID", this.appWidgetId);
            extras.putInt("POSITION", position);
            extras.putString("TOGGLE", toggleName);
            Intent fillInIntent = new Intent();
            fillInIntent.putExtras(extras);
            // Only the label receives the fill-in, so only a tap on the text carries the widget
            // id, position and toggle name.
            root.setOnClickFillInIntent(R.id.lblToggleText, fillInIntent);
        } catch (IndexOutOfBoundsException e) {
            // position no longer in the list: the empty row is returned
        } catch (Exception e) {
            CommonUtils.logError(this.context, "Acmesoft->VerticalTogglesViewsFactory", "VerticalTogglesViewsFactory->getViewAt: " + e.getMessage(), e, true, true, false);
        }
        return root;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public boolean hasStableIds() {
        // Ids are the row positions from getItemId, so a reordered list reuses the same ids for
        // different toggles.
        return true;
    }

    public void onCreate() {
        try {
            // The list is cleared first, so if the settings are missing it stays empty and
            // getCount returns 0.
            this.visibleToggles.clear();
            this.settings = WidgetStore.loadWidget(this.appWidgetId);
            // An empty VISIBLE_TOGGLES yields one empty name, because "".split(" ") returns a
            // single empty string; a double space also adds an empty name.
            for (String tempName : this.settings.getString("VISIBLE_TOGGLES", "").split(" ")) {
                this.visibleToggles.add(tempName);
            }
        } catch (Exception e) {
            CommonUtils.logError(this.context, "Acmesoft->VerticalTogglesViewsFactory", "VerticalTogglesViewsFactory->onCreate: " + e.getMessage(), e, true, true, false);
        }
    }

    public void onDataSetChanged() {
        try {
            // Repeats the onCreate reload, so settings changes and a new toggle order show up on
            // the next list refresh.
            this.visibleToggles.clear();
            this.settings = WidgetStore.loadWidget(this.appWidgetId);
            for (String tempName : this.settings.getString("VISIBLE_TOGGLES", "").split(" ")) {
                this.visibleToggles.add(tempName);
            }
        } catch (Exception e) {
            CommonUtils.logError(this.context, "Acmesoft->VerticalTogglesViewsFactory", "VerticalTogglesViewsFactory->onDataSetChanged: " + e.getMessage(), e, true, true, false);
        }
    }

    public void onDestroy() {
    }
}
