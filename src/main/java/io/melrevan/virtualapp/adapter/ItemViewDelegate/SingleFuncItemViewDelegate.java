/*
 * Shows one SingleFunctionListBean as an icon-and-name row in item_main_me_list and reports taps
 * through a ClickCallback. onBindViewHolder loads the icon, sets the name and installs a row
 * listener. That listener passes the item with its list position, read at tap time through
 * getPosition.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import bzdevicesinfo.ClickCallback;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.SingleFunctionListBean;

import me.drakeet.multitype.ItemViewBinder;

public class SingleFuncItemViewDelegate extends ItemViewBinder<SingleFunctionListBean, SingleFuncItemViewDelegate.ViewHolder> {
    private ClickCallback<SingleFunctionListBean> listener;

    public SingleFuncItemViewDelegate(ClickCallback<SingleFunctionListBean> onItemClickListener) {
        listener = onItemClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_main_me_list, parent, false);
        return new ViewHolder(v);
    }

    private void onItemClick(SingleFunctionListBean data, ViewHolder holder, View v) {
        // The second argument is the row's list position, not an action code.
        listener.onClick(data, getPosition(holder));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SingleFunctionListBean item) {
        //设置数据
        ImageLoader2.display(item.getIcon(), holder.ivIcon);
        holder.tvName.setText(item.getName());

        // Reassigned on every bind so a recycled row reports its current item.
        holder.itemView.setOnClickListener(view -> onItemClick(item, holder, view));
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * This id comes from another package's R class, so item_main_me_list must contain a view
         * with that id for ButterKnife's bind to succeed.
         */
        @BindView(com.kaijia.adsdk.R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_name)
        TextView tvName;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
