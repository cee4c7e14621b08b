/*
 * Manages up to five chosen feedback pictures plus a trailing add cell. The paths live in a static
 * list that the constructor replaces with a new empty one, so a new adapter starts with no
 * pictures. The add cell copies the current paths into AlbumSelection and opens the album screen.
 * Delete and preview act on the position saved in the holder at bind time.
 */
package io.melrevan.virtualapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;
import com.xmbz.base.utils.IntentUtils;

import io.melrevan.virtualapp.ui.album.AlbumConfig;
import io.melrevan.virtualapp.ui.album.AlbumSelection;
import io.melrevan.virtualapp.ui.album.PhotoAlbumShowActivity;
import io.melrevan.virtualapp.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackPicSelectAdapter extends RecyclerView.Adapter<FeedbackPicSelectAdapter.ViewHolder> {
    private Activity activity;
    private final int maxCount = 5;
    private LayoutInflater inflater;
    // 所选照片的地址列表
    private static ArrayList<String> selectedPaths = new ArrayList<>();

    public FeedbackPicSelectAdapter(Activity activity) {
        selectedPaths = new ArrayList<>();
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }


    /**
     * Once five paths are held, a new path is ignored without notice.
     */
    public void addPath(String path) {
        if (selectedPaths.size() < maxCount) {
            selectedPaths.add(path);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents in place and keeps the same list object, so a list returned earlier by
     * getPaths sees the new paths.
     */
    public void setPaths(List<String> paths) {
        selectedPaths.clear();
        selectedPaths.addAll(paths);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so changes made to it alter what the adapter shows once it
     * is notified.
     */
    public ArrayList<String> getPaths() {
        return selectedPaths;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (position < selectedPaths.size()) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.picView.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);

            ImageLoader2.loadRoundedImage(selectedPaths.get(position), holder.picView, 12, null);

        } else {
            holder.picView.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);
            ImageLoader2.loadResource(R.drawable._add_image, holder.addButton);

        }

        holder.position = position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(
                R.layout.item_recycler_feedback_pic_select, null);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public int getItemCount() {
        // At five paths the add cell is dropped, and below five one extra slot is added. Example:
        // 3 paths give 4 items with position 3 as the add cell, and 0 paths give 1 item, the add
        // cell alone.
        if (selectedPaths.size() == maxCount) {

            return selectedPaths.size();
        }

        return selectedPaths.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View deleteButton;
        ImageView picView;
        ImageView addButton;
        int position;

        public ViewHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.item_recycler_pic_select_del);
            picView = itemView.findViewById(R.id.item_recycler_pic_select_img);
            addButton = itemView.findViewById(R.id.item_recycler_pic_select_img_add);
            deleteButton.setOnClickListener(this::onDeleteClick);
            picView.setOnClickListener(this::onPreviewClick);
            addButton.setOnClickListener(v -> {
                // The static selection and the cap of five are set before the album screen is
                // started, so that screen sees them when it opens. Its result comes back under
                // request code 99.
                AlbumSelection.selectedPaths.clear();
                AlbumSelection.selectedPaths.addAll(selectedPaths);

                AlbumConfig.maxSelectCount = maxCount;
                Map<String, Object> map = new HashMap<>();
                map.put("isSupportlongbmp", false);
                map.put("isSupportGif", true);
                // The cast requires the view's context to be an AppCompatActivity.
                IntentUtils.startActivityForResult(((AppCompatActivity) v.getContext()), PhotoAlbumShowActivity.class,
                        map, 99);
            });
        }

        private void onDeleteClick(View v) {
            // The bounds check stops a tap on an out-of-date holder from removing past the end of
            // the list.
            if (position < selectedPaths.size()) {
                selectedPaths.remove(position);
                notifyDataSetChanged();
            }
        }

        private void onPreviewClick(View v) {
            DialogUtils.showImagePreview(picView, selectedPaths.get(position));
        }
    }

    public interface PicSelectCallback {
        void onSelected();
    }
}
