package io.melrevan.virtualapp.utils;

import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.bean.HomeGameCardBean;

/** A row's own copy of a module's cards, typed as the row wants it (an empty list for none). */
public class BeanListConverter {

    @SuppressWarnings("unchecked")
    public static <T> List<T> convert(List<HomeGameCardBean> list) {
        // The cast is unchecked and elements are not converted, so T must match what the elements
        // really are or the reader gets a ClassCastException; the new ArrayList keeps the row's
        // edits off the module's list.
        return list == null ? new ArrayList<>() : new ArrayList<>((List<T>) (List<?>) list);
    }
}
