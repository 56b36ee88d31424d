// Stand-in for an analytics SDK's event call (obfuscated com.b.a.b; not part of this app); see README. Logs only.
package com.b.a;

import android.content.Context;
import android.util.Log;

public final class b_2 {

	private b_2() {
	}

	/** Records an event by name. */
	public static void a(Context context, String event) {
		Log.i("b_2", "event " + event);
	}
}
