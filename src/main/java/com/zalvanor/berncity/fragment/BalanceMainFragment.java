/*
 * Acts as the balance tab's root placeholder. onCreate builds a BalanceFragment with showBack
 * false and hands it to mActivity.pushFragments under the tab_balance_identifier tag. onCreateView
 * returns null, so this fragment draws nothing itself.
 */
package com.zalvanor.berncity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Has no view of its own; on creation it pushes the balance screen onto the balance tab.
 */
public class BalanceMainFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// The balance screen is this tab's root screen, so showBack is false.
			BalanceFragment fragment = new BalanceFragment();
			Bundle args = new Bundle();
			args.putBoolean("showBack", false);
			fragment.setArguments(args);
			// mActivity is already set here because onAttach runs before onCreate; any failure in
			// the push is printed and ignored.
			mActivity.pushFragments("tab_balance_identifier", fragment, false, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}
}
