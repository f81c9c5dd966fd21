/*
 * Butter Knife binding for StoreFilterItem. The constructor looks up the checkbox and the
 * item-count text by id in the source view and assigns them to the target's fields, failing if
 * either view is missing or has the wrong type. unbind clears those fields again.
 */
package com.telvilio.loyalty.ui.store_locator;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class StoreFilterItem_ViewBinding implements Unbinder {
  private StoreFilterItem target;

  @UiThread
  public StoreFilterItem_ViewBinding(StoreFilterItem target) {
    this(target, target);
  }

  @UiThread
  public StoreFilterItem_ViewBinding(StoreFilterItem target, View source) {
    this.target = target;

    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.numberOfItems = Utils.findRequiredViewAsType(source, R.id.numberOfItems, "field 'numberOfItems'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreFilterItem target = this.target;
    // Target is nulled on the first unbind, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.numberOfItems = null;
  }
}
