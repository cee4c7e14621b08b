/*
 * Splits the full face list into ViewPager pages of 20 faces each. Each page is a 7-column grid
 * RecyclerView backed by its own FaceAdapter. All pages are inflated up front in the constructor,
 * and instantiateItem and destroyItem only attach and detach those same views, so nothing is
 * rebuilt while swiping.
 */
package io.melrevan.virtualapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import bzdevicesinfo.OnFaceClickListener;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.utils.FaceUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentFacePagerAdapter extends PagerAdapter {
    private static final int PAGE_SIZE = 20;

    private List<View> pages;

    public CommentFacePagerAdapter(Context context, OnFaceClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        pages = new ArrayList<>();
        List<String> faceList = FaceUtils.getFaceNames();

        int faceSize = faceList.size();
        int pageCount = faceSize / PAGE_SIZE;
        // A short last page is padded with empty strings to a full 20, and FaceAdapter shows these
        // as blank, unclickable cells. Example: 45 faces give 45/20 = 2 full pages with remainder
        // 5, so pageCount becomes 3 and 3*20-45 = 15 blanks are appended. 40 faces need no
        // padding, and an empty list gives no pages.
        boolean hasPartialPage = faceSize % PAGE_SIZE > 0;
        if (hasPartialPage) {
            pageCount += 1;
            int blankCount = pageCount * PAGE_SIZE - faceSize;
            for (int i = 0; i < blankCount; i++) {
                faceList.add("");
            }
        }

        int startIndex = 0;
        for (int i = 0; i < pageCount; i++) {
            RecyclerView view = (RecyclerView) inflater.inflate(R.layout.view_comment_face_page_rv, null, false);
            view.setHasFixedSize(true);
            view.setLayoutManager(new GridLayoutManager(context, 7, RecyclerView.VERTICAL, false));
            // Each page takes the next 20 entries, and then the delete marker '<' goes last. Every
            // page therefore has 21 cells, which fill three rows of 7.
            int endIndex = startIndex + PAGE_SIZE;
            List<String> pageFaces = new ArrayList<>();
            for (int j = startIndex; j < endIndex; j++) {
                pageFaces.add(faceList.get(j));
            }
            //添加删除按钮
            pageFaces.add("<");
            FaceAdapter adapter = new FaceAdapter(pageFaces, inflater, listener);
            view.setAdapter(adapter);
            pages.add(view);
            startIndex = endIndex;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public int getCount() {

        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
