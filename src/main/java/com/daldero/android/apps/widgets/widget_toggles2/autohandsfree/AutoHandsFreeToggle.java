/*
 * Widget toggle for automatic hands-free. While TOGGLES_AUTO_FREEHANDS_ENABLED is true, onShow
 * registers one shared PhoneStateReceiver on the application context. On a ringing call, that
 * receiver fills the static adapter field and starts an A2DP proxy request, whose onConnected here
 * connects the saved device. A press only opens the settings activity. The static fields are
 * shared by every instance and by PhoneStateReceiver.
 */
package com.daldero.android.apps.widgets.widget_toggles2.autohandsfree;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles;

import unnamed.CommonUtils;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class AutoHandsFreeToggle extends Toggle implements A2dpConnectionCallback {
	/**
	 * Filled by PhoneStateReceiver on a ringing call, and onConnected relies on it being set by
	 * then.
	 */
	static BluetoothAdapter bluetoothAdapter = null;
	/**
	 * Set when a ringing call turned Bluetooth on, so the call's end turns it off again.
	 */
	static boolean enabledForCall = false;
	A2dpServiceListener connector = null;

	/**
	 * A missing connect(BluetoothDevice) becomes an Exception with the err_000 text. It is
	 * rethrown unchecked so that the catch in onConnected logs it.
	 */
	private Method getConnectMethod() {
		try {
			try {
				return BluetoothA2dp.class.getDeclaredMethod("connect",
						BluetoothDevice.class);
			} catch (NoSuchMethodException ex) {
				throw new Exception(context.getString(R.string.err_000));
			}
		} catch(Exception ex) {
			throw sneakyThrow(ex);
		}
	}

	@Override
	public final int getOffIconRes() {
		return R.drawable.tg_auto_freehands;
	}

	@Override
	public final int getOnIconRes() {
		return R.drawable.tg_auto_freehands;
	}

	public AutoHandsFreeToggle(final Context context, final String toggleAction,
			final int widgetId) {
		super(context, toggleAction, widgetId);
	}

	@Override
	public final int onPress() {
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that need not be an
		// Activity. The widget id travels as the extra "WID".
		final Intent intent = new Intent(context, ToggleAutoHandsFreeSettings.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("WID", widgetId);
		context.startActivity(intent);
		return 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onConnected(final BluetoothA2dp a2dp) {
		try {
			final String deviceAddress = PropertyStore.getString(
					"TOGGLES_AUTO_FREEHANDS_CURRENT_DEVICE_ADDRESS", "");

			// An empty saved address skips the search, leaving only the proxy close in finally.
			if(!deviceAddress.equals("")) {
				final Method connect = getConnectMethod();
				Set<BluetoothDevice> list = bluetoothAdapter.getBondedDevices();
				if (list == null)
					list = new HashSet<BluetoothDevice>();

				BluetoothDevice device;
				String address;

				for (final Iterator<BluetoothDevice> iter = list
						.iterator(); iter
						.hasNext();) {
					
					device = iter.next();
					address = device.getAddress();

					// matches treats the bonded address as a regular expression. Colon-separated
					// hex addresses hold no special characters, so this acts as an exact match.
					// Only the first matching device is connected.
					if (deviceAddress.matches(address)) {
						connect.setAccessible(true);
						connect.invoke(a2dp, device);
						return;
					}
				}

				// Reached only when no bonded device carries the saved address; the catch below
				// logs it.
				throw new Exception(context
						.getString(R.string.err_001));
			}
		} catch (Exception ex) {
			CommonUtils.logError(context, "Daldero->ToggleAutoHandsFree", "Error: "
					+ ex.getMessage(), ex, false, true, false);
		} finally {
			// The proxy is handed back once the connect was asked for.
			bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dp);
		}
	}

	@Override
	public final boolean isOn() {
		return PropertyStore.getBoolean("TOGGLES_AUTO_FREEHANDS_ENABLED", false);
	}

	@Override
	public final void onEnable() {
		// The flag is cleared when no widget holds this toggle's action, so the feature does not
		// stay on with no widget showing it.
		if (!Toggles
				.hasWidgetWithToggle(context, toggleAction, null)) {
			PropertyStore.put("TOGGLES_AUTO_FREEHANDS_ENABLED", false);
		}
	}

	/**
	 * One receiver per process. onShow registers only while it is null, so repeated calls never
	 * register twice, and onHide resets it so that a later onShow can register again.
	 */
	private static PhoneStateReceiver receiver = null;

	@Override
	public final void onHide() {
		if (receiver != null)
			context.getApplicationContext().unregisterReceiver(receiver);
		receiver = null;
	}

	/** At boot, registers the phone-state receiver again while the feature is on. */
	@Override
	public final void onDisable() {
		onShow();
	}

	@Override
	public final void onShow() {
		if (PropertyStore.getBoolean("TOGGLES_AUTO_FREEHANDS_ENABLED", false)) {
			if (receiver == null) {
				receiver = new PhoneStateReceiver(this);
				context.getApplicationContext().registerReceiver(receiver,
						PhoneStateReceiver.phoneStateFilter());
			}
		}
	}

	@Override
	public final boolean hasCustomIcon() {
		return true;
	}

	@Override
	public final String getLabel() {
		return "";
	}
	
	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <ET extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws ET {
	    throw (ET)ex;
	}	
}
