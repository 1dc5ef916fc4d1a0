/*
 * Every tab screen extends this class to get mActivity, set in onAttach, for pushing and popping
 * fragments. It also gets two hooks that return false by default, onBackPressed and
 * dispatchTouchEvent, which a subclass overrides to take the event.
 */
package com.zalvanor.berncity.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

/**
 * Base of every screen of the tab activity. mActivity is the AppMainTabActivity that holds the
 * fragment; it is set on attach, so it is ready before a subclass's onCreate body runs.
 */
public class BaseFragment extends Fragment {

	public AppMainTabActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		mActivity = (AppMainTabActivity) activity;
	}

	/**
	 * False leaves the back press to AppMainTabActivity, which pops the tab's stack or asks
	 * whether to exit.
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Touch events are not handed to fragments by the activity; subclasses may look at them.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		return false;
	}
}
