/*
 * Moves the delivery of rxpermissions2 results onto the Android main thread so that subscribers
 * can update views; the subscription itself is left where upstream puts it.
 */
package com.xmbz.base.utils;

import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Delivers permission results on the main thread.
 */
public class PermissionTransformer implements ObservableTransformer<Permission, Permission> {

    @Override
    public ObservableSource<Permission> apply(Observable<Permission> upstream) {
        return upstream.observeOn(AndroidSchedulers.mainThread());
    }
}
