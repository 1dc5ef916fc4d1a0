/*
 * Each child's lifecycle is a small state machine: startActivity, destroyActivity and the dispatch
 * methods only choose a target level, and moveTo walks the child's ActivityController one step at
 * a time until it gets there. groupState holds the level the host group last reached. A newly
 * built or reused child is brought to that level, so a child started while the group is only
 * created is created and goes no further. The children map owns the controllers and keeps them in
 * start order. current points into that map and is cleared whenever its child is destroyed.
 */
package com.zalvanor.shadows;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Test host only. Robolectric cannot launch a LocalActivityManager child (the framework's
 * startActivity fails inside ActivityThread), so this shadow does what the framework's single-mode
 * manager does with Robolectric's own activity controller: it builds the child named by the
 * intent, makes the manager's activity its parent (getParent(), isChild(), an embedded window
 * without title bar), brings it to the group's state and returns its window. As in the framework,
 * an id already in use is reused only for the same intent without FLAG_ACTIVITY_CLEAR_TOP;
 * otherwise its activity is destroyed and a new one built. Only the current child is resumed; the
 * group's resume, pause, stop and destroy reach the children.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	/**
	 * Lifecycle levels as moveTo walks them; STOPPED comes after RESUMED but is left only through
	 * restart, which goes back to STARTED.
	 */
	private static final int INITIAL = 0;
	private static final int CREATED = 1;
	private static final int STARTED = 2;
	private static final int RESUMED = 3;
	private static final int STOPPED = 4;
	private static final int DESTROYED = 5;

	@RealObject
	private LocalActivityManager realManager;

	private final Map<String, Child> children = new LinkedHashMap<String, Child>();
	/**
	 * Starts at CREATED, so a child started before any dispatch call is created and nothing more.
	 */
	private int groupState = CREATED;
	private Child current;

	private static class Child {
		final Intent intent;
		final ActivityController<? extends Activity> controller;
		int state = INITIAL;

		Child(Intent intent, ActivityController<? extends Activity> controller) {
			this.intent = intent;
			this.controller = controller;
		}
	}

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		Child r = children.get(id);
		// The outgoing child is paused before the new or reused one comes up, so at most one child
		// is resumed; a child that is already current keeps its state here.
		if (current != null && current != r && current.state == RESUMED) {
			moveTo(current, STARTED);
		}
		if (r != null) {
			// filterEquals compares action, data, type, class, package and categories but not
			// extras, so an intent that differs only in extras reuses the old activity.
			if (r.intent.filterEquals(intent) && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
				// With groupState RESUMED a reused STARTED child is resumed here; with groupState
				// CREATED, moveTo leaves a child past creation untouched.
				moveTo(r, groupState);
				current = r;
				return r.controller.get().getWindow();
			}
			// The old activity is destroyed while it is still in the map, before its id is given
			// to the new child.
			moveTo(r, DESTROYED);
			children.remove(id);
		}
		r = new Child(intent, build(id, intent));
		children.put(id, r);
		moveTo(r, groupState);
		current = r;
		return r.controller.get().getWindow();
	}

	@SuppressWarnings("unchecked")
	private ActivityController<? extends Activity> build(String id, Intent intent) {
		// The intent must name a component; its class is loaded and initialised through the parent
		// activity's class loader.
		Activity parent = ReflectionHelpers.getField(realManager, "mParent");
		Class<? extends Activity> type;
		try {
			type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName(), true,
					parent.getClass().getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		Activity child = controller.get();
		// The parent links are set before the first moveTo, so they are in place before the child
		// is created.
		ReflectionHelpers.setField(Activity.class, child, "mParent", parent);
		ReflectionHelpers.setField(Activity.class, child, "mEmbeddedID", id);
		((ShadowActivity) Shadow.extract(child)).setParent(parent);
		child.getWindow().setContainer(parent.getWindow());
		return controller;
	}

	/**
	 * Makes one lifecycle step per pass and calls the matching controller method. DESTROYED is
	 * final, so any later target leaves the child alone. Example: a RESUMED child with target
	 * STOPPED is paused to STARTED, then stopped to STOPPED.
	 */
	private void moveTo(Child r, int target) {
		ActivityController<? extends Activity> c = r.controller;
		while (r.state != target && r.state != DESTROYED) {
			if (target == CREATED && r.state != INITIAL) {
				// a child past creation stays where it is
				return;
			}
			// A RESUMED or STARTED child is first paused and stopped by the branches below, so
			// destroy is only called from CREATED or STOPPED; a child that was never created is
			// just marked.
			if (target == DESTROYED && (r.state == INITIAL || r.state == CREATED || r.state == STOPPED)) {
				if (r.state != INITIAL) {
					c.destroy();
				}
				r.state = DESTROYED;
			} else if (r.state == INITIAL) {
				c.create();
				r.state = CREATED;
			} else if (r.state == CREATED) {
				// dispatchCreate ignores its bundle, so no saved state ever reaches the child.
				c.start().postCreate(null);
				r.state = STARTED;
			} else if (r.state == STARTED) {
				if (target == RESUMED) {
					c.resume().postResume();
					r.state = RESUMED;
				} else {
					// Reached only for the targets STOPPED and DESTROYED, because a STARTED target
					// ends the loop first.
					c.stop();
					r.state = STOPPED;
				}
			} else if (r.state == RESUMED) {
				c.pause();
				r.state = STARTED;
			} else if (r.state == STOPPED) {
				// Brings a stopped child back to STARTED, from where a RESUMED target resumes it.
				c.restart();
				r.state = STARTED;
			}
		}
	}

	@Implementation
	protected Window destroyActivity(String id, boolean finish) {
		Child r = children.get(id);
		if (r == null) {
			return null;
		}
		// With finish, the activity is finished and its entry is dropped before it is destroyed;
		// without finish, the entry stays in the map in the DESTROYED state.
		if (finish) {
			r.controller.get().finish();
			children.remove(id);
		}
		moveTo(r, DESTROYED);
		if (current == r) {
			current = null;
		}
		// Returns the window of the destroyed child; an unknown id gives null above.
		return r.controller.get().getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		Child r = children.get(id);
		return r == null ? null : r.controller.get();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current == null ? null : current.controller.get();
	}

	@Implementation
	protected void dispatchCreate(android.os.Bundle state) {
		// Only records the level; existing children are not moved.
		groupState = CREATED;
	}

	@Implementation
	protected void dispatchResume() {
		groupState = RESUMED;
		if (current != null) {
			// Only the current child follows resume and pause; the others stay STARTED or STOPPED.
			moveTo(current, RESUMED);
		}
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		groupState = STARTED;
		if (current != null) {
			moveTo(current, STARTED);
		}
	}

	@Implementation
	protected void dispatchStop() {
		groupState = STOPPED;
		// Stop reaches every started or resumed child, not only the current one, because switching
		// children leaves the previous one STARTED.
		for (Child r : children.values()) {
			if (r.state == STARTED || r.state == RESUMED) {
				moveTo(r, STOPPED);
			}
		}
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		groupState = DESTROYED;
		// Every child is walked down to DESTROYED, in start order, before the map is cleared and
		// current is dropped.
		for (Child r : new ArrayList<Child>(children.values())) {
			moveTo(r, DESTROYED);
		}
		children.clear();
		current = null;
	}
}
