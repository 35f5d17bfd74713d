// Stand-in for the old Android support library's Fragment, which Glide 3.7.0 names in its API; it does no work.
package android.support.v4.app;

/**
 * Lets Glide 3.7.0's with(...) overloads resolve and its instanceof checks run; the app uses
 * androidx fragments, which never match this type.
 */
public class Fragment {
}
