/*
 * Names the io scheduler for background work and the Android main-thread scheduler for UI
 * delivery, as the presenters' subscribeOn and observeOn use them.
 */
package bzdevicesinfo;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The two schedulers the app switches between. */
public class RxSchedulers {
    public static Scheduler io() {
        return Schedulers.io();
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
