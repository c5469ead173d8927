package com.daldero.android.apps.widgets.managers;

import android.app.admin.DeviceAdminReceiver;

/** The app's device admin, whose one policy is locking the screen. */
public class LockScreenAdmin extends DeviceAdminReceiver {
}
