/*
 * Small replacement for youth Banner 1.4's ImageLoader (not served by any registry): the app's
 * way of putting one banner image into its ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Declares only displayImage. The library's ImageLoader also has createImageView, but this Banner
 * never asks for it and always makes a plain ImageView itself.
 */
public abstract class ImageLoader implements Serializable {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
