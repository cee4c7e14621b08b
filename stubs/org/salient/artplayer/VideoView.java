/*
 * Small replacement for ArtPlayer's VideoView (video player library, not served by any registry):
 * a frame with a TextureView that MediaPlayerManager's android.media.MediaPlayer draws into, and
 * the control panel on top. One VideoView plays at a time; a Comparator, when set, decides which
 * view shows the playing video (list rows are reused).
 */
package org.salient.artplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * ArtPlayer also has full-screen and tiny-window types and can switch a video into them; this
     * stub has only these two, so a video always plays inside the view's own frame.
     */
    public enum WindowType {
        NORMAL, LIST
    }

    private AbsControlPanel mControlPanel;
    private String mUrl;
    private Object mData;
    private WindowType mWindowType = WindowType.NORMAL;
    private Comparator mComparator;
    private OnWindowDetachedListener mDetachedListener;
    private Surface mSurface;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url, Object data) {
        setUp(url, WindowType.NORMAL, data, false);
    }

    public void setUp(String url, WindowType windowType, Object data, boolean autoPlay) {
        mUrl = url;
        mWindowType = windowType;
        mData = data;
        if (mControlPanel != null && !isCurrentPlaying()) {
            mControlPanel.onStateIdle();
        }
        if (autoPlay) {
            start();
        }
    }

    public void start() {
        MediaPlayerManager.instance().play(this);
    }

    public void pause() {
        if (isCurrentPlaying()) {
            MediaPlayerManager.instance().pause();
        }
    }

    public boolean isCurrentPlaying() {
        MediaPlayerManager manager = MediaPlayerManager.instance();
        if (mComparator != null) {
            return manager.getCurrentData() != null && mComparator.compare(this);
        }
        return manager.getCurrentView() == this;
    }

    public void setControlPanel(AbsControlPanel controlPanel) {
        if (mControlPanel != null) {
            removeView(mControlPanel);
        }
        mControlPanel = controlPanel;
        if (controlPanel != null) {
            if (controlPanel.getParent() instanceof FrameLayout) {
                ((FrameLayout) controlPanel.getParent()).removeView(controlPanel);
            }
            controlPanel.mTarget = this;
            addView(controlPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public AbsControlPanel getControlPanel() {
        return mControlPanel;
    }

    public Object getData() {
        return mData;
    }

    String getUrl() {
        return mUrl;
    }

    public void setComparator(Comparator comparator) {
        mComparator = comparator;
    }

    public void setOnWindowDetachedListener(OnWindowDetachedListener listener) {
        mDetachedListener = listener;
    }

    Surface getSurface() {
        return mSurface;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWindowType == WindowType.LIST && mDetachedListener != null) {
            mDetachedListener.onDetached(this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mControlPanel != null) {
            mControlPanel.onOrientationChanged(newConfig.orientation);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        MediaPlayerManager.instance().onSurfaceChanged(this);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        mSurface = null;
        MediaPlayerManager.instance().onSurfaceChanged(this);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
