/*
 * Trims the flex lines the parent computes before they are used, so rows past maxLines are not
 * laid out.
 */
package io.melrevan.virtualapp.view;

import android.content.Context;

import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

/** A wrapping flex layout that lays out at most maxLines lines; the items past them are not shown. */
public class LinesFlexBoxLayoutManager extends FlexboxLayoutManager {
    private int maxLines;

    public LinesFlexBoxLayoutManager(Context context) {
        super(context);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    @Override
    public List<FlexLine> getFlexLinesInternal() {
        List<FlexLine> lines = super.getFlexLinesInternal();
        if (maxLines > 0 && lines.size() > maxLines) {
            lines.subList(maxLines, lines.size()).clear();
        }
        return lines;
    }
}
