/*
 * Produces icons recoloured pixel by pixel, drawables that wrap bitmaps and bitmaps drawn from
 * drawables, and packs an alpha byte into an ARGB colour. getColoredIcon decodes a resource and
 * recolours a mutable ARGB_8888 copy; tintIcon wraps that result with the app's resources.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Icon helpers: tinted icons, colours with an alpha, and conversions between drawables and bitmaps.
 */
public final class IconUtils {

	/**
	 * Recolours every non-transparent pixel to the given colour while keeping the source alpha. For
	 * example, pixel 0x80123456 with colour 0xFF32CD32 becomes 0x8032CD32. Pixels equal to 0 stay
	 * unchanged.
	 */
	public static Bitmap getColoredIcon(Context context, int id, int color)
	{
		Bitmap src = BitmapFactory.decodeResource(context.getResources(), id);
		// decodeResource may return an immutable bitmap; setPixels writes to this mutable copy.
		Bitmap dest = src.copy(Bitmap.Config.ARGB_8888, true);
		int[] buf = new int[dest.getHeight() * dest.getWidth()];
		int w = dest.getWidth();
		int h = dest.getHeight();
		dest.getPixels(buf, 0, w, 0, 0, w, h);
		for (int cCont = 0; cCont < h * w; cCont++)
		{
			if (buf[cCont] != 0)
			{
				// Fusionar color y buf[cCont]
				int alpha = (0xFF & (buf[cCont] >> 24)) << 24;
				// The colour's alpha is ANDed in too, so a colour whose alpha is below FF lowers
				// the result bitwise: source alpha 0x80 with colour alpha 0x7F gives 0x00.
				buf[cCont] = (alpha | 0x00FFFFFF) & color;
			}
		}
		dest.setPixels(buf, 0, w, 0, 0, w, h);
		return dest;
	}

	public static Drawable tintIcon(Context context, int id, int color) {
		return toDrawable(context, getColoredIcon(context, id, color));
	}

	/** The drawable as its own copy, so that changing it leaves other users of the icon alone. */
	public static Drawable tintDrawable(Context context, Drawable drawable) {
		return drawable.mutate();
	}

	public static Drawable toDrawable(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/** Draws any drawable onto a new bitmap of its own size (1x1 at least). */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no size of their
		// own, such as a plain colour; the max keeps createBitmap from receiving a size below 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/** The colour with its alpha byte replaced; the byte is read unsigned, so (byte) 200 is 200. */
	public static int withAlpha(int color, byte alpha) {
		// The shift binds tighter than |, so this is (alpha << 24) | rgb. Example: colour
		// 0xFF112233 with alpha (byte) 0x80 gives 0x80112233.
		return (alpha & 0xFF) << 24 | (color & 0x00FFFFFF);
	}
}
