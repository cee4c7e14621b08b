/*
 * Downloads a game file in byte ranges and resumes from what is already written. run first gets
 * the block record: the in-memory one, saved rows for the same url, or a new one measured by a
 * GET. It then streams each range from its current offset into a RandomAccessFile and hands the
 * file to finish. The block's dlState is shared with FeDownloadManager: setting it to 13 from
 * outside stops the loop at the next read. Subclasses give blockCount and may override finish.
 */
package io.melrevan.virtualapp.download.strategy;

import com.activeandroid.query.Select;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.db.BlockChildData;
import io.melrevan.virtualapp.db.BlockData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A game download: fetches the bean's url into the game's file in byte ranges kept by
 * FeDownloadManager under packageName + fileAttrs (1 in the virtual space, 2 the local copy), and
 * resumes from what is written. FeDownloadManager.markBlocksPaused (state 13) stops it. Errors:
 * 9004 not a game file, 9005 no room, 9006 file not writable, 9007 server refused, 9008 network.
 */
public abstract class DownloadTask implements Runnable {

    /**
     * These public fields are read by DownloadStrategyHelper.getStatus to match running tasks.
     */
    public String packageName;
    public int fileAttrs;
    /**
     * volatile so that getStatus, called on other threads, sees the flag change without locking.
     */
    public volatile boolean running;
    protected final GameDownloadBean info;

    protected DownloadTask(GameDownloadBean info) {
        this.info = info;
        packageName = info.getPackageName();
        GameDetailBean detailBean = info.getGameDetailBean();
        // A null detail bean, or one without isBlackStart, selects 2, the local copy.
        fileAttrs = detailBean != null && detailBean.isBlackStart() ? 1 : 2;
    }

    /** How many byte ranges the file is fetched in. */
    protected abstract int blockCount();

    /** The fetched file as handed to completion; null once an error has been reported. */
    protected String finish(File file, DownloadNotifier notifier) {
        return file.getAbsolutePath();
    }

    private File targetFile() {
        boolean zip = info.getUrl().toLowerCase().endsWith(".zip");
        // A non-zip local copy goes to download/apk/<pkg>.apk. A zip, or anything for the space,
        // goes to download/game/<pkg>/<pkg>.zip or .apk.
        if (fileAttrs == 2 && !zip) {
            return new File(ApkPathHelper.getApkPath(packageName));
        }
        return new File(ApkPathHelper.getGameFile(packageName), packageName + (zip ? ".zip" : ".apk"));
    }

    @Override
    public void run() {
        running = true;
        FeDownloadManager manager = FeDownloadManager.getInstance();
        DownloadNotifier notifier = manager.getNotifier();
        BlockData block = null;
        try {
            block = loadBlock(manager);
            List<BlockChildData> children = manager.getBlockChildData(childKey(block));
            // State 14 is set only in memory here; it reaches the database at the next
            // saveDownloadState.
            block.setdlState(14);
            notifier.onStart(info);
            File file = new File(block.getSavePath());
            long total = block.getBlockSize();
            // Starting from bytes already fetched keeps progress continuous across pause and
            // resume.
            long done = 0;
            for (BlockChildData child : children) {
                done += child.getDone();
            }
            long lastReport = 0;
            try (RandomAccessFile out = openFile(file, total)) {
                byte[] buffer = new byte[16 * 1024];
                for (BlockChildData child : children) {
                    // A current offset past its end marks a range already finished in an earlier
                    // run.
                    if (child.getCurrent() > child.getEnd()) {
                        continue;
                    }
                    HttpURLConnection connection = open(block.getUrl(), child.getCurrent(), child.getEnd());
                    try (InputStream in = connection.getInputStream()) {
                        // A server that ignores the range sends the whole file from its start.
                        if (connection.getResponseCode() == 200) {
                            // Skipping to the range's current offset realigns a full-body response
                            // with the range being filled.
                            skipFully(in, child.getCurrent());
                        }
                        // Each range writes at its own offset, so ranges fill one shared file.
                        out.seek(child.getCurrent());
                        int read;
                        while (child.getCurrent() <= child.getEnd()
                                && (read = in.read(buffer, 0, (int) Math.min(buffer.length, child.getEnd() - child.getCurrent() + 1))) != -1) {
                            // The check comes after a read and before its write. The bytes just
                            // read are dropped without advancing current, so a resume fetches them
                            // again.
                            if (block.getdlState() == 13) {
                                stop(manager, notifier);
                                return;
                            }
                            write(out, buffer, read);
                            // current advances only after the write succeeds, so it never counts
                            // bytes that were not written.
                            child.setCurrent(child.getCurrent() + read);
                            done += read;
                            block.setCompleteSize(done);
                            long now = System.currentTimeMillis();
                            // Progress is throttled to one report per 200 ms, so the last bytes
                            // may go unreported; onComplete follows.
                            if (now - lastReport > 200) {
                                lastReport = now;
                                notifier.onProgress(info, done, total);
                            }
                        }
                    } finally {
                        connection.disconnect();
                    }
                }
            }
            // A stream that ends before the range is full leaves done short, and it is treated
            // like a network failure, which pauses the task.
            if (done < total) {
                throw new IOException("unexpected end of stream");
            }
            String path = finish(file, notifier);
            if (path == null) {
                // A null path means finish has already reported its error; state 13 lets a later
                // tap retry.
                block.setdlState(13);
                running = false;
                return;
            }
            block.setdlState(10);
            // State is saved before onComplete so listeners that query it see the task as done.
            manager.saveDownloadState();
            running = false;
            notifier.onComplete(info, path);
        } catch (DownloadException e) {
            // DownloadException extends IOException and is caught first, so its own code survives
            // instead of becoming 9008.
            fail(manager, notifier, block, e.code, e.getMessage());
        } catch (IOException e) {
            fail(manager, notifier, block, 9008, "网络异常");
        }
    }

