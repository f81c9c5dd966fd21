/*
 * Binds views for the banner preview activity. It looks up the activity's toolbar, view animator
 * and recycler view by id in a root view and assigns them to its fields, then nulls those fields
 * again on unbind. The one-argument constructor uses the window's decor view as the root. unbind
 * may run only once per binding.
 */
package com.telvilio.loyalty.ui.bannerpreview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.ui.component.ProgressViewAnimator;

public class PreviewBannersActivity_ViewBinding implements Unbinder {
  private PreviewBannersActivity target;

  @UiThread
  public PreviewBannersActivity_ViewBinding(PreviewBannersActivity target) {
    // The decor view is the top of the window, so any id in the content layout can be found under
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewBannersActivity_ViewBinding(PreviewBannersActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong class. The message string
    // names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.viewAnimator, "field 'viewAnimator'", ProgressViewAnimator.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewBannersActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, because target was cleared on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.viewAnimator = null;
    target.recyclerView = null;
  }
}
