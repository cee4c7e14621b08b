/*
 * Small replacement for RxPermissions (not served by any registry): asks Android for runtime
 * permissions through the activity's result registry (Activity.requestPermissions underneath) and
 * emits the answers as Permission values. Permissions already held are answered without asking.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {

    private static final AtomicInteger sNextKey = new AtomicInteger();

    private final FragmentActivity mActivity;
    private final Fragment mFragment;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
        mFragment = null;
    }

    public RxPermissions(Fragment fragment) {
        mActivity = null;
        mFragment = fragment;
    }

    private FragmentActivity activity() {
        return mActivity != null ? mActivity : mFragment.requireActivity();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits one Permission per name, in the order given, then completes. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(emitter -> request(permissions, emitter));
    }

    /** Emits one Permission for all names: granted when all are, rationale when any denied one has it. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            StringBuilder names = new StringBuilder();
            boolean granted = true;
            boolean rationale = false;
            for (Permission p : list) {
                names.append(names.length() == 0 ? "" : ", ").append(p.name);
                granted &= p.granted;
                rationale |= !p.granted && p.shouldShowRequestPermissionRationale;
            }
            return new Permission(names.toString(), granted, rationale);
        }).toObservable();
    }

    private void request(String[] permissions, ObservableEmitter<Permission> emitter) {
        final List<String> asked = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                asked.add(permission);
            }
        }
        // Nothing left to ask, including an empty name list, finishes here. requestEach then emits
        // nothing, and requestEachCombined emits one granted Permission with an empty name. The
        // library instead throws IllegalArgumentException when it is given no names.
        if (asked.isEmpty()) {
            for (String permission : permissions) {
                emitter.onNext(new Permission(permission, true, false));
            }
            emitter.onComplete();
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            final FragmentActivity activity = activity();
            final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
            ActivityResultLauncher<String[]> l = activity.getActivityResultRegistry().register(
                "rxpermissions#" + sNextKey.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    for (String permission : permissions) {
                        boolean granted = !asked.contains(permission) || Boolean.TRUE.equals(result.get(permission));
                        emitter.onNext(new Permission(permission, granted,
                            !granted && activity.shouldShowRequestPermissionRationale(permission)));
                    }
                    emitter.onComplete();
                });
            launcher[0] = l;
            l.launch(asked.toArray(new String[0]));
        });
    }
}
