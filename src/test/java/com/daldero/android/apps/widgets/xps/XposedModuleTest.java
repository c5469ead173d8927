/*
 * Takes the framework's place under Robolectric. It reads the module's entry class from the
 * xposed_init asset, creates that class, and calls its zygote and package-load hooks. Hooked
 * methods are then run through XposedBridge.invokeHooked. The tests also call PhoneFactoryHook
 * directly, as the framework would after the phone is made, and inspect the receivers registered
 * on the app context.
 */
package com.daldero.android.apps.widgets.xps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.daldero.android.apps.widgets.HomeScreen;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** The framework's part: it loads the module its assets name and runs the hooks it places. */
@RunWith(RobolectricTestRunner.class)
public class XposedModuleTest {

    /**
     * Supplies the application context, through home.app, that the hooks register on.
     */
    private final HomeScreen home = new HomeScreen();

    /**
     * The first line of the asset names the module class. newInstance needs a public no-argument
     * constructor.
     */
    private Object loadModule() throws Exception {
        BufferedReader entry = new BufferedReader(new InputStreamReader(home.app.getAssets().open("xposed_init")));
        return Class.forName(entry.readLine().trim()).newInstance();
    }

    @Test
    public void theModuleMakesTheAppSeeItActive() throws Throwable {
        Object module = loadModule();
        ((IXposedHookZygoteInit) module).initZygote(new IXposedHookZygoteInit.StartupParam());
        // Loading another package must place no hook on Status.isXposedModuleStarted. The static
        // call, with no receiver, then runs the unhooked method and gives false.
        XC_LoadPackage.LoadPackageParam other = new XC_LoadPackage.LoadPackageParam();
        other.packageName = "com.example.other";
        other.classLoader = getClass().getClassLoader();
        ((IXposedHookLoadPackage) module).handleLoadPackage(other);
        assertEquals(false, XposedBridge.invokeHooked(Status.class.getMethod("isXposedModuleStarted"), null));

        // Once the app's own package loads, the module's hook makes the same call give true.
        XC_LoadPackage.LoadPackageParam app = new XC_LoadPackage.LoadPackageParam();
        app.packageName = "com.daldero.android.apps";
        app.classLoader = getClass().getClassLoader();
        ((IXposedHookLoadPackage) module).handleLoadPackage(app);

        assertEquals(true, XposedBridge.invokeHooked(Status.class.getMethod("isXposedModuleStarted"), null));
    }

    @Test
    public void thePhoneHookRegistersTheSwitchReceiverOnItsContext() throws Throwable {
        // Broadcasts with this action and an NT extra are what a registered NetworkSwitchReceiver
        // matches.
        Intent request = new Intent("com.daldero.android.apps.widgets.s2g3g.SWITCH_NETWORK").putExtra("NT", 1);
        // No such receiver may exist before the hook runs, or the later check would prove nothing.
        assertFalse(hasSwitchReceiver(request));
        // The hook takes its context from the first argument, so the app context goes there.
        XC_MethodHook.MethodHookParam makeDefaultPhone = new XC_MethodHook.MethodHookParam();
        makeDefaultPhone.args = new Object[] {home.app};

        new PhoneFactoryHook().afterHookedMethod(makeDefaultPhone);

        assertEquals(true, hasSwitchReceiver(request));
    }

    @Test
    public void onlyTheAppsOwnSignatureMaySwitchTheNetwork() throws Throwable {
        XC_MethodHook.MethodHookParam makeDefaultPhone = new XC_MethodHook.MethodHookParam();
        makeDefaultPhone.args = new Object[] {home.app};
        new PhoneFactoryHook().afterHookedMethod(makeDefaultPhone);

        // Stays null if no NetworkSwitchReceiver was registered. If there were several, the last
        // one's permission wins.
        String required = null;
        for (org.robolectric.shadows.ShadowApplication.Wrapper registered : shadowOf(home.app).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof NetworkSwitchReceiver) {
                required = registered.broadcastPermission;
            }
        }
        assertEquals("com.daldero.android.apps.permission.SWITCH_NETWORK", required);
        // Signature protection means only apps signed with the same key can hold the permission.
        // getPermissionInfo fails if the app declares no such permission.
        assertEquals(android.content.pm.PermissionInfo.PROTECTION_SIGNATURE,
                home.app.getPackageManager().getPermissionInfo(required, 0).getProtection());
    }

    private boolean hasSwitchReceiver(Intent request) {
        // Robolectric matches the intent against the filters of every receiver registered on the
        // app.
        for (android.content.BroadcastReceiver receiver : shadowOf(home.app).getReceiversForIntent(request)) {
            if (receiver instanceof NetworkSwitchReceiver) {
                return true;
            }
        }
        return false;
    }
}
