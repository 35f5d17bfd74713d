// Stand-in for the old Android support library's FragmentActivity, which Glide 3.7.0 names in its API; it does no work.
package android.support.v4.app;

import android.app.Activity;

/**
 * Lets Glide 3.7.0's with(...) overloads resolve and its instanceof checks run; the app's
 * activities are androidx ones, so Glide takes its plain Activity path for them.
 */
public class FragmentActivity extends Activity {
}
