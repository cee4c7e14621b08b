/*
 * Shows a tag followed by a separator dot unless it is marked last. The bare tag is kept so the
 * dot can be added or dropped later.
 */
package io.melrevan.virtualapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.xmbz.base.utils.DensityUtil;

/** One tag of a game card; tags are separated by a dot, which the last tag leaves out. */
public class GameTabTextView extends AppCompatTextView {
    private boolean lastTab;
    private CharSequence tagText = "";

    public GameTabTextView(Context context) {
        this(context, null);
    }

    public GameTabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(0, 0, DensityUtil.dp2px(4), 0);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The raw text is kept without the dot; null becomes empty, so a null tag shows just " ·".
        tagText = text == null ? "" : text;
        super.setText(lastTab ? tagText : tagText + " ·", type);
    }

    public void setLastTab(boolean lastTab) {
        this.lastTab = lastTab;
        // Re-sets the stored tag so the new flag applies at once.
        setText(tagText);
    }
}
