/*
 * Flattens date-grouped game cards into one vertical list of mixed rows. Each group's key (a
 * String) comes first, then that group's cards. The inner MultiTypeAdapter picks the binder by
 * class: String rows go to MainNewGameTitleDelegate and card rows to MainHomeVerCommonDelegate.
 * The grouping itself is rebuilt from the map on every bind.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainHomeRecentBeanWrap;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The recently updated games of the new-game page: each date group as a date line followed by
 * its game cards (MainHomeVerCommonDelegate, whose card and button codes go to the callback).
 */
public class MainNewGameRecentRvDelegate extends ItemViewBinder<MainHomeRecentBeanWrap, MainNewGameRecentRvDelegate.ViewHolder> {
    private final ClickCallback<HomeGameCardBean> clickCallback;

    public MainNewGameRecentRvDelegate(ClickCallback<HomeGameCardBean> clickCallback) {
        this.clickCallback = clickCallback;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_main_home_horizon_rv, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainHomeRecentBeanWrap item) {
        // A map {"d1": [a, b], "d2": [c]} becomes ["d1", a, b, "d2", c]; the order of the groups
        // is whatever order getMap() iterates in.
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, List<HomeGameCardBean>> group : item.getMap().entrySet()) {
            // The key is added as a String, so the title delegate draws it; a group with no cards
            // still gets its title line.
            rows.add(group.getKey());
            rows.addAll(group.getValue());
        }
        holder.adapter.setItems(rows);
        holder.adapter.notifyDataSetChanged();
    }

    /**
     * Not static, so the card delegate can share the enclosing clickCallback.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final MultiTypeAdapter adapter = new MultiTypeAdapter();

        ViewHolder(View itemView) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
            // A vertical list with nested scrolling off (next line), so the whole section scrolls
            // with the outer page.
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            recyclerView.setNestedScrollingEnabled(false);
            // Registration by class is what routes each row: a String row can only reach the title
            // binder and a card row only the card binder.
            adapter.register(String.class, new MainNewGameTitleDelegate());
            adapter.register(HomeGameCardBean.class, new MainHomeVerCommonDelegate(clickCallback));
            recyclerView.setAdapter(adapter);
        }
    }
}
