/*
 * Callback reporting the chosen share target as an int code.
 */
package bzdevicesinfo;

/** A share target was picked in the more dialog: 291 QQ, 292 Qzone, 293/294 WeChat, 295 copy link. */
public interface ShareTypeListener {
    void onShareTypeSelected(int type);
}
