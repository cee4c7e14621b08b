/*
 * Binds one expired gift row from a GiftInfoBean: its name and its description text. A tap hands
 * the gift and its adapter position to the caller's ClickCallback. ButterKnife fills the two
 * TextViews from their ids when the holder is created, before any bind.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import bzdevicesinfo.ClickCallback;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.bean.GiftInfoBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * An expired gift: its name, contents and an "已过期" mark. A tap reports the gift and its position.
 */
public class MyGiftExpireDelegate extends ItemViewBinder<GiftInfoBean, MyGiftExpireDelegate.ViewHolder> {
    private final ClickCallback<GiftInfoBean> listener;

    public MyGiftExpireDelegate(ClickCallback<GiftInfoBean> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_my_gift_expire, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GiftInfoBean item) {
        holder.tvGiftName.setText(item.getGiftName());
        // getDes fills the contents line; the expired mark is not set here by any bind.
        holder.tvGiftDes.setText(item.getDes());
        // The position is read at tap time, so it matches the row's current place even after
        // earlier rows change.
        holder.itemView.setOnClickListener(v -> listener.onClick(item, getPosition(holder)));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_gift_name)
        TextView tvGiftName;
        @BindView(R.id.tv_gift_des)
        TextView tvGiftDes;

        ViewHolder(View view) {
            super(view);
            // Binds the @BindView fields from this row's view, so it must run before
            // onBindViewHolder uses them.
            ButterKnife.bind(this, view);
        }
    }
}
