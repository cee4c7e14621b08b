/*
 * Small replacement for ArtPlayer's OnWindowDetachedListener (video player library, not served by
 * any registry): told when a list VideoView leaves the window.
 */
package org.salient.artplayer;

public interface OnWindowDetachedListener {

    void onDetached(VideoView videoView);
}
