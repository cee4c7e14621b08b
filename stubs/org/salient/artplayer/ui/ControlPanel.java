/*
 * Small replacement for ArtPlayer's ui.ControlPanel (video player library, not served by any
 * registry): a cover image (id video_cover) shown while nothing plays; a tap plays or pauses the
 * video; while playing it reports progress and the buffered part to the external progress
 * listener, which is told to show its bar only then.
 */
package org.salient.artplayer.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import bzdevicesinfo.VideoProgressListener;

import org.salient.artplayer.AbsControlPanel;
import org.salient.artplayer.MediaPlayerManager;

public class ControlPanel extends AbsControlPanel {

    private static final long PROGRESS_INTERVAL = 500L;

    private ImageView mCover;
    private VideoProgressListener mProgressListener;
    private boolean mPausedByUser;

    private final Runnable mProgressTicker = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            if (MediaPlayerManager.instance().getPlayerState() == MediaPlayerManager.PlayerState.PLAYING) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public ControlPanel(Context context) {
        super(context);
    }

    @Override
    protected int getResourceId() {
        return 0;
    }

    @Override
    protected void init(Context context) {
        mCover = new ImageView(context);
        // The app's R holds the id; the library's own R is not built here.
        mCover.setId(com.shanwan.virtual.R.id.video_cover);
        mCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> togglePlay());
    }

    /** False once the user paused the video from this panel, until he plays it again. */
    public boolean canAutoPlay() {
        return !mPausedByUser;
    }

    public void setExternalProgressListener(VideoProgressListener listener) {
        mProgressListener = listener;
    }

    private void togglePlay() {
        if (mTarget == null) {
            return;
        }
        if (mTarget.isCurrentPlaying()
            && MediaPlayerManager.instance().getPlayerState() == MediaPlayerManager.PlayerState.PLAYING) {
            mPausedByUser = true;
            mTarget.pause();
        } else {
            mPausedByUser = false;
            mTarget.start();
        }
    }

    private void reportProgress() {
        if (mProgressListener == null) {
            return;
        }
        MediaPlayerManager manager = MediaPlayerManager.instance();
        long duration = manager.getDuration();
        long position = manager.getCurrentPosition();
        mProgressListener.onProgress(duration > 0 ? (int) (position * 100 / duration) : 0, position, duration);
        mProgressListener.onSecondaryProgress(manager.getBufferPercentage());
    }

    @Override
    public void onStatePlaying() {
        mCover.setVisibility(View.GONE);
        if (mProgressListener != null) {
            mProgressListener.onVisibilityChanged(View.VISIBLE);
        }
        removeCallbacks(mProgressTicker);
        post(mProgressTicker);
    }

    @Override
    public void onStateIdle() {
        stopProgress();
        mCover.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStateComplete() {
        reportProgress();
        stopProgress();
        mCover.setVisibility(View.VISIBLE);
    }

    private void stopProgress() {
        removeCallbacks(mProgressTicker);
        if (mProgressListener != null) {
            mProgressListener.onVisibilityChanged(View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mProgressTicker);
        super.onDetachedFromWindow();
    }
}
