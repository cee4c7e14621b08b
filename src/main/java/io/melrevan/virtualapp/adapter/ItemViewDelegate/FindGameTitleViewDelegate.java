/*
 * Binds a FindGameTitleBean's title into item_find_game_title and hands the bean and its adapter
 * position to the callback when the row is tapped. One showMore flag on the delegate decides, for
 * every title row it binds, whether tv_more is shown.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bzdevicesinfo.ClickCallback;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.bean.FindGameTitleBean;
import me.drakeet.multitype.ItemViewBinder;

/** Title row of a home module; a tap on it (or on "更多", when shown) goes to the callback. */
public class FindGameTitleViewDelegate extends ItemViewBinder<FindGameTitleBean, FindGameTitleViewDelegate.ViewHolder> {
    private final ClickCallback<FindGameTitleBean> clickCallback;
    /**
     * Shared by all rows of this delegate and read only while binding, so rows already on screen
     * keep the old value until the adapter rebinds them.
     */
    private boolean showMore;

    public FindGameTitleViewDelegate(ClickCallback<FindGameTitleBean> clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_find_game_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull FindGameTitleBean item) {
        holder.tvTitle.setText(item.getTitle());
        holder.tvMore.setVisibility(showMore ? View.VISIBLE : View.GONE);
        // Set on the whole row; tv_more gets no listener of its own here.
        holder.itemView.setOnClickListener(v -> clickCallback.onClick(item, getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvMore;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvMore = itemView.findViewById(R.id.tv_more);
        }
    }
}
