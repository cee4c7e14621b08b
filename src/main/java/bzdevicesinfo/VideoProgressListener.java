package bzdevicesinfo;

/** Progress of a video control panel, for a progress bar outside the player. */
public interface VideoProgressListener {
    void onProgress(int percent, long position, long duration);

    void onVisibilityChanged(int visibility);

    void onSecondaryProgress(int percent);
}
