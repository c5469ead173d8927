/*
 * Robolectric tests exercise the vertical toggles widget through its provider, its RemoteViews
 * service, its tap executor and its configure screen. The screen is driven by setting
 * visibleToggles and rebuilding its rows, selecting rows by tag, then using the move, delete and
 * accept buttons. Saved settings live in WidgetStore under the widget id. Other widgets learn of a
 * tap through an ACTION_TOGGLE_PRESSED broadcast.
 */
package com.daldero.android.apps.widgets.widget_toggles2.vertical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViewsService;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.HomeScreen;
import com.daldero.android.apps.widgets.backups.BackupCodes;
import com.daldero.android.apps.widgets.managers.WidgetStore;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.WidgetProperties;

/** The vertical toggles widget: its configure screen, its rows and a tap on a row. */
@RunWith(RobolectricTestRunner.class)
public class VerticalTogglesWidgetTest {

    private static final String T = "com.daldero.android.apps.widgets.toggles.";
    private final HomeScreen home = new HomeScreen();

    /**
     * Opens VerticalTogglesConfig through the harness for the given widget id.
     */
    private VerticalTogglesConfig configure(int id) {
        return home.configure(VerticalTogglesConfig.class, id).get();
    }

    /**
     * Clicks every row whose tag equals the full toggle id; rows that don't match are left alone.
     */
    private void select(VerticalTogglesConfig config, String toggle) {
        LinearLayout rows = config.findViewById(R.id.layoutToggles);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ((T + toggle).equals(rows.getChildAt(i).getTag())) {
                rows.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void theSystemsDeleteReachesTheProvider() {
        int id = home.place(VerticalTogglesProvider.class, R.layout.toggles_vertical_gui);
        assertTrue(WidgetStore.isWidgetRegistered(id));

        // Delivers the system's removal of the widget to the provider, which must unregister it.
        home.removeLast(VerticalTogglesProvider.class, id);

        assertFalse(WidgetStore.isWidgetRegistered(id));
    }

    @Test
    public void rowsShowTheChosenTogglesWithTheirColoursAndSeparators() {
        int id = home.place(VerticalTogglesProvider.class, R.layout.toggles_vertical_gui);
        WidgetProperties settings = new WidgetProperties(id);
        // VISIBLE_TOGGLES is a space-separated list of full toggle ids, here two of them.
        settings.setProperty("VISIBLE_TOGGLES", T + "WIFI " + T + "SETTINGS");
        settings.setProperty("TOGGLES_SEPARATOR_COLOR", 0xFF112233);
        settings.setProperty("TOGGLES_SHOW_SEPARATOR", true);
        WidgetStore.saveWidget(settings);

        RemoteViewsService service = Robolectric.buildService(VerticalTogglesService.class).create().get();
        // The factory is chosen by the appWidgetId extra, and onCreate must run before getCount.
        RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(new Intent().putExtra("appWidgetId", id));
        rows.onCreate();
        assertEquals(2, rows.getCount());
        // apply inflates each RemoteViews into a real view so visibility and colours can be read.
        View first = rows.getViewAt(0).apply(home.app, null);
        View last = rows.getViewAt(1).apply(home.app, null);

        assertEquals(View.VISIBLE, first.findViewById(R.id.lblToggleSeparator).getVisibility());
        assertEquals(0xFF112233, ((ColorDrawable) first.findViewById(R.id.lblToggleSeparator).getBackground()).getColor());
        // A separator shows after every row but the last.
        assertEquals(View.GONE, last.findViewById(R.id.lblToggleSeparator).getVisibility());
        // SETTINGS is always on: its label takes the on colour, darkened as the toggle adjusts it.
        assertEquals(Toggles.createToggle(home.app, T + "SETTINGS", id).adjustColor(Toggles.LIME),
                ((TextView) last.findViewById(R.id.lblToggleText)).getCurrentTextColor());
    }

    @Test
    public void rowTapRunsTheToggleAndTellsTheOtherWidgets() {
        WifiManager wifi = (WifiManager) home.app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        int id = home.place(VerticalTogglesProvider.class, R.layout.toggles_vertical_gui);
        // The executor reads the widget id from WID and the toggle id from TOGGLE.
        Intent tap = new Intent(home.app, VerticalTogglesExecutor.class).putExtra("WID", id).putExtra("TOGGLE", T + "WIFI");

        // Only create() runs, so the toggle fires and the activity finishes itself during
        // onCreate.
        VerticalTogglesExecutor executor = Robolectric.buildActivity(VerticalTogglesExecutor.class, tap).create().get();

        assertTrue(wifi.isWifiEnabled());
        assertTrue(executor.isFinishing());
        // The last recorded broadcast must be the pressed notice, sent after the toggle ran.
        Intent pressed = shadowOf(home.app).getBroadcastIntents().get(shadowOf(home.app).getBroadcastIntents().size() - 1);
        assertEquals("com.daldero.android.apps.widgets.ACTION_TOGGLE_PRESSED", pressed.getAction());
        assertEquals(T + "WIFI", pressed.getStringExtra("TOGGLE"));
    }

    @Test
    public void swapAndRemoveReachTheSavedToggles() {
        int id = home.place(VerticalTogglesProvider.class, R.layout.toggles_vertical_gui);
        VerticalTogglesConfig config = configure(id);
        config.visibleToggles = new String[] {T + "WIFI", T + "DATA", T + "SYNC"};
        // Rows are rebuilt from the array set by hand, bypassing any saved list.
        config.buildToggleViews(config.visibleToggles);
        select(config, "SYNC");
        HomeScreen.click(config, R.id.btToLeft);
        select(config, "WIFI");
        HomeScreen.click(config, R.id.btDelete);
        HomeScreen.click(config, R.id.btAccept);

        // Trace: [WIFI, DATA, SYNC]; SYNC moved left gives [WIFI, SYNC, DATA]; WIFI deleted leaves
        // [SYNC, DATA], saved space-separated.
        assertEquals(T + "SYNC " + T + "DATA", WidgetStore.loadWidget(id).getString("VISIBLE_TOGGLES", ""));
    }

    @Test
    public void anEmptyListIsRefused() {
        int id = home.place(VerticalTogglesProvider.class, R.layout.toggles_vertical_gui);
        VerticalTogglesConfig config = configure(id);
        config.visibleToggles = new String[] {T + "WIFI"};
        config.buildToggleViews(config.visibleToggles);
        select(config, "WIFI");
        HomeScreen.click(config, R.id.btDelete);
        // Deleting the only row leaves an empty list, and accepting it is refused.
        HomeScreen.click(config, R.id.btAccept);

        assertFalse(config.isFinishing());
        // Passes whether the widget was never saved or was saved without a toggle list.
        assertFalse(WidgetStore.isWidgetRegistered(id) && WidgetStore.loadWidget(id).getString("VISIBLE_TOGGLES", null) != null);
    }

    @Test
    public void aPickedColourRedrawsThePreview() {
        int id = home.place(VerticalTogglesProvider.class, R.layout.toggles_vertical_gui);
        VerticalTogglesConfig config = configure(id);
        config.visibleToggles = new String[] {T + "SETTINGS"};
        ((Spinner) config.findViewById(R.id.spinTogglesTheme)).setSelection(3);
        // Lets the theme spinner's selection listener run before a colour is picked.
        ShadowLooper.idleMainLooper();

        HomeScreen.pickRed(config, R.id.lblToggleColorOnTittle);

        LinearLayout rows = config.findViewById(R.id.layoutToggles);
        // The red pick must reach the preview icon, checked at its centre pixel.
        assertEquals(0xFFFF0000, HomeScreen.centre(rows.getChildAt(0).findViewById(R.id.imgToggleImage)));
    }

    @Test
    public void themeRecoloursAgainAfterARestore() {
        int id = home.place(VerticalTogglesProvider.class, R.layout.toggles_vertical_gui);
        VerticalTogglesConfig config = configure(id);
        Spinner theme = config.findViewById(R.id.spinTogglesTheme);
        assertEquals("stock", theme.getSelectedItem());
        WidgetProperties backup = new WidgetProperties();
        backup.setProperty("TOGGLES_THEME", "custom");
        backup.setProperty("TOGGLES_ON_COLOR", 0xFF123456);
        shadowOf(config).clickMenuItem(R.id.mnuRestore);
        Intent restore = shadowOf(config).getNextStartedActivity();
        shadowOf(config).receiveResult(restore, android.app.Activity.RESULT_OK, new Intent().putExtra("WIDGET_BUNDLE", backup));
        // The restore result carries the backup under WIDGET_BUNDLE; idling applies it to the
        // screen.
        ShadowLooper.idleMainLooper();
        assertEquals(0xFF123456, ((ColorDrawable) config.findViewById(R.id.lblToggleColorOn).getBackground()).getColor());

        // After the restore, the theme spinner must still recolour, replacing the restored custom
        // colour with the theme's.
        theme.setSelection(1);
        ShadowLooper.idleMainLooper();

        assertEquals(Toggles.SKY_BLUE, ((ColorDrawable) config.findViewById(R.id.lblToggleColorOn).getBackground()).getColor());
    }
}
