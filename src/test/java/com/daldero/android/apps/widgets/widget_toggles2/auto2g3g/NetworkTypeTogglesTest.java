/*
 * Robolectric tests drive the network-generation toggles through the app's own screens and
 * receivers. The first saves a 3G type on the config screen and runs the module named in the
 * xposed_init asset against the test classloader. It then taps the placed widget and the selector,
 * and checks that the switch broadcast carries the saved type id. The second shows that a direct
 * toggle without the module only toasts an error. The third feeds an LTE event to the shared
 * listener and compares the widget icon pixel by pixel. Each test gets a fresh HomeScreen harness,
 * and lastSwitch reads that harness's recorded broadcasts.
 */
package com.daldero.android.apps.widgets.widget_toggles2.auto2g3g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.Spinner;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.HomeScreen;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.widget_toggles2.NetworkModeHolder;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider;
import com.daldero.android.apps.widgets.xps.Status;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import unnamed.IconUtils;

/** The 2G/3G/4G toggles: their configuration, the selector and the network generation shown. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTypeTogglesTest {

    /**
     * Prefix joined to a short toggle name to form the full id that Toggles.createToggle takes,
     * e.g. T + "2G".
     */
    private static final String T = "com.daldero.android.apps.widgets.toggles.";
    /**
     * JUnit creates a new instance for each test method, so broadcasts and widgets never carry
     * over between tests.
     */
    private final HomeScreen home = new HomeScreen();

    /**
     * Walks every recorded broadcast and keeps overwriting, so the result is the latest
     * SWITCH_NETWORK intent, or null when none was sent.
     */
    private Intent lastSwitch() {
        Intent last = null;
        for (Intent sent : shadowOf(home.app).getBroadcastIntents()) {
            if ("com.daldero.android.apps.widgets.s2g3g.SWITCH_NETWORK".equals(sent.getAction())) {
                last = sent;
            }
        }
        return last;
    }

    /** The framework's part in the app's process: Status answers as the hook the module placed on it says. */
    @Implements(Status.class)
    public static class HookedStatus {
        @Implementation
        protected static boolean isXposedModuleStarted() throws Throwable {
            // The method is static, so the receiver passed is null; the Boolean cast unboxes, so a
            // null return would throw NullPointerException.
            return (Boolean) XposedBridge.invokeHooked(Status.class.getMethod("isXposedModuleStarted"), null);
        }
    }

    /**
     * The shadow is installed for this test only; the other tests run the real Status.
     */
    @Test
    @Config(shadows = HookedStatus.class)
    public void configuredTypesAreWhatTheSelectorAsksFor() throws Throwable {
        Activity config = Robolectric.buildActivity(Toggle2g3gAutoConfigGui.class).setup().get();
        ((Spinner) config.findViewById(R.id.cboNetworkMode2G)).setSelection(2);
        ((Spinner) config.findViewById(R.id.cboNetworkMode3G)).setSelection(3);
        ((Spinner) config.findViewById(R.id.cboNetworkMode4G)).setSelection(11);
        // The type id is read from the spinner item rather than written out, so the expectation
        // follows whatever list sits at index 3.
        int chosen3g = ((com.daldero.common.net.NetworkType) ((Spinner) config.findViewById(R.id.cboNetworkMode3G)).getSelectedItem()).typeId;
        HomeScreen.click(config, R.id.btAccept);
        // The -1 default makes a missing key fail the comparison instead of matching by chance.
        assertEquals(chosen3g, PropertyStore.getInt("TOGGLES_2G3G_3G", -1));

        XC_LoadPackage.LoadPackageParam app = new XC_LoadPackage.LoadPackageParam();
        app.packageName = home.app.getPackageName();
        // The test classloader is the one holding the app classes, so the module's lookups resolve
        // to the code under test.
        app.classLoader = getClass().getClassLoader();
        // Only the first line of the asset is used, trimmed, as the class name instantiated next.
        String module = new BufferedReader(new InputStreamReader(home.app.getAssets().open("xposed_init"))).readLine().trim();
        ((IXposedHookLoadPackage) Class.forName(module).newInstance()).handleLoadPackage(app);
        int id = home.place(Toggles2Provider.class, R.layout.toggles_gui);
        home.showToggles(id, "2G3G_DIRECT");

        // The test relies on the single shown toggle occupying the first slot, linearLayout01.
        home.view(id).findViewById(R.id.linearLayout01).performClick();
        // Drains work posted by the click before the started-activity queue is read.
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(home.app).getNextStartedActivity();
        assertEquals(Toggle2g3gAutoConfigSelector.class.getName(), open.getComponent().getClassName());
        // Building from the captured intent keeps any extras the widget put on it.
        Activity selector = Robolectric.buildActivity(Toggle2g3gAutoConfigSelector.class, open).setup().get();
        HomeScreen.click(selector, R.id.opt3G);

        // Ties config, module and selector together; if no switch was broadcast, lastSwitch
        // returns null and this line throws.
        assertEquals(chosen3g, lastSwitch().getIntExtra("NT", -1));
    }

    @Test
    public void withoutTheModuleTheDirectTogglesSaySoAndSendNothing() throws Exception {
        // Widget id -1 creates the toggle with no widget behind it, and Status is unshadowed here.
        Toggles.createToggle(home.app, T + "2G", -1).onPress();
        assertEquals(home.app.getString(R.string.err_002), HomeScreen.toast());
        // Null means no SWITCH_NETWORK broadcast of any kind, not merely a wrong extra.
        assertEquals(null, lastSwitch());
    }

    @Test
    public void theIconFollowsTheGenerationTheNetworkReports() {
        int id = home.place(Toggles2Provider.class, R.layout.toggles_gui);
        home.showToggles(id, "2G3G");
        // The screen-on broadcast and its queued work complete before the network event is
        // delivered.
        home.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();

        // The listener is called directly, so the generation comes only from the NETWORK_TYPE_LTE
        // argument.
        NetworkModeHolder.getListener(home.app).onDataConnectionStateChanged(
                TelephonyManager.DATA_CONNECTED, TelephonyManager.NETWORK_TYPE_LTE);
        ShadowLooper.idleMainLooper();

        Bitmap slot = ((BitmapDrawable) ((ImageView) home.view(id).findViewById(R.id.imgToggleImage01)).getDrawable()).getBitmap();
        // sameAs compares size and pixels, so the slot must hold the 4G icon tinted exactly LIME.
        assertTrue(slot.sameAs(IconUtils.getColoredIcon(home.app, R.drawable.tg_4g_settings, Toggles.LIME)));
    }
}
