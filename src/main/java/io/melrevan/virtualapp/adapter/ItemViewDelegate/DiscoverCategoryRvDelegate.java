/*
 * Renders a DiscoverCategoryBeanWrapper as a nested five-column grid of categories inside one row
 * of an outer list. Each ViewHolder builds its own MultiTypeAdapter with a
 * DiscoverCategoryItemDelegate, so the constructor's click listener reaches every category cell.
 * onBindViewHolder then swaps in the wrapper's list and records that inner adapter. refreshAdapter
 * can then redraw that grid from outside.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import bzdevicesinfo.OnItemClickListener;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.DensityUtil;

import io.melrevan.virtualapp.bean.DiscoverCategoryBean;
import io.melrevan.virtualapp.bean.DiscoverCategoryBeanWrapper;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class DiscoverCategoryRvDelegate extends ItemViewBinder<DiscoverCategoryBeanWrapper, DiscoverCategoryRvDelegate.ViewHolder> {

    private OnItemClickListener<DiscoverCategoryBean> itemClickListener;

    /**
     * Holds the inner adapter from the latest onBindViewHolder call and is null until the first
     * bind. When several rows are bound, only the most recent one is tracked.
     */
    private MultiTypeAdapter adapter;

    public DiscoverCategoryRvDelegate(OnItemClickListener<DiscoverCategoryBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Does nothing before the first bind. Afterwards it redraws every cell of the tracked grid
     * from the list it already holds.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DiscoverCategoryBeanWrapper discoverWrapperBean) {

        // The ViewHolder constructor installs the adapter, so it is normally present here, and the
        // cast relies on it being a MultiTypeAdapter.
        if (holder.recyclerView.getAdapter() != null) {
            ((MultiTypeAdapter) holder.recyclerView.getAdapter()).setItems(discoverWrapperBean.getList());
            // setItems only replaces the list, so the whole grid is told to redraw.
            holder.recyclerView.getAdapter().notifyDataSetChanged();
            adapter = (MultiTypeAdapter) holder.recyclerView.getAdapter();
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_discover_common_rv, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Built once per holder, so each outer row owns a separate inner adapter and delegate,
            // and they all share the same listener.
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(DiscoverCategoryBean.class, new DiscoverCategoryItemDelegate(itemClickListener));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);


                    // Every cell gets 5dp on each side, so neighbouring cells sit 10dp apart and
                    // the two outer edges keep 5dp.
                    outRect.right = DensityUtil.dp2px(5.0F);
                    outRect.left = DensityUtil.dp2px(5.0F);
                }
            });
            // Fixed size tells RecyclerView that item changes do not alter the grid's own size.
            // Disabling nested scrolling sends drags to the outer list.
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            // Uses five columns, so for example ten categories fill exactly two rows.
            GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 5);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);


        }
    }

}
