/*
 * A widget button that sends the play/pause media key on tap and shows tg_media_play in either
 * state.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;

import com.daldero.android.apps.R;

public final class MediaPlayToggle extends MediaToggle {

	public MediaPlayToggle(Context context, String name, int widgetId) {
		super(context, name, widgetId, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, R.drawable.tg_media_play);
	}
}
