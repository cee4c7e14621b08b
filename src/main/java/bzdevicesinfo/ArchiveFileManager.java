/*
 * Resolves storage for downloaded game archives: a shared archive folder in the app's private
 * files, and a file name taken from the url.
 */
package bzdevicesinfo;

import android.net.Uri;

import java.io.File;

import io.melrevan.virtualapp.AppGlobals;

/** Where downloaded game archives are kept: one file per url, named after the url's last segment. */
public class ArchiveFileManager {
    private static final ArchiveFileManager INSTANCE = new ArchiveFileManager();

    public static ArchiveFileManager getInstance() {
        return INSTANCE;
    }

    public File getDownloadDir() {
        File dir = new File(AppGlobals.getContext().getFilesDir(), "archive");
        // The mkdirs result is ignored, because an existing folder is fine; a failure only shows
        // up when writing.
        dir.mkdirs();
        return dir;
    }

    public String getFileName(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        // For example, a url ending in /a/game.zip gives game.zip, while a null url or one with no
        // path segment gives archive.
        return name == null ? "archive" : name;
    }
}
