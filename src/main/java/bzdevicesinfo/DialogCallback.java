/*
 * Callback carrying a dialog's data together with a result code.
 */
package bzdevicesinfo;

/** Result of a dialog or a step: code 200 confirms, 199 cancels; other codes are the caller's. */
public interface DialogCallback<T> {
    void onResult(T data, int code);
}
