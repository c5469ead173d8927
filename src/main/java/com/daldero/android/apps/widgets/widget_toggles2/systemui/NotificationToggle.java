/*
 * Opens or closes the notification shade by calling the status bar service through reflection.
 * onPress gets the "statusbar" binder from android.os.ServiceManager and loads the interface class
 * named by that binder's descriptor. It turns the binder into a callable object with asInterface
 * from the interface's first nested class, then invokes toggleNotificationShade on it. The toggle
 * keeps no state: isOn is always true and both icons are the same drawable.
 */
package com.daldero.android.apps.widgets.widget_toggles2.systemui;

import android.content.Context;
import android.os.IBinder;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;

import java.lang.reflect.Method;

import unnamed.CommonUtils;

public final class NotificationToggle extends Toggle {

	public NotificationToggle(Context context, String toggleAction,
			int widgetId) {
		super(context, toggleAction, widgetId);
	}

	@Override
	public final int getOnIconRes() {
		return R.drawable.tg_show_notifications;
	}

	@Override
	public final int getOffIconRes() {
		return R.drawable.tg_show_notifications;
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
			// Only the first nested class is looked up, and it must declare a static
			// asInterface(IBinder) method.
			Method asInterface = statusBarInterface
					.getClasses()[0]
					.getMethod("asInterface", new Class[] { IBinder.class });
			Object statusBarService = asInterface.invoke(null,
					new Object[] { statusBarBinder });
			Method toggleMethod = statusBarInterface
					.getMethod("toggleNotificationShade");
			toggleMethod.setAccessible(true);
			toggleMethod.invoke(statusBarService);
		} catch (Exception e) {
            // A failure at any reflective step is only logged, and the press still returns 0.
            CommonUtils.writeLog(this.context, "", e.getMessage());
		}
		return 0;
	}

	@Override
	public final boolean isOn() {
		return true;
	}
}
