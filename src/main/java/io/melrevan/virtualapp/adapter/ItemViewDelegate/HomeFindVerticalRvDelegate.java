/*
 * Turns one flat list of game cards into sideways pages of vertical columns. Each column holds up
 * to three cards and is drawn by HomeFindVerticalListDelegate inside a horizontal RecyclerView.
 * The outer delegate owns the click callback and the QQ-mode flag. Each non-static ViewHolder
 * reads both when it is built, and on bind only the column list is swapped.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import bzdevicesinfo.ClickCallback;

import com.shanwan.virtual.R;

import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.bean.HomeFindVerListBeanWrap;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The find-list row: the module's cards in columns of three (HomeFindVerticalListDelegate), paged
 * sideways. In QQ mode the columns are drawn without their shadow.
 */
public class HomeFindVerticalRvDelegate extends ItemViewBinder<HomeFindVerListBeanWrap, HomeFindVerticalRvDelegate.ViewHolder> {
    private final ClickCallback<HomeGameCardBean> clickCallback;
    /**
     * Only stored here; nothing in this delegate reads it.
     */
    private boolean showTitle;
    /**
     * Read only in the ViewHolder constructor, so setQqMode must be called before the adapter
     * creates holders; rows already created keep the old shadow setting.
     */
    private boolean qqMode;

    public HomeFindVerticalRvDelegate(ClickCallback<HomeGameCardBean> clickCallback) {
        this.clickCallback = clickCallback;
    }

    /** The module's title row is shown above this row (kept for the page; the row draws none). */
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setQqMode(boolean qqMode) {
        this.qqMode = qqMode;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_horizon_rv, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeFindVerListBeanWrap item) {
        // Cards are cut into groups of three: 7 cards give columns of [0,3), [3,6) and [6,7), that
        // is 3, 3 and 1 cards; an empty card list gives no columns.
        List<Object> columns = new ArrayList<>();
        List<HomeGameCardBean> cards = item.getHomeGameCardBeans();
        for (int i = 0; i < cards.size(); i += 3) {
            // subList returns a view over the card list, so each column shares the bean's list
            // instead of copying it.
            columns.add(new HomeFindVerListBeanWrap(cards.subList(i, Math.min(i + 3, cards.size()))));
        }
        // The whole column list is replaced on every bind, so notifyDataSetChanged redraws all
        // columns at once.
        holder.adapter.setItems(columns);
        holder.adapter.notifyDataSetChanged();
    }

    /**
     * Not static, so it can reach clickCallback and qqMode of the enclosing delegate.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Nested scrolling is turned off so the inner horizontal list does not take part in
            // the outer list's vertical scrolling.
            recyclerView.setNestedScrollingEnabled(false);
            // Snaps to one column page after a fling instead of stopping between columns.
            new PagerSnapHelper().attachToRecyclerView(recyclerView);
            HomeFindVerticalListDelegate columnDelegate = new HomeFindVerticalListDelegate(clickCallback);
            columnDelegate.setHideShadow(qqMode);
            adapter.register(HomeFindVerListBeanWrap.class, columnDelegate);
            recyclerView.setAdapter(adapter);
        }
    }
}
