/*
 * Binds one QQ mini-game card from a HomeGameCardBean: it loads the icon and sets the name and
 * phrase. The card and its start button share a single click listener. The holder looks up its
 * four views once; each bind refills the texts and sets the listeners again for the current item.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bzdevicesinfo.ClickCallback;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import me.drakeet.multitype.ItemViewBinder;

/** A QQ mini-game card (icon, name, phrase, 开始); the card and its button go to the callback. */
public class QqVerticalListDelegate extends ItemViewBinder<HomeGameCardBean, QqVerticalListDelegate.ViewHolder> {
    private final ClickCallback<HomeGameCardBean> clickCallback;

    public QqVerticalListDelegate(ClickCallback<HomeGameCardBean> clickCallback) {
        this.clickCallback = clickCallback;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_qq_vertical_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameCardBean item) {
        // The placeholder drawable shows until the logo loads or when it cannot be loaded.
        ImageLoader2.loadWithPlaceholder(item.getLlLogo(), holder.ivIcon, R.drawable.bz_home_game_default_icon);
        holder.tvName.setText(item.getName());
        holder.tvPhrase.setText(item.getPhrase());
        // One listener for both targets means a card tap and a button tap report the same (item,
        // position), so unlike other delegates the caller cannot tell them apart by a code.
        View.OnClickListener click = v -> clickCallback.onClick(item, getPosition(holder));
        // Set again on each bind, so a recycled card reports its current item and not an earlier
        // one.
        holder.itemView.setOnClickListener(click);
        holder.tvStart.setOnClickListener(click);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final TextView tvPhrase;
        final TextView tvStart;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_game_name);
            tvPhrase = itemView.findViewById(R.id.tv_phrase);
            tvStart = itemView.findViewById(R.id.tv_start);
        }
    }
}
