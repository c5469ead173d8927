/*
 * Widget toggle for the Wi-Fi hotspot that reaches the WifiManager methods getWifiApConfiguration,
 * isWifiApEnabled and setWifiApEnabled through reflection. A press turns Wi-Fi off, sets the
 * hotspot to the opposite of its current state using the stored configuration, and schedules a
 * widget refresh one second later. The on state and the label are read live, and the label shows
 * the SSID only while the hotspot is on.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;

import java.lang.reflect.Method;

public final class ToggleWifiAp extends Toggle {

    public ToggleWifiAp(Context context, String action, int appWidgetId) {
        super(context, action, appWidgetId);
    }

	/**
	 * Returns null if the method is missing or the call fails, and enableWifiAp then passes that
	 * null configuration to setWifiApEnabled.
	 */
	private static WifiConfiguration getApConfig(WifiManager wm) {
		WifiConfiguration cfg = null;
		
		try {
			Method m = wm.getClass().getMethod("getWifiApConfiguration");
			
			cfg = (WifiConfiguration)m.invoke(wm);
		} catch (Exception ex) {
		}
		
		return cfg;
	}
	
	private boolean isWifiApOn() {
		WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		boolean isWifiApOn = false;

		try {
			// getDeclaredMethod finds only methods declared on the runtime class itself, and
			// setAccessible allows the call if the method is not public. Any failure is written to
			// the app log file and reported as off.
			Method m = wm.getClass().getDeclaredMethod("isWifiApEnabled");
			m.setAccessible(true);

			isWifiApOn = (Boolean) m.invoke(wm);
		} catch (Exception ex) {
			CommonUtils.writeLog(context, "WifiAp", ex.getMessage());
		}

		return isWifiApOn;
	}

	private boolean enableWifiAp() {
		WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		
		WifiConfiguration cfg = getApConfig(wm);
		
		boolean bReturn = false;
		
		try {
			wm.setWifiEnabled(false);
			
			Method m = wm.getClass().getDeclaredMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			
			// Reading the state right before the call makes each press a toggle: on goes to off
			// and off goes to on.
			boolean bIsApOn = isWifiApOn();
			
			m.invoke(wm, cfg, !bIsApOn);
			
			// true only means the reflective call did not throw, not that the hotspot changed;
			// onPress ignores the value.
			bReturn = true;
		} 
		catch (Exception ex) {
		}
		
		return bReturn;
	}

	@Override
	public int getOnIconRes() {
		return R.drawable.tg_wifi_ap_on;
	}

	@Override
	public int getOffIconRes() {
		return R.drawable.tg_wifi_ap_off;
	}

	@Override
	public boolean hasCustomIcon() {
		return true;
	}

	@Override
	public int onPress() {
		enableWifiAp();
		
		// Aggiorna il widget dopo 1 secondo
		Handler hUpdateWidgets = new Handler();
	    
        // Handler() binds to the calling thread's looper, so the refresh runs on that thread after
        // 1000 ms.
        hUpdateWidgets.postDelayed(new WidgetRefreshTask(this), 1000);
        
        return 0;
	}

	@Override
	public boolean isOn() {
		return isWifiApOn();
	}
	
	@Override
	public String getLabel() {
		if (isWifiApOn()) {
			WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiConfiguration cfg = getApConfig(wm);
			
			// Three line breaks come before the SSID in the label; an unreadable configuration
			// leaves it empty.
			return cfg != null ? String.format("\n\n\n%s", cfg.SSID) : "";
		}
		else {
			return "";
		}
	}
}
