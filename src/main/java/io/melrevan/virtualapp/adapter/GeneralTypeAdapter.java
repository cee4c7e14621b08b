/*
 * Registers a footer binder in the constructor, so any list handed to this adapter may end with a
 * FootBean whose state drives the last row. setLoadMoreStatus changes that state and redraws the
 * row. Binding a loading footer posts a load-more request. In the error state a tap resets the
 * footer to loading and calls the retry listener, or the load-more listener when no retry listener
 * is set.
 */
package io.melrevan.virtualapp.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xmbz.base.utils.DensityUtil;

import java.util.List;

import io.melrevan.virtualapp.bean.FootBean;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * MultiTypeAdapter whose list ends in a {@link FootBean} row: "loading" asks the load-more
 * listener for the next page when it comes into view, "no more" ends the list, and "error"
 * retries on a tap.
 */
public class GeneralTypeAdapter extends MultiTypeAdapter {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnRetryListener {
        void onRetry();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private OnRetryListener onRetryListener;

    public GeneralTypeAdapter() {
        register(FootBean.class, new FootViewBinder());
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.onRetryListener = listener;
    }

    /** Sets the state of the footer row (FootBean.STATE_*), if the list has one. */
    public void setLoadMoreStatus(int status) {
        // Searching from the end finds the last FootBean first and stops there; a list without one
        // is left unchanged.
        List<?> items = getItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof FootBean) {
                ((FootBean) items.get(i)).setState(status);
                notifyItemChanged(i);
                return;
            }
        }
    }

    private void retry(FootBean bean, int position) {
        // Set to loading before any listener runs, so the redrawn footer shows the loading text
        // while the request is made.
        bean.setState(FootBean.STATE_LOADING);
        notifyItemChanged(position);
        if (onRetryListener != null) {
            onRetryListener.onRetry();
        } else if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    class FootViewBinder extends ItemViewBinder<FootBean, FootViewBinder.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final TextView text;

            Holder(TextView text) {
                super(text);
                this.text = text;
            }
        }

        @NonNull
        @Override
        protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            TextView text = new TextView(parent.getContext());
            // A full-width row 44dp high, built in code, so no layout resource backs the footer.
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(44)));
            text.setGravity(Gravity.CENTER);
            text.setTextSize(13);
            text.setTextColor(0xFF999999);
            return new Holder(text);
        }

        @Override
        protected void onBindViewHolder(@NonNull Holder holder, @NonNull FootBean bean) {
            switch (bean.getState()) {
                case FootBean.STATE_NO_MORE:
                    holder.text.setText("没有更多了");
                    holder.text.setOnClickListener(null);
                    break;
                case FootBean.STATE_ERROR:
                    holder.text.setText("加载失败，点击重试");
                    // getPosition is read at tap time, not at bind time, so the footer's current
                    // position is used even if items moved since.
                    holder.text.setOnClickListener(v -> retry(bean, getPosition(holder)));
                    break;
                // Any state other than no-more and error, STATE_LOADING and unknown values alike,
                // shows the loading text.
                default:
                    holder.text.setText("正在加载...");
                    holder.text.setOnClickListener(null);
                    // With no load-more listener set, the footer only shows the loading text and
                    // nothing asks for the next page.
                    if (onLoadMoreListener != null) {
                        // asked only if still loading when the post runs: a page that failed since waits for a tap
                        holder.text.post(() -> {
                            if (bean.getState() == FootBean.STATE_LOADING) {
                                onLoadMoreListener.onLoadMore();
                            }
                        });
                    }
            }
        }
    }
}
