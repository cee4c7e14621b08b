/*
 * Sizes each thumbnail by the wall's orientation, loads its thumb URL, and on a tap collects the
 * full picture URLs to open a preview at the tapped index before telling the listener.
 * setPictureWall must run before binding for portrait sizing and for previews that span the whole
 * wall; without it every picture is treated as landscape and a preview shows only the tapped
 * picture.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.DensityUtil;
import com.xmbz.base.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import bzdevicesinfo.OnItemClickListener;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.utils.DialogUtils;
import me.drakeet.multitype.ItemViewBinder;

/**
 * A picture of the intro tab's picture wall: landscape (orientation "1") or portrait. A tap opens
 * every picture of the wall, full size, at the tapped one.
 */
public class GameDetailImageViewDelegate extends ItemViewBinder<GameDetailBean.PictureWallBean.ListBean, GameDetailImageViewDelegate.ViewHolder> {
    private final OnItemClickListener<GameDetailBean.PictureWallBean.ListBean> listener;
    private GameDetailBean.PictureWallBean pictureWall;

    public GameDetailImageViewDelegate(OnItemClickListener<GameDetailBean.PictureWallBean.ListBean> listener) {
        this.listener = listener;
    }

    public void setPictureWall(GameDetailBean.PictureWallBean pictureWall) {
        this.pictureWall = pictureWall;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_game_detail_image, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GameDetailBean.PictureWallBean.ListBean item) {
        // e.g. orientation "1" or no wall gives a 240x135dp box, 16:9; any other orientation gives
        // 120x213dp.
        boolean landscape = pictureWall == null || "1".equals(pictureWall.getOrientation());
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.width = DensityUtil.dp2px(landscape ? 240 : 120);
        params.height = DensityUtil.dp2px(landscape ? 135 : 213);
        holder.image.setLayoutParams(params);
        ImageLoader2.loadImage(item.getThumbPicUrl(), holder.image);
        holder.image.setOnClickListener(v -> onImageClick(holder, item));
    }

    private void onImageClick(ViewHolder holder, GameDetailBean.PictureWallBean.ListBean item) {
        // This adapter position matches the index in pictureWall's list only when the adapter
        // holds exactly that list, in the same order.
        int position = getPosition(holder);
        List<String> urls = new ArrayList<>();
        if (pictureWall != null && pictureWall.getList() != null) {
            for (GameDetailBean.PictureWallBean.ListBean bean : pictureWall.getList()) {
                urls.add(bean.getPicUrl());
            }
        } else {
            urls.add(item.getPicUrl());
            // With no wall the preview holds one picture, so the index becomes 0 and the listener
            // also receives 0.
            position = 0;
        }
        DialogUtils.showImagePreviews(holder.image, position, urls, null, null);
        listener.onItemClick(item, position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_game_image);
        }
    }
}
