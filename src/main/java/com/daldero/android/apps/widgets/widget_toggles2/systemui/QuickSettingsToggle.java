package com.daldero.android.apps.widgets.widget_toggles2.systemui;

import android.content.Context;
import android.os.IBinder;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;

import java.lang.reflect.Method;

import unnamed.CommonUtils;

/**
 * Action-only toggle: the state is always on and both icons match.
 */
public final class QuickSettingsToggle extends Toggle {

	public QuickSettingsToggle(Context context, String toggleAction,
			int widgetId) {
		super(context, toggleAction, widgetId);
	}

	@Override
	public final int getOnIconRes() {
		return R.drawable.tg_show_toggles;
	}

	@Override
	public final int getOffIconRes() {
		return R.drawable.tg_show_toggles;
	}

	@Override
	public final boolean hasCustomIcon() {
		return true;
	}

	/**
	 * Calling this toggles the quick settings shade through the status bar's hidden binder
	 * interface. It always returns 0.
	 */
	@Override
	public final int doAction() {
		try {
			Class<?> localClass1 = Class.forName("android.os.ServiceManager");
			Method localMethod1 = localClass1.getMethod("getService",
					new Class[] { String.class });
			IBinder localIBinder = (IBinder) localMethod1.invoke(localClass1,
					new Object[] { "statusbar" });

			Class<?> localClass2 = Class.forName(localIBinder
					.getInterfaceDescriptor());
			// Relies on the first nested class of the interface being the one that declares
			// asInterface.
			Method localMethod2 = localClass2.getClasses()[0].getMethod(
					"asInterface", new Class[] { IBinder.class });
			Object localObject = localMethod2.invoke(null,
					new Object[] { localIBinder });
			Method localMethod3 = localClass2.getMethod("toggleQSShade");
			localMethod3.setAccessible(true);
			localMethod3.invoke(localObject);

		} catch (Exception localException) {
			// Reflection failures are logged and swallowed, so the toggle silently does nothing.
			CommonUtils.writeLog(this.context, "", localException.getMessage());
		}
		return 0;
	}

	@Override
	public final boolean isOn() {
		return true;
	}
}
