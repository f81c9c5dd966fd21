/*
 * Binds ProfileFragment's eight display views from the root view passed in, which ProfileFragment
 * supplies in onViewCreated, and clears them on unbind. Each lookup goes through ButterKnife's
 * Utils, which throws when an id is missing or the view has the wrong type, so the layout must
 * contain all eight. No listeners are attached, so unbind only nulls fields.
 */
package com.telvilio.loyalty.ui.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.ui.component.ProgressViewAnimator;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  @UiThread
  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.viewAnimator, "field 'viewAnimator'", ProgressViewAnimator.class);
    target.textEmail = Utils.findRequiredViewAsType(source, R.id.text_email, "field 'textEmail'", TextView.class);
    target.textFirstName = Utils.findRequiredViewAsType(source, R.id.text_first_name, "field 'textFirstName'", TextView.class);
    target.textLastName = Utils.findRequiredViewAsType(source, R.id.text_last_name, "field 'textLastName'", TextView.class);
    target.textGender = Utils.findRequiredViewAsType(source, R.id.text_gender, "field 'textGender'", TextView.class);
    target.textBirth = Utils.findRequiredViewAsType(source, R.id.text_birth, "field 'textBirth'", TextView.class);
    target.textActivities = Utils.findRequiredViewAsType(source, R.id.text_activities, "field 'textActivities'", TextView.class);
    target.textShopFor = Utils.findRequiredViewAsType(source, R.id.text_shop_for, "field 'textShopFor'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // A second unbind throws; ProfileFragment calls it once per view, in onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so showUser must not run again until the
    // view is bound anew.
    target.viewAnimator = null;
    target.textEmail = null;
    target.textFirstName = null;
    target.textLastName = null;
    target.textGender = null;
    target.textBirth = null;
    target.textActivities = null;
    target.textShopFor = null;
  }
}
