/*
 * Builder-style setup: bindRecyclerView must come first, since setLayoutManager, useDefaultConfig
 * and addItemDecoration use its view. setCallback must come before build, which calls
 * createAdapter and loadPage. The adapter is created once and given the data list itself, so every
 * later change to data is followed by a notify call. Four fields steer paging: page is the last
 * page received, loading and pending mark a request in flight, and noMoreData stops further pages
 * until a refresh.
 */
package io.melrevan.virtualapp.view;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.bean.FootBean;
import io.reactivex.disposables.Disposable;

/**
 * A paged RecyclerView list. refresh() loads page 1 and replaces the rows; loadNextPage() (also
 * run when the end of the list scrolls into view) appends the next page. While a page is in flight,
 * further next-page requests are ignored, {@link #loading} cleared or not; a refresh drops the page
 * in flight and starts again. A page shorter than the page size, or empty, ends the list, and so
 * does a page whose owner clears {@link #loading} before it has sent any rows (its request ended
 * with no data). A page whose Observable fails leaves the list open: the footer shows the error, and
 * its tap asks for that page again. The rows end in a {@link FootBean} that shows the state.
 */
public class SmartListGroup<T> {
    public boolean loading;

    private RecyclerView recyclerView;
    private int pageSize;
    /**
     * Changes only when a page arrives, so after a failure loadNextPage asks for the same page
     * again; e.g. with page 2 held and page 3 failing, the next call asks for 3.
     */
    private int page;
    private boolean noMoreData;
    /** A page was asked for and has sent neither rows nor an error yet. */
    private boolean pending;
    private final List<Object> data = new ArrayList<>();
    private final FootBean footBean = new FootBean();
    private GeneralTypeAdapter adapter;
    private SmartListCallback<T> callback;
    private Disposable request;

    public SmartListGroup<T> bindRecyclerView(RecyclerView recyclerView, int pageSize) {
        this.recyclerView = recyclerView;
        this.pageSize = pageSize;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                // Fires when the last row, the footer, is visible; only LinearLayoutManager and
                // its subclasses are checked.
                if (lm instanceof LinearLayoutManager && adapter != null
                        && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    // A layout calls this too; the footer it changes is posted after the layout,
                    // where the list takes the change (within the layout it would be lost).
                    rv.post(SmartListGroup.this::loadNextPage);
                }
            }
        });
        return this;
    }

    public SmartListGroup<T> setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        return this;
    }

    /** Rows changed in place are redrawn without the cross-fade. */
    public SmartListGroup<T> useDefaultConfig() {
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        return this;
    }

    /** The page in flight is dropped when the owner is destroyed. */
    public SmartListGroup<T> bindLifecycle(LifecycleOwner owner) {
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                cancel();
            }
        });
        return this;
    }

    public SmartListGroup<T> addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
        return this;
    }

    public SmartListGroup<T> setCallback(SmartListCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    /** Attaches the adapter and loads page 1. */
    public SmartListGroup<T> build() {
        return refresh();
    }

    public SmartListGroup<T> refresh() {
        if (adapter == null) {
            // The footer is added once here; after that every page-1 result re-adds it last.
            data.add(footBean);
            adapter = callback.createAdapter(data);
            adapter.setItems(data);
            recyclerView.setAdapter(adapter);
        }
        // Cleared so a list that had ended can page again after a refresh.
        noMoreData = false;
        load(1);
        return this;
    }

    public void loadNextPage() {
        // adapter null means build or refresh has not run yet.
        if (loading || noMoreData || adapter == null || pending) {
            return;
        }
        load(page + 1);
    }

    private void load(int requested) {
        // cancel also clears loading and pending, which are set again just below.
        cancel();
        loading = true;
        setFootState(FootBean.STATE_LOADING);
        pending = true;
        request = callback.loadPage(requested)
                .subscribe(list -> onPage(requested, list), e -> {
                    loading = pending = false;
                    setFootState(FootBean.STATE_ERROR);
                }, () -> loading = false);
    }

    private void onPage(int requested, List<?> list) {
        loading = pending = false;
        page = requested;
        if (requested == 1) {
            data.clear();
            data.addAll(list);
            data.add(footBean);
            adapter.notifyDataSetChanged();
        } else {
            // The footer is last, so rows go in just before it; e.g. 20 rows plus the footer give
            // start 20, and 20 new rows fill 20 to 39 with the footer moving to 40.
            int start = data.size() - 1;
            data.addAll(start, list);
            adapter.notifyItemRangeInserted(start, list.size());
        }
        // An empty page counts as short, so it ends the list; a full page leaves the footer in the
        // loading state set by load.
        if (list.size() < pageSize) {
            setNoMoreData(true);
        }
    }

    private void cancel() {
        if (request != null) {
            request.dispose();
            request = null;
        }
        loading = pending = false;
    }

    private void setFootState(int state) {
        if (adapter != null) {
            adapter.setLoadMoreStatus(state);
        }
    }

    public void setLoading(boolean loading) {
        // Setting loading to true only changes the flag; no request starts.
        this.loading = loading;
        if (!loading && pending) {
            cancel();
            setNoMoreData(true);
        }
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        // false puts the footer back to its loading state rather than hiding it.
        setFootState(noMoreData ? FootBean.STATE_NO_MORE : FootBean.STATE_LOADING);
    }

    /** The rows, footer last, as the adapter shows them. */
    public List<Object> getData() {
        return data;
    }
}
