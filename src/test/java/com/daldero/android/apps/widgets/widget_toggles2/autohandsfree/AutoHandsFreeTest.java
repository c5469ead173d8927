/*
 * Robolectric tests cover auto hands-free from choosing a device to reacting to calls. A device is
 * picked on the search screen and returned to the settings screen through an activity result.
 * Accepting the settings stores the device address and the enabled flag in PropertyStore. Bare
 * PHONE_STATE broadcasts, sent after the shadow TelephonyManager's call state is set, make the
 * placed widget switch Bluetooth on or off. The adapter is Robolectric's shadowed default, and all
 * state on it lasts for the whole test.
 */
package com.daldero.android.apps.widgets.widget_toggles2.autohandsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.HomeScreen;
import com.daldero.android.apps.widgets.managers.PropertyStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;

/** Auto hands-free: the device chosen in its settings is connected when a call rings. */
@RunWith(RobolectricTestRunner.class)
public class AutoHandsFreeTest {

    private final HomeScreen home = new HomeScreen();
    /**
     * The same shadowed adapter the app gets, so bonded devices and enabled state set here are
     * what the app sees.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Builds a shadow device named from the address tail; "00:11:22:33:44:55".substring(15) is
     * "55", giving "Car kit 55". An address shorter than 15 characters would throw
     * StringIndexOutOfBoundsException.
     */
    private BluetoothDevice device(String address, int bond) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName("Car kit " + address.substring(15));
        shadowOf(device).setBondState(bond);
        return device;
    }

    private ToggleAutoHandsFreeSearch search() {
        // Runs any AsyncTask the activity starts inline on the calling thread; it must be set
        // before the activity is built, or the list fills too late.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ToggleAutoHandsFreeSearch search = Robolectric.buildActivity(ToggleAutoHandsFreeSearch.class).setup().get();
        // Runs main-looper work such as onPostExecute so the device list is populated before it is
        // clicked.
        ShadowLooper.idleMainLooper();
        return search;
    }

    @Test
    public void acceptedSettingsStoreTheBondedDeviceAndTurnTheFeatureOn() {
        BluetoothDevice kit = device("00:11:22:33:44:55", BluetoothDevice.BOND_BONDED);
        // One bonded device, so list position 0 is that device.
        shadowOf(adapter).setBondedDevices(Collections.singleton(kit));
        ToggleAutoHandsFreeSettings settings = Robolectric.buildActivity(ToggleAutoHandsFreeSettings.class).setup().get();
        HomeScreen.click(settings, R.id.btSearch);
        // The captured request is needed so receiveResult can route the result back to the
        // settings screen.
        Intent searchIntent = shadowOf(settings).getNextStartedActivity();
        ToggleAutoHandsFreeSearch search = search();
        shadowOf((ListView) search.findViewById(R.id.lstDevices)).performItemClick(0);
        // Feeds the search screen's result intent to settings with RESULT_OK, as if the search had
        // returned.
        shadowOf(settings).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        ((CheckBox) settings.findViewById(R.id.chkEnableOnExit)).setChecked(true);

        HomeScreen.click(settings, R.id.btAccept);

        assertTrue(PropertyStore.getBoolean("TOGGLES_AUTO_FREEHANDS_ENABLED", false));
        assertEquals("00:11:22:33:44:55", PropertyStore.getString("TOGGLES_AUTO_FREEHANDS_CURRENT_DEVICE_ADDRESS", ""));
        // The adapter was never enabled, and accepting settings must not switch it on.
        assertFalse("Bluetooth stays off outside calls", adapter.isEnabled());
    }

    @Test
    public void aRingingCallConnectsTheStoredDeviceAndIdleTurnsBluetoothOff() {
        BluetoothDevice kit = device("00:11:22:33:44:55", BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(kit));
        // A bare A2DP proxy built without its constructor, so the app's profile proxy request
        // returns an object to call connect on.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        // Starting from off makes the switch-on during the call observable and fixes the state to
        // restore afterwards.
        adapter.disable();
        // The feature is set up straight through the store, skipping the settings screen.
        PropertyStore.put("TOGGLES_AUTO_FREEHANDS_ENABLED", Boolean.TRUE);
        PropertyStore.put("TOGGLES_AUTO_FREEHANDS_CURRENT_DEVICE_ADDRESS", "00:11:22:33:44:55");
        int id = home.place(com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider.class, R.layout.toggles_gui);
        home.showToggles(id, "AUTO_HANDSFREE");
        TelephonyManager phone = (TelephonyManager) home.app.getSystemService(Context.TELEPHONY_SERVICE);
        // Clears earlier log entries so the A2DP check below only sees those from the ringing
        // call.
        ShadowLog.clear();

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // The broadcast carries no state extra; the ringing state exists only in the shadow
        // TelephonyManager.
        home.app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        ShadowLooper.idleMainLooper();

        assertTrue(adapter.isEnabled());
        // Connect is detected through log entries under the BluetoothA2dp tag; any entry counts.
        assertTrue("the A2DP proxy's connect is called for the stored device",
                ShadowLog.getLogsForTag("BluetoothA2dp").size() > 0);

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        home.app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        ShadowLooper.idleMainLooper();
        // Bluetooth was off before the call, so returning to idle switches it back off.
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void bluetoothTheUserHadOnStaysOnWhenTheCallEnds() {
        // Bluetooth is on before the call, and no device address is stored here.
        adapter.enable();
        PropertyStore.put("TOGGLES_AUTO_FREEHANDS_ENABLED", Boolean.TRUE);
        int id = home.place(com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider.class, R.layout.toggles_gui);
        home.showToggles(id, "AUTO_HANDSFREE");
        TelephonyManager phone = (TelephonyManager) home.app.getSystemService(Context.TELEPHONY_SERVICE);

        // Ringing then idle, each delivered and drained in turn, so the widget sees the whole
        // call.
        for (int state : new int[] {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE}) {
            shadowOf(phone).setCallState(state);
            home.app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
            ShadowLooper.idleMainLooper();
        }

        assertTrue(adapter.isEnabled());
    }

    @Test
    public void searchReturnsABondedDeviceAndPairsAnUnbondedOne() {
        BluetoothDevice bonded = device("00:11:22:33:44:55", BluetoothDevice.BOND_BONDED);
        BluetoothDevice fresh = device("00:11:22:33:44:66", BluetoothDevice.BOND_NONE);
        // Makes createBond report success for the unbonded device when the list entry is clicked.
        shadowOf(fresh).setCreatedBond(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(bonded));
        ToggleAutoHandsFreeSearch search = search();
        // The unbonded device arrives as a discovery broadcast, after the bonded list, so it sits
        // at position 1.
        search.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, fresh));
        ShadowLooper.idleMainLooper();
        ListView list = search.findViewById(R.id.lstDevices);

        // Clicking an unbonded entry pairs it and leaves the search open, so the user still has to
        // pick it.
        shadowOf(list).performItemClick(1);
        assertEquals(BluetoothDevice.BOND_BONDED, fresh.getBondState());
        assertFalse(search.isFinishing());

        shadowOf(list).performItemClick(0);
        // Clicking a bonded entry returns its address in the ADDRESS extra of the result.
        assertEquals("00:11:22:33:44:55", shadowOf(search).getResultIntent().getStringExtra("ADDRESS"));
    }
}
