/*
 * Gives each tab its own history of child activities run by the LocalActivityManager. mIdList and
 * mIntentList are parallel and change together. startChildActivity appends an entry;
 * finishFromChild and onBackPressed remove the top entry and restart the one below; backToFirst
 * trims the history to index 0. openInMainTab bypasses this history and hands a module to
 * AppMainTabActivity after looking up its name in the database.
 */
package com.zalvanor.tabgroup;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Window;

import com.zalvanor.berncity.fragment.AppMainTabActivity;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;

import java.util.ArrayList;

/**
 * A tab's content: it runs the tab's screens as child activities and keeps their history, so back
 * returns to the previous screen of the same tab. Subclasses call super.onCreate and then start
 * the tab's first screen with startChildActivity.
 */
public class TabGroupActivity extends ActivityGroup {

	/**
	 * Ids and intents of the children, first screen at index 0. An id may appear more than once,
	 * so each entry keeps its own intent to show it again.
	 */
	private ArrayList<String> mIdList;
	/**
	 * Always added to and removed from at the same index as mIdList.
	 */
	private ArrayList<Intent> mIntentList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before any subclass calls startChildActivity from its own onCreate.
		if (mIdList == null) {
			mIdList = new ArrayList<String>();
			mIntentList = new ArrayList<Intent>();
		}
	}

	/**
	 * Starts the intent as a new child under the given id, shows it as this tab's content and
	 * records it in the history.
	 */
	public void startChildActivity(String Id, Intent intent) {
		// addFlags changes the intent object itself, so the intent kept in mIntentList also
		// carries FLAG_ACTIVITY_CLEAR_TOP when it is restarted later.
		Window window = getLocalActivityManager().startActivity(Id,
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		// When no window comes back, the history is left as it was.
		if (window != null) {
			mIdList.add(Id);
			mIntentList.add(intent);
			setContentView(window.getDecorView());
		}
	}

	/**
	 * A finishing child other than the first is dropped from the history and the previous one is
	 * shown again. When the first child finishes, the tab itself finishes.
	 */
	@Override
	public void finishFromChild(Activity child) {
		int index = mIdList.size() - 1;
		// The child argument is not read; the top entry of the history is always the one removed.
		if (index < 1) {
			finish();
			return;
		}
		LocalActivityManager manager = getLocalActivityManager();
		manager.destroyActivity(mIdList.get(index), true);
		mIdList.remove(index);
		mIntentList.remove(index);
		index--;
		Window window = manager.startActivity(mIdList.get(index), mIntentList.get(index));
		setContentView(window.getDecorView());
	}

	/**
	 * Back to the previous child. On the first child, back is that screen's own: a root screen
	 * asks whether to exit the application, any other finishes.
	 */
	@Override
	public void onBackPressed() {
		int length = mIdList.size();
		// With three children, the top one is destroyed and the second shown, leaving two entries.
		if (length > 1) {
			finishFromChild(getLocalActivityManager().getActivity(mIdList.get(length - 1)));
		} else if (length == 1) {
			getLocalActivityManager().getCurrentActivity().onBackPressed();
		}
	}

	/**
	 * Finishes every child above the first and shows the first again.
	 */
	public void backToFirst() {
		int index = mIdList.size() - 1;
		if (index < 1) {
			return;
		}
		LocalActivityManager manager = getLocalActivityManager();
		// Entries are removed from the end downward, so the indexes of those still to be removed
		// do not shift; with four entries, 3, 2 and 1 go.
		for (; index > 0; index--) {
			manager.destroyActivity(mIdList.get(index), true);
			mIdList.remove(index);
			mIntentList.remove(index);
		}
		Window window = manager.startActivity(mIdList.get(0), mIntentList.get(0));
		setContentView(window.getDecorView());
	}

	/**
	 * For a module that has no screen of this older kind: opens AppMainTabActivity on the module's
	 * tab, or through More when the module is not one of the tabs, as a push message's "go to"
	 * does.
	 */
	public void openInMainTab(String moduleId) {
		String moduleName = "";
		DBAdapter dba = new DBAdapter(this);
		dba.open();
		Cursor c = dba.getModuleName(moduleId, Constant.LANGUAGE_ID);
		// The first column is read without moving the cursor, so getModuleName must return the
		// cursor already positioned on its row.
		if (c.getCount() > 0) {
			moduleName = c.getString(0);
		}
		c.close();
		dba.close();
		if (!Constant.Module_Names.contains(moduleName)) {
			moduleName = "More";
		}
		Intent i = new Intent(this, AppMainTabActivity.class);
		// With CLEAR_TOP, a running AppMainTabActivity in the task is brought forward and the
		// activities above it are finished.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle b = new Bundle();
		b.putString("ModuleName", moduleName);
		b.putString("ModuleId", moduleId);
		b.putString("Resume_Mode", "Splash");
		i.putExtras(b);
		startActivity(i);
	}
}
