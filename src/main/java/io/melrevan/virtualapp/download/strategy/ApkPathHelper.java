/*
 * Builds the download paths under download/ in the storage folder, falling back to the app's files
 * folder. It is also a DownloadTask that fetches in three ranges. Its finish unpacks a .zip: .obb
 * entries go to the package's virtual OBB folder, other files go next to the zip, and the unpacked
 * APK's path is returned. A non-zip file is returned as is.
 */
package io.melrevan.virtualapp.download.strategy;

import io.melrevan.virtualapp.AppGlobals;
import io.melrevan.virtualapp.bean.GameDownloadBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import top.niunaijun.blackbox.BEnvironment;

/**
 * Where game files live in the app's storage, and the block download of a game: the file is
 * fetched in three ranges; a .zip game package is unpacked into the game folder (its .obb files
 * into the game's virtual OBB folder) and the APK inside is handed on. 9009 when unpacking fails.
 */
public class ApkPathHelper extends DownloadTask {

    public ApkPathHelper(GameDownloadBean info) {
        super(info);
    }

    private static File root() {
        // If sStorageDir is not set, internal storage is used, so paths computed before and after
        // it is set can differ.
        File dir = AppGlobals.sStorageDir != null ? AppGlobals.sStorageDir : AppGlobals.getApplication().getFilesDir();
        return new File(dir, "download");
    }

    /** The downloaded APK of the local copy. */
    public static String getApkPath(String packageName) {
        // For example, a package com.example.game maps to
        // <root>/download/apk/com.example.game.apk.
        return new File(new File(root(), "apk"), packageName + ".apk").getAbsolutePath();
    }

    /** The folder of a game's downloaded and unpacked files for the virtual space. */
    public static String getGameFile(String packageName) {
        return new File(new File(root(), "game"), packageName).getAbsolutePath();
    }

    @Override
    protected int blockCount() {
        return 3;
    }

    @Override
    protected String finish(File file, DownloadNotifier notifier) {
        if (!file.getName().endsWith(".zip")) {
            return file.getAbsolutePath();
        }
        File apk = null;
        try (ZipFile zip = new ZipFile(file)) {
            // The count includes directory entries, which are skipped without a report. Example:
            // with entries [dir, a.obb, b.apk, c.dat], the reports are 50, 75 and 100.
            int count = zip.size();
            int index = 0;
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                index++;
                if (entry.isDirectory()) {
                    continue;
                }
                // Only the entry's last name element is kept, so nested folders flatten into one
                // folder, and entries with the same name overwrite one another.
                String name = new File(entry.getName()).getName();
                File target = name.endsWith(".obb")
                        ? new File(BEnvironment.getAppVirtualObbDir(packageName), name)
                        : new File(file.getParentFile(), name);
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                // If the archive holds several .apk files, the last one unpacked is the one
                // returned.
                if (name.endsWith(".apk")) {
                    apk = target;
                }
                notifier.onUnzip(info, index * 100 / count);
            }
        } catch (IOException e) {
            // String.valueOf turns a null exception message into the text "null" rather than
            // passing null on.
            notifier.onError(9009, String.valueOf(e.getMessage()));
            return null;
        }
        // An archive with no .apk entry still unpacks its other files, but it counts as the wrong
        // format.
        if (apk == null) {
            notifier.onError(9004, "文件格式不对");
            return null;
        }
        // The zip is deleted only after a successful unpack; on either error it stays on disk.
        file.delete();
        return apk.getAbsolutePath();
    }
}
