/*
 * Settings activity for the automatic hands-free toggle. onCreate loads the stored enable flag and
 * device into the screen and into pending fields. A device chosen in ToggleAutoHandsFreeSearch,
 * launched with request code 1200, replaces the pending name and address. acceptSettings writes
 * them back and registers or removes the toggle's phone receiver. Its onConnected connects the
 * saved device over an A2DP proxy like the toggle's own, but logs each failure instead of
 * throwing.
 */
package com.daldero.android.apps.widgets.widget_toggles2.autohandsfree;

import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider;
import com.daldero.android.apps.widgets.widget_toggles2.vertical.VerticalTogglesProvider;
import com.daldero.common.net.RadioControl;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.CommonUtils;

public class ToggleAutoHandsFreeSettings extends GenericActivity implements A2dpConnectionCallback	{
	/**
	 * Values read from storage at creation. acceptSettings compares the pending fields below
	 * against them to decide whether to write.
	 */
	String savedDeviceName = null;
	String savedDeviceAddress = null;
	String deviceName = null;
	String deviceAddress = null;
	A2dpServiceListener connector = null;
	BluetoothAdapter bluetoothAdapter = null;
	
	/**
	 * Returns null after logging when the method is missing; onConnected checks for that.
	 */
	private Method getConnectMethod() {
		try {
			return BluetoothA2dp.class.getDeclaredMethod("connect", BluetoothDevice.class);
		} catch(NoSuchMethodException ex) {
			CommonUtils.logError(this, "Daldero->ToggleAutoHandsFreeSettings", "Unable to find connect(BluetoothDevice) method in BluetoothA2dp proxy.", ex, true, true, false);
		}
		return null;
	}

	void startDeviceSearch() {
		startActivityForResult(new Intent(this, ToggleAutoHandsFreeSearch.class), 1200);
	}

	// Stores the chosen settings, updates the toggle's receiver and the widgets
	void acceptSettings() {
		boolean enabled = isChecked(R.id.chkEnableOnExit);
		// Stored before the toggle is created, so that its onShow reads the new flag as true and
		// registers the receiver.
		PropertyStore.put("TOGGLES_AUTO_FREEHANDS_ENABLED", enabled);
		// The name and address are written only when either differs from the saved pair. Without a
		// new search both match it, and nothing is written.
		if(!savedDeviceName.equals(deviceName) || !savedDeviceAddress.equals(deviceAddress)) {
			PropertyStore.put("TOGGLES_AUTO_FREEHANDS_CURRENT_DEVICE_NAME", deviceName);
			PropertyStore.put("TOGGLES_AUTO_FREEHANDS_CURRENT_DEVICE_ADDRESS", deviceAddress);
		}
		// A toggle built with widget id -1 serves only to call onShow or onHide. Its receiver is
		// static and so is shared with any widget's toggle.
		Toggle toggle = Toggles.createToggle(this, "com.daldero.android.apps.widgets.toggles.AUTO_HANDSFREE", -1);
		if(enabled) {
			toggle.onShow();
		} else {
			toggle.onHide();
		}
		setResult(Activity.RESULT_OK);
		Toggles2Provider.requestUpdate(this);
		VerticalTogglesProvider.requestUpdate(this);
		finish();
		RadioControl.setActive(false);
		CommonUtils.logInfo(this, "Daldero->ToggleAutoHandsFreeSettings", getString(R.string.toggles_auto_freehands_msg002), true, false);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final void onConnected(final BluetoothA2dp a2dp) {
		// Shadows the deviceAddress field, so the stored address is used, not the pending one from
		// a search.
		String deviceAddress = PropertyStore.getString("TOGGLES_AUTO_FREEHANDS_CURRENT_DEVICE_ADDRESS", "");
		
		Method connect = getConnectMethod();
		Set<BluetoothDevice> list = bluetoothAdapter.getBondedDevices();

		if(list == null) list = new HashSet<BluetoothDevice>();

		BluetoothDevice device;
		String address;
		
		for(Iterator<BluetoothDevice> iter = list.iterator(); iter.hasNext(); ) {
			device = iter.next();
			address = device.getAddress();
			
			// Only the first bonded device whose address matches is tried. The method then returns
			// whether or not the connect worked.
			if(deviceAddress.matches(address)) {
				if(connect != null && device != null) {
					try {
						connect.setAccessible(true);
						connect.invoke(a2dp, device);						
					} catch(Exception ex) {

						CommonUtils.logError(this, "Daldero->ToggleAutoHandsFreeSettings", "Error: " + ex.getMessage(), ex, true, true, false);
					}
				} else {
					CommonUtils.logInfo(this, "Daldero->ToggleAutoHandsFreeSettings", "Method or Device is NULL", true, false);
				}

				return;
			}
		}

		// Reached when no bonded device matches the stored address.
		CommonUtils.logInfo(this, "Daldero->ToggleAutoHandsFreeSettings", "Method or Device is NULL", true, false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results and other request codes change nothing. The choice is kept
		// only in memory until acceptSettings.
		if(resultCode == Activity.RESULT_OK)	{
			switch(requestCode) {
			case 1200:
				Bundle bundle = data.getExtras();
				deviceName = bundle.getString("NAME");
				deviceAddress = bundle.getString("ADDRESS");
				TextView tv = (TextView)findViewById(R.id.lblCurrentDevice);
				tv.setText(String.format("%s\n%s", deviceName, deviceAddress));					
				break;
			}	
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toggles_auto_freehands_settings);

		// Without a Bluetooth adapter the screen closes right after logging a message, and no
		// listener is attached.
		if(BluetoothAdapter.getDefaultAdapter() == null) {
			CommonUtils.logInfo(this, "Daldero->ToggleAutoHandsFreeSettings", getString(R.string.toggles_auto_freehands_no_bluetooth), true, false);
			finish();
		} else {			
			setChecked(R.id.chkEnableOnExit, PropertyStore.getBoolean("TOGGLES_AUTO_FREEHANDS_ENABLED", false));

			savedDeviceName = PropertyStore.getString("TOGGLES_AUTO_FREEHANDS_CURRENT_DEVICE_NAME", "");
			savedDeviceAddress = PropertyStore.getString("TOGGLES_AUTO_FREEHANDS_CURRENT_DEVICE_ADDRESS", "");
			// Pending values start equal to the saved ones, so accepting without a search writes
			// no device. With nothing stored, the label shows two empty lines.
			deviceName = savedDeviceName;
			deviceAddress = savedDeviceAddress;
			
			TextView tv = (TextView)findViewById(R.id.lblCurrentDevice);
			tv.setText(String.format("%s\n%s", deviceName, deviceAddress));			

			final View.OnClickListener listen = new SettingsClickListener(this);
			findViewById(R.id.btSearch).setOnClickListener(listen);
			findViewById(R.id.btAccept).setOnClickListener(listen);
			findViewById(R.id.btCancel).setOnClickListener(listen);
			findViewById(R.id.btConnect).setOnClickListener(listen);
		}
	}
}
