/*
 * Static helpers that read and switch device radios and related settings: mobile data, master
 * auto-sync, Bluetooth, Wi-Fi, GPS and network location, plus network-mode and generation lookups.
 * Each toggle method reads the current state and passes its negation to the matching setter. Where
 * no public API exists, setters fall back to reflection on ConnectivityManager, root shell
 * commands, or writes to secure settings. Generation lookups map either the
 * 'preferred_network_mode' setting or the telephony network type to 2, 3 or 4, with -1 for
 * unknown.
 */
package com.daldero.common.net;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import unnamed.CommonUtils;
import unnamed.RootShell;

public final class RadioControl {

	/**
	 * Holds the mode ids 0 through 11 in order; toGeneration and getNetworkTypes cover the same
	 * twelve ids.
	 */
	public static final int[] NETWORK_MODES = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

	/** Bluetooth for the hands-free feature: on while it connects a call, off the rest of the time. */
	public static void setActive(boolean active) {
		// Passes straight to setBluetoothEnabled, so the result of the enable or disable request
		// is discarded.
		setBluetoothEnabled(active);
	}

	/**
	 * Sets mobile data status
	 */
	public static boolean setMobileData(Context context, boolean enable) {
		boolean success = true;
		// From Lollipop the state is changed through a root shell command and success is left at
		// true on this path; older versions use reflection instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			RootShell.runAsRoot("svc data " + (enable ? "enable" : "disable"));
		} else {

			ConnectivityManager dataManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
			try {
				// First attempt: the hidden setMobileDataEnabled(boolean) on ConnectivityManager
				// itself, made accessible by reflection.
				Method dataMtd = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
				dataMtd.setAccessible(true);
				dataMtd.invoke(dataManager, enable);
			} catch (Exception e) {
				// The API method is not available, try other things
				try {
					ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					Class conmanClass = Class.forName(conman.getClass().getName());
					// Second attempt: read the private mService field to reach the binder
					// interface object and call its own setMobileDataEnabled(boolean).
					Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
					iConnectivityManagerField.setAccessible(true);
					Object iConnectivityManager = iConnectivityManagerField.get(conman);
					Class iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
					Method dataMtd = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
					dataMtd.setAccessible(true);
					dataMtd.invoke(iConnectivityManager, enable);
				} catch (Exception e2) {
					CommonUtils.logError(context, "Daldero->Net", "Error enabling/disabling data network: " + e.getMessage(), e, false, true, false);
					// Only reached when both reflective attempts fail; the logged message comes
					// from the first exception.
					success = false;
				}
			}
		}
		return success;
	}

	/**
	 * Switches mobile data status
	 */
	public static boolean toggleMobileData(Context context) {
		// Reads the current state first, so if isMobileDataEnabled fails and returns false, this
		// call tries to enable data.
		return setMobileData(context, !isMobileDataEnabled(context));
	}

	/**
	 * Is mobile data enabled
	 */
	public static boolean isMobileDataEnabled(Context context) {
		boolean enabled = false;
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// Calls the hidden getMobileDataEnabled by reflection; any failure is logged and the
			// method reports false.
			Method getterMtd = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
			getterMtd.setAccessible(true);
			enabled = (Boolean) getterMtd.invoke(connManager);
		} catch (Exception e) {
			CommonUtils.logError(context, "", "Error getting Data state: " + e.getMessage(), e, false, true, false);
		}
		return enabled;
	}

	/**
	 * Sets auto-sync status
	 */
	public static boolean setAutoSync(boolean enabled) {
		ContentResolver.setMasterSyncAutomatically(enabled);
		// Reads the flag back after writing it, so true means the master sync setting now matches
		// the request.
		return (ContentResolver.getMasterSyncAutomatically() == enabled);
	}

	/**
	 * Switches Master auto sync state
	 */
	public static boolean toggleAutoSync() {
		// Reads, then sets the opposite, so the result tells whether the flip took effect.
		return setAutoSync(!ContentResolver.getMasterSyncAutomatically());
	}

	/**
	 * Is auto-sync enabled
	 */
	public static boolean isAutoSyncEnabled() {
		return ContentResolver.getMasterSyncAutomatically();
	}

	/**
	 * Is airplane mode turned on
	 */
	public static boolean isAirplaneModeOn(Context context) {
		// Only a stored value of exactly 1 counts as on; a missing setting defaults to 0 and reads
		// as off.
		return (Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1);
	}

	/**
	 * Returns the network type used for cellular communications ('preferred_network_mode')
	 */
	public static int getPreferredNetworkMode(Context context) {
		int mode = -1;
		// The setting is read only above Jelly Bean; on older versions, or when the setting is
		// absent and getInt throws, -1 is returned.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			try {
				mode = Settings.Secure.getInt(context.getContentResolver(), "preferred_network_mode");
			} catch (Exception e) {
			}
		}
		return mode;
	}

	/**
	 * Bluetooth is enabled when this method returns true.
	 */
	public static boolean isBluetoothEnabled() {
		BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
		// A device without a Bluetooth adapter gets a null default adapter and reads as disabled.
		if (ba == null)
			return false;
		return ba.isEnabled();
	}

	/**
	 * Enables or disables Bluetooth according to the value of setEnable
	 */
	public static boolean setBluetoothEnabled(boolean setEnable) {
		BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
		if (ba == null)
			return false;

		// True only when a state change was needed and the adapter accepted the request; e.g.
		// asking to enable while already enabled returns false, as does an enable() call that
		// returns false.
		boolean btState = false;
		if (setEnable && !ba.isEnabled()) {
			if (ba.enable()) {
				btState = true;
			}
		} else if (!setEnable && ba.isEnabled()) {
			if (ba.disable()) {
				btState = true;
			}
		}
		return btState;
	}

	public static boolean toggleBluetooth() {
		return setBluetoothEnabled(!isBluetoothEnabled());
	}

	public static boolean isBluetoothDiscoverable() {
		BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
		return (ba != null && ba.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
	}

	public static void makeDiscoverable(Context context, int durationSeconds) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// No request is shown when the adapter is already discoverable, so an ongoing discoverable
		// period keeps its duration.
		if (adapter == null || adapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE)
			return;

		Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, durationSeconds);
		// NEW_TASK is needed to start an activity from a context that may not be an Activity, such
		// as a service.
		discoverableIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(discoverableIntent);
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// May be null when no network is active; every caller checks for null before use.
		return connManager.getActiveNetworkInfo();
	}

	/**
	 * True for a connected Wi-Fi network or a 3G/4G mobile network
	 */
	private static boolean isCellularConnected(Context context) {
		boolean isCellular = false;
		NetworkInfo activeNetwork = getActiveNetwork(context);
		if (activeNetwork != null && activeNetwork.isConnected()) {
			int type = activeNetwork.getType();
			int subType = activeNetwork.getSubtype();
			// Mobile subtypes of 3G or 4G count as true, 2G and unknown subtypes as false; e.g. an
			// EDGE connection returns false and HSPA+ returns true. Any connected Wi-Fi also
			// returns true, and other types such as Ethernet return false.
			if (type == ConnectivityManager.TYPE_MOBILE) {
				switch (subType) {
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						isCellular = false; // 2G
						break;
					case TelephonyManager.NETWORK_TYPE_CDMA:
						isCellular = false; // 2G
						break;
					case TelephonyManager.NETWORK_TYPE_EDGE:
						isCellular = false; // 2G
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
						isCellular = true; // 3G
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						isCellular = true; // 3G
						break;
					case TelephonyManager.NETWORK_TYPE_GPRS:
						isCellular = false; // 2G
						break;
					case TelephonyManager.NETWORK_TYPE_HSDPA:
						isCellular = true; // 3G
						break;
					case TelephonyManager.NETWORK_TYPE_HSPA:
						isCellular = true; // 3G
						break;
					case TelephonyManager.NETWORK_TYPE_HSUPA:
						isCellular = true; // 3G
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
						isCellular = true; // 3G
						break;
					case TelephonyManager.NETWORK_TYPE_EHRPD:
						isCellular = true; // 3G
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
						isCellular = true; // 3G
						break;
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						isCellular = true; // 3G
						break;
					case TelephonyManager.NETWORK_TYPE_IDEN:
						isCellular = false; // 2G
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						isCellular = true; // 4G
						break;
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						isCellular = false;
						break;
					default:
						isCellular = false;
				}
			} else if (type == ConnectivityManager.TYPE_WIFI) {
				isCellular = true;
			}
		}
		return isCellular;
	}

	public static boolean isCellular(Context context) {
		return isCellularConnected(context);
	}

	public static boolean isNotCellular(Context context) {
		return !isCellularConnected(context);
	}

	/**
	 * Returns the Current Network Generation (depending on whether the current value of 'preferred_network_mode' corresponds to a 2G, 3G or 4G network)
	 */
	public static int getCurrentGeneration(Context context) {
		int generation = toGeneration(getPreferredNetworkMode(context));
		// getPreferredNetworkMode always gives -1 on Jelly Bean and older, so those versions
		// derive the generation from the network type now in use instead; e.g. LTE gives 4.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int networkType = mTelephonyManager.getNetworkType();
			generation = getGenerationFromNetworkType(networkType);
		}

		return generation;
	}

	public static boolean isWifiConnected(Context context) {
		boolean connected = false;
		NetworkInfo activeNetwork = getActiveNetwork(context);
		// Requires the active network to be a connected Wi-Fi network; a Wi-Fi radio that is on
		// but not the active network reads false.
		if (activeNetwork != null && activeNetwork.isConnected() && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)) {
			connected = true;
		}
		return connected;
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo activeNetwork = getActiveNetwork(context);
		return (activeNetwork == null) ? false : activeNetwork.isConnected();
	}

	public static boolean isWifiEnabled(Context context) {
		WifiManager wf = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		int wfState = wf.getWifiState();
		// ENABLING counts as enabled, so toggleWifi called during start-up turns Wi-Fi off.
		return (wfState == WifiManager.WIFI_STATE_ENABLED || wfState == WifiManager.WIFI_STATE_ENABLING);
	}

	public static boolean toggleWifi(Context context) {
		return setWifi(context, !isWifiEnabled(context));
	}

	public static boolean setWifi(Context context, boolean setEnable) {
		WifiManager wf = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wf.setWifiEnabled(setEnable);
	}

	public static boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean isNetworkLocationEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static boolean toggleGps(Context context) {
		return setGpsEnabled(context, !isGpsEnabled(context));
	}

	/**
	 * Writes the whole providers list as one string and keeps network location as it was: enabling
	 * with network on writes "network,gps", disabling with network off writes ",". Success means
	 * no exception was thrown, including when nothing needed changing.
	 */
	private static boolean setGpsEnabled(Context context, boolean setEnable) {
		boolean success = false;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			boolean networkLocation = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			boolean isGpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (setEnable && !isGpsEnabled) {
				CommonUtils.logInfo(context, "Daldero->Net", "Enabling GPS...", false, false);
				Settings.Secure.putString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, (networkLocation ? "network,gps" : ",gps"));
			} else if (!setEnable && isGpsEnabled) {
				CommonUtils.logInfo(context, "Daldero->Net", "Disabling GPS...", false, false);
				Settings.Secure.putString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, (networkLocation ? "network," : ","));
			}
			success = true;
		} catch (Exception e) {
		}
		return success;
	}

	/**
	 * Turns network location off and keeps GPS as it was, e.g. GPS on writes ",gps". When network
	 * location is already off nothing is written and true is still returned.
	 */
	public static boolean disableNetworkLocation(Context context, boolean setEnable) {
		boolean success = false;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean netLocEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (netLocEnabled) {
				CommonUtils.logInfo(context, "Daldero->Net", "Disabling network location...", false, false);
				Settings.Secure.putString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, (gpsEnabled ? ",gps" : ","));
			}
			success = true;
		} catch (Exception e) {
		}
		return success;
	}

	public static NetworkType[] getNetworkTypes() {
		// Entries are ordered for display, not by id; e.g. index 0 holds id 1 and index 1 holds id
		// 0, so look entries up with findNetworkType rather than by index.
		NetworkType[] types = new NetworkType[12];

		types[0] = new NetworkType(1, "2G (GSM/UMTS)");
		types[1] = new NetworkType(0, "2G/3G (GSM/WCDMA)");
		types[2] = new NetworkType(2, "3G (WCDMA)");
		types[3] = new NetworkType(9, "2G/3G/4G (GSM/WCDMA, LTE)");
		types[4] = new NetworkType(11, "4G (LTE)");
		types[5] = new NetworkType(8, "LTE, CDMA, EvDo");
		types[6] = new NetworkType(10, "LTE, CDMA, EvDo, GSM/WCDMA");
		types[7] = new NetworkType(3, "GSM/UMTS");
		types[8] = new NetworkType(4, "CDMA, EvDo");
		types[9] = new NetworkType(5, "CDMA");
		types[10] = new NetworkType(6, "EvDo");
		types[11] = new NetworkType(7, "GSM/WCDMA, CDMA, EvDo");

		return types;
	}

	/**
	 * Returns the entry with the given type id, or null if there is none
	 */
	public static NetworkType findNetworkType(int typeId, NetworkType[] types) {
		// Returns the first match in array order; a null array throws, and so does a null element
		// reached before a match.
		for (NetworkType type : types) {
			if (type.typeId == typeId) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Maps a 'preferred_network_mode' value to a generation; e.g. 9 gives 4 and 1 gives 2, while
	 * -1 (setting not read) and ids outside 0 to 11 give -1.
	 */
	public static int toGeneration(int networkMode) {
		switch (networkMode) {
			case -1:
				return -1;
			case 0:
				return 3;
			case 1:
				return 2;
			case 2:
				return 3;
			case 3:
				return 3;
			case 4:
				return 2;
			case 5:
				return 2;
			case 6:
				return 3;
			case 7:
				return 3;
			case 8:
				return 4;
			case 9:
				return 4;
			case 10:
				return 4;
			case 11:
				return 4;
			default:
				return -1;
		}
	}

	public static int getGenerationFromNetworkType(int networkType) {
		// Uses the same 2G/3G/4G split as the subtype switch in isCellularConnected;
		// NETWORK_TYPE_UNKNOWN and any unlisted type give -1.
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:// Current network is 1xRTT
				return 2;
			case TelephonyManager.NETWORK_TYPE_CDMA:// Current network is CDMA: Either IS95A or IS95B
				return 2;
			case TelephonyManager.NETWORK_TYPE_EDGE:// Current network is EDGE
				return 2;
			case TelephonyManager.NETWORK_TYPE_EHRPD:// Current network is eHRPD
				return 3;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:// Current network is EVDO revision 0
				return 3;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:// Current network is EVDO revision A
				return 3;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:// Current network is EVDO revision B
				return 3;
			case TelephonyManager.NETWORK_TYPE_GPRS:// Current network is GPRS
				return 2;
			case TelephonyManager.NETWORK_TYPE_HSDPA:// Current network is High Speed Downlink Packet Access
				return 3;
			case TelephonyManager.NETWORK_TYPE_HSPA:// Current network is HSPA
				return 3;
			case TelephonyManager.NETWORK_TYPE_HSPAP:// Current network is HSPA+
				return 3;
			case TelephonyManager.NETWORK_TYPE_HSUPA:// Current network is High Speed Uplink Packet Access
				return 3;
			case TelephonyManager.NETWORK_TYPE_IDEN:// Current network is iDen
				return 2;
			case TelephonyManager.NETWORK_TYPE_LTE:// Current network is LTE
				return 4;
			case TelephonyManager.NETWORK_TYPE_UMTS:// UMTS: Current network is UMTS
				return 3;
			default:
				return -1;
		}
	}
}
