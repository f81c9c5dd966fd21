/*
 * Binds the activity's toolbar and country spinner, looked up under its window's decor view, and
 * clears both fields on unbind, after which this binding cannot be used again.
 */
package com.telvilio.loyalty.companion.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

/**
 * Binds the toolbar and the country spinner.
 */
public class CountrySelectActivity_ViewBinding implements Unbinder {
  private CountrySelectActivity target;

  @UiThread
  public CountrySelectActivity_ViewBinding(CountrySelectActivity target) {
    // The decor view holds the whole content layout, so both ids are found under it; this only
    // works once setContentView has inflated that layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CountrySelectActivity_ViewBinding(CountrySelectActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mSelectCountrySpinner = Utils.findRequiredViewAsType(source, R.id.country_select, "field 'mSelectCountrySpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountrySelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the stored target before clearing the fields makes any later unbind throw rather
    // than touch an activity that was already released.
    this.target = null;

    target.toolbar = null;
    target.mSelectCountrySpinner = null;
  }
}
