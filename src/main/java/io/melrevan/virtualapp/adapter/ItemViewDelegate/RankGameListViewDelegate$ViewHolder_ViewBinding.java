/*
 * Binds each view field of a RankGameListViewDelegate.ViewHolder to the matching child of the
 * inflated rank row, and clears those fields again on unbind. The constructor looks up each id
 * under the source view and casts it to the field's widget type; ButterKnife's
 * Utils.findRequiredViewAsType throws when the id is missing or the view has another type, naming
 * the quoted field in its message. The ViewHolder constructor drives the binding through
 * ButterKnife.bind. unbind works once per binding, because it drops the target reference before
 * nulling the fields.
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

import io.melrevan.virtualapp.view.CircleProgressImageView;
import io.melrevan.virtualapp.view.StrokeTextView;
import io.melrevan.virtualapp.view.SwGameListBtn;

public class RankGameListViewDelegate$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields this binding fills; it is null once unbind has run, which is how a
   * repeated unbind is detected.
   */
  private RankGameListViewDelegate.ViewHolder target;

  @UiThread
  public RankGameListViewDelegate$ViewHolder_ViewBinding(RankGameListViewDelegate.ViewHolder target,
      View source) {
    this.target = target;

    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", StrokeTextView.class);
    target.ivRank = Utils.findRequiredViewAsType(source, R.id.iv_rank, "field 'ivRank'", ImageView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleProgressImageView.class);
    target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'tvGameName'", StrokeTextView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", SwGameListBtn.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.tabLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_tab_container_three, "field 'tabLinearLayout'", LinearLayout.class);
    target.ivWaterMark = Utils.findRequiredViewAsType(source, R.id.iv_game_icon_waterMark, "field 'ivWaterMark'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankGameListViewDelegate.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the binding no longer holds the holder even while
    // the fields are being reset.
    this.target = null;

    target.tvRank = null;
    target.ivRank = null;
    target.ivAvatar = null;
    target.tvGameName = null;
    target.tvStart = null;
    target.tvScore = null;
    target.tabLinearLayout = null;
    target.ivWaterMark = null;
  }
}
