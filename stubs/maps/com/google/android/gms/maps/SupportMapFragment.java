/*
 * Stand-in for Google Play services maps (not served by any package registry): only the members
 * this app calls. The fragment shows its map as a plain view (MapSurface) that draws the markers
 * and ground overlays around the camera target and opens a marker's info window on a tap.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new MapSurface(getActivity(), getMap());
	}

	public GoogleMap getMap() {
		// Never null here; in Play services, getMap gives null until the fragment's view is ready.
		if (map == null) {
			map = new GoogleMap();
		}
		return map;
	}
}
