/*
 * A widget button that sends the stop media key on tap, drawn with tg_media_stop.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;

import com.daldero.android.apps.R;

public final class MediaStopToggle extends MediaToggle {

	public MediaStopToggle(Context context, String name, int widgetId) {
		super(context, name, widgetId, KeyEvent.KEYCODE_MEDIA_STOP, R.drawable.tg_media_stop);
	}
}
