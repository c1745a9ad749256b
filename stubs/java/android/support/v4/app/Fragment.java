// Stand-in for android.support.v4.app.Fragment (support library): a platform fragment, so that an
// Activity inflates it from a layout's <fragment android:name="..."> tag.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
