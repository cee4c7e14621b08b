/*
 * Small replacement for ArtPlayer's AbsControlPanel (video player library, not served by any
 * registry): the layer over a VideoView that is told the player's state.
 */
package org.salient.artplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class AbsControlPanel extends FrameLayout {

    /** The VideoView this panel sits on. */
    protected VideoView mTarget;

    public AbsControlPanel(Context context) {
        this(context, null);
    }

    public AbsControlPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsControlPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /** The panel's layout, or 0 when init builds the views. */
    protected abstract int getResourceId();

    protected void init(Context context) {
        if (getResourceId() != 0) {
            inflate(context, getResourceId(), this);
        }
    }

    /** Nothing plays on this view (not started, released, another view took over, or an error). */
    public void onStateIdle() {
    }

    public void onStatePlaying() {
    }

    public void onStateComplete() {
    }

    public void onOrientationChanged(int orientation) {
    }
}
