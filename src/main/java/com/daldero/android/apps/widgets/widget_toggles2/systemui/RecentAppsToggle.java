/*
 * Shows or hides the recent apps screen through the status bar service, which it reaches by
 * reflection. The "statusbar" binder from android.os.ServiceManager gives an interface descriptor.
 * The class it names provides, through its first nested class, asInterface, which turns the binder
 * into the object that toggleRecentApps is invoked on. The toggle has no on or off state: isOn is
 * always true and one drawable serves both icons.
 */
package com.daldero.android.apps.widgets.widget_toggles2.systemui;

import android.content.Context;
import android.os.IBinder;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;

import java.lang.reflect.Method;

import unnamed.CommonUtils;

public final class RecentAppsToggle extends Toggle {

	public RecentAppsToggle(Context context, String toggleAction,
			int widgetId) {
		super(context, toggleAction, widgetId);
	}

	@Override
	public final int getOnIconRes() {
		return R.drawable.tg_recent_apps;
	}

	@Override
	public final int getOffIconRes() {
		return R.drawable.tg_recent_apps;
	}

	@Override
	public final boolean hasCustomIcon() {
		return true;
	}

	@Override
	public final int onPress() {
		try {
			Class<?> serviceManager = Class.forName("android.os.ServiceManager");
			Method getService = serviceManager.getMethod("getService",
					new Class[] { String.class });
			IBinder statusBarBinder = (IBinder) getService.invoke(serviceManager,
					new Object[] { "statusbar" });
			Class<?> statusBarInterface = Class.forName(statusBarBinder
					.getInterfaceDescriptor());
			Method asInterface = statusBarInterface
					.getClasses()[0].getMethod("asInterface",
					new Class[] { IBinder.class });
			Object statusBarService = asInterface.invoke(null,
					new Object[] { statusBarBinder });
			// Any missing class or method along this chain ends up in the catch, where it is only
			// logged.
			Method toggleMethod = statusBarInterface.getMethod("toggleRecentApps");
			toggleMethod.setAccessible(true);
			toggleMethod.invoke(statusBarService);
		} catch (Exception e) {
            CommonUtils.writeLog(this.context, "", e.getMessage());
		}
		return 0;
	}

	@Override
	public final boolean isOn() {
		return true;
	}
}
