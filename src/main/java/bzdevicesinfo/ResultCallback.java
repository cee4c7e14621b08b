/*
 * Single-method callback delivering a typed result.
 */
package bzdevicesinfo;

/** Hands back the result of an asynchronous step. */
public interface ResultCallback<T> {
    void onResult(T result);
}
