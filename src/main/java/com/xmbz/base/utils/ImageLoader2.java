/*
 * Builds every Glide request through request(), which ties the load to the view and applies any
 * RequestOptions. The public variants only choose the options, a transformation or a resource id
 * before into(view) starts the load.
 */
package com.xmbz.base.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide loading of a url (or file path) into an ImageView. The callers use several names for the
 * same load; they all end in {@link #load(String, ImageView, RequestOptions)}.
 */
public class ImageLoader2 {

    public static void load(String url, ImageView view, RequestOptions options) {
        request(url, view, options).into(view);
    }

    /**
     * Glide.with(view) ties the request to the lifecycle of the view's host; null options keep
     * Glide's defaults.
     */
    private static RequestBuilder<Drawable> request(Object model, ImageView view, RequestOptions options) {
        RequestBuilder<Drawable> builder = Glide.with(view).load(model);
        return options == null ? builder : builder.apply(options);
    }

    public static void load(String url, ImageView view) {
        load(url, view, (RequestOptions) null);
    }

    public static void loadImage(String url, ImageView view) {
        load(url, view, (RequestOptions) null);
    }

    public static void loadImage(String url, ImageView view, RequestOptions options) {
        load(url, view, options);
    }

    public static void display(String url, ImageView view) {
        load(url, view, (RequestOptions) null);
    }

    /** The placeholder shows while loading and stays when the url is empty or fails. */
    public static void display(String url, ImageView view, int placeholder) {
        load(url, view, new RequestOptions().placeholder(placeholder).error(placeholder).fallback(placeholder));
    }

    public static void loadWithPlaceholder(String url, ImageView view, int placeholder) {
        display(url, view, placeholder);
    }

    public static void loadImageWithPlaceholder(String url, ImageView view, int placeholder) {
        display(url, view, placeholder);
    }

    /** Center-cropped with corners rounded by radiusDp. */
    public static void loadRoundedImage(String url, ImageView view, int radiusDp, RequestListener<Drawable> listener) {
        // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped image;
        // radiusDp is converted to pixels, so 8 dp at density 2 gives 16 px.
        request(url, view, RequestOptions.bitmapTransform(
                new com.bumptech.glide.load.MultiTransformation<>(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(radiusDp)))))
                .listener(listener).into(view);
    }

    public static void loadResource(int resId, ImageView view) {
        // The resource id is passed as the model, so Glide loads it from the app's resources
        // through the same request path.
        request(resId, view, null).into(view);
    }
}
