// Stand-in for the StatsAgent analytics SDK (not part of this app); see README. Logs only.
package com.stats.agent;

import android.content.Context;
import android.util.Log;

public final class StatsAgent {

	private StatsAgent() {
	}

	public static void onResume(Context context) {
		Log.i("StatsAgent", "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i("StatsAgent", "onPause " + context.getClass().getName());
	}
}
