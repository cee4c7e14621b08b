/*
 * Keeps a fixed table from bracketed face names to drawable resource ids, filled once in the
 * static initializer. LinkedHashMap keeps insertion order, so getFaceNames lists the faces in the
 * order they were put.
 */
package io.melrevan.virtualapp.utils;

import com.shanwan.virtual.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The comment faces: a name written into the text, like [微笑], and its drawable. */
public class FaceUtils {
    private static final Map<String, Integer> FACES = new LinkedHashMap<>();

    static {
        FACES.put("[微笑]", R.drawable.face_smile);
        FACES.put("[大笑]", R.drawable.face_laugh);
        FACES.put("[难过]", R.drawable.face_sad);
        FACES.put("[生气]", R.drawable.face_angry);
        FACES.put("[惊讶]", R.drawable.face_surprise);
        FACES.put("[点赞]", R.drawable.face_like);
    }

    /** A new list each call, so a caller may pad it. */
    public static List<String> getFaceNames() {
        return new ArrayList<>(FACES.keySet());
    }

    public static int getFaceResId(String name) {
        Integer id = FACES.get(name);
        // Unknown or null names give 0, which is never a valid resource id, so callers can test
        // for it.
        return id == null ? 0 : id;
    }
}
