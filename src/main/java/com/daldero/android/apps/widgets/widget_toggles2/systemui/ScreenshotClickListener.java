/*
 * Handles both buttons of the screenshot overlay that ToggleTakeScreenshotService adds. It reads
 * and clears that service's package-private windowManager and screenshotView fields directly. For
 * the button with id btDoer, it removes the overlay and asks the status bar service, through
 * reflection, to run toggleScreenshot. Any other button skips the capture. Every click then
 * removes the overlay if it is still attached and stops the service, so each press of the toggle
 * gives one prompt.
 */
package com.daldero.android.apps.widgets.widget_toggles2.systemui;

import android.os.IBinder;
import android.view.View;

import com.daldero.android.apps.R;

import java.lang.reflect.Method;

import unnamed.CommonUtils;

 final class ScreenshotClickListener implements View.OnClickListener {
    final ToggleTakeScreenshotService service;

    ScreenshotClickListener(ToggleTakeScreenshotService service) {
        this.service = service;
    }

    @Override
    public final void onClick(View view) {

        // Only btDoer starts a capture; the cancel button falls through to the cleanup below.
        if (view.getId() == R.id.btDoer) {
            try {

                // The overlay is removed and the field cleared before the capture is requested.
                // Clearing it also makes the null check after the try block skip a view that is
                // already gone.
                if (service.screenshotView != null) {
                    service.windowManager.removeViewImmediate(service.screenshotView);
                    service.screenshotView = null;
                }

                // Pauses for one millisecond before the reflective call.
                android.os.SystemClock.sleep(1);

                // Ask the status bar service to take the screenshot via its hidden interface
                Class serviceManager = Class.forName("android.os.ServiceManager");
                Method getService = serviceManager.getMethod("getService",
                        new Class[]{String.class});
                // This local IBinder hides the service field for the rest of the try block, so the
                // overlay fields have to be read before this line.
                IBinder service = (IBinder) getService.invoke(serviceManager,
                        new Object[]{"statusbar"});
                Class statusbarInterface = Class.forName(service
                        .getInterfaceDescriptor());
                Method asInterface = statusbarInterface.getClasses()[0]
                        .getMethod("asInterface", new Class[]{IBinder.class});
                Object statusbarService = asInterface.invoke(null,
                        new Object[]{service});
                Method toggleScreenshot = statusbarInterface
                        .getMethod("toggleScreenshot");
                toggleScreenshot.setAccessible(true);
                toggleScreenshot.invoke(statusbarService);
            } catch (Exception e) {
                // The catch block cannot see the local binder, so here the name again means the
                // service field, which is the Context passed to the logger.
                CommonUtils.writeLog(service, "", e.getMessage());
            }
        }

        // Reached for both buttons. After a cancel it removes the overlay; after a capture the
        // null check skips it.
        if (service.screenshotView != null) {
            service.windowManager.removeViewImmediate(service.screenshotView);
            service.screenshotView = null;
        }
        // Stopping the service ends the prompt. The next press of the toggle starts the service
        // again, and onCreate builds a new overlay.
        service.stopSelf();
    }
};
