/*
 * Points the seven view fields of MainHomeVerCommonDelegate's ViewHolder at views in the row
 * layout, and sets them back to null on unbind. Each field name and class here matches a @BindView
 * declaration in that ViewHolder.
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
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.SwGameListBtn;

public class MainHomeVerCommonDelegate$ViewHolder_ViewBinding implements Unbinder {
  private MainHomeVerCommonDelegate.ViewHolder target;

  @UiThread
  public MainHomeVerCommonDelegate$ViewHolder_ViewBinding(MainHomeVerCommonDelegate.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the stated class. The corner
    // badge is looked up as a CircleProgressImageView, so the layout has to declare it that way.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleProgressImageView.class);
    target.ivGameIconWaterMark = Utils.findRequiredViewAsType(source, R.id.iv_game_icon_waterMark, "field 'ivGameIconWaterMark'", CircleProgressImageView.class);
    target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'tvGameName'", StrokeTextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.tvPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_play_time, "field 'tvPlayTime'", TextView.class);
    // This container holds the tag chips that the delegate rebuilds on each bind.
    target.llTabContainerThree = Utils.findRequiredViewAsType(source, R.id.ll_tab_container_three, "field 'llTabContainerThree'", LinearLayout.class);
    // The start button gets the game's launch data through setGameInfo on each bind.
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", SwGameListBtn.class);
  }

  /**
   * The target is cleared before the fields. A repeated call therefore throws
   * IllegalStateException instead of running twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainHomeVerCommonDelegate.ViewHolder target = this.target;
    if (target == null)  {
      throw new IllegalStateException("Bindings already cleared.");
    }
 else {
      this.target = null;
    }
    target.ivAvatar = null;
    target.ivGameIconWaterMark = null;
    target.tvGameName = null;
    target.tvScore = null;
    target.tvPlayTime = null;
    target.llTabContainerThree = null;
    target.tvStart = null;
  }
}
