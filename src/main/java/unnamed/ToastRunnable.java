/*
 * Task posted to the main-thread handler that shows a long toast with the context and message held
 * by a ToastThread.
 */
package unnamed;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final private ToastThread thread;

    ToastRunnable(ToastThread toastThread) {
        this.thread = toastThread;
    }

    @Override
    public final void run () {
    	Toast toast = Toast.makeText(this.thread.context, this.thread.message, Toast.LENGTH_LONG);
        toast.show();
    }
}
