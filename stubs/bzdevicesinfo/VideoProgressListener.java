/*
 * Small replacement for ArtPlayer's control-panel progress listener (not served by any registry),
 * under the name the app's code uses: told the play progress, the buffered part and whether the
 * progress should show, so a bar outside the player can follow the video.
 */
package bzdevicesinfo;

public interface VideoProgressListener {

    void onProgress(int percent, long position, long duration);

    void onVisibilityChanged(int visibility);

    void onSecondaryProgress(int percent);
}
