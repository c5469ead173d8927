/*
 * Worker thread that posts a ToastRunnable to the shared main-looper handler in CommonUtils, so
 * the toast is shown on the main thread whichever thread asked for it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

final class ToastThread extends Thread {

	final Context context;
	final String message;
	
	public ToastThread(Context context, String message) {
		this.context = context;
		this.message = message;
	}
	
	@Override
	public final void run() {
		try {
			Looper.prepare();
			
			// The handler is recreated on the main looper if the static initializer in CommonUtils
			// failed to build it.
			if (CommonUtils.handler == null) {
				CommonUtils.handler = new Handler(Looper.getMainLooper());
			}
			
			CommonUtils.handler.post(new ToastRunnable(this));
		} catch(Exception ex) {
			CommonUtils.logError(context, "Toggler->Common", "Error showing log: " + ex.getMessage(), ex, true, true, false);
		}
	}
}