    private BlockData loadBlock(FeDownloadManager manager) throws IOException {
        String key = packageName + fileAttrs;
        List<BlockData> blocks = manager.getBlockData(key);
        // The in-memory record is used only when both the block and its ranges are present.
        if (blocks != null && !blocks.isEmpty() && manager.getBlockChildData(childKey(blocks.get(0))) != null) {
            return blocks.get(0);
        }
        BlockData saved = new Select().from(BlockData.class)
                .where("pkgName=? AND fileAttrs=?", packageName, fileAttrs).executeSingle();
        // Saved rows are reused only for the same url and an unfinished state, so a changed url or
        // a finished download starts over.
        if (saved != null && info.getUrl().equals(saved.getUrl()) && saved.getdlState() != 10) {
            List<BlockChildData> children = new Select().from(BlockChildData.class)
                    .where("pkgName=? AND type=? AND fileAttrs=?", packageName, saved.getType(), fileAttrs).execute();
            if (children != null && !children.isEmpty()) {
                manager.putBlockData(key, new ArrayList<>(Collections.singletonList(saved)));
                manager.putBlockChildData(childKey(saved), children);
                return saved;
            }
        }
        // With to = -1, no Range header is sent; the GET only reads headers and is closed at once.
        HttpURLConnection connection = open(info.getUrl(), 0, -1);
        long total;
        try {
            String type = connection.getContentType();
            // A text/ content type means the server sent a page instead of the file.
            if (type != null && type.startsWith("text/")) {
                throw new DownloadException(9004, "文件格式不对");
            }
            total = connection.getContentLengthLong();
        } finally {
            connection.disconnect();
        }
        // An unknown length (-1) or zero length can't be split into ranges.
        if (total <= 0) {
            throw new DownloadException(9004, "文件格式不对");
        }
        File file = targetFile();
        BlockData block = new BlockData(packageName, 0, fileAttrs, info.getUrl(), file.getAbsolutePath(), total);
        List<BlockChildData> children = new ArrayList<>();
        int count = blockCount();
        // Ceiling division: total 10 with 3 blocks gives size 4 and ranges 0-3, 4-7, 8-9.
        long size = (total + count - 1) / count;
        for (long start = 0; start < total; start += size) {
            // The last range is clipped to total-1, and it may be shorter than the others.
            children.add(new BlockChildData(packageName, 0, fileAttrs, start, Math.min(total, start + size) - 1));
        }
        manager.putBlockData(key, new ArrayList<>(Collections.singletonList(block)));
        manager.putBlockChildData(childKey(block), children);
        return block;
    }

    private static String childKey(BlockData block) {
        // The key joins package, type and fileAttrs, e.g. "com.example.game" with type 0 and
        // fileAttrs 2 gives "com.example.game02".
        return block.getPkgName() + block.getType() + block.getFileAttrs();
    }

    private static HttpURLConnection open(String url, long from, long to) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A stalled connect or read past 15 s throws a timeout, which is an IOException and
        // surfaces as 9008.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (to >= 0) {
            connection.setRequestProperty("Range", "bytes=" + from + "-" + to);
        }
        // getResponseCode sends the request; any code other than 200 or 206 closes the connection
        // and fails with that code in the text.
        int code = connection.getResponseCode();
        if (code != 200 && code != 206) {
            connection.disconnect();
            throw new DownloadException(9007, "下载失败(" + code + ")");
        }
        return connection;
    }

    private static RandomAccessFile openFile(File file, long total) throws DownloadException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new DownloadException(9006, "Permission denied: " + dir);
        }
        // Only the missing bytes must fit: a 100 MB total with 40 MB already on disk needs 60 MB
        // free.
        if (dir != null && dir.getUsableSpace() < total - file.length()) {
            throw new DownloadException(9005, "存储空间不足");
        }
        try {
            // Mode "rw" creates the file if absent and keeps existing bytes, which resuming
            // depends on.
            return new RandomAccessFile(file, "rw");
        } catch (IOException e) {
            throw new DownloadException(9006, String.valueOf(e.getMessage()));
        }
    }

    private static void write(RandomAccessFile out, byte[] buffer, int length) throws DownloadException {
        try {
            out.write(buffer, 0, length);
        } catch (IOException e) {
            // Write failures map to 9006, so disk problems are told apart from network ones
            // (9008).
            throw new DownloadException(9006, String.valueOf(e.getMessage()));
        }
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            // skip can return 0 at the end of a stream; failing then prevents an endless loop.
            if (skipped <= 0) {
                throw new IOException("unexpected end of stream");
            }
            count -= skipped;
        }
    }

    private void stop(FeDownloadManager manager, DownloadNotifier notifier) {
        // dlState is already 13 from outside; saving stores the offsets reached so the next run
        // resumes there.
        manager.saveDownloadState();
        running = false;
        notifier.onPause();
    }

    /** A failed download stays paused, so a tap on the bar resumes it. */
    private void fail(FeDownloadManager manager, DownloadNotifier notifier, BlockData block, int code, String msg) {
        // block is null when loadBlock itself failed, so there is no state to save.
        if (block != null) {
            block.setdlState(13);
            manager.saveDownloadState();
        }
        running = false;
        notifier.onError(code, msg);
    }

    static class DownloadException extends IOException {
        final int code;

        DownloadException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
