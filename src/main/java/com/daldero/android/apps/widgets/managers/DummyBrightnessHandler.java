/*
 * Handler that finishes the given DummyBrightnessActivity when a message with what == 1 arrives;
 * other codes only get default handling.
 */
package com.daldero.android.apps.widgets.managers;

import android.os.Handler;
import android.os.Message;

final class DummyBrightnessHandler extends Handler {

    final DummyBrightnessActivity activity;

    DummyBrightnessHandler(DummyBrightnessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.finish();
        }
        super.handleMessage(msg);
    }
}
