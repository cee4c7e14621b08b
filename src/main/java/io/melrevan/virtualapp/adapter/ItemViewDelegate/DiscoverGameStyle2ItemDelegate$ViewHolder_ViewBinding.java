/*
 * Connects the title, icon and corner-badge fields of a DiscoverGameStyle2ItemDelegate.ViewHolder
 * to views in its item layout, and sets them back to null on unbind. Each
 * Utils.findRequiredViewAsType lookup throws, naming the field in its message, if the view is
 * missing or has another type.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.melrevan.virtualapp.view.CircleProgressImageView;

public class DiscoverGameStyle2ItemDelegate$ViewHolder_ViewBinding implements Unbinder {
  private DiscoverGameStyle2ItemDelegate.ViewHolder target;

  @UiThread
  public DiscoverGameStyle2ItemDelegate$ViewHolder_ViewBinding(DiscoverGameStyle2ItemDelegate.ViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, com.shanwan.virtual.R.id.imageView, "field 'imageView'", CircleProgressImageView.class);
    target.ivWaterMark = Utils.findRequiredViewAsType(source, com.shanwan.virtual.R.id.iv_game_icon_waterMark, "field 'ivWaterMark'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverGameStyle2ItemDelegate.ViewHolder target = this.target;
    // unbind may run only once. The first call clears target, so a second call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.imageView = null;
    target.ivWaterMark = null;
  }
}
