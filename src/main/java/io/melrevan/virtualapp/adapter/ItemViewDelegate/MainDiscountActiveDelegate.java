/*
 * Draws one discount entry and sets its start and end margins in dp when the view is inflated. The
 * public constructor gives 5 dp on both sides. The package-private one lets the first- and
 * last-entry subclasses widen one edge. Because margins belong to the delegate and not to the
 * item, they are set once per holder in onCreateViewHolder and not on each bind.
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
import com.xmbz.base.utils.DensityUtil;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.MainHomeDiscountActiveBean;
import me.drakeet.multitype.ItemViewBinder;

/**
 * A discount entry of the discount row (picture, name, discount title, phrase); a tap goes to the
 * callback. The first and last entries of a row keep a wider outer margin (their subclasses).
 */
public class MainDiscountActiveDelegate extends ItemViewBinder<MainHomeDiscountActiveBean, MainDiscountActiveDelegate.ViewHolder> {
    private final ClickCallback<MainHomeDiscountActiveBean> clickCallback;
    /**
     * Margins in dp, converted to pixels only when a view is inflated; fixed for the delegate's
     * lifetime.
     */
    private final int startMarginDp;
    private final int endMarginDp;

    public MainDiscountActiveDelegate(ClickCallback<MainHomeDiscountActiveBean> clickCallback) {
        // Middle entries get 5 dp on each side, so two neighbours sit 5 + 5 = 10 dp apart.
        this(clickCallback, 5, 5);
    }

    MainDiscountActiveDelegate(ClickCallback<MainHomeDiscountActiveBean> clickCallback, int startMarginDp, int endMarginDp) {
        this.clickCallback = clickCallback;
        this.startMarginDp = startMarginDp;
        this.endMarginDp = endMarginDp;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_main_discount_active, parent, false);
        // Inflating with the parent and attachToRoot false gives the view the parent's layout
        // params type; the cast relies on that type being a MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // DensityUtil.dp2px turns dp into pixels, so the gap keeps the same physical size on every
        // screen density.
        params.setMarginStart(DensityUtil.dp2px(startMarginDp));
        params.setMarginEnd(DensityUtil.dp2px(endMarginDp));
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainHomeDiscountActiveBean item) {
        ImageLoader2.loadWithPlaceholder(item.getLl_logo(), holder.ivIcon, R.drawable.bz_home_game_default_icon);
        holder.tvName.setText(item.getName());
        holder.tvRtitle.setText(item.getRtitle());
        holder.tvPhrase.setText(item.getPhrase());
        // The position is fetched when the tap happens, so it is the entry's current adapter
        // position.
        holder.itemView.setOnClickListener(v -> clickCallback.onClick(item, getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final TextView tvRtitle;
        final TextView tvPhrase;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_game_name);
            tvRtitle = itemView.findViewById(R.id.tv_rtitle);
            tvPhrase = itemView.findViewById(R.id.tv_phrase);
        }
    }
}
