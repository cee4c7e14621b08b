/*
 * Callback for the emoji pager, with one method per kind of tap.
 */
package bzdevicesinfo;

/** A face of the emoji pager was tapped (its name and drawable), or its delete key. */
public interface OnFaceClickListener {
    void onFaceClick(String faceName, int resId);

    void onDeleteClick();
}
