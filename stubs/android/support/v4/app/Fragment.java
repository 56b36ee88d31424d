// Stand-in for the support library's Fragment, which Glide 3.7.0's API names (Glide.with has an overload for it);
// this app uses no support fragments. See README.
package android.support.v4.app;

/**
 * Empty, unlike the support library's Fragment with its lifecycle methods.
 */
public class Fragment {
}
