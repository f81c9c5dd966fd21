/*
 * Wires LoyaltyBannerView to its layout: it looks up the three text fields by id, attaches
 * debounced click listeners that send taps on both circle views to onCircle, and undoes all of it
 * in unbind. The two clickable views are kept in fields here so unbind can remove their listeners
 * after the target reference is gone.
 */
package com.telvilio.loyalty.ui.loyalty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class LoyaltyBannerView_ViewBinding implements Unbinder {
  private LoyaltyBannerView target;

  private View view2131230838;

  private View view2131230839;

  @UiThread
  public LoyaltyBannerView_ViewBinding(LoyaltyBannerView target) {
    // The view itself is the root searched for the child ids.
    this(target, target);
  }

  @UiThread
  public LoyaltyBannerView_ViewBinding(final LoyaltyBannerView target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is missing or the view has another type, so a layout
    // change shows up when binding runs.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.medal = Utils.findRequiredViewAsType(source, R.id.medal, "field 'medal'", TextView.class);
    target.points = Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", TextView.class);
    view = Utils.findRequiredView(source, R.id.circle, "method 'onCircle'");
    view2131230838 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCircle();
      }
    });
    view = Utils.findRequiredView(source, R.id.circle_clickable_area, "method 'onCircle'");
    view2131230839 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCircle();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoyaltyBannerView target = this.target;
    // A second unbind throws instead of clearing twice, because the target is nulled on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.medal = null;
    target.points = null;

    view2131230838.setOnClickListener(null);
    view2131230838 = null;
    view2131230839.setOnClickListener(null);
    view2131230839 = null;
  }
}
