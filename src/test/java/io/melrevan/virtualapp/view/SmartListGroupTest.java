package io.melrevan.virtualapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.bean.FootBean;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/** Paging rules of SmartListGroup: next page, end of list, refresh over a page in flight. */
@RunWith(RobolectricTestRunner.class)
public class SmartListGroupTest {
    private final List<Integer> requested = new ArrayList<>();
    private final List<PublishSubject<List<?>>> pages = new ArrayList<>();
    private SmartListGroup<Object> group;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView rv = new RecyclerView(app);
        group = new SmartListGroup<>().bindRecyclerView(rv, 2).setLayoutManager(new LinearLayoutManager(app))
                .setCallback(new SmartListCallback<Object>() {
                    @Override
                    public GeneralTypeAdapter createAdapter(List<?> list) {
                        return new GeneralTypeAdapter();
                    }

                    @Override
                    public Observable<List<?>> loadPage(int page) {
                        requested.add(page);
                        PublishSubject<List<?>> subject = PublishSubject.create();
                        pages.add(subject);
                        return subject;
                    }
                });
    }

    private void answer(int index, Object... rows) {
        pages.get(index).onNext(Arrays.asList(rows));
        pages.get(index).onComplete();
        ShadowLooper.idleMainLooper();
    }

    private int footState() {
        List<Object> data = group.getData();
        return ((FootBean) data.get(data.size() - 1)).getState();
    }

    @Test
    public void nextPageAppendsBeforeFooterAndIsIgnoredWhileLoading() {
        group.refresh();
        assertTrue(group.loading);
        group.loadNextPage();
        assertEquals(Arrays.asList(1), requested);

        answer(0, "a", "b");
        assertFalse(group.loading);
        group.loadNextPage();
        answer(1, "c", "d");
        assertEquals(Arrays.asList(1, 2), requested);
        assertEquals(Arrays.asList("a", "b", "c", "d"), group.getData().subList(0, 4));
        assertEquals(FootBean.STATE_LOADING, footState());
    }

    @Test
    public void shortPageEndsTheListUntilRefresh() {
        group.refresh();
        answer(0, "a");
        assertEquals(FootBean.STATE_NO_MORE, footState());
        group.loadNextPage();
        assertEquals(Arrays.asList(1), requested);

        group.refresh();
        answer(1, "x", "y");
        group.loadNextPage();
        assertEquals(Arrays.asList(1, 1, 2), requested);
    }

    @Test
    public void aPageEndedByItsOwnerWithoutRowsEndsTheList() {
        group.refresh();
        answer(0, "a", "b");
        group.loadNextPage();
        group.setLoading(false);
        assertEquals(FootBean.STATE_NO_MORE, footState());
        group.loadNextPage();
        assertEquals(Arrays.asList(1, 2), requested);
    }

    @Test
    public void refreshWhileLoadingDropsThePageInFlight() {
        group.refresh();
        answer(0, "a", "b");
        group.loadNextPage();
        group.refresh();
        answer(1, "stale1", "stale2");
        answer(2, "x", "y");
        assertEquals(Arrays.asList(1, 2, 1), requested);
        assertEquals(Arrays.asList("x", "y", group.getData().get(2)), group.getData());
    }
}
