/*
 * Hosts the push tab's first screen without drawing anything itself: onCreate builds a
 * PushFragment whose showBack argument is false and hands it to mActivity.pushFragments under the
 * "tab_push_identifier" tab, and onCreateView returns null.
 */
package com.zalvanor.berncity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Has no view of its own; on creation it pushes the push message list onto the push tab.
 */
public class PushMainFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// The list is this tab's root screen, so showBack is false.
			PushFragment fragment = new PushFragment();
			Bundle args = new Bundle();
			args.putBoolean("showBack", false);
			fragment.setArguments(args);
			mActivity.pushFragments("tab_push_identifier", fragment, false, true);
		} catch (Exception e) {
			// Any exception from building or pushing the fragment is only printed, so onCreate
			// still returns normally.
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}
}
