/*
 * Connects the banner image and title fields of a DiscoverGameStyleRvDelegate.ViewHolder to views
 * in the banner layout, and sets both back to null on unbind. A missing view, or one of another
 * type, makes the lookup throw with the field name in the message.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.view.CircleProgressImageView;
import io.melrevan.virtualapp.view.StrokeTextView;

public class DiscoverGameStyleRvDelegate$ViewHolder_ViewBinding implements Unbinder {
  private DiscoverGameStyleRvDelegate.ViewHolder target;

  @UiThread
  public DiscoverGameStyleRvDelegate$ViewHolder_ViewBinding(DiscoverGameStyleRvDelegate.ViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_icon_one, "field 'imageView'", CircleProgressImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.kaijia.adsdk.R.id.tv_title, "field 'tvTitle'", StrokeTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverGameStyleRvDelegate.ViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.tvTitle = null;
  }
}
