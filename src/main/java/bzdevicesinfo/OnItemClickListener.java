/*
 * Typed click callback, so the listener gets the item without casting.
 */
package bzdevicesinfo;

/** An item of a list was clicked at the given position. */
public interface OnItemClickListener<T> {
    void onItemClick(T item, int position);
}
