/*
 * Builds a converter that ends a stream with takeUntil when the owner reaches ON_DESTROY, using
 * destroyed() as the signal. The two extra names return the same converter.
 */
package com.xmbz.base.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableConverter;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The converter handed to Observable.as(...): the stream is disposed when the owner (activity or
 * fragment) is destroyed, so no callback reaches a dead screen.
 */
public class RxLifecycleUtils {

    public static <T> ObservableConverter<T, Observable<T>> bindLifecycle(@NonNull LifecycleOwner owner) {
        // takeUntil disposes the upstream and completes downstream at the first item from
        // destroyed; until then the stream's own items and errors pass through.
        return upstream -> upstream.takeUntil(destroyed(owner));
    }

    public static <T> ObservableConverter<T, Observable<T>> bindUntilDestroy(@NonNull LifecycleOwner owner) {
        return bindLifecycle(owner);
    }

    public static <T> ObservableConverter<T, Observable<T>> bindToLifecycle(@NonNull LifecycleOwner owner) {
        return bindLifecycle(owner);
    }

    /** Emits once when the owner reaches ON_DESTROY (at once if it already has). */
    static Observable<Object> destroyed(LifecycleOwner owner) {
        // Subscribed on the main thread because androidx Lifecycle observers are meant to be added
        // there.
        return Observable.create(emitter -> {
            Lifecycle lifecycle = owner.getLifecycle();
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                // An owner that is already destroyed gives the signal at once, so the stream ends
                // right after it is subscribed.
                emitter.onNext(owner);
                return;
            }
            LifecycleEventObserver observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    emitter.onNext(owner);
                }
            };
            lifecycle.addObserver(observer);
            // Disposal can come from any thread, so the observer is removed by a task posted to
            // the main thread.
            emitter.setCancellable(() -> AndroidSchedulers.mainThread().scheduleDirect(() -> lifecycle.removeObserver(observer)));
        }).subscribeOn(AndroidSchedulers.mainThread());
    }
}
