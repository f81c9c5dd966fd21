/*
 * Wires StoreDetailsActivity to its layout. The constructor looks up each required view, stores it
 * in the activity's fields and attaches debounced click listeners that call onPhone and
 * onDirections. unbind clears the fields and the listeners so the views no longer reference the
 * activity.
 */
package com.telvilio.loyalty.ui.store_locator;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

/**
 * Binds the store details views and routes the phone and directions taps; unbind undoes both.
 */
public class StoreDetailsActivity_ViewBinding implements Unbinder {
  private StoreDetailsActivity target;

  private View viewPhone;

  private View viewDirections;

  @UiThread
  public StoreDetailsActivity_ViewBinding(StoreDetailsActivity target) {
    // Without an explicit source, the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoreDetailsActivity_ViewBinding(final StoreDetailsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or of another type; the quoted text names the field
    // in that error.
    target.mapPin = Utils.findRequiredViewAsType(source, R.id.map_pin, "field 'mapPin'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'address'", TextView.class);
    target.workHours = Utils.findRequiredViewAsType(source, R.id.work_hours, "field 'workHours'", TextView.class);
    view = Utils.findRequiredView(source, R.id.phone, "field 'phone' and method 'onPhone'");
    target.phone = Utils.castView(view, R.id.phone, "field 'phone'", TextView.class);
    viewPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhone();
      }
    });
    // The directions view is not stored in the activity; it is kept here only so unbind can remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.directions, "method 'onDirections'");
    viewDirections = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDirections();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreDetailsActivity target = this.target;
    // A second unbind is rejected, since target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapPin = null;
    target.title = null;
    target.address = null;
    target.workHours = null;
    target.phone = null;

    viewPhone.setOnClickListener(null);
    viewPhone = null;
    viewDirections.setOnClickListener(null);
    viewDirections = null;
  }
}
