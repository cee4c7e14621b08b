/*
 * Binds a plain String as a section title line. The holder finds tv_title once when it is
 * inflated. Each bind only sets that text, with no click handling.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.shanwan.virtual.R;

import me.drakeet.multitype.ItemViewBinder;

/** A section title of the new-game page (最近更新, 今日新游, ...). */
public class MainNewGameTitleDelegate extends ItemViewBinder<String, MainNewGameTitleDelegate.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_new_game_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String item) {
        // The item is the String itself, the same value MainNewGameRecentRvDelegate adds as a
        // group key.
        holder.tvTitle.setText(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
