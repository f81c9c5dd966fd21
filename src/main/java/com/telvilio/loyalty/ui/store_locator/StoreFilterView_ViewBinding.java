/*
 * Butter Knife binding for StoreFilterView. The constructor finds the "all", NB, NB factory and
 * other items by id in the source view and assigns them to the target's fields, failing if any is
 * missing or is not a StoreFilterItem. unbind nulls the four fields and can run once per binding.
 */
package com.telvilio.loyalty.ui.store_locator;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class StoreFilterView_ViewBinding implements Unbinder {
  private StoreFilterView target;

  @UiThread
  public StoreFilterView_ViewBinding(StoreFilterView target) {
    this(target, target);
  }

  @UiThread
  public StoreFilterView_ViewBinding(StoreFilterView target, View source) {
    this.target = target;

    target.all = Utils.findRequiredViewAsType(source, R.id.all, "field 'all'", StoreFilterItem.class);
    target.nb = Utils.findRequiredViewAsType(source, R.id.nb, "field 'nb'", StoreFilterItem.class);
    target.nbFactory = Utils.findRequiredViewAsType(source, R.id.nbFactory, "field 'nbFactory'", StoreFilterItem.class);
    target.other = Utils.findRequiredViewAsType(source, R.id.other, "field 'other'", StoreFilterItem.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreFilterView target = this.target;
    // Target is cleared on the first unbind, so calling it again throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.all = null;
    target.nb = null;
    target.nbFactory = null;
    target.other = null;
  }
}
