/*
 * Reads image paths from MediaStore once in setupContent(), newest first, into images and binds
 * them to a four-column grid whose taps toggle entries in picked. picked starts as a copy of
 * AlbumSelection.selectedPaths. It is written back there and returned as the result only when 完成
 * is tapped, so the back button discards changes. updateDone() keeps the 完成 label in step with
 * picked.
 */
package io.melrevan.virtualapp.ui.album;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.DensityUtil;
import com.xmbz.base.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import bzdevicesinfo.ToastUtil;
import io.melrevan.virtualapp.ui.BaseLogicActivity;

/**
 * The phone's pictures in a grid; up to AlbumConfig.maxSelectCount are picked (starting from
 * AlbumSelection.selectedPaths) and handed back as the string list EXTRA_PATHS. GIFs are offered
 * only when isSupportGif is set.
 */
public class PhotoAlbumShowActivity extends BaseLogicActivity {
    public static final String EXTRA_PATHS = "paths";
    private final List<String> images = new ArrayList<>();
    /**
     * An ArrayList because it is passed straight to putStringArrayListExtra; it may hold seeded
     * paths that are not in images.
     */
    private final ArrayList<String> picked = new ArrayList<>();
    private TextView tvDone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_album;
    }

    @Override
    protected void setupContent() {
        picked.addAll(AlbumSelection.selectedPaths);
        boolean gif = getIntent().getBooleanExtra("isSupportGif", false);
        // Column 0 is the file path and column 1 the MIME type, matching the projection order; a
        // null cursor simply yields no rows.
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                // With GIFs off, only rows whose MIME type is exactly image/gif are dropped; a
                // null MIME type is kept.
                if (gif || !"image/gif".equals(c.getString(1))) {
                    images.add(c.getString(0));
                }
            }
        } catch (Exception e) {
            // A failed read keeps whatever rows were added before it, so the grid may be partial
            // rather than empty.
            ToastUtil.show("无法读取相册");
        }
        findViewById(R.id.tv_album_empty).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_album_back).setOnClickListener(v -> finish());
        tvDone = findViewById(R.id.tv_album_done);
        tvDone.setOnClickListener(v -> {
            AlbumSelection.selectedPaths.clear();
            AlbumSelection.selectedPaths.addAll(picked);
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PATHS, picked));
            finish();
        });
        // Must come after tvDone is assigned, since updateDone() writes to it.
        updateDone();
        RecyclerView rv = findViewById(R.id.rv_album);
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each cell fills its column's width and is a fixed 90 dp high.
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(90)));
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                String path = images.get(position);
                ImageView image = (ImageView) holder.itemView;
                ImageLoader2.loadImage(path, image);
                // Half transparency marks a picked image; because the state is read from picked on
                // every bind, recycled views redraw correctly.
                image.setAlpha(picked.contains(path) ? 0.5f : 1f);
                image.setOnClickListener(v -> {
                    // Tapping a picked image always unpicks it. With the default cap of 9 and 9
                    // already picked, a tap on another image only shows the toast and changes
                    // nothing.
                    if (picked.contains(path)) {
                        picked.remove(path);
                    } else if (picked.size() < AlbumConfig.maxSelectCount) {
                        picked.add(path);
                    } else {
                        ToastUtil.show("最多选择" + AlbumConfig.maxSelectCount + "张图片");
                    }
                    // Redraws just this cell so that its transparency follows the new state.
                    notifyItemChanged(holder.getAdapterPosition());
                    updateDone();
                });
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
    }

    private void updateDone() {
        tvDone.setText("完成(" + picked.size() + "/" + AlbumConfig.maxSelectCount + ")");
    }
}
