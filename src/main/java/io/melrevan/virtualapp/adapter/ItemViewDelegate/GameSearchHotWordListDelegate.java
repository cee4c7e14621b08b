/*
 * Lists the entries of a search rank list, numbering each row by its place in the adapter rather
 * than by any field of the entry. A tap passes the entry and its current position to the caller's
 * ClickCallback. The holder looks up its two text views once, and onBindViewHolder refills them
 * for each reuse.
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

import io.melrevan.virtualapp.bean.SearchRankListBean;

import me.drakeet.multitype.ItemViewBinder;

/** A row of a search rank list: its place in the list and its title. Tap → (entry, position). */
public class GameSearchHotWordListDelegate extends ItemViewBinder<SearchRankListBean.ContentListBean, GameSearchHotWordListDelegate.ViewHolder> {
    private final ClickCallback<SearchRankListBean.ContentListBean> listener;

    public GameSearchHotWordListDelegate(ClickCallback<SearchRankListBean.ContentListBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_search_rank_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchRankListBean.ContentListBean item) {
        // The number shown is the adapter position at bind time plus one, so position 0 reads "1";
        // if rows are inserted or removed without rebinding, the numbers shown go stale.
        holder.tvRank.setText(String.valueOf(getPosition(holder) + 1));
        holder.tvTitle.setText(item.getTitle());
        // The position is looked up again when the tap happens, so it can differ from the number
        // drawn by the bind.
        holder.itemView.setOnClickListener(v -> listener.onClick(item, getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvRank;
        TextView tvTitle;

        ViewHolder(View view) {
            super(view);
            tvRank = view.findViewById(R.id.tv_rank);
            tvTitle = view.findViewById(R.id.tv_title);
        }
    }
}
