/*
 * Fills the six view fields of the rewards catalogue fragment from its view tree and clears them
 * again on unbind. Each lookup throws if the id is absent or the view is of another type, so a
 * layout missing any of these views fails as binding starts rather than at first use. Unbind
 * clears the stored target before the fields, so calling it twice throws.
 */
package com.telvilio.loyalty.ui.rewards;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.ui.component.ProgressViewAnimator;

/**
 * Binds the catalogue's views.
 */
public class RewardsFragment_ViewBinding implements Unbinder {
  private RewardsFragment target;

  @UiThread
  public RewardsFragment_ViewBinding(RewardsFragment target, View source) {
    this.target = target;

    // The quoted field name appears in the error when this view cannot be found or cast.
    target.balanceTextView = Utils.findRequiredViewAsType(source, R.id.txt_points_balance, "field 'balanceTextView'", TextView.class);
    target.expiringTextView = Utils.findRequiredViewAsType(source, R.id.txt_points_expiring, "field 'expiringTextView'", TextView.class);
    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.viewAnimator, "field 'viewAnimator'", ProgressViewAnimator.class);
    target.sortSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_sort, "field 'sortSpinner'", Spinner.class);
    target.filterSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_filter, "field 'filterSpinner'", Spinner.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the fragment's view fields are null until it is bound again.
    target.balanceTextView = null;
    target.expiringTextView = null;
    target.viewAnimator = null;
    target.sortSpinner = null;
    target.filterSpinner = null;
    target.recyclerView = null;
  }
}
