/*
 * Shows a list of AppModel entries as grid tiles and passes taps and long presses to an
 * OnItemListener. The adapter owns one mutable list. setData replaces the whole list, while
 * addItem, setItem, updateItem and removeItem each change one entry and send the matching
 * RecyclerView notification, so only that tile rebinds. Binding picks the icon and dims loading
 * entries. It also sets click handlers that read the holder's position at the moment of the tap,
 * not the position given to bind.
 */
package io.melrevan.virtualapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.io.virtual.models.AddGameModel;
import com.io.virtual.models.AppModel;
import com.shanwan.virtual.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The space's game grid: a tile per game (icon and name) and the add tile. A tap and a long press
 * on a game tile go to the OnItemListener; the add tile has no long press.
 */
public class LocalGameCloneLaunchpadAdapter extends RecyclerView.Adapter<LocalGameCloneLaunchpadAdapter.ViewHolder> {

    public interface OnItemListener {
        void onItemClick(int position, AppModel model);

        void onItemLongClick(int position, AppModel model);
    }

    private final Context context;
    /**
     * getData returns this same list, so a caller that edits it directly must also send the
     * adapter's notify calls itself.
     */
    private final List<AppModel> data = new ArrayList<>();
    private OnItemListener listener;

    public LocalGameCloneLaunchpadAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    public List<AppModel> getData() {
        return data;
    }

    /**
     * The entries are copied into the owned list, so later changes to the caller's list are not
     * seen by the adapter.
     */
    public void setData(List<AppModel> models) {
        data.clear();
        data.addAll(models);
        notifyDataSetChanged();
    }

    public void addItem(AppModel model) {
        data.add(model);
        // The new entry is always last, so its position is the new size minus one: 3 tiles become
        // 4 and position 3 is announced.
        notifyItemInserted(data.size() - 1);
    }

    public void setItem(int position, AppModel model) {
        // position must already be inside the list, because List.set does not grow it.
        data.set(position, model);
        notifyItemChanged(position);
    }

    public void updateItem(AppModel model) {
        // The model is found with equals. An entry edited in place is rebound, and a model that is
        // not in the list is ignored.
        int position = data.indexOf(model);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void removeItem(AppModel model) {
        // Only the first entry equal to the model is removed, and nothing happens if none matches.
        int position = data.indexOf(model);
        if (position >= 0) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_local_game_launchpad, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppModel model = data.get(position);
        holder.name.setText(model.getName());
        // AddGameModel is checked first, so the add tile always shows the add icon whatever its
        // own icon is. Other models fall back to the default icon when they have none.
        if (model instanceof AddGameModel) {
            holder.icon.setImageResource(R.drawable.space_ic_add_game);
        } else if (model.getIcon() != null) {
            holder.icon.setImageDrawable(model.getIcon());
        } else {
            holder.icon.setImageResource(R.drawable.space_ic_game_default);
        }
        // Alpha is set on every bind, back to 1 for entries that are not loading, because a
        // recycled holder keeps the value from its previous entry.
        holder.itemView.setAlpha(model.isLoading() ? 0.5f : 1f);
        holder.itemView.setOnClickListener(v -> {
            // The holder's position is read at tap time so that the model reported is still right
            // after inserts or removals. NO_POSITION means the holder is leaving the list, and the
            // tap is dropped.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(pos, data.get(pos));
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // Returning false for the add tile, or when there is no listener or position, leaves
            // the long press unconsumed.
            if (listener == null || pos == RecyclerView.NO_POSITION || data.get(pos) instanceof AddGameModel) {
                return false;
            }
            listener.onItemLongClick(pos, data.get(pos));
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
