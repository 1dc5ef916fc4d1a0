/*
 * Paints the panel's own background in dispatchDraw and lets LinearLayout lay out and draw the
 * children on top; the two paints are built once when the view is constructed.
 */
package com.zalvanor.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A panel that draws a translucent dark rounded background with a light border behind its
 * children, used for the map-layer chooser over the map.
 */
public class TransparentPanel extends LinearLayout {

	private Paint innerPaint, borderPaint;

	public TransparentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		innerPaint.setARGB(200, 50, 50, 50);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setARGB(255, 255, 255, 255);
		borderPaint.setStyle(Paint.Style.STROKE);
		// The stroke is centred on the rectangle's edge, so half of the 2-pixel border lies
		// outside the view's bounds.
		borderPaint.setStrokeWidth(2);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		RectF drawRect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
		canvas.drawRoundRect(drawRect, 5, 5, innerPaint);
		canvas.drawRoundRect(drawRect, 5, 5, borderPaint);
		super.dispatchDraw(canvas);
	}
}
