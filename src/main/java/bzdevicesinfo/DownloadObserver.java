/*
 * Base Rx observer for downloads. It records the subscription and the latest emitted DownloadInfo
 * and only logs errors; subclasses supply onComplete.
 */
package bzdevicesinfo;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a file download: keeps the last {@link DownloadInfo} in {@link #downloadInfo} and the
 * subscription, so the subclass reads the file in onComplete.
 */
public abstract class DownloadObserver implements Observer<DownloadInfo> {

    protected DownloadInfo downloadInfo;
    protected Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(DownloadInfo info) {
        // Each emission replaces the previous one, so onComplete sees only the last.
        downloadInfo = info;
    }

    @Override
    public void onError(Throwable e) {
        // The failure is only logged. downloadInfo keeps whatever arrived before it, and in Rx,
        // onComplete does not follow an error.
        Log.w("DownloadObserver", "download failed", e);
    }
}
