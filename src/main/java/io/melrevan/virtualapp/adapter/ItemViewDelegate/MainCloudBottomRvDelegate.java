/*
 * Fills the cloud-game bottom block: the wrapper's game cards go into an inner RecyclerView laid
 * out as a two-column grid, each drawn by MainHomeHorCommonDelegate with the shared callback. The
 * inner adapter and grid are set up once per holder. Each bind only swaps the item list and
 * redraws it.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bzdevicesinfo.ClickCallback;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainCloudBottomBeanWrap;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/** The cloud-game bottom block: game cells two to a line; a cell goes to the callback. */
public class MainCloudBottomRvDelegate extends ItemViewBinder<MainCloudBottomBeanWrap, MainCloudBottomRvDelegate.ViewHolder> {
    private final ClickCallback<HomeGameCardBean> clickCallback;

    public MainCloudBottomRvDelegate(ClickCallback<HomeGameCardBean> clickCallback) {
        this.clickCallback = clickCallback;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Reuses the same RecyclerView-only layout as the horizontal rows; only the layout manager
        // below makes it a grid.
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_horizon_rv, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainCloudBottomBeanWrap item) {
        // The list is replaced whole, so 5 cards give three grid lines with one cell on the last;
        // notifyDataSetChanged redraws every cell.
        holder.adapter.setItems(item.getList());
        holder.adapter.notifyDataSetChanged();
    }

    /**
     * Not static, so the constructor can pass the enclosing delegate's clickCallback to the cell
     * delegate.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
            // GridLayoutManager with span 2 lays out vertically by default, filling two cells per
            // line before moving down.
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
            // Nested scrolling off, so the outer page scrolls and the grid grows to its full
            // height inside it.
            recyclerView.setNestedScrollingEnabled(false);
            adapter.register(HomeGameCardBean.class, new MainHomeHorCommonDelegate(clickCallback));
            recyclerView.setAdapter(adapter);
        }
    }
}
