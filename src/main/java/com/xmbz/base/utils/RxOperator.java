/*
 * Subscribes upstream on the io scheduler and delivers its items, errors and completion on the
 * Android main thread; it is applied with compose.
 */
package com.xmbz.base.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Composed into a chain: work on the io threads, results on the main thread. */
public class RxOperator<T> implements ObservableTransformer<T, T> {
    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
