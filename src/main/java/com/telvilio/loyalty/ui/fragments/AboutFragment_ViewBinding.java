/*
 * Binds AboutFragment's annotated fields and click methods to the views of an inflated layout and
 * clears them again. The constructor looks up each required id in the source view and casts it to
 * the field's type. For each of the four clickable views it keeps its own reference and installs a
 * DebouncingOnClickListener that calls the matching fragment method. unbind nulls every field,
 * removes those listeners and rejects a second call.
 */
package com.telvilio.loyalty.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.ui.component.ProgressViewAnimator;

public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  /**
   * Kept apart from the target's fields so unbind can still detach the click listeners after those
   * fields are nulled.
   */
  private View seeMoreLinkView;
  private View connectStravaView;
  private View completeProfileLinkView;
  private View checkoutRewardsButtonView;

  @UiThread
  public AboutFragment_ViewBinding(final AboutFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method, and ButterKnife uses it in the error
    // raised when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.see_more_link, "field 'seeMoreLink' and method 'seeMoreLinkClick'");
    target.seeMoreLink = Utils.castView(view, R.id.see_more_link, "field 'seeMoreLink'", LinearLayout.class);
    seeMoreLinkView = view;
    // ButterKnife's debouncing listener filters rapid repeated clicks before delegating to the
    // fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.seeMoreLinkClick();
      }
    });
    // Views with no click handler use a single lookup-and-cast call and keep no separate
    // reference.
    target.moreWrapper = Utils.findRequiredViewAsType(source, R.id.more_wrapper, "field 'moreWrapper'", LinearLayout.class);
    target.seeMoreText = Utils.findRequiredViewAsType(source, R.id.see_more_text, "field 'seeMoreText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.connect_strava, "field 'connectStrava' and method 'connectStravaClick'");
    target.connectStrava = Utils.castView(view, R.id.connect_strava, "field 'connectStrava'", Button.class);
    connectStravaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectStravaClick();
      }
    });
    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.viewAnimator, "field 'viewAnimator'", ProgressViewAnimator.class);
    target.details1 = Utils.findRequiredViewAsType(source, R.id.details1, "field 'details1'", TextView.class);
    target.details2 = Utils.findRequiredViewAsType(source, R.id.details2, "field 'details2'", TextView.class);
    target.details3 = Utils.findRequiredViewAsType(source, R.id.details3, "field 'details3'", TextView.class);
    target.details4 = Utils.findRequiredViewAsType(source, R.id.details4, "field 'details4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.complete_profile_link, "field 'completeProfileLink' and method 'completeProfileLinkClick'");
    target.completeProfileLink = Utils.castView(view, R.id.complete_profile_link, "field 'completeProfileLink'", TextView.class);
    completeProfileLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.completeProfileLinkClick();
      }
    });
    target.downloadLink = Utils.findRequiredViewAsType(source, R.id.download_link, "field 'downloadLink'", TextView.class);
    view = Utils.findRequiredView(source, R.id.checkout_rewards_button, "field 'checkoutRewardsButton' and method 'checkoutRewardsButtonClick'");
    target.checkoutRewardsButton = Utils.castView(view, R.id.checkout_rewards_button, "field 'checkoutRewardsButton'", Button.class);
    checkoutRewardsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkoutRewardsButtonClick();
      }
    });
    target.aboutRepeatConsierge = Utils.findRequiredViewAsType(source, R.id.about_repeat_consierge, "field 'aboutRepeatConsierge'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the check above catches any later call.
    this.target = null;

    target.seeMoreLink = null;
    target.moreWrapper = null;
    target.seeMoreText = null;
    target.connectStrava = null;
    target.viewAnimator = null;
    target.details1 = null;
    target.details2 = null;
    target.details3 = null;
    target.details4 = null;
    target.completeProfileLink = null;
    target.downloadLink = null;
    target.checkoutRewardsButton = null;
    target.aboutRepeatConsierge = null;

    // Removing the listeners stops the views from calling back into the fragment after unbinding.
    seeMoreLinkView.setOnClickListener(null);
    seeMoreLinkView = null;
    connectStravaView.setOnClickListener(null);
    connectStravaView = null;
    completeProfileLinkView.setOnClickListener(null);
    completeProfileLinkView = null;
    checkoutRewardsButtonView.setOnClickListener(null);
    checkoutRewardsButtonView = null;
  }
}
