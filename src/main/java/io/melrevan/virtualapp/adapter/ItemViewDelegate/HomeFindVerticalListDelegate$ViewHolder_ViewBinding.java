/*
 * Wires each view field of HomeFindVerticalListDelegate.ViewHolder to its view in the inflated
 * card layout, and later clears them again. ButterKnife.bind in the holder's constructor loads
 * this class by the holder's binary name plus _ViewBinding, so this class's name and package must
 * stay in step with the holder. The constructor fills all 21 fields at once. unbind releases them
 * and may run only once per binding.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.SwGameListBtn;

public class HomeFindVerticalListDelegate$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; it is null after unbind, which is how a second unbind is detected.
   */
  private HomeFindVerticalListDelegate.ViewHolder viewHolder;

  /**
   * Runs on the UI thread. Each lookup searches the given root by id and throws if the view is
   * missing or, for the typed lookups, not of the expected class; the quoted text names the field
   * in that error. The three slot containers are fetched as plain View because the holder declares
   * them as View, so no type check applies to them.
   */
  @UiThread
  public HomeFindVerticalListDelegate$ViewHolder_ViewBinding(
      HomeFindVerticalListDelegate.ViewHolder viewHolder, View view) {
    this.viewHolder = viewHolder;
    viewHolder.ivIconOne = Utils.findRequiredViewAsType(view, R.id.iv_icon_one, "field 'ivIconOne'", ImageView.class);
    viewHolder.ivWaterMarkOne = Utils.findRequiredViewAsType(view, R.id.iv_game_icon_waterMark_one, "field 'ivWaterMarkOne'", ImageView.class);
    viewHolder.ivWaterMarkTwo = Utils.findRequiredViewAsType(view, R.id.iv_game_icon_waterMark_two, "field 'ivWaterMarkTwo'", ImageView.class);
    viewHolder.ivWaterMarkThree = Utils.findRequiredViewAsType(view, R.id.iv_game_icon_waterMark_three, "field 'ivWaterMarkThree'", ImageView.class);
    viewHolder.tvGameNameOne = Utils.findRequiredViewAsType(view, R.id.tv_game_name_one, "field 'tvGameNameOne'", StrokeTextView.class);
    viewHolder.llTabContainerOne = Utils.findRequiredViewAsType(view, R.id.ll_tab_container_one, "field 'llTabContainerOne'", LinearLayout.class);
    viewHolder.tvScoreOne = Utils.findRequiredViewAsType(view, R.id.tv_score_one, "field 'tvScoreOne'", TextView.class);
    viewHolder.tvStartOne = Utils.findRequiredViewAsType(view, R.id.tv_start_one, "field 'tvStartOne'", SwGameListBtn.class);
    viewHolder.ivIconTwo = Utils.findRequiredViewAsType(view, R.id.iv_icon_two, "field 'ivIconTwo'", ImageView.class);
    viewHolder.tvGameNameTwo = Utils.findRequiredViewAsType(view, R.id.tv_game_name_two, "field 'tvGameNameTwo'", StrokeTextView.class);
    viewHolder.llTabContainerTwo = Utils.findRequiredViewAsType(view, R.id.ll_tab_container_two, "field 'llTabContainerTwo'", LinearLayout.class);
    viewHolder.tvScoreTwo = Utils.findRequiredViewAsType(view, R.id.tv_score_two, "field 'tvScoreTwo'", TextView.class);
    viewHolder.tvStartTwo = Utils.findRequiredViewAsType(view, R.id.tv_start_two, "field 'tvStartTwo'", SwGameListBtn.class);
    viewHolder.ivIconThree = Utils.findRequiredViewAsType(view, R.id.iv_icon_three, "field 'ivIconThree'", ImageView.class);
    viewHolder.tvGameNameThree = Utils.findRequiredViewAsType(view, R.id.tv_game_name_three, "field 'tvGameNameThree'", StrokeTextView.class);
    viewHolder.llTabContainerThree = Utils.findRequiredViewAsType(view, R.id.ll_tab_container_three, "field 'llTabContainerThree'", LinearLayout.class);
    viewHolder.tvScoreThree = Utils.findRequiredViewAsType(view, R.id.tv_score_three, "field 'tvScoreThree'", TextView.class);
    viewHolder.tvStartThree = Utils.findRequiredViewAsType(view, R.id.tv_start_three, "field 'tvStartThree'", SwGameListBtn.class);
    viewHolder.llFirstView = Utils.findRequiredView(view, R.id.ll_one, "field 'llFirstView'");
    viewHolder.llSecondView = Utils.findRequiredView(view, R.id.ll_two, "field 'llSecondView'");
    viewHolder.llThirdView = Utils.findRequiredView(view, R.id.ll_three, "field 'llThirdView'");
  }

  /**
   * Overrides must call this implementation so the holder's fields still get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reads the holder into a local before the null check so the field can be cleared first. A
    // second call then finds null and throws instead of clearing twice.
    HomeFindVerticalListDelegate.ViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.viewHolder = null;
    // Drops every view reference, in the same order the constructor assigned them, so the holder
    // no longer keeps the layout reachable through these fields.
    viewHolder.ivIconOne = null;
    viewHolder.ivWaterMarkOne = null;
    viewHolder.ivWaterMarkTwo = null;
    viewHolder.ivWaterMarkThree = null;
    viewHolder.tvGameNameOne = null;
    viewHolder.llTabContainerOne = null;
    viewHolder.tvScoreOne = null;
    viewHolder.tvStartOne = null;
    viewHolder.ivIconTwo = null;
    viewHolder.tvGameNameTwo = null;
    viewHolder.llTabContainerTwo = null;
    viewHolder.tvScoreTwo = null;
    viewHolder.tvStartTwo = null;
    viewHolder.ivIconThree = null;
    viewHolder.tvGameNameThree = null;
    viewHolder.llTabContainerThree = null;
    viewHolder.tvScoreThree = null;
    viewHolder.tvStartThree = null;
    viewHolder.llFirstView = null;
    viewHolder.llSecondView = null;
    viewHolder.llThirdView = null;
  }
}
