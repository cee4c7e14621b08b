/*
 * Points the title, "more" button and inner-list fields of MainHomeHorizonCommonRvDelegate's
 * ViewHolder at views in its row layout, and sets them back to null on unbind.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.view.StrokeTextView;

public class MainHomeHorizonCommonRvDelegate$ViewHolder_ViewBinding implements Unbinder {
  private MainHomeHorizonCommonRvDelegate.ViewHolder target;

  @UiThread
  public MainHomeHorizonCommonRvDelegate$ViewHolder_ViewBinding(
      MainHomeHorizonCommonRvDelegate.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another class. They must succeed
    // because the ViewHolder constructor configures recyclerView right after binding.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_style, "field 'recyclerView'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.kaijia.adsdk.R.id.tv_title, "field 'tvTitle'", StrokeTextView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", StrokeTextView.class);
  }

  /**
   * Works only once. A second call finds the target already null and throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainHomeHorizonCommonRvDelegate.ViewHolder target = this.target;
    if (target == null)  {
      throw new IllegalStateException("Bindings already cleared.");
    }
 else {
      this.target = null;
    }
    target.recyclerView = null;
    target.tvTitle = null;
    target.tvMore = null;
  }
}
