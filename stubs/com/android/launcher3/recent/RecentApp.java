// Stand-in for the launcher host's RecentApp entry (not part of this app); see README.
package com.android.launcher3.recent;

import android.content.ComponentName;

/** A recently started app, equal to another with the same component. */
public class RecentApp {
	private final ComponentName component;

	public RecentApp(ComponentName component) {
		this.component = component;
	}

	public ComponentName getComponent() {
		return component;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RecentApp && component.equals(((RecentApp) o).component);
	}

	@Override
	public int hashCode() {
		return component.hashCode();
	}

	@Override
	public String toString() {
		return "RecentApp(" + component.flattenToShortString() + ")";
	}
}
