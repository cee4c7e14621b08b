/*
 * FrameLayout laid over a page, with a white background. All three states go through show. show
 * makes the view visible, records whether it is an error, and toggles the spinner against the
 * state column of image, message and button. A tap on the column acts only in the error state: it
 * goes back to the spinner and calls onRetry. The caller then reloads and later calls showNoData,
 * showError or setVisible(GONE).
 */
package io.melrevan.virtualapp.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xmbz.base.utils.DensityUtil;

/**
 * Covers a page while it loads: a spinner, then either nothing (gone), an empty state (image,
 * text and an optional button) or a network error that retries on a tap.
 */
public class DefaultLoadingView extends FrameLayout {

    public interface OnDefaultLoadingListener {
        void onRetry();
    }

    private final ProgressBar progressBar;
    private final LinearLayout stateLayout;
    private final ImageView imageNoData;
    private final TextView textView;
    private final Button button;
    private String noDataText = "暂无数据";
    private OnDefaultLoadingListener listener;
    /**
     * Set by every show call and read by the column's click handler; it alone decides whether a
     * tap retries.
     */
    private boolean error;

    public DefaultLoadingView(Context context) {
        this(context, null);
    }

    public DefaultLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFFFFFFF);
        // Being clickable, the cover consumes taps, so the page beneath cannot be used while it
        // shows.
        setClickable(true);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        stateLayout = new LinearLayout(context);
        stateLayout.setOrientation(LinearLayout.VERTICAL);
        stateLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        imageNoData = new ImageView(context);
        // The empty-state image defaults to a grey 96dp circle; getImageNoData lets a caller put a
        // real picture in.
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setShape(GradientDrawable.OVAL);
        placeholder.setColor(0xFFE0E0E0);
        imageNoData.setImageDrawable(placeholder);
        int size = DensityUtil.dp2px(96);
        stateLayout.addView(imageNoData, new LinearLayout.LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(0xFF666666);
        textView.setTextSize(14);
        textView.setPadding(0, DensityUtil.dp2px(12), 0, DensityUtil.dp2px(12));
        stateLayout.addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        button = new Button(context);
        button.setVisibility(GONE);
        stateLayout.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(stateLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        stateLayout.setOnClickListener(v -> {
            if (error && listener != null) {
                showLoading();
                listener.onRetry();
            }
        });
        // Starts in the loading state, so a freshly added view shows the spinner until the caller
        // says otherwise.
        showLoading();
    }

    public void setOnDefaultLoadingListener(OnDefaultLoadingListener listener) {
        this.listener = listener;
    }

    public void setNoDataText(String text) {
        // Applied by the next show call; text already on screen stays until then.
        noDataText = text;
    }

    /** A button under the empty state text (e.g. to another page). */
    public void setNoDataButton(String text, View.OnClickListener onClickListener) {
        button.setText(text);
        // show checks the button text each time, so setting it before showNoData is enough; the
        // button never shows in the loading or error states.
        button.setOnClickListener(onClickListener);
    }

    public ImageView getImageNoData() {
        return imageNoData;
    }

    /** VISIBLE shows the spinner again; GONE uncovers the page. */
    public void setVisible(int visibility) {
        if (visibility == VISIBLE) {
            showLoading();
        } else {
            // Any other value, such as GONE or INVISIBLE, goes straight to setVisibility; a later
            // show call makes the view visible again.
            setVisibility(visibility);
        }
    }

    public void showLoading() {
        show(false, false);
    }

    public void showNoData() {
        show(true, false);
    }

    public void showError() {
        show(true, true);
    }

    private void show(boolean state, boolean isError) {
        setVisibility(VISIBLE);
        error = isError;
        progressBar.setVisibility(state ? GONE : VISIBLE);
        stateLayout.setVisibility(state ? VISIBLE : GONE);
        textView.setText(isError ? "网络异常，点击重试" : noDataText);
        // Example: with button text set, showNoData shows image, message and button, while
        // showError shows the retry message without the button.
        button.setVisibility(!isError && !TextUtils.isEmpty(button.getText()) ? VISIBLE : GONE);
    }
}
