/*
 * Requests runtime permissions through a headless fragment attached to the activity, and reports
 * one combined Permission through an Observable. When the Observable is subscribed,
 * requestEachCombined checks which permissions are missing. If none are missing it emits granted
 * at once; otherwise it parks the emitter on the fragment and asks the system for the missing
 * ones. The fragment's result callback folds the answers into one Permission and completes the
 * stream.
 */
package com.galrero.pbmobile.utils.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * 运行时权限申请：借助一个无界面的 Fragment 向系统申请，结果以 Observable 发出
 */
public class RxPermissions {
    public static final String TAG = "RxPermissions";
    public static final int REQUEST_CODE = 42;

    public final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * 一次申请全部权限，发出一个合并的结果：全部授予才算 granted
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        // Observable.create runs this body on each subscription, so the checks and the request
        // happen at subscribe time, not when this method is called.
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
            if (missing.isEmpty()) {
                // The name lists every requested permission, not only the missing ones.
                emitter.onNext(new Permission(TextUtils.join(", ", permissions), true, false));
                emitter.onComplete();
                return;
            }
            RequestFragment fragment = getFragment();
            fragment.pending = emitter;
            fragment.names = TextUtils.join(", ", permissions);
            // Only the missing permissions are asked for, so permissions already granted do not
            // affect the combined result.
            fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        });
    }

    private RequestFragment getFragment() {
        FragmentManager fm = activity.getFragmentManager();
        // Reuses a fragment added earlier under TAG, so each activity holds at most one.
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // The add is committed even after state was saved, and the fragment is attached now,
            // because requestPermissions on a fragment that is not yet attached throws.
            fm.executePendingTransactions();
        }
        return fragment;
    }

    public static class RequestFragment extends Fragment {
        ObservableEmitter<Permission> pending;
        String names;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            boolean granted = true;
            boolean rationale = false;
            for (int i = 0; i < permissions.length; i++) {
                // A missing or denied result counts as refused, and rationale becomes true if any
                // refused permission can still be asked: camera denied with rationale and storage
                // granted give granted false, rationale true.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    rationale |= shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            ObservableEmitter<Permission> emitter = pending;
            // Cleared before emitting, so a repeated or late callback finds no emitter and
            // returns.
            pending = null;
            emitter.onNext(new Permission(names, granted, rationale));
            emitter.onComplete();
        }
    }
}
