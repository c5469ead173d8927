/*
 * Widget toggle for the areas feature; all of its state lives in PropertyStore keys.
 * TOGGLES_AREAS_ENABLED drives isOn and the label, while ACTIVE_AREA and IS_IN_AREA are cleared
 * whenever areas stop. Pressing opens either the help screen or the configuration screen. onUpdate
 * stops running areas on a night-mode update and restarts them on an autosync update when
 * ORIGINAL_STATE is true and areas are off. onDisable either resets all state or schedules the
 * checker again.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.ActionCodes;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles;

import unnamed.CommonUtils;

public final class AreasToggle extends Toggle {

    /**
     * Acciones disponibles
     */
    public final static Integer[] actionItems = {
            0,
            1,
            2,
            3,
            4,
            5
    };

    public AreasToggle(Context ctx, String toggleAction, int widgetId) {
        super(ctx, toggleAction, widgetId);
    }

    @Override
    public final int getOnIconRes() {
        return R.drawable.tg_areas;
    }

    /**
     * Returns the same drawable as getOnIconRes, so the icon never changes with state and only the
     * label shows whether an area is active.
     */
    @Override
    public final int getOffIconRes() {
        return R.drawable.tg_areas;
    }

    @Override
    public final boolean hasCustomIcon() {
        return true;
    }

    /**
     * Returns 0 once an activity is started and -1 if anything throws. Both launches set
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a non-Activity
     * context.
     */
    @Override
    public final int onPress() {
        try {
            // When the stored help flag is true, the configuration screen opens with this widget's
            // id under "WID". Otherwise the help screen opens, and it gets no widget id.
            if (PropertyStore.getBoolean("TOGGLES_AREAS_HELP_NOT_SHOW", false)) {
                Intent intent = new Intent(context, ToggleAreasConfig.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("WID", widgetId);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, ToggleAreasHelpGui.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return 0;
        } catch (Exception e) {
            CommonUtils.logError(context, "Acme->ToggleAreas", "Areas->doAction: " + e.getMessage(), e, true, true, false);
            return -1;
        }
    }

    @Override
    public final boolean isOn() {
        return PropertyStore.getBoolean("TOGGLES_AREAS_ENABLED", false);
    }

    @Override
    public final String getLabel() {
        if (PropertyStore.getBoolean("TOGGLES_AREAS_ENABLED", false)) {
            // While areas are enabled, the label field is overwritten with the stored active area
            // name, keeping the current label if none is stored. When areas are disabled, the last
            // value is left in place.
            label = PropertyStore.getString("TOGGLES_AREAS_ACTIVE_AREA", label);
        }
        // Four newlines are put before the text, so the area "Home" is returned as "\n\n\n\nHome".
        return String.format("\n\n\n\n%s", label);
    }

    @Override
    public final synchronized void onUpdate(int updateFrom) {
        String message;

        // Night mode stops running areas. The checker is cancelled first, then ORIGINAL_STATE is
        // set to true, which is the marker the autosync branch below needs before it restarts
        // areas.
        if (updateFrom == ActionCodes.NIGHT_MODE &&
                PropertyStore.getBoolean("TOGGLES_AREAS_ENABLED", false)) {
            ToggleAreasChecker.cancelChecker(context);
            PropertyStore.put("TOGGLES_AREAS_ENABLED", Boolean.valueOf(false));
            PropertyStore.put("TOGGLES_AREAS_ORIGINAL_STATE", Boolean.valueOf(true));
            PropertyStore.put("TOGGLES_AREAS_ACTIVE_AREA", "");
            PropertyStore.put("TOGGLES_AREAS_IS_IN_AREA", Boolean.valueOf(false));

            label = context.getString(R.string.com_daldero_android_apps_widgets_toggles_NIGHTMODE);
            message = context.getString(R.string.toggles_areas_stopped_by_night_mode);
            CommonUtils.logInfo(context, "Acme->ToggleAreas", message, true, false);

        } else if (updateFrom == ActionCodes.AUTOSYNC &&
                PropertyStore.getBoolean("TOGGLES_AREAS_ORIGINAL_STATE", false) &&
                !PropertyStore.getBoolean("TOGGLES_AREAS_ENABLED", false)) {

            // Restarts only when night mode stopped areas and they are currently off.
            // The checker runs one second from now.
            PropertyStore.put("TOGGLES_AREAS_ENABLED", Boolean.valueOf(true));
            ToggleAreasChecker.scheduleChecker(context, System.currentTimeMillis() + 1000L);
            message = context.getString(R.string.toggles_areas_started_by_night_mode);
            CommonUtils.logInfo(context, "Acme->ToggleAreas", message, true, false);
        }
    }

    @Override
    public final void onDisable() {
        try {
            String msg = "";
            boolean foundedToggles = Toggles.hasWidgetWithToggle(context, getToggleAction(), null);

            // Si no hay ningun widget con el toggle de areas, cancelamos las alarmas
            if (!foundedToggles) {
                resetState(context);
                msg = "BOOT: No hay ningun toggle con las areas...";
                CommonUtils.logInfo(context, "Acme->ToggleAreas", msg, false, false);

            } else if (!PropertyStore.getBoolean("TOGGLES_AREAS_ENABLED", false)) {
                resetState(context);
                msg = "BOOT: No hay ningun toggle con las areas .2.";
                CommonUtils.logInfo(context, "Acme->ToggleAreas", msg, false, false);

            } else {
                // A widget still holds the toggle and areas were enabled, so the checker is
                // scheduled 1000 ms after the current time.
                PropertyStore.put("TOGGLES_AREAS_ENABLED", Boolean.valueOf(true));
                ToggleAreasChecker.scheduleChecker(context, System.currentTimeMillis() + 1000L);
                msg = "BOOT: Iniciando alarmas...";
                CommonUtils.logInfo(context, "Acme->ToggleAreas", msg, false, false);
            }
        } catch (Exception e) {
            CommonUtils.logError(context, "Acme->ToggleAreas",
                    getClass().getSimpleName() + "->onCheckForAlarmsActions: " + e.getMessage(), e, true, true, false);
        }
    }

    // Funciones privadas
    private static void resetState(Context ctx) {
        // Clears the enabled flag, cancels the checker and blanks the active area and in-area
        // flag. ORIGINAL_STATE is not touched, so if night mode had set it, a later autosync
        // update can still turn areas back on.
        PropertyStore.put("TOGGLES_AREAS_ENABLED", Boolean.valueOf(false));
        ToggleAreasChecker.cancelChecker(ctx);
        PropertyStore.put("TOGGLES_AREAS_ACTIVE_AREA", "");
        PropertyStore.put("TOGGLES_AREAS_IS_IN_AREA", Boolean.valueOf(false));
    }
}
