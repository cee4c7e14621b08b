/*
 * An immutable pair of the result code and the optional data intent, as onActivityResult receives
 * them.
 */
package com.xmbz.base.bean;

import android.content.Intent;

/**
 * The result a started activity returned.
 */
public class ActivityResult {

    public final int resultCode;
    public final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
