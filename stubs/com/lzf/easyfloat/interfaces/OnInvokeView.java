/*
 * Small replacement for EasyFloat's OnInvokeView (not served by any registry): handed the float's
 * view once it is inflated, to bind it.
 */
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {

    void invoke(View view);
}
