/*
 * Shared and static: the album copies it in when opened and replaces its contents with the picks
 * on 完成.
 */
package io.melrevan.virtualapp.ui.album;

import java.util.ArrayList;
import java.util.List;

/** The paths picked in the photo album; the opener seeds it with its current choice. */
public class AlbumSelection {
    public static List<String> selectedPaths = new ArrayList<>();
}
