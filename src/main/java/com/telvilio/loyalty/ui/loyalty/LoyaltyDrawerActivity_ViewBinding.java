/*
 * Binds LoyaltyDrawerActivity's views from its window and connects the four navigation buttons to
 * their click handlers, then releases everything in unbind. Each clickable view is assigned to the
 * activity's field and also kept in a private field here, because unbind needs its own reference
 * to remove the listener after the activity's fields are nulled. The debounced listeners ignore
 * taps that arrive in quick succession, so a double tap does not start two navigations.
 */
package com.telvilio.loyalty.ui.loyalty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.telvilio.loyalty.R;

public class LoyaltyDrawerActivity_ViewBinding implements Unbinder {
  private LoyaltyDrawerActivity target;

  private View view2131231125;

  private View view2131230969;

  private View view2131230918;

  private View view2131230727;

  @UiThread
  public LoyaltyDrawerActivity_ViewBinding(LoyaltyDrawerActivity target) {
    // An activity has no single root view of its own, so its window's decor view is the root
    // searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoyaltyDrawerActivity_ViewBinding(final LoyaltyDrawerActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing from the layout or the view is not of the
    // stated type, naming the field in the message.
    target.medal = Utils.findRequiredViewAsType(source, R.id.medal_badge, "field 'medal'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.loyaltyBanner = Utils.findRequiredViewAsType(source, R.id.loyalty_banner, "field 'loyaltyBanner'", ViewGroup.class);
    // The message names both the field and the method, since this one view serves both.
    view = Utils.findRequiredView(source, R.id.redeem_rewards, "field 'redeemPoints' and method 'onRedeemPoints'");
    target.redeemPoints = view;
    view2131231125 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRedeemPoints();
      }
    });
    view = Utils.findRequiredView(source, R.id.history, "field 'history' and method 'onHistory'");
    target.history = view;
    view2131230969 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.earn_points, "field 'earnPoints' and method 'onEarnPoints'");
    target.earnPoints = view;
    view2131230918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEarnPoints();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_rewards, "field 'aboutRewards' and method 'onAboutRewards'");
    target.aboutRewards = view;
    view2131230727 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutRewards();
      }
    });
    target.numPoints = Utils.findRequiredViewAsType(source, R.id.num_points, "field 'numPoints'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_points, "field 'progressBar'", RoundCornerProgressBar.class);
    target.requiredPointsTextView = Utils.findRequiredViewAsType(source, R.id.txt_required_points, "field 'requiredPointsTextView'", TextView.class);
    target.monthlyExpiredPointsTextView = Utils.findRequiredViewAsType(source, R.id.txt_point_expire, "field 'monthlyExpiredPointsTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoyaltyDrawerActivity target = this.target;
    // A second unbind throws; the target is cleared first so any later call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.medal = null;
    target.name = null;
    target.loyaltyBanner = null;
    target.redeemPoints = null;
    target.history = null;
    target.earnPoints = null;
    target.aboutRewards = null;
    target.numPoints = null;
    target.progressBar = null;
    target.requiredPointsTextView = null;
    target.monthlyExpiredPointsTextView = null;

    // Listeners are removed after the activity fields are nulled, which is why the views are held
    // separately here.
    view2131231125.setOnClickListener(null);
    view2131231125 = null;
    view2131230969.setOnClickListener(null);
    view2131230969 = null;
    view2131230918.setOnClickListener(null);
    view2131230918 = null;
    view2131230727.setOnClickListener(null);
    view2131230727 = null;
  }
}
