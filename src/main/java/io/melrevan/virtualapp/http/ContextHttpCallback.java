/*
 * Gives request callbacks a String result, the raw text of the answer's data, with an empty
 * onSuccess so subclasses override only the hooks they need.
 */
package io.melrevan.virtualapp.http;

import android.content.Context;

/**
 * A request answer read as the raw JSON text of its "data"; callers override the hooks they need.
 */
public class ContextHttpCallback extends JsonHttpCallback<String> {

    public ContextHttpCallback(Context context) {
        super(context, String.class);
    }

    @Override
    public void onSuccess(String response, int id) {
    }
}
