/*
 * Fills one grid page of face images from a list of face names. Each cell keeps its name in the
 * view's tag. One click listener, built in the constructor and attached whenever a holder is
 * created, reads that tag on a tap and turns it into a face event or a delete event. Binding
 * rewrites the tag and image, so a recycled cell reports whatever was bound into it last.
 */
package io.melrevan.virtualapp.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bzdevicesinfo.OnFaceClickListener;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.utils.FaceUtils;

import java.util.List;

public class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.FaceViewHolder> {

    private List<String> faces;
    private LayoutInflater inflater;
    private View.OnClickListener faceClickListener;

    public FaceAdapter(List<String> faces, LayoutInflater inflater, OnFaceClickListener listener) {
        this.faces = faces;
        this.inflater = inflater;
        // Created once and shared by every holder, so it reads the face from the tapped view's tag
        // instead of from any captured position.
        faceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null tag or null listener ends the tap silently, and an empty name, as used by
                // padding cells, is also dropped.
                if (v.getTag() != null && listener != null) {
                    String faceName = (String) v.getTag();
                    if (!TextUtils.isEmpty(faceName)) {
                        if ("<".equals(faceName)) {
                            listener.onDeleteClick();
                        } else {
                            // v.getId() is the drawable resource id that bind stored as the view's
                            // id, so the listener receives the face name together with its image
                            // resource.
                            listener.onFaceClick(faceName, v.getId());
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull FaceViewHolder holder, int position) {
        holder.bind(faces.get(position));
    }

    @NonNull
    @Override
    public FaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FaceViewHolder(inflater.inflate(R.layout.item_face, parent, false));
    }

    @Override
    public int getItemCount() {
        return faces.size();
    }

    class FaceViewHolder extends RecyclerView.ViewHolder {

        ImageView faceImage;

        public FaceViewHolder(@NonNull View itemView) {
            super(itemView);
            faceImage = (ImageView) itemView;
            faceImage.setOnClickListener(faceClickListener);
        }

        void bind(String faceName) {
            faceImage.setTag(faceName);
            if (!TextUtils.isEmpty(faceName)) {
                faceImage.setClickable(true);
                if ("<".equals(faceName)) {
                    faceImage.setImageResource(R.drawable.icon_face_delete);
                } else {
                    int id = FaceUtils.getFaceResId(faceName);
                    faceImage.setId(id);
                    faceImage.setImageResource(id);
                }
            } else {
                // Blank cells still get an empty tag, so they would be ignored anyway. This also
                // removes click feedback, and the image a recycled view showed is cleared.
                faceImage.setClickable(false);
                faceImage.setImageDrawable(null);
            }
        }
    }
}
