/*
 * Bottom sheet that shows the game name and whether it is favorited. Each share row maps to a
 * fixed code passed to the listener. setData and setShareTypeListener must be called before the
 * view is created, because both are read only in onCreateView.
 */
package io.melrevan.virtualapp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.shanwan.virtual.R;

import bzdevicesinfo.ShareTypeListener;
import io.melrevan.virtualapp.bean.GameDetailBean;

/** The detail page's "more" sheet: share to QQ (291), Qzone (292), WeChat (293), moments (294), or copy the link (295). */
public class GameDetailMoreDialog extends DialogFragment {
    /**
     * Each pair is a view id and the share code sent for a tap on it. Adding a row needs a
     * matching view in the layout, or findViewById returns null.
     */
    private static final int[][] SHARE_TYPES = {{R.id.tv_share_qq, 291}, {R.id.tv_share_qzone, 292},
            {R.id.tv_share_wx, 293}, {R.id.tv_share_moments, 294}, {R.id.tv_share_copy, 295}};
    private GameDetailBean gameDetail;
    /**
     * Only shown as text. Nothing here changes the favorite state.
     */
    private boolean favorited;
    private ShareTypeListener shareTypeListener;

    public void setData(GameDetailBean gameDetail, boolean favorited) {
        this.gameDetail = gameDetail;
        this.favorited = favorited;
    }

    public void setShareTypeListener(ShareTypeListener shareTypeListener) {
        this.shareTypeListener = shareTypeListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_game_detail_more, container, false);
        ((TextView) view.findViewById(R.id.tv_more_title)).setText(gameDetail == null ? "" : gameDetail.getName());
        ((TextView) view.findViewById(R.id.tv_more_favorite)).setText(favorited ? "已收藏" : "未收藏");
        for (int[] type : SHARE_TYPES) {
            // Each lambda captures its own pair, so every row sends its own code.
            view.findViewById(type[0]).setOnClickListener(v -> {
                // The sheet closes before the listener runs, so the listener can safely open
                // another dialog or screen.
                dismiss();
                if (shareTypeListener != null) {
                    shareTypeListener.onShareTypeSelected(type[1]);
                }
            });
        }
        view.findViewById(R.id.tv_more_cancel).setOnClickListener(v -> dismiss());
        return view;
    }
}
