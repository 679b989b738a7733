/*
 * Keeps one ActivityDelegate per activity in a static map. create makes the delegate and records
 * it, get finds it later, and init sweeps out activities that are finishing. The map is weakly
 * keyed, so an activity that is garbage-collected loses its entry even if init never runs.
 */
package com.norrobex;

import android.app.Activity;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Makes the ActivityDelegate of each host activity and finds it again for the activity.
 */
public final class DelegateFactory {

	private static final Map<Activity, ActivityDelegate> delegates = new WeakHashMap<Activity, ActivityDelegate>();

	private DelegateFactory() {
	}

	/** Drops the delegates of finished activities. */
	public static synchronized void init() {
		Iterator<Activity> it = delegates.keySet().iterator();
		while (it.hasNext()) {
			if (it.next().isFinishing()) {
				// Removing through the key-set iterator removes the whole map entry, where
				// removing from the map inside the loop would throw
				// ConcurrentModificationException.
				it.remove();
			}
		}
	}

	public static synchronized ActivityDelegate create(FragmentHost host) {
		ActivityDelegate delegate = new ActivityDelegate(host);
		// A second create for the same activity replaces the earlier delegate, so get returns the
		// newest one.
		delegates.put(host.getActivity(), delegate);
		return delegate;
	}

	/** The delegate made for the activity, or null. */
	public static synchronized ActivityDelegate get(Activity activity) {
		return delegates.get(activity);
	}
}
