/*
 * Small replacement for ArtPlayer's Comparator (video player library, not served by any
 * registry): tells whether a VideoView shows the video that is playing now.
 */
package org.salient.artplayer;

public interface Comparator {

    boolean compare(VideoView videoView);
}
