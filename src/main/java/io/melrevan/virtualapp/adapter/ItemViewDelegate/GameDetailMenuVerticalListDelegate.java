/*
 * Builds each column in code: the holder's root is a vertical LinearLayout, and every bind clears
 * it and inflates one item_game_detail_menu row per MyGameMenuCollectBean of the wrap, each with
 * title, icon and a click. The number of rows is whatever the wrap's list holds.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;

import bzdevicesinfo.OnItemClickListener;
import io.melrevan.virtualapp.bean.GameDetailMenuWrap;
import io.melrevan.virtualapp.bean.MyGameMenuCollectBean;
import me.drakeet.multitype.ItemViewBinder;

/** A column of up to three game lists of the intro tab; a tap on one hands it to the listener. */
public class GameDetailMenuVerticalListDelegate extends ItemViewBinder<GameDetailMenuWrap, GameDetailMenuVerticalListDelegate.ViewHolder> {
    private final OnItemClickListener<MyGameMenuCollectBean> listener;

    public GameDetailMenuVerticalListDelegate(OnItemClickListener<MyGameMenuCollectBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        LinearLayout column = new LinearLayout(parent.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(column);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GameDetailMenuWrap item) {
        LinearLayout column = (LinearLayout) holder.itemView;
        // Needed because the column is recycled across binds; without it old rows would remain
        // under the new ones.
        column.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(column.getContext());
        // An empty list leaves the column with no rows.
        for (int i = 0; i < item.getMyGameMenuCollectBeans().size(); i++) {
            MyGameMenuCollectBean bean = item.getMyGameMenuCollectBeans().get(i);
            View row = inflater.inflate(R.layout.item_game_detail_menu, column, false);
            ((TextView) row.findViewById(R.id.tv_menu_title)).setText(bean.getTitle());
            ImageLoader2.loadImage(bean.getIcon(), (ImageView) row.findViewById(R.id.iv_menu_icon));
            // The listener gets the index within this column, not the adapter position, e.g. the
            // second game list of any column reports 1.
            final int position = i;
            row.setOnClickListener(v -> listener.onItemClick(bean, position));
            column.addView(row);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
