/*
 * Toggles a TextView between a capped line count and its full text on each tap. collapsedLines
 * keeps the cap the owner asked for. open() and close() switch the real limit on the parent class
 * between no cap and that number, and tell the callback each time.
 */
package io.melrevan.virtualapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text cut to maxLines with an ellipsis; a tap opens it whole and a second tap closes it again.
 * The callback hears each open and close.
 */
public class GameDetailExpandableTextView extends AppCompatTextView {
    /**
     * Until setMaxLines is called, close() restores no limit, so the text stays whole.
     */
    private int collapsedLines = Integer.MAX_VALUE;
    private boolean opened;
    private boolean hasAnimation;
    private boolean closeInNewLine;
    private int initWidth;
    private OpenAndCloseCallback callback;

    public interface OpenAndCloseCallback {
        void onOpen();

        void onClose();
    }

    public GameDetailExpandableTextView(Context context) {
        this(context, null);
    }

    public GameDetailExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(v -> {
            if (opened) {
                close();
            } else {
                open();
            }
        });
    }

    public void initWidth(int width) {
        initWidth = width;
    }

    @Override
    public void setMaxLines(int maxLines) {
        collapsedLines = maxLines;
        // While the view is open the owner's count is only stored; e.g. setMaxLines(3) on an open
        // view shows 3 lines at the next close.
        super.setMaxLines(opened ? Integer.MAX_VALUE : maxLines);
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    public void setCloseInNewLine(boolean closeInNewLine) {
        this.closeInNewLine = closeInNewLine;
    }

    public void setOriginalText(CharSequence text) {
        // Only replaces the text; the open or closed state carries over to the new text.
        setText(text);
    }

    public void open() {
        opened = true;
        // super is called so the override does not overwrite collapsedLines with the open limit.
        super.setMaxLines(Integer.MAX_VALUE);
        if (callback != null) {
            callback.onOpen();
        }
    }

    public void close() {
        opened = false;
        super.setMaxLines(collapsedLines);
        if (callback != null) {
            callback.onClose();
        }
    }

    public void setOpenAndCloseCallback(OpenAndCloseCallback callback) {
        this.callback = callback;
    }
}
