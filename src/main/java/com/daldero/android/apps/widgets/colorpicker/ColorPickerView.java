/*
 * Keeps the colour as an alpha byte plus an HSV array: setColor splits an ARGB int into them and
 * getColor joins them again. onDraw and onTouchEvent compute the same layout from the view size.
 * The right BAR fraction of the width is the hue bar, and when the alpha slider shows, the bottom
 * BAR fraction of the height is the alpha bar.
 */
package com.daldero.android.apps.widgets.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a colour by touch: saturation and value in the square on the left, hue in the bar on its
 * right and, when shown, alpha in the bar below. Each change goes to the listener.
 */
public class ColorPickerView extends View {

	private static final float BAR = 0.15f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Starts as opaque white: hue 0, saturation 0, value 1.
	 */
	private final float[] hsv = {0f, 0f, 1f};
	private int alpha = 0xFF;
	private boolean alphaSliderVisible;
	private String alphaSliderText = "";
	private int borderColor = Color.GRAY;
	private ColorPickerListener listener;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAlphaSliderVisible(boolean visible) {
		alphaSliderVisible = visible;
		invalidate();
	}

	public void setAlphaSliderText(String text) {
		alphaSliderText = text;
		invalidate();
	}

	public void setBorderColor(int color) {
		borderColor = color;
		invalidate();
	}

	public void setColor(int color) {
		alpha = Color.alpha(color);
		Color.colorToHSV(color, hsv);
		invalidate();
	}

	public int getColor() {
		return Color.HSVToColor(alpha, hsv);
	}

	public void setOnColorChangedListener(ColorPickerListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float squareW = w * (1 - BAR), squareH = alphaSliderVisible ? h * (1 - BAR) : h;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.HSVToColor(new float[] {hsv[0], 1f, 1f}));
		canvas.drawRect(0, 0, squareW, squareH, paint);
		for (int i = 0; i < 36; i++) {
			paint.setColor(Color.HSVToColor(new float[] {i * 10f, 1f, 1f}));
			// Band i spans i*squareH/36 to (i+1)*squareH/36 with hue i*10; with squareH 170, band
			// 3 runs from about 14.2 to 18.9 at hue 30.
			canvas.drawRect(squareW, h * i / 36f * squareH / h, w, (i + 1) * squareH / 36f, paint);
		}
		if (alphaSliderVisible) {
			paint.setColor(getColor());
			// The bar fills in proportion to alpha: alpha 128 on a view 300 wide fills to about
			// 150.6.
			canvas.drawRect(0, squareH, w * alpha / 255f, h, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(alphaSliderText, 4, h - 4, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(borderColor);
		canvas.drawRect(0, 0, w - 1, h - 1, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float w = getWidth(), h = getHeight();
		if (w <= 0 || h <= 0) {
			return false;
		}
		float squareW = w * (1 - BAR), squareH = alphaSliderVisible ? h * (1 - BAR) : h;
		// Clamped so that a drag outside the view maps to the nearest edge.
		float x = Math.max(0, Math.min(event.getX(), w)), y = Math.max(0, Math.min(event.getY(), h));
		if (y > squareH) {
			// A touch below the square sets alpha from x: x 150 of width 300 gives round(127.5) =
			// 128.
			alpha = Math.round(255 * x / w);
		} else if (x > squareW) {
			// Capped below 360 so that a touch at the bottom of the bar keeps the hue in the range
			// colorToHSV produces.
			hsv[0] = Math.min(359.99f, 360f * y / squareH);
		} else {
			hsv[1] = x / squareW;
			// Saturation grows from left to right and value falls from top to bottom.
			hsv[2] = 1 - y / squareH;
		}
		if (listener != null) {
			listener.onColorChanged(getColor());
			listener.displayHex(getColor());
		}
		invalidate();
		return true;
	}
}
