/*
 * Answers, per package and fileAttrs, whether a download exists, its state, its progress and its
 * file. The in-memory block lists from FeDownloadManager take precedence; saved BlockData rows are
 * the fallback. init should run once at startup, before any task starts.
 */
package io.melrevan.virtualapp.download.strategy;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import io.melrevan.virtualapp.db.BlockChildData;
import io.melrevan.virtualapp.db.BlockData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Download task state per package and file attrs (1 = in the space, 2 = local copy), read from
 * FeDownloadManager's block records, else from the saved ones. Status: 0 none, 10 done, 13 paused,
 * 14 running, 15 other.
 */
public class DownloadStrategyHelper {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_DONE = 10;
    public static final int STATUS_PAUSED = 13;
    public static final int STATUS_RUNNING = 14;
    public static final int STATUS_OTHER = 15;

    /**
     * At start no task runs, so blocks saved as running are paused.
     */
    public static void init() {
        // No task can be running yet, so any saved running state is left over from the last
        // process and becomes paused, which lets it resume.
        List<BlockData> saved = new Select().from(BlockData.class).execute();
        if (saved == null) {
            return;
        }
        for (BlockData block : saved) {
            if (block.getdlState() == STATUS_RUNNING) {
                block.setdlState(STATUS_PAUSED);
                block.save();
            }
        }
    }

    private static List<BlockData> blocks(String packageName, int fileAttrs) {
        // The key simply joins the package name and fileAttrs, e.g. "com.example.game" and 2 give
        // "com.example.game2".
        List<BlockData> blocks = FeDownloadManager.getInstance().getBlockData(packageName + fileAttrs);
        if (blocks == null) {
            blocks = new Select().from(BlockData.class)
                    .where("pkgName=? AND fileAttrs=?", packageName, fileAttrs).execute();
        }
        // Never returns null, so callers can iterate or check isEmpty directly.
        return blocks == null ? new ArrayList<>() : blocks;
    }

    public static boolean hasTask(String packageName, int fileAttrs) {
        return !blocks(packageName, fileAttrs).isEmpty();
    }

    public static int getStatus(String packageName, int fileAttrs) {
        // A live task counts as running whatever its stored blocks say.
        for (DownloadTask task : FeDownloadManager.getInstance().getDownloadTasks()) {
            if (task.running && task.packageName.equals(packageName) && task.fileAttrs == fileAttrs) {
                return STATUS_RUNNING;
            }
        }
        List<BlockData> blocks = blocks(packageName, fileAttrs);
        if (blocks.isEmpty()) {
            // With no records, the file alone decides, so a finished download whose records were
            // cleared still reads as done.
            return getDownloadFile(packageName, fileAttrs).exists() ? STATUS_DONE : STATUS_NONE;
        }
        boolean done = true;
        boolean paused = false;
        for (BlockData block : blocks) {
            if (block.getdlState() == STATUS_RUNNING) {
                return STATUS_RUNNING;
            }
            // All blocks must be 10 for done. Otherwise any 13 makes it paused: states {10, 13}
            // give 13, while {10, 0} give 15.
            done &= block.getdlState() == STATUS_DONE;
            paused |= block.getdlState() == STATUS_PAUSED;
        }
        return done ? STATUS_DONE : paused ? STATUS_PAUSED : STATUS_OTHER;
    }

    /**
     * {bytes done, bytes in all}.
     */
    public static long[] getProgress(String packageName, int fileAttrs) {
        long done = 0;
        long total = 0;
        for (BlockData block : blocks(packageName, fileAttrs)) {
            // For example, blocks of 100 and 200 bytes with 100 and 50 written give {150, 300}.
            done += block.getCompleteSize();
            total += block.getBlockSize();
        }
        return new long[]{done, total};
    }

    public static File getDownloadFile(String packageName, int fileAttrs) {
        // fileAttrs 1 points at the game folder; any other value points at the APK file.
        return new File(fileAttrs == 1 ? ApkPathHelper.getGameFile(packageName) : ApkPathHelper.getApkPath(packageName));
    }

    /**
     * Forgets the task: its running entry and its block records, in memory and saved.
     */
    public static void clearTask(String packageName, int fileAttrs) {
        // The in-memory entry is cleared first, so no lookup can bring back the rows deleted next.
        FeDownloadManager.getInstance().removeBlockData(packageName, fileAttrs);
        new Delete().from(BlockData.class).where("pkgName=? AND fileAttrs=?", packageName, fileAttrs).execute();
        new Delete().from(BlockChildData.class).where("pkgName=? AND fileAttrs=?", packageName, fileAttrs).execute();
    }

    public static void deleteDownloadFiles(String packageName, int fileAttrs) {
        clearTask(packageName, fileAttrs);
        File file = getDownloadFile(packageName, fileAttrs);
        if (file.exists()) {
            file.delete();
        }
    }
}
