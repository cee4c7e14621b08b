/*
 * Binds a SearchHistory's search name into item_search_history's tv_name and reports taps on the
 * whole chip, with the adapter position read at tap time, to the listener given at construction.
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

import io.melrevan.virtualapp.db.SearchHistory;

import me.drakeet.multitype.ItemViewBinder;

/** A searched keyword chip. Tap → (history, position). */
public class GameSearchHistoryDelegate extends ItemViewBinder<SearchHistory, GameSearchHistoryDelegate.ViewHolder> {
    /**
     * Called on every tap with no null check, so it must be non-null.
     */
    private final ClickCallback<SearchHistory> listener;

    public GameSearchHistoryDelegate(ClickCallback<SearchHistory> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_search_history, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchHistory item) {
        holder.tvName.setText(item.getSearchName());
        // Set again on each bind, so a recycled chip reports the history it currently shows.
        holder.itemView.setOnClickListener(v -> listener.onClick(item, getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
        }
    }
}
