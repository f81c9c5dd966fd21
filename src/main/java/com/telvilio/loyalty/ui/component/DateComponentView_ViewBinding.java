/*
 * Finds the two TextViews of a DateComponentView by id and stores them in its fields, then nulls
 * them on unbind; unbind may run only once for each binding.
 */
package com.telvilio.loyalty.ui.component;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class DateComponentView_ViewBinding implements Unbinder {
  private DateComponentView target;

  @UiThread
  public DateComponentView_ViewBinding(DateComponentView target) {
    // With no separate source view, the ids are looked up inside the target itself.
    this(target, target);
  }

  @UiThread
  public DateComponentView_ViewBinding(DateComponentView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not a TextView, so a
    // layout without these ids fails when it is bound.
    target.dateComponentValue = Utils.findRequiredViewAsType(source, R.id.date_component, "field 'dateComponentValue'", TextView.class);
    target.dateComponentTitle = Utils.findRequiredViewAsType(source, R.id.date_component_title, "field 'dateComponentTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DateComponentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateComponentValue = null;
    target.dateComponentTitle = null;
  }
}
