/*
 * Integer event codes passed to the toggles' onUpdate; the later names are aliases, so a toggle
 * testing one of them matches the same value as the screen or night-mode code it equals.
 */
package com.daldero.android.apps.widgets;

/**
 * The events sent to the toggles' onUpdate. The screen pair and the night-mode pair are distinct;
 * the other names are the same events under the names the toggles test.
 */
public final class ActionCodes {
	public static final int SCREEN_ON = 1;
	public static final int SCREEN_OFF = 2;
	public static final int NIGHT_MODE_START = 3;
	public static final int NIGHT_MODE_END = 4;

	public static final int ACTION_ON = SCREEN_ON;
	public static final int ACTION_OFF = SCREEN_OFF;
	public static final int NIGHT_MODE_ON = NIGHT_MODE_START;
	public static final int NIGHT_MODE = NIGHT_MODE_START;
	public static final int NIGHT_MODE_OFF = NIGHT_MODE_END;
	/**
	 * AUTOSYNC equals NIGHT_MODE_END (4), so code comparing against either name reacts to the same
	 * event.
	 */
	public static final int AUTOSYNC = NIGHT_MODE_END;
}
