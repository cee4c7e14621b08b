/*
 * Connects each view field of the three-image row holder to its view in the row layout, and later
 * clears those fields. The constructor looks up each id under `source` and stores the cast view in
 * the matching holder field. `unbind` then sets all of those fields back to null. `unbind` may run
 * only once per binding.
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

public class MainNewGameTodayThreeImageDelegate$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept so that `unbind` clears the same holder that the constructor filled; null after `unbind`
   * marks the binding as cleared.
   */
  private MainNewGameTodayThreeImageDelegate.ViewHolder target;

  @UiThread
  public MainNewGameTodayThreeImageDelegate$ViewHolder_ViewBinding(
      MainNewGameTodayThreeImageDelegate.ViewHolder target, View source) {
    this.target = target;

    // `findRequiredViewAsType` throws if the id is absent or the view is not of the given class,
    // and the quoted field name appears in that error.
    target.tvTab = Utils.findRequiredViewAsType(source, R.id.tv_tab, "field 'tvTab'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // The three image slots are `CircleProgressImageView`s, and each is bound under its own id.
    target.llIvOne = Utils.findRequiredViewAsType(source, R.id.ll_iv_one, "field 'llIvOne'", CircleProgressImageView.class);
    target.llIvTwo = Utils.findRequiredViewAsType(source, R.id.ll_iv_two, "field 'llIvTwo'", CircleProgressImageView.class);
    target.llIvThree = Utils.findRequiredViewAsType(source, R.id.ll_iv_three, "field 'llIvThree'", CircleProgressImageView.class);
    target.llCover = Utils.findRequiredViewAsType(source, R.id.ll_cover, "field 'llCover'", LinearLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", RoundWithWaterImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvScoreOne = Utils.findRequiredViewAsType(source, R.id.tv_score_one, "field 'tvScoreOne'", TextView.class);
    target.llTabContainerOne = Utils.findRequiredViewAsType(source, R.id.ll_tab_container_one, "field 'llTabContainerOne'", LinearLayout.class);
    target.tvStartOne = Utils.findRequiredViewAsType(source, R.id.tv_start_one, "field 'tvStartOne'", SwGameListBtn.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainNewGameTodayThreeImageDelegate.ViewHolder target = this.target;
    // A second call throws instead of returning quietly, so each binding supports exactly one
    // `unbind`.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views.
    target.tvTab = null;
    target.tvTime = null;
    target.llIvOne = null;
    target.llIvTwo = null;
    target.llIvThree = null;
    target.llCover = null;
    target.ivIcon = null;
    target.tvTitle = null;
    target.tvScoreOne = null;
    target.llTabContainerOne = null;
    target.tvStartOne = null;
  }
}
