/*
 * The tint is read once from the attributes in init. drawableStateChanged applies it again on
 * every state change when the colour list depends on state. updateTintColor sets a colour filter
 * with the colour for the current drawable state; a state missing from the list falls back to the
 * default colour.
 */
package com.zalvanor.berncity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image is tinted by the colour list given in its "tint" attribute. The colour
 * follows the view's state, so a pressed row tints its icon with the pressed colour. Without a
 * tint the image is drawn as it is.
 */
public class TintableImageView extends ImageView {

	private ColorStateList tint;

	public TintableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TintableImageView, defStyle, 0);
		tint = a.getColorStateList(R.styleable.TintableImageView_tint);
		a.recycle();
		// A tint that does not depend on state is applied only here, once.
		if (tint != null) {
			updateTintColor();
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Runs from the super constructor too, before the tint has been read.
		if (tint != null && tint.isStateful()) {
			updateTintColor();
		}
	}

	private void updateTintColor() {
		int color = tint.getColorForState(getDrawableState(), tint.getDefaultColor());
		setColorFilter(color);
	}
}
