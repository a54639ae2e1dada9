// Stand-in for the support library's android.support.v4.app.FragmentActivity: a framework Activity
// whose support FragmentManager hands the work to the activity's framework FragmentManager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return FragmentManager.of(getFragmentManager());
    }
}
