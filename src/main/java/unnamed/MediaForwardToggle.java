/*
 * A widget button that sends the fast-forward media key on tap and shows tg_media_forward in
 * either state.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;

import com.daldero.android.apps.R;

public final class MediaForwardToggle extends MediaToggle {

	public MediaForwardToggle(Context context, String name, int widgetId) {
		super(context, name, widgetId, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, R.drawable.tg_media_forward);
	}
}
