/*
 * A widget button that raises the music volume one step on tap, showing the volume panel, drawn
 * with tg_media_vol_up.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;

import com.daldero.android.apps.R;

public final class MediaVolumeUpToggle extends MediaToggle {

	public MediaVolumeUpToggle(Context context, String name, int widgetId) {
		super(context, name, widgetId, KeyEvent.KEYCODE_VOLUME_UP, R.drawable.tg_media_vol_up);
	}
}
