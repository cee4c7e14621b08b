/*
 * Shows one row of the home list as a horizontal list of discount-activity items nested inside the
 * outer list. The outer adapter passes a MainHomeDiscountActiveWrap to onBindViewHolder. That
 * method swaps the wrap's bean list into an inner MultiTypeAdapter, which is built once per
 * ViewHolder. The inner adapter picks one of three item binders by the bean's class: regular,
 * first or last. All three binders share the click callback given to this delegate's constructor.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import bzdevicesinfo.ClickCallback;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.bean.MainHomeDiscountActiveBean;
import io.melrevan.virtualapp.bean.MainHomeDiscountActiveFirstBean;
import io.melrevan.virtualapp.bean.MainHomeDiscountActiveLastBean;
import io.melrevan.virtualapp.bean.MainHomeDiscountActiveWrap;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class MainDiscountActiveRvDelegate extends ItemViewBinder<MainHomeDiscountActiveWrap, MainDiscountActiveRvDelegate.ViewHolder> {

    /**
     * Each ViewHolder constructor reads this field, so it must be set before the outer list
     * creates any holder. It is passed unchanged to all three inner binders.
     */
    private ClickCallback<MainHomeDiscountActiveBean> itemClickListener;

    public MainDiscountActiveRvDelegate(ClickCallback<MainHomeDiscountActiveBean> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull MainDiscountActiveRvDelegate.ViewHolder holder, @NonNull MainHomeDiscountActiveWrap item) {
        // The ViewHolder constructor installs the adapter, so the check normally passes. Without
        // an adapter the row would keep whatever it showed before.
        if (holder.recyclerView.getAdapter() != null) {
            ((MultiTypeAdapter) holder.recyclerView.getAdapter()).setItems(item.getMainHomeDiscountActiveBeans());
            // A full refresh fits here because the whole list is replaced. A recycled holder may
            // still be showing another wrap's items.
            holder.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    protected MainDiscountActiveRvDelegate.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_main_home_horizon_rv, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Declared non-static so it can reach itemClickListener on the enclosing delegate.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(MainHomeDiscountActiveBean.class, new MainDiscountActiveDelegate(itemClickListener));
            adapter.register(MainHomeDiscountActiveFirstBean.class, new MainDiscountActiveFirstDelegate(itemClickListener));
            adapter.register(MainHomeDiscountActiveLastBean.class, new MainDiscountActiveLastDelegate(itemClickListener));

            // Keeps this inner list out of nested scrolling with its scrolling parents. Its size
            // does not depend on its content.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);

            // Scrolls horizontally and is not reversed. A prefetch count of 5 lets the outer
            // RecyclerView bind the first five items before this row scrolls into view.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setInitialPrefetchItemCount(5);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }
}
