/*
 * Fills the points-history fragment's animator and list fields from its view tree, then clears
 * them on unbind. Every lookup throws if its id is absent or the view has another type. The stored
 * target is cleared first, so a second unbind call throws instead of clearing again.
 */
package com.telvilio.loyalty.ui.rewards;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.ui.component.ProgressViewAnimator;

/**
 * Binds the points history list and its progress animator.
 */
public class RewardsActivityFragment_ViewBinding implements Unbinder {
  private RewardsActivityFragment target;

  @UiThread
  public RewardsActivityFragment_ViewBinding(RewardsActivityFragment target, View source) {
    this.target = target;

    // The quoted field name is what the error reports when this view is missing or of the wrong
    // type.
    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.viewAnimator, "field 'viewAnimator'", ProgressViewAnimator.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardsActivityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewAnimator = null;
    target.recyclerView = null;
  }
}
