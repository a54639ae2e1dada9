// Stand-in for the support library's android.support.v4.app.FragmentManager: hands every call on to
// the framework android.app.FragmentManager, which runs the framework fragments (Fragment.Host) that
// carry the support fragments.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final android.app.FragmentManager fm;

    FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    static FragmentManager of(android.app.FragmentManager fm) {
        return fm == null ? null : new FragmentManager(fm);
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fm.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        return Fragment.of(fm.findFragmentByTag(tag));
    }

    public List<Fragment> getFragments() {
        List<Fragment> list = new ArrayList<>();
        for (android.app.Fragment f : fm.getFragments()) {
            Fragment s = Fragment.of(f);
            if (s != null) list.add(s);
        }
        return list;
    }

    public boolean executePendingTransactions() {
        return fm.executePendingTransactions();
    }

    public boolean isDestroyed() {
        return fm.isDestroyed();
    }
}
