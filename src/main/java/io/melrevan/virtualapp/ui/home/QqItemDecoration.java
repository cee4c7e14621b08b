/*
 * Adds top spacing to single game-card rows in the QQ list, applied after the base decoration's
 * offsets: 10 dp when the card's list position tag is 2, 24 dp otherwise. Other row types keep
 * whatever the base sets. Items are read from the fragment's adapter, so adapter positions must
 * match that adapter's item list.
 */
package io.melrevan.virtualapp.ui.home;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xmbz.base.utils.DensityUtil;

import io.melrevan.virtualapp.bean.HomeGameCardBean;

class QqItemDecoration extends BaseMainHomeListFragment.MainHomeCommonItemDecoration {

    final MainQQFragment fragment;

    QqItemDecoration(MainQQFragment fragment) {
        // MainHomeCommonItemDecoration is an inner class, so its constructor must be called on an
        // enclosing instance. fragment.super() binds the decoration to this fragment.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        if (childAdapterPosition < 0) {
            return;
        }
        Object o = fragment.adapter.getItems().get(childAdapterPosition);
        if (o instanceof HomeGameCardBean) {
            HomeGameCardBean bean = (HomeGameCardBean) o;
            if (bean.getListPositionTag() == 2) {
                outRect.top = DensityUtil.dp2px(10.0F);//分割线
            } else {
                outRect.top = DensityUtil.dp2px(24.0F);//分割线
            }
        }
    }
}
