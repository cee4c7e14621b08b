/*
 * Points the title, logo and corner-badge fields of MainHomeHorCommonDelegate's ViewHolder at
 * views in its item layout, and sets them back to null on unbind.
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

public class MainHomeHorCommonDelegate$ViewHolder_ViewBinding implements Unbinder {
  private MainHomeHorCommonDelegate.ViewHolder target;

  @UiThread
  public MainHomeHorCommonDelegate$ViewHolder_ViewBinding(MainHomeHorCommonDelegate.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the stated
    // class. The layout and the field types must therefore match.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, com.shanwan.virtual.R.id.imageView, "field 'imageView'", CircleProgressImageView.class);
    target.ivWaterMark = Utils.findRequiredViewAsType(source, com.shanwan.virtual.R.id.iv_game_icon_waterMark, "field 'ivWaterMark'", ImageView.class);
  }

  /**
   * Works only once per binding. The target reference is cleared first, so a second call throws
   * IllegalStateException instead of nulling the fields again.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainHomeHorCommonDelegate.ViewHolder target = this.target;
    if (target == null)  {
      throw new IllegalStateException("Bindings already cleared.");
    }
 else {
      this.target = null;
    }
    target.title = null;
    target.imageView = null;
    target.ivWaterMark = null;
  }
}
