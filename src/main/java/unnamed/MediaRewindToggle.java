/*
 * A widget button that sends the rewind media key on tap and shows tg_media_rewind in either
 * state.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;

import com.daldero.android.apps.R;

public final class MediaRewindToggle extends MediaToggle {

	public MediaRewindToggle(Context context, String name, int widgetId) {
		super(context, name, widgetId, KeyEvent.KEYCODE_MEDIA_REWIND, R.drawable.tg_media_rewind);
	}
}
