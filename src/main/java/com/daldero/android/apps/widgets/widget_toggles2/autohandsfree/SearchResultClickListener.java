/*
 * Handles a tap on a search result. A device that is already bonded is handed back to the calling
 * activity as NAME and ADDRESS extras with RESULT_OK, and the search screen closes. Any other
 * device gets a bonding request instead, and the screen stays open.
 */
package com.daldero.android.apps.widgets.widget_toggles2.autohandsfree;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import unnamed.CommonUtils;

final class SearchResultClickListener implements android.widget.AdapterView.OnItemClickListener {

	final ToggleAutoHandsFreeSearch search;

	SearchResultClickListener(final ToggleAutoHandsFreeSearch search) {
		this.search = search;
	}

	/**
	 * Upon selection of a device, return it or pair it if not paired yet.
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int pos, long id) {

		// pos indexes search.devices, so that list must be the one the adapter shows for the
		// tapped row to match the device.
		BluetoothDevice device = (BluetoothDevice) search.devices.get(pos);
		// already bonded
		if (device.getBondState() == android.bluetooth.BluetoothDevice.BOND_BONDED) {
			Intent intResult = new Intent();
			intResult.putExtra("NAME", device.getName());
			intResult.putExtra("ADDRESS", device.getAddress());
			search.setResult(Activity.RESULT_OK, intResult);
			search.finish();
		} else {
			// bond
			try {
				ToggleAutoHandsFreeConfig.createBond(device);
			} catch (Exception e) {
				// A failed bonding request is only logged; the screen stays open, and once the
				// device is bonded a second tap returns it.
				CommonUtils.logError(search, "Daldero->SearchResultClickListener", e.getMessage(), e, true, false, false);
			}
		}

	}
}
