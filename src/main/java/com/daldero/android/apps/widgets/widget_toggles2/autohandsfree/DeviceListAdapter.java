/*
 * Draws each discovered Bluetooth device as a list row with a Bluetooth icon and its name above
 * its address, using the rows of the list given to the constructor. Inflated rows keep a
 * DeviceRowHolder in their tag, so a recycled row skips the view lookups and only its icon, text
 * and colour are set again.
 */
package com.daldero.android.apps.widgets.widget_toggles2.autohandsfree;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldero.android.apps.R;

import java.util.List;

/**
 * Search results
 * 
 */
final class DeviceListAdapter extends ArrayAdapter {
	final ToggleAutoHandsFreeSearch search;

	@SuppressWarnings("unchecked")
	public DeviceListAdapter(final ToggleAutoHandsFreeSearch search,
			Activity context, List foundDevices) {
		super(context, R.layout.toggle_list_item, foundDevices);
		this.search = search;
	}

	/**
	 * Override details.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds only while the list contains BluetoothDevice objects, since the raw List
		// type does not enforce it.
		BluetoothDevice device = (BluetoothDevice) this.getItem(position);
		View row = convertView;
		DeviceRowHolder holder;

		if (convertView == null) {
			row = search.getLayoutInflater().inflate(R.layout.toggle_list_item,
					null);
			holder = new DeviceRowHolder();
			holder.label = (TextView) row.findViewById(R.id.lblDescription);
			holder.icon = (ImageView) row.findViewById(R.id.imgIcon);
			row.setTag(holder);
		} else {
			// A recycled row already carries the holder set when it was inflated, so findViewById
			// runs once per inflated row.
			holder = (DeviceRowHolder) row.getTag();

		}

		holder.icon.setBackgroundResource(R.drawable.tg_bluetooth);
		holder.label
				.setText(String.format("%s\n%s", device.getName(), device.getAddress()));
		// Bonded devices are drawn in green so already paired entries stand out from the others.
		if (device.getBondState() == android.bluetooth.BluetoothDevice.BOND_BONDED) {
			holder.label.setTextColor(Color.GREEN);
		}

		return row;
	}
}
