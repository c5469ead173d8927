/*
 * Task posted to the main-thread handler that builds and shows an alert dialog from the title,
 * message and cancelable flag held by a DialogThread.
 */
package unnamed;

import android.app.AlertDialog;

final class DialogRunnable implements Runnable {
    final private DialogThread thread;

    DialogRunnable(DialogThread dialogThread) {
        this.thread = dialogThread;
    }

	@Override
	public final void run () {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.thread.context);
    	
		dialogBuilder.setTitle(thread.title);
    	dialogBuilder.setMessage(thread.message);
    	dialogBuilder.setCancelable(thread.cancelable);
    	
		dialogBuilder.show();
    }
}
