/*
 * Worker thread that stores a dialog's text and flag, then posts a DialogRunnable through the
 * shared CommonUtils.handler so the dialog is built on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

final class DialogThread extends Thread {

	final Context context;
	final String title;
	final String message;
	
	boolean cancelable;
	
	public DialogThread(Context context, String title, String message, boolean cancelable) {
		this.context = context;
		this.title = title;
		this.message = message;
		this.cancelable = cancelable;
	}
	
	@Override
	public final void run() {
		try {
			Looper.prepare();
			
			// The shared handler is null if its creation in CommonUtils' static initializer
			// failed, so it is rebuilt here on the main looper.
			if (CommonUtils.handler == null) {
				CommonUtils.handler = new Handler(Looper.getMainLooper());
			}
			
			CommonUtils.handler.post(new DialogRunnable(this));
		} catch(Exception ex) {
			// Logs with a toast but no alert, so a dialog failure does not start another dialog.
			CommonUtils.logError(context, "Toggler->Common", "Error showing dialog: " + ex.getMessage(), ex, true, true, false);
		}
	}
}
