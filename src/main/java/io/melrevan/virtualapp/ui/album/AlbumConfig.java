/*
 * One static limit, read by PhotoAlbumShowActivity for both its pick cap and its 完成 count.
 */
package io.melrevan.virtualapp.ui.album;

/** Settings of the photo album for its next opening. */
public class AlbumConfig {
    public static int maxSelectCount = 9;
}
