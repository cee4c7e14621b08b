/*
 * Connects each view field of the video row holder to its view in the row layout, and later clears
 * them. The constructor looks up each id under `source`, casts the view and assigns it to the
 * holder. The video player is found under the id `salientVideoView`. `unbind` nulls every field
 * and may run only once.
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

import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.SwGameListBtn;

import org.salient.artplayer.VideoView;

public class MainNewGameTodayVideoDelegate$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until `unbind`, which uses null to detect a repeated call.
   */
  private MainNewGameTodayVideoDelegate.ViewHolder target;

  @UiThread
  public MainNewGameTodayVideoDelegate$ViewHolder_ViewBinding(
      MainNewGameTodayVideoDelegate.ViewHolder target, View source) {
    this.target = target;

    target.tvTab = Utils.findRequiredViewAsType(source, R.id.tv_tab, "field 'tvTab'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // The player field is bound to the id `salientVideoView`, not to an id derived from the
    // field's name.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.salientVideoView, "field 'videoView'", VideoView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", RoundWithWaterImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvScoreOne = Utils.findRequiredViewAsType(source, R.id.tv_score_one, "field 'tvScoreOne'", TextView.class);
    target.llTabContainerOne = Utils.findRequiredViewAsType(source, R.id.ll_tab_container_one, "field 'llTabContainerOne'", LinearLayout.class);
    target.tvStartOne = Utils.findRequiredViewAsType(source, R.id.tv_start_one, "field 'tvStartOne'", SwGameListBtn.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainNewGameTodayVideoDelegate.ViewHolder target = this.target;
    // Calling `unbind` twice throws `IllegalStateException`.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields, including `videoView`, drops the holder's references to the row's views.
    target.tvTab = null;
    target.tvTime = null;
    target.videoView = null;
    target.ivIcon = null;
    target.tvTitle = null;
    target.tvScoreOne = null;
    target.llTabContainerOne = null;
    target.tvStartOne = null;
  }
}
