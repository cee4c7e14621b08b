/*
 * Wires CloudGameTimeDetailActivity's seven view fields to their views, found by id under a root
 * view, and nulls them again on unbind.
 */
package io.melrevan.virtualapp.ui.cloud;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.StrokeTextView;

public class CloudGameTimeDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set from binding until unbind; null means the bindings are cleared.
   */
  private CloudGameTimeDetailActivity target;

  @UiThread
  public CloudGameTimeDetailActivity_ViewBinding(CloudGameTimeDetailActivity target) {
    // The decor view is the search root, so the activity's content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudGameTimeDetailActivity_ViewBinding(CloudGameTimeDetailActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field when the id is missing or the
    // view has another type.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.defaultLoadingView = Utils.findRequiredViewAsType(source, R.id.default_loading_view, "field 'defaultLoadingView'", DefaultLoadingView.class);
    target.tvEffectTitle = Utils.findRequiredViewAsType(source, R.id.tv_effect_title, "field 'tvEffectTitle'", StrokeTextView.class);
    // This id is taken from the com.shanwan.record R class rather than this package's R.
    target.tvTime = Utils.findRequiredViewAsType(source, com.shanwan.record.R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvRest = Utils.findRequiredViewAsType(source, R.id.tv_rest, "field 'tvRest'", StrokeTextView.class);
    target.clUnEffect = Utils.findRequiredViewAsType(source, R.id.cl_un_effect, "field 'clUnEffect'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudGameTimeDetailActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) {
throw new IllegalStateException("Bindings already cleared.");
}
    // The target is cleared first, so any later call hits the check above.
    this.target = null;

    target.ivBack = null;
    target.recyclerView = null;
    target.defaultLoadingView = null;
    target.tvEffectTitle = null;
    target.tvTime = null;
    target.tvRest = null;
    target.clUnEffect = null;
  }
}
