/*
 * A widget button that sends the next-track media key on tap, drawn with tg_media_next.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;

import com.daldero.android.apps.R;

public final class MediaNextToggle extends MediaToggle {

	public MediaNextToggle(Context context, String name, int widgetId) {
		super(context, name, widgetId, KeyEvent.KEYCODE_MEDIA_NEXT, R.drawable.tg_media_next);
	}
}
