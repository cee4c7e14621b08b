/*
 * Binds SearchGameFragment's views in the Butter Knife style. The constructor looks up the
 * recycler view and the loading view in the inflated source view and assigns them to the
 * fragment's fields, failing if either is missing. unbind sets those fields back to null. Because
 * the first unbind also clears the target reference, a second call throws IllegalStateException.
 */
package io.melrevan.virtualapp.ui.search;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.view.DefaultLoadingView;

public class SearchGameFragment_ViewBinding implements Unbinder {
  private SearchGameFragment target;

  @UiThread
  public SearchGameFragment_ViewBinding(SearchGameFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.defaultLoadingView = Utils.findRequiredViewAsType(source, R.id.defaultLoading_view, "field 'defaultLoadingView'", DefaultLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchGameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.defaultLoadingView = null;
  }
}
