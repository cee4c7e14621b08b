/*
 * Lays out the pictures picked for a new comment, each with a close button, and routes every tap
 * to one ClickCallback. The list entry "add" is a marker rather than a URL: it shows the add icon
 * with no close button. Each tap reports the picture string plus a code, which is ADD_POSITION,
 * DELETE_POSITION or the picture's own position.
 */
package io.melrevan.virtualapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bzdevicesinfo.ClickCallback;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.view.SquareRoundImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentPicsAdapter extends RecyclerView.Adapter<CommentPicsAdapter.PicViewHolder> {

    /**
     * The initializer is replaced by the constructor argument, so the adapter reads the caller's
     * list directly. Changes the caller makes show up only after a notify call.
     */
    private List<String> picUrls = new ArrayList<>();
    private Context context;
    private ClickCallback actionListener;

    public CommentPicsAdapter(Context context, List<String> picUrls, ClickCallback listener) {
        this.context = context;
        this.picUrls = picUrls;
        this.actionListener = listener;
    }

    private void onAddClick(String pic, View v) {
        actionListener.onClick(pic, PicActionCode.ADD_POSITION);
    }

    private void onDeleteClick(String pic, View v) {
        actionListener.onClick(pic, PicActionCode.DELETE_POSITION);
    }

    private void onPicClick(String pic, int position, View v) {
        actionListener.onClick(pic, position);
    }

    @Override
    public void onBindViewHolder(@NonNull PicViewHolder holder, int position) {
        String pic = picUrls.get(position);
        // Compared by string value, so any entry equal to "add" becomes an add slot wherever it
        // sits in the list.
        if ("add".equals(pic)) {
            holder.picImage.setImageResource(R.drawable.bz_comment_public_add);
            holder.closeButton.setVisibility(View.GONE);

            holder.picImage.setOnClickListener(v -> onAddClick(pic, v));
        } else {
            holder.closeButton.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(pic, holder.picImage);
            holder.closeButton.setOnClickListener((View v) -> onDeleteClick(pic, v));
            holder.picImage.setOnClickListener(v -> onPicClick(pic, position, v));
        }
    }

    @Override
    public int getItemCount() {
        return picUrls.size();
    }

    @NonNull
    @Override
    public PicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment_public_pic, parent, false));
    }

    /**
     * Both codes are negative, so they never clash with a real picture position, which is always 0
     * or more.
     */
    public interface PicActionCode {
        int DELETE_POSITION = -1;
        int ADD_POSITION = -2;
    }

    class PicViewHolder extends RecyclerView.ViewHolder {

        public SquareRoundImageView picImage;
        public ImageView closeButton;

        public PicViewHolder(@NonNull View itemView) {
            super(itemView);
            picImage = itemView.findViewById(R.id.iv_pic);
            closeButton = itemView.findViewById(R.id.iv_close);
        }
    }
}
