/*
 * Small replacement for ArtPlayer's MediaPlayerManager (video player library, not served by any
 * registry): the one android.media.MediaPlayer of the app, playing into the current VideoView and
 * telling that view's control panel its state.
 */
package org.salient.artplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

public class MediaPlayerManager implements MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnBufferingUpdateListener {

    public enum PlayerState {
        IDLE, PREPARING, PLAYING, PAUSED, COMPLETED, ERROR
    }

    private static MediaPlayerManager sInstance;

    private MediaPlayer mPlayer;
    private VideoView mCurrentView;
    private Object mCurrentData;
    private PlayerState mState = PlayerState.IDLE;
    private boolean mLooping;
    private int mBufferPercentage;

    public static synchronized MediaPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new MediaPlayerManager();
        }
        return sInstance;
    }

    public PlayerState getPlayerState() {
        return mState;
    }

    /** The data given with the video that plays now, or null. */
    public Object getCurrentData() {
        return mCurrentData;
    }

    VideoView getCurrentView() {
        return mCurrentView;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    /** True when the player took the back press; with no full-screen window it never does. */
    public boolean backPress() {
        return false;
    }

    public void pause() {
        if (mState == PlayerState.PLAYING) {
            mPlayer.pause();
            setState(PlayerState.PAUSED);
        }
    }

    public void releasePlayerAndView(Context context) {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        setState(PlayerState.IDLE);
        mCurrentView = null;
        mCurrentData = null;
    }

    public long getCurrentPosition() {
        return isPlayable() ? mPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return isPlayable() ? mPlayer.getDuration() : 0;
    }

    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    void play(VideoView view) {
        if (mPlayer != null && view.isCurrentPlaying() && mState != PlayerState.ERROR) {
            if (mCurrentView != view) {
                takeView(view);
                mPlayer.setSurface(view.getSurface());
            }
            if (mState == PlayerState.PAUSED || mState == PlayerState.COMPLETED) {
                mPlayer.start();
                setState(PlayerState.PLAYING);
            }
            return;
        }
        releasePlayerAndView(view.getContext());
        takeView(view);
        mCurrentData = view.getData();
        mBufferPercentage = 0;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setLooping(mLooping);
        try {
            mPlayer.setDataSource(view.getContext(), Uri.parse(view.getUrl()));
            mPlayer.setSurface(view.getSurface());
            setState(PlayerState.PREPARING);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            setState(PlayerState.ERROR);
        }
    }

    void onSurfaceChanged(VideoView view) {
        if (view == mCurrentView && mPlayer != null) {
            mPlayer.setSurface(view.getSurface());
        }
    }

    private void takeView(VideoView view) {
        VideoView old = mCurrentView;
        mCurrentView = view;
        if (old != null && old != view && old.getControlPanel() != null) {
            old.getControlPanel().onStateIdle();
        }
    }

    private boolean isPlayable() {
        return mPlayer != null && (mState == PlayerState.PLAYING || mState == PlayerState.PAUSED
            || mState == PlayerState.COMPLETED);
    }

    private void setState(PlayerState state) {
        mState = state;
        AbsControlPanel panel = mCurrentView == null ? null : mCurrentView.getControlPanel();
        if (panel == null) {
            return;
        }
        if (state == PlayerState.PLAYING) {
            panel.onStatePlaying();
        } else if (state == PlayerState.COMPLETED) {
            panel.onStateComplete();
        } else if (state == PlayerState.IDLE || state == PlayerState.ERROR) {
            panel.onStateIdle();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp == mPlayer) {
            mp.start();
            setState(PlayerState.PLAYING);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mPlayer && !mLooping) {
            setState(PlayerState.COMPLETED);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mPlayer) {
            setState(PlayerState.ERROR);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp == mPlayer) {
            mBufferPercentage = percent;
        }
    }
}
