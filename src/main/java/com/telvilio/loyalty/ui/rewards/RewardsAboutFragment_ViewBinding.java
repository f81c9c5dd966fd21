/*
 * Looks up the earn-description text view in the fragment's layout, stores it on the fragment and
 * forwards its clicks, debounced, to the fragment's setItemEarnDescriptionClick; unbind undoes
 * both.
 */
package com.telvilio.loyalty.ui.rewards;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class RewardsAboutFragment_ViewBinding implements Unbinder {
  private RewardsAboutFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view it was set on.
   */
  private View view2131231318;

  @UiThread
  public RewardsAboutFragment_ViewBinding(final RewardsAboutFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.txt_item_earn_desc, "field 'itemEarnDescriptionTextView' and method 'setItemEarnDescriptionClick'");
    target.itemEarnDescriptionTextView = Utils.castView(view, R.id.txt_item_earn_desc, "field 'itemEarnDescriptionTextView'", TextView.class);
    view2131231318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setItemEarnDescriptionClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardsAboutFragment target = this.target;
    // Each binding can be cleared only once; a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemEarnDescriptionTextView = null;

    // Removing the listener drops the anonymous listener's hold on the fragment.
    view2131231318.setOnClickListener(null);
    view2131231318 = null;
  }
}
