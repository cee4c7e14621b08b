/*
 * Connects a big-image game card's holder fields to its views by looking up each view by id and
 * type, then clears those same fields on unbind. The constructor fills all eight fields from the
 * inflated item view, and the holder must not use them before this runs. unbind nulls its own
 * holder reference first, so it can run once; a second call throws IllegalStateException.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.view.CircleProgressImageView;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.SwGameListBtn;

public class MainNewGameTodayBigImageDelegate$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which is how unbind tells that the bindings were
   * already cleared.
   */
  private MainNewGameTodayBigImageDelegate.ViewHolder holder;

  @UiThread
  public MainNewGameTodayBigImageDelegate$ViewHolder_ViewBinding(
      MainNewGameTodayBigImageDelegate.ViewHolder holder, View view) {
    this.holder = holder;

    // Each lookup fails if the id is missing or the view has another type, naming the quoted field
    // in the error, so layout and holder field types must match.
    holder.tvTab = Utils.findRequiredViewAsType(view, R.id.tv_tab, "field 'tvTab'", TextView.class);
    holder.tvTime = Utils.findRequiredViewAsType(view, R.id.tv_time, "field 'tvTime'", TextView.class);
    holder.ivCover = Utils.findRequiredViewAsType(view, R.id.iv_cover, "field 'ivCover'", CircleProgressImageView.class);
    holder.ivIcon = Utils.findRequiredViewAsType(view, R.id.iv_icon, "field 'ivIcon'", RoundWithWaterImageView.class);
    holder.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    holder.tvScoreOne = Utils.findRequiredViewAsType(view, R.id.tv_score_one, "field 'tvScoreOne'", TextView.class);
    holder.llTabContainerOne = Utils.findRequiredViewAsType(view, R.id.ll_tab_container_one, "field 'llTabContainerOne'", LinearLayout.class);
    holder.tvStartOne = Utils.findRequiredViewAsType(view, R.id.tv_start_one, "field 'tvStartOne'", SwGameListBtn.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainNewGameTodayBigImageDelegate.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so that any later unbind call hits the guard above instead of
    // nulling the fields again.
    this.holder = null;

    // Dropping these references lets the item views be garbage-collected while the holder object
    // is still reachable.
    holder.tvTab = null;
    holder.tvTime = null;
    holder.ivCover = null;
    holder.ivIcon = null;
    holder.tvTitle = null;
    holder.tvScoreOne = null;
    holder.llTabContainerOne = null;
    holder.tvStartOne = null;
  }
}
