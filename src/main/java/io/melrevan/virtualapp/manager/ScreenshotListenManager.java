/*
 * Watches the MediaStore image and video tables and reports new entries whose paths look like
 * screenshots or recordings to a ScreenshotListener. startListening registers four MediaObserver
 * instances (internal and external, images and videos) on a main-looper Handler. Each change makes
 * handleMediaChange read the newest row of that table, check its time and path, and call the
 * listener. A static list of recent paths suppresses repeat reports of the same file.
 * stopListening clears the listener and unregisters the observers.
 */
package io.melrevan.virtualapp.manager;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotListenManager {

    private static final String TAG = "ScreenShotListenManager";
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
    };
    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.DATE_TAKEN,
            MediaStore.Video.VideoColumns.WIDTH,
            MediaStore.Video.VideoColumns.HEIGHT
    };
    private static final String[] SCREENSHOT_KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap",
            "screenrecorder", ".jpg", ".png", ".mp4"
    };
    /**
     * Dedup list shared across the class. When it holds 20 entries, the 5 oldest are dropped
     * before a new path is added.
     */
    private static final List<String> processedPaths = new ArrayList<>();
    private static volatile ScreenshotListenManager instance;
    /**
     * Observers deliver onChange on the main thread, so handleMediaChange, including its query,
     * runs there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private long startTime;
    private ScreenshotListener listener;
    private MediaObserver internalImageObserver;
    private MediaObserver externalImageObserver;
    private MediaObserver internalVideoObserver;
    private MediaObserver externalVideoObserver;

    /**
     * Returns true for a path seen before; otherwise it records the path and returns false, so
     * only the first report of a path goes through. For example, with 20 entries, a new path drops
     * the first 5 and becomes the 16th.
     */
    private boolean isPathProcessed(String path) {
        if (processedPaths.contains(path)) {
            return true;
        } else if (processedPaths.size() >= 20) {
            for (int i = 0; i < 5; i++) {
                processedPaths.remove(0);
            }
        }
        processedPaths.add(path);
        return false;
    }

    public static ScreenshotListenManager getInstance() {
        if (instance == null) {
            synchronized (ScreenshotListenManager.class) {
                if (instance == null) {
                    instance = new ScreenshotListenManager();
                }
            }
        }
        return instance;
    }

    private void handleMediaChange(int type, Uri contentUri) {
        Cursor cursor = null;
        try {
            // 授予自身对该 Uri 的读写权限
            context.grantUriPermission(
                    context.getPackageName(),
                    contentUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            );
            // Type 0 selects images; any other value selects videos.
            String[] projection = type == 0 ? IMAGE_PROJECTION : VIDEO_PROJECTION;
            // Newest first by DATE_ADDED; only the first row is read. The sort order holds no
            // "limit", which newer platforms reject.
            cursor = context.getContentResolver().query(contentUri, projection, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            if (cursor == null) {
                return;
            }
            if (!cursor.moveToFirst()) {
                return;
            }

            // The Files and Images column constants name the same _data and datetaken columns as
            // the video ones, so these indexes work with both projections.
            int dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);

            String path = cursor.getString(dataIndex);
            long dateTaken = cursor.getLong(dateTakenIndex);

            //小于开始监听时间的为旧截屏，超过 10 秒的也忽略
            if (dateTaken < startTime || System.currentTimeMillis() - dateTaken > 10 * 1000) {
                // For example, a row taken 3 s after startListening and seen 8 s after it was
                // taken passes; seen 15 s after, it stops here.
                return;
            }

            if (TextUtils.isEmpty(path)) {
                return;
            }

            // The lowercased path is what gets deduplicated and passed to the listener.
            String pathLower = path.toLowerCase();
            // The keywords include .jpg, .png and .mp4, so any recent file with those extensions
            // matches, not only names with screenshot words. The loop stops at the first match, so
            // one change calls the listener at most once.
            for (String keyword : SCREENSHOT_KEYWORDS) {
                if (pathLower.contains(keyword)) {
                    // With no listener, isPathProcessed is not reached, so the path is not
                    // recorded.
                    if (listener != null && !isPathProcessed(pathLower)) {
                        listener.onScreenshot(pathLower, type);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure, including a SecurityException from querying without read permission, is
            // printed and swallowed, and the listener is not called.
            e.printStackTrace();
        } finally {
            // Runs after the early returns too, so the cursor is closed on every path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 启动监听
     *
     * @param listener 监听到截屏之后的回调
     */
    public void startListening(Context context, ScreenshotListener listener) {
        this.context = context;
        this.listener = listener;
        // Only rows taken at or after this moment can be reported.
        startTime = System.currentTimeMillis();
        // 创建内容观察者
        internalImageObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, 0, handler);
        externalImageObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, handler);
        internalVideoObserver = new MediaObserver(MediaStore.Video.Media.INTERNAL_CONTENT_URI, 1, handler);
        externalVideoObserver = new MediaObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1, handler);
        // 注册内容观察者
        this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q, internalImageObserver);
        this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q, externalImageObserver);
        this.context.getContentResolver().registerContentObserver(MediaStore.Video.Media.INTERNAL_CONTENT_URI, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q, internalVideoObserver);
        this.context.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q, externalVideoObserver);
    }

    /**
     * 停止监听
     */
    public void stopListening() {
        // With startTime 0 and no listener, a late onChange reports nothing.
        startTime = 0;
        listener = null;

        // Each observer is unregistered in its own try block, so one failure does not skip the
        // rest. A field is nulled only when its unregister call does not throw.
        try {
            if (internalImageObserver != null) {
                context.getContentResolver().unregisterContentObserver(internalImageObserver);
            }
            internalImageObserver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (externalImageObserver != null) {
                context.getContentResolver().unregisterContentObserver(externalImageObserver);
            }
            externalImageObserver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (internalVideoObserver != null) {
                context.getContentResolver().unregisterContentObserver(internalVideoObserver);
            }
            internalVideoObserver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (externalVideoObserver != null) {
                context.getContentResolver().unregisterContentObserver(externalVideoObserver);
            }
            externalVideoObserver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 内部类，ContentObserver
     */
    private class MediaObserver extends ContentObserver {

        private int mediaType;

        private Uri contentUri;

        public MediaObserver(Uri content, int mediaType, Handler handler) {
            super(handler);
            this.contentUri = content;
            this.mediaType = mediaType;
        }

        /**
         * selfChange and the changed URI are ignored; each change re-queries the newest row of the
         * whole table.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleMediaChange(mediaType, contentUri);
        }
    }

    /**
     * 截屏监听器
     */
    public interface ScreenshotListener {
        /**
         * 截屏回调
         *
         * @param path 截屏文件的路径
         */
        void onScreenshot(String path, int type);
    }
}
