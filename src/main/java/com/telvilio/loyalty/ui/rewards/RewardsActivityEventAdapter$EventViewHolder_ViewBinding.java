/*
 * Fills the event row holder's three text views and its two prefix strings from the row's view;
 * unbind clears only the views, so the strings stay on the holder.
 */
package com.telvilio.loyalty.ui.rewards;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class RewardsActivityEventAdapter$EventViewHolder_ViewBinding implements Unbinder {
  private RewardsActivityEventAdapter.EventViewHolder target;

  @UiThread
  public RewardsActivityEventAdapter$EventViewHolder_ViewBinding(RewardsActivityEventAdapter.EventViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView, so the row layout
    // must contain all three.
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.txt_date, "field 'dateTextView'", TextView.class);
    target.pointsTextView = Utils.findRequiredViewAsType(source, R.id.txt_points, "field 'pointsTextView'", TextView.class);
    target.rewardTextView = Utils.findRequiredViewAsType(source, R.id.txt_reward, "field 'rewardTextView'", TextView.class);
    // The strings are read from the row view's context resources once per holder, not on every
    // bind.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.earnedPointsOnText = res.getString(R.string.rewards_activity_you_earned_points_on);
    target.redeemedPointsOnText = res.getString(R.string.rewards_activity_you_redeemed_points_on);
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardsActivityEventAdapter.EventViewHolder target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTextView = null;
    target.pointsTextView = null;
    target.rewardTextView = null;
  }
}
