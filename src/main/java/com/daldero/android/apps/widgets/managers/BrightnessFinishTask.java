/*
 * An AsyncTask that does no background work; once it completes, it calls finish() on the
 * ScreenBrightness it was given.
 */
package com.daldero.android.apps.widgets.managers;

import android.os.AsyncTask;

final class BrightnessFinishTask extends AsyncTask<Object, Object, Object> {

    final ScreenBrightness screen;

    BrightnessFinishTask(ScreenBrightness screen) {
        this.screen = screen;
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return null;
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
    }

    @Override
    protected final void onPostExecute(Object result) {
        // onPostExecute runs on the main thread, so finish() is called there.
        screen.finish();
    }
}
