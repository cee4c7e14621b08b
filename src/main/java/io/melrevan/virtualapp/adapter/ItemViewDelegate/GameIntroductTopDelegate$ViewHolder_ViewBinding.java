/*
 * Connects each view field of the delegate's ViewHolder to the view with the matching id inside
 * the row's inflated layout, and later clears those fields again. The constructor does every
 * lookup at once, so the holder's fields are usable as soon as it returns. unbind releases them
 * and works once per binding, because a second call finds no holder and throws.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.view.GameDetailExpandableTextView;
import io.melrevan.virtualapp.view.StrokeTextView;

public class GameIntroductTopDelegate$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields were filled; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private GameIntroductTopDelegate.ViewHolder holder;

  @UiThread
  public GameIntroductTopDelegate$ViewHolder_ViewBinding(GameIntroductTopDelegate.ViewHolder holder,
      View source) {
    this.holder = holder;

    // Each required lookup throws, with the quoted field name in its message, if the id is absent
    // from source or the view is not of the given class. A layout change therefore fails when the
    // row is created rather than later.
    holder.imgFeature = Utils.findRequiredViewAsType(source, R.id.img_feature, "field 'imgFeature'", ImageView.class);
    holder.tvGameFeature = Utils.findRequiredViewAsType(source, R.id.tv_game_feature, "field 'tvGameFeature'", GameDetailExpandableTextView.class);
    holder.gameFeatureLy = Utils.findRequiredViewAsType(source, R.id.game_feature_ly, "field 'gameFeatureLy'", RelativeLayout.class);
    holder.rvGameImage = Utils.findRequiredViewAsType(source, R.id.rv_game_image, "field 'rvGameImage'", RecyclerView.class);
    holder.rvGameMenu = Utils.findRequiredViewAsType(source, R.id.rv_game_menu, "field 'rvGameMenu'", RecyclerView.class);
    holder.llTabContainer = Utils.findRequiredViewAsType(source, R.id.ll_tab_container, "field 'llTabContainer'", LinearLayout.class);
    holder.tvGameDes = Utils.findRequiredViewAsType(source, R.id.tv_game_des, "field 'tvGameDes'", GameDetailExpandableTextView.class);
    holder.tvPermissionDes = Utils.findRequiredViewAsType(source, R.id.tv_permission_des, "field 'tvPermissionDes'", TextView.class);
    holder.tvPrivacyDes = Utils.findRequiredViewAsType(source, R.id.tv_privacy_des, "field 'tvPrivacyDes'", TextView.class);
    holder.tvGameMenuRecommend = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'tvGameMenuRecommend'", StrokeTextView.class);
    holder.llGameMenu = Utils.findRequiredViewAsType(source, R.id.ll_game_menu, "field 'llGameMenu'", LinearLayout.class);
    holder.llGameAssociation = Utils.findRequiredViewAsType(source, R.id.ll_game_association, "field 'llGameAssociation'", LinearLayout.class);
    holder.mDevelopName = Utils.findRequiredViewAsType(source, R.id.tv_develop_name, "field 'mDevelopName'", TextView.class);
    holder.mUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_update_time, "field 'mUpdateTime'", TextView.class);
    holder.mFeedback = Utils.findRequiredViewAsType(source, R.id.tv_feedback, "field 'mFeedback'", TextView.class);
    holder.mAgeTip = Utils.findRequiredViewAsType(source, R.id.tv_age_tip, "field 'mAgeTip'", TextView.class);
    // Looked up without a target class, so any View under this id satisfies the field.
    holder.mBenefitView = Utils.findRequiredView(source, R.id.view_stub_benefit, "field 'mBenefitView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared before the holder's views are released.
    GameIntroductTopDelegate.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call fails the null check above instead of working on an
    // already released holder.
    this.holder = null;

    // Nulling every bound field drops the holder's references to the row's views once unbinding is
    // done.
    holder.imgFeature = null;
    holder.tvGameFeature = null;
    holder.gameFeatureLy = null;
    holder.rvGameImage = null;
    holder.rvGameMenu = null;
    holder.llTabContainer = null;
    holder.tvGameDes = null;
    holder.tvPermissionDes = null;
    holder.tvPrivacyDes = null;
    holder.tvGameMenuRecommend = null;
    holder.llGameMenu = null;
    holder.llGameAssociation = null;
    holder.mDevelopName = null;
    holder.mUpdateTime = null;
    holder.mFeedback = null;
    holder.mAgeTip = null;
    holder.mBenefitView = null;
  }
}
