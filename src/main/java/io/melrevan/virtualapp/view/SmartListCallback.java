package io.melrevan.virtualapp.view;

import java.util.List;

import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.reactivex.Observable;

/** What a {@link SmartListGroup} asks of its page: the adapter for its rows, and each page's rows. */
public interface SmartListCallback<T> {
    /** Called once; the list is the group's data, footer included. */
    GeneralTypeAdapter createAdapter(List<?> list);

    /** The rows of page {@code page} (pages start at 1); an empty or short page is the last. */
    Observable<List<?>> loadPage(int page);
}
