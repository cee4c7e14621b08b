/*
 * Shows a comment's attached pictures as thumbnails and opens a full-size preview when one is
 * tapped. setPics copies each attachment's thumb and original URL into two lists in the same order
 * as the attachments, so one adapter position indexes all three lists. Binding loads the thumb,
 * and a tap passes the original URLs and the tapped position to DialogUtils.showImagePreviews.
 */
package io.melrevan.virtualapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.NewAttachment;
import io.melrevan.virtualapp.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailHeaderPicsAdapter extends RecyclerView.Adapter<CommentDetailHeaderPicsAdapter.ViewHolder> {

    private List<NewAttachment> pics;
    private Context context;
    private List<String> thumbUrls;
    private List<String> originalUrls;

    public CommentDetailHeaderPicsAdapter(Context context) {
        this.context = context;
        this.pics = new ArrayList<>();
        originalUrls = new ArrayList<>();
        thumbUrls = new ArrayList<>();
    }

    private void showImageViewer(ViewHolder holder, View view) {
        holder.ivImg.setScaleType(ImageView.ScaleType.FIT_XY);
        // While the viewer pages, the callback takes the RecyclerView child at the viewer's
        // position and hands it to updateSrcView. This picks the matching thumbnail only when
        // child index equals adapter position, and the cast requires each item's root view to be
        // an ImageView.
        DialogUtils.showImagePreviews(holder.ivImg, holder.getAdapterPosition(), originalUrls, null, (photoViewer, position) -> {
            RecyclerView rvParent = (RecyclerView) holder.itemView.getParent();
            ImageView targetImageView = (ImageView) rvParent.getChildAt(position);
            photoViewer.updateSrcView(targetImageView);
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageLoader2.loadImage(thumbUrls.get(position), holder.ivImg);
        // The holder is passed rather than the bound position, so the preview reads
        // getAdapterPosition at tap time.
        holder.ivImg.setOnClickListener(v -> showImageViewer(holder, v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_comment_detail_header_pics,
                        parent, false));
    }

    public void setPics(List<NewAttachment> pics) {
        this.pics = pics;
        for (int i = 0; i < pics.size(); i++) {
            NewAttachment attachment = pics.get(i);
            this.thumbUrls.add(attachment.getThumb());
            this.originalUrls.add(attachment.getOrignal());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.pics.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_img)
        ImageView ivImg;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
