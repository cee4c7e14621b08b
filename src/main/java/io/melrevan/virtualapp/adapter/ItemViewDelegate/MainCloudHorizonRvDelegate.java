/*
 * Fills the cloud-game horizontal row: the wrapper's cards go into an inner RecyclerView that
 * scrolls sideways in a single line. Each card is drawn by MainHomeHorCommonDelegate with the
 * shared callback. The layout manager, adapter and cell delegate are wired once per holder in its
 * constructor. Later binds only replace the list.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bzdevicesinfo.ClickCallback;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainCloudHorizonBeanWrap;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/** The cloud-game horizontal row: game cells in one scrolling line; a cell goes to the callback. */
public class MainCloudHorizonRvDelegate extends ItemViewBinder<MainCloudHorizonBeanWrap, MainCloudHorizonRvDelegate.ViewHolder> {
    private final ClickCallback<HomeGameCardBean> clickCallback;

    public MainCloudHorizonRvDelegate(ClickCallback<HomeGameCardBean> clickCallback) {
        this.clickCallback = clickCallback;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_horizon_rv, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainCloudHorizonBeanWrap item) {
        // Every bind replaces the full card list and redraws with notifyDataSetChanged, so no
        // diffing is done between old and new cards.
        holder.adapter.setItems(item.getList());
        holder.adapter.notifyDataSetChanged();
    }

    /**
     * Not static so it can hand the enclosing clickCallback to MainHomeHorCommonDelegate.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
            // HORIZONTAL with reverseLayout false: the first card sits at the start edge and the
            // row scrolls sideways.
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Disabled so horizontal drags in this row do not feed nested scrolling of the outer
            // vertical list.
            recyclerView.setNestedScrollingEnabled(false);
            adapter.register(HomeGameCardBean.class, new MainHomeHorCommonDelegate(clickCallback));
            recyclerView.setAdapter(adapter);
        }
    }
}
