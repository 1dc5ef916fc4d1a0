/*
 * Stand-in for Google Play services maps (not served by any package registry). The plain view a
 * SupportMapFragment shows in place of map tiles: a background in the map type's colour with a
 * grid, the ground overlays and the markers placed around the camera target by the usual Web
 * Mercator projection. A tap on a marker opens its info window (built through the map's
 * InfoWindowAdapter, else its title and snippet); a tap on the window calls the map's
 * OnInfoWindowClickListener; a tap elsewhere closes it.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

class MapSurface extends FrameLayout {

	private final GoogleMap map;
	private final float density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private View infoWindow;
	private Marker infoMarker;

	MapSurface(Context context, GoogleMap map) {
		super(context);
		this.map = map;
		this.density = context.getResources().getDisplayMetrics().density;
		map.surface = this;
		setWillNotDraw(false);
	}

	void refresh() {
		requestLayout();
		invalidate();
	}

	private LatLng center() {
		if (map.target != null) {
			return map.target;
		}
		if (!map.markers.isEmpty()) {
			return map.markers.get(0).getPosition();
		}
		return new LatLng(0, 0);
	}

	private double worldSize() {
		return 256 * density * Math.pow(2, map.zoom);
	}

	/**
	 * Screen position of a place: Web Mercator world pixels, shifted so the centre is mid-view.
	 */
	private float[] toScreen(LatLng p) {
		double size = worldSize();
		LatLng c = center();
		return new float[] {
				(float) (getWidth() / 2.0 + (mercatorX(p, size) - mercatorX(c, size))),
				(float) (getHeight() / 2.0 + (mercatorY(p, size) - mercatorY(c, size))) };
	}

	private static double mercatorX(LatLng p, double size) {
		return (p.longitude + 180) / 360 * size;
	}

	private static double mercatorY(LatLng p, double size) {
		double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int background;
		switch (map.mapType) {
		case GoogleMap.MAP_TYPE_SATELLITE:
			background = Color.rgb(46, 74, 52);
			break;
		case GoogleMap.MAP_TYPE_TERRAIN:
			background = Color.rgb(214, 226, 190);
			break;
		case GoogleMap.MAP_TYPE_HYBRID:
			background = Color.rgb(64, 84, 70);
			break;
		default:
			background = Color.rgb(236, 232, 222);
		}
		canvas.drawColor(background);
		paint.setColor(Color.argb(40, 0, 0, 0));
		float step = 64 * density;
		for (float x = step; x < getWidth(); x += step) {
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
		for (float y = step; y < getHeight(); y += step) {
			canvas.drawLine(0, y, getWidth(), y, paint);
		}

		// metres per screen pixel at the centre's latitude
		double metresPerPixel = 40075016.686 * Math.cos(Math.toRadians(center().latitude)) / worldSize();
		for (int i = 0; i < map.overlays.size(); i++) {
			GroundOverlayOptions o = map.overlays.get(i);
			if (o.getImage() == null || o.getLocation() == null) {
				continue;
			}
			float[] p = toScreen(o.getLocation());
			int w = (int) Math.max(1, o.getWidth() / metresPerPixel);
			int h = (int) Math.max(1, (o.getHeight() > 0 ? o.getHeight() : o.getWidth()) / metresPerPixel);
			Drawable d = o.getImage().toDrawable(getResources());
			d.setBounds((int) p[0] - w / 2, (int) p[1] - h / 2, (int) p[0] + w / 2, (int) p[1] + h / 2);
			d.setAlpha((int) (255 * (1 - o.getTransparency())));
			d.draw(canvas);
		}

		for (int i = 0; i < map.markers.size(); i++) {
			Drawable d = icon(map.markers.get(i));
			d.setBounds(markerRect(map.markers.get(i), d));
			d.draw(canvas);
		}
	}

	private Drawable icon(Marker m) {
		if (m.getIcon() != null) {
			return m.getIcon().toDrawable(getResources());
		}
		GradientDrawable pin = new GradientDrawable();
		pin.setShape(GradientDrawable.OVAL);
		pin.setColor(Color.RED);
		return pin;
	}

	/**
	 * Where a marker's icon is drawn: anchored at the middle of its bottom edge, as map pins are.
	 */
	private Rect markerRect(Marker m, Drawable d) {
		int defaultSize = (int) (24 * density);
		int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : defaultSize;
		int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : defaultSize;
		float[] p = toScreen(m.getPosition());
		return new Rect((int) p[0] - w / 2, (int) p[1] - h, (int) p[0] + w - w / 2, (int) p[1]);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoWindow != null && infoMarker != null) {
			Rect r = markerRect(infoMarker, icon(infoMarker));
			infoWindow.setTranslationX(r.centerX() - infoWindow.getMeasuredWidth() / 2f);
			infoWindow.setTranslationY(r.top - infoWindow.getMeasuredHeight());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Marker hit = null;
			int slop = (int) (8 * density);
			for (int i = map.markers.size() - 1; i >= 0; i--) {
				Rect r = markerRect(map.markers.get(i), icon(map.markers.get(i)));
				r.inset(-slop, -slop);
				if (r.contains((int) event.getX(), (int) event.getY())) {
					hit = map.markers.get(i);
					break;
				}
			}
			// A tap on a marker only opens its info window; Google Maps by default also moves the
			// camera to the tapped marker.
			if (hit != null) {
				showInfoWindow(hit);
			} else {
				hideInfoWindow();
			}
		}
		return true;
	}

	void hideInfoWindow() {
		if (infoWindow != null) {
			removeView(infoWindow);
		}
		infoWindow = null;
		infoMarker = null;
	}

	private void showInfoWindow(final Marker marker) {
		hideInfoWindow();
		View window = null;
		View contents = null;
		if (map.infoWindowAdapter != null) {
			window = map.infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				contents = map.infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window == null && contents == null) {
			if (marker.getTitle() == null) {
				return;
			}
			TextView text = new TextView(getContext());
			text.setTextColor(Color.BLACK);
			text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
			contents = text;
		}
		// The frame takes every touch, so the window is tapped as a whole, as a map's is.
		FrameLayout frame = new FrameLayout(getContext()) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				return true;
			}
		};
		View inner = window != null ? window : contents;
		if (inner.getParent() != null) {
			((ViewGroup) inner.getParent()).removeView(inner);
		}
		if (window == null) {
			GradientDrawable bubble = new GradientDrawable();
			bubble.setColor(Color.WHITE);
			bubble.setStroke((int) density, Color.GRAY);
			bubble.setCornerRadius(4 * density);
			frame.setBackgroundDrawable(bubble);
			int pad = (int) (8 * density);
			frame.setPadding(pad, pad, pad, pad);
		}
		frame.addView(inner);
		frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (map.onInfoWindowClickListener != null) {
					map.onInfoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		infoWindow = frame;
		infoMarker = marker;
		addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
