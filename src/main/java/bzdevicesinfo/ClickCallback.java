/*
 * Generic click callback for list rows and cells, carrying the item and its position.
 */
package bzdevicesinfo;

/**
 * A row or cell was clicked: the item and its position, or an action code (1000 open, 1001
 * download, 1004 reserve, 1005 cancel reservation; -1/-2 delete/add on picture lists).
 */
public interface ClickCallback<T> {
    void onClick(T item, int position);
}
