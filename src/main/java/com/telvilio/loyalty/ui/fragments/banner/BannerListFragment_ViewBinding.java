/*
 * Connects BannerListFragment's list, offline panel and ProgressViewAnimator to their views in the
 * inflated layout and nulls all three on unbind. All three lookups are required. Unbinding twice
 * throws.
 */
package com.telvilio.loyalty.ui.fragments.banner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.ui.component.ProgressViewAnimator;

/**
 * Binds the banner list, its offline panel and the animator that switches between them.
 */
public class BannerListFragment_ViewBinding implements Unbinder {
  private BannerListFragment target;

  @UiThread
  public BannerListFragment_ViewBinding(BannerListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The offline panel is bound as a plain View because no cast is needed for it.
    target.offlineLayout = Utils.findRequiredView(source, R.id.offlineLayout, "field 'offlineLayout'");
    // A missing id, or a view of another type, makes the lookup throw and name the field.
    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.viewAnimator, "field 'viewAnimator'", ProgressViewAnimator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a second unbind call throws.
    this.target = null;

    target.recyclerView = null;
    target.offlineLayout = null;
    target.viewAnimator = null;
  }
}
