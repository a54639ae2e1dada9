// Stand-in for the support library's android.support.v4.app.Fragment (not served by any reachable
// registry). The framework's android.app.Fragment has final getActivity()/getFragmentManager(), so
// this class is a plain object that owns a framework fragment (Host): the framework FragmentManager
// attaches, shows and hides the Host, and the Host hands each life-cycle call on to its owner.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private Host mHost;
    private boolean mArgumentsSet;

    /** The framework fragment that carries this fragment's life. */
    public static class Host extends android.app.Fragment {
        static final String KEY_CLASS = "android:support:fragment";
        Fragment owner;

        public Host() {
        }

        Fragment owner() {
            if (owner == null && getArguments() != null && getArguments().getString(KEY_CLASS) != null) {
                try { // the framework re-created this host after a state save: make its owner again
                    owner = (Fragment) Class.forName(getArguments().getString(KEY_CLASS)).getConstructor().newInstance();
                    owner.mHost = this;
                    owner.mArgumentsSet = getArguments().size() > 1;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            return owner;
        }

        @Override public void onAttach(Context context) { super.onAttach(context); if (owner() != null) owner.onAttach(context); }
        @Override public void onCreate(Bundle b) { super.onCreate(b); if (owner() != null) owner.onCreate(b); }
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
            return owner() == null ? null : owner.onCreateView(inflater, container, b);
        }
        @Override public void onActivityCreated(Bundle b) { super.onActivityCreated(b); if (owner() != null) owner.onActivityCreated(b); }
        @Override public void onStart() { super.onStart(); if (owner() != null) owner.onStart(); }
        @Override public void onResume() { super.onResume(); if (owner() != null) owner.onResume(); }
        @Override public void onPause() { super.onPause(); if (owner() != null) owner.onPause(); }
        @Override public void onStop() { super.onStop(); if (owner() != null) owner.onStop(); }
        @Override public void onDestroyView() { super.onDestroyView(); if (owner() != null) owner.onDestroyView(); }
        @Override public void onDestroy() { super.onDestroy(); if (owner() != null) owner.onDestroy(); }
        @Override public void onDetach() { super.onDetach(); if (owner() != null) owner.onDetach(); }
        @Override public void onSaveInstanceState(Bundle b) { super.onSaveInstanceState(b); if (owner() != null) owner.onSaveInstanceState(b); }
        @Override public void onHiddenChanged(boolean hidden) { super.onHiddenChanged(hidden); if (owner() != null) owner.onHiddenChanged(hidden); }
        @Override public void onActivityResult(int req, int res, Intent data) { if (owner() != null) owner.onActivityResult(req, res, data); }
        @Override public void onRequestPermissionsResult(int req, String[] p, int[] r) { if (owner() != null) owner.onRequestPermissionsResult(req, p, r); }
        @Override public void onConfigurationChanged(android.content.res.Configuration c) { super.onConfigurationChanged(c); if (owner() != null) owner.onConfigurationChanged(c); }
    }

    public Fragment() {
    }

    /** The framework fragment of this fragment, made on first use. */
    final android.app.Fragment host() {
        if (mHost == null) {
            mHost = new Host();
            mHost.owner = this;
            Bundle b = new Bundle();
            b.putString(Host.KEY_CLASS, getClass().getName());
            mHost.setArguments(b);
        }
        return mHost;
    }

    /** The fragment that owns a framework fragment, or null. */
    static Fragment of(android.app.Fragment f) {
        return f instanceof Host ? ((Host) f).owner() : null;
    }

    // life cycle, called by the Host
    public void onAttach(Context context) { if (context instanceof android.app.Activity) onAttach((android.app.Activity) context); }
    @Deprecated public void onAttach(android.app.Activity activity) { }
    public void onCreate(Bundle savedInstanceState) { }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
    public void onActivityCreated(Bundle savedInstanceState) { }
    public void onStart() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onDestroyView() { }
    public void onDestroy() { }
    public void onDetach() { }
    public void onSaveInstanceState(Bundle outState) { }
    public void onHiddenChanged(boolean hidden) { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }
    public void onConfigurationChanged(android.content.res.Configuration newConfig) { }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (host().getUserVisibleHint() != isVisibleToUser) host().setUserVisibleHint(isVisibleToUser);
    }
    public boolean getUserVisibleHint() { return host().getUserVisibleHint(); }

    // state and surroundings, read from the Host
    public final FragmentActivity getActivity() { return (FragmentActivity) host().getActivity(); }
    public Context getContext() { return host().getContext(); }
    public final Resources getResources() { return host().getResources(); }
    public final String getString(int resId) { return host().getString(resId); }
    public final String getString(int resId, Object... formatArgs) { return host().getString(resId, formatArgs); }
    public final CharSequence getText(int resId) { return host().getText(resId); }
    public View getView() { return host().getView(); }
    public void setArguments(Bundle args) {
        mArgumentsSet = args != null;
        Bundle b = args != null ? args : new Bundle();
        b.putString(Host.KEY_CLASS, getClass().getName());
        host().setArguments(b);
    }
    public final Bundle getArguments() { return mArgumentsSet ? host().getArguments() : null; }
    public final boolean isAdded() { return host().isAdded(); }
    public final boolean isHidden() { return host().isHidden(); }
    public final boolean isVisible() { return host().isVisible(); }
    public final String getTag() { return host().getTag(); }
    public final int getId() { return host().getId(); }
    public final Fragment getParentFragment() { return of(host().getParentFragment()); }
    public final FragmentManager getFragmentManager() { return FragmentManager.of(host().getFragmentManager()); }
    public final FragmentManager getChildFragmentManager() { return FragmentManager.of(host().getChildFragmentManager()); }
    public void setMenuVisibility(boolean menuVisible) { host().setMenuVisibility(menuVisible); }

    public void startActivity(Intent intent) { host().startActivity(intent); }
    public void startActivityForResult(Intent intent, int requestCode) { host().startActivityForResult(intent, requestCode); }
    public final void requestPermissions(String[] permissions, int requestCode) { host().requestPermissions(permissions, requestCode); }
}
