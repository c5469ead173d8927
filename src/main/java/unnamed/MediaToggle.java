/*
 * Base of the media buttons: each subclass supplies only a key code and an icon. onPress turns a
 * tap either into one music-volume step or into a media key press sent through AudioManager.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.daldero.android.apps.widgets.widget_toggles2.Toggle;

/**
 * A media player button: a tap sends its media key to the player, or raises or lowers the music
 * volume for the volume keys.
 */
public abstract class MediaToggle extends Toggle {

	private final int keyCode;
	private final int iconRes;

	protected MediaToggle(Context context, String name, int widgetId, int keyCode, int iconRes) {
		super(context, name, widgetId);
		this.keyCode = keyCode;
		this.iconRes = iconRes;
	}

	@Override
	public final int getOnIconRes() {
		return iconRes;
	}

	@Override
	public final int getOffIconRes() {
		return iconRes;
	}

	@Override
	public final boolean hasCustomIcon() {
		return true;
	}

	@Override
	public final boolean isOn() {
		// Always on, with one icon for both states, so the button looks the same before and after
		// a tap.
		return true;
	}

	@Override
	public final int onPress() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Volume codes adjust STREAM_MUSIC directly instead of being sent as key events;
			// FLAG_SHOW_UI shows the system volume panel.
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
		} else {
			// A down event and then an up event, so the receiver sees one full key press.
			audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
			audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		}
		return 0;
	}
}
