// Stand-in for the support library's FragmentActivity, which Glide 3.7.0's API names (Glide.with has an overload
// for it); this app's activities are plain activities. See README.
package android.support.v4.app;

import android.app.Activity;

/**
 * Empty, unlike the support library's FragmentActivity, which adds getSupportFragmentManager.
 */
public class FragmentActivity extends Activity {
}
