/*
 * A widget button that lowers the music volume one step on tap, showing the volume panel, drawn
 * with tg_media_vol_down.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;

import com.daldero.android.apps.R;

public final class MediaVolumeDownToggle extends MediaToggle {

	public MediaVolumeDownToggle(Context context, String name, int widgetId) {
		super(context, name, widgetId, KeyEvent.KEYCODE_VOLUME_DOWN, R.drawable.tg_media_vol_down);
	}
}
