// Stand-in for the launcher host's SettingsActivity (not part of this app); see README.
package com.android.launcher3;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A plain settings screen.
 */
public class SettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Settings");
		setContentView(text);
	}
}
