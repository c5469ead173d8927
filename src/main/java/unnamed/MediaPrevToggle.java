/*
 * A widget button that sends the previous-track media key on tap, drawn with tg_media_prev.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;

import com.daldero.android.apps.R;

public final class MediaPrevToggle extends MediaToggle {

	public MediaPrevToggle(Context context, String name, int widgetId) {
		super(context, name, widgetId, KeyEvent.KEYCODE_MEDIA_PREVIOUS, R.drawable.tg_media_prev);
	}
}
