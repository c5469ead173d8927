package com.daldero.android.apps.widgets.managers;

import android.content.Context;
import android.media.AudioManager;

public final class RingerManager {

    private static AudioManager audioManager = null;

    /**
     * Gets device current ringer mode
     *
     * @param context app context
     * @return ringer mode
     */
    public static int getRingerMode(Context context) {
        // Returns the AudioManager ringer mode constants: normal, vibrate or silent.
        return getAudioManager(context).getRingerMode();
    }

    /**
     * Sets device ringer mode
     *
     * @param context app context
     * @param mode    mode to set
     */
    public static void setRingerMode(Context context, int mode) {
        getAudioManager(context).setRingerMode(mode);
    }

    /**
     * Caches the AudioManager from the first context passed in. Contexts passed in later are not
     * used for the lookup.
     */
    private static AudioManager getAudioManager(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }
}
