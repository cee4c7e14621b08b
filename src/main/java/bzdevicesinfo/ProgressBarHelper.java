/*
 * Maps a byte-style count onto a 0–100 progress bar.
 */
package bzdevicesinfo;

import android.widget.ProgressBar;

/**
 * Shows done of total on a progress bar as a percentage.
 */
public class ProgressBarHelper {

    public static void setProgress(ProgressBar progressBar, long done, long total) {
        progressBar.setMax(100);
        // For example, 50 of 200 gives 25, and a total of zero or less shows 0 instead of dividing
        // by zero.
        progressBar.setProgress(total <= 0 ? 0 : (int) (done * 100 / total));
    }
}
