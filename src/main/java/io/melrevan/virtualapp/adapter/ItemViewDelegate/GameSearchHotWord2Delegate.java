/*
 * Shows one hot search word as a rank number and a title, and passes a tap to the caller's
 * ClickCallback. The adapter creates a ViewHolder once per inflated row. onBindViewHolder then
 * fills that holder for whichever HotWord it currently shows. Because holders are reused, every
 * bind sets the rank colour in both branches.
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

import io.melrevan.virtualapp.bean.HotWord;

import me.drakeet.multitype.ItemViewBinder;

/** A hot-word chip: its rank (the first three stand out) and its title. Tap → (word, position). */
public class GameSearchHotWord2Delegate extends ItemViewBinder<HotWord, GameSearchHotWord2Delegate.ViewHolder> {
    /**
     * Receives (word, adapter position) for every tap; never null-checked, so the caller must pass
     * one.
     */
    private final ClickCallback<HotWord> listener;

    public GameSearchHotWord2Delegate(ClickCallback<HotWord> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_search_hot_word, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HotWord item) {
        holder.tvRank.setText(String.valueOf(item.getRank()));
        // The rank decides the colour: rank 3 gets search_rank_highlight, rank 4 gets color_999;
        // both branches run so a reused holder never keeps the previous word's highlight.
        holder.tvRank.setTextColor(item.getRank() <= 3 ? holder.itemView.getResources().getColor(R.color.search_rank_highlight) : holder.itemView.getResources().getColor(R.color.color_999));
        holder.tvName.setText(item.getTitle());
        // getPosition is read inside the lambda, so the position reported is the holder's position
        // at tap time, not at bind time.
        holder.itemView.setOnClickListener(v -> listener.onClick(item, getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvRank;
        TextView tvName;

        ViewHolder(View view) {
            super(view);
            tvRank = view.findViewById(R.id.tv_rank);
            tvName = view.findViewById(R.id.tv_name);
        }
    }
}
