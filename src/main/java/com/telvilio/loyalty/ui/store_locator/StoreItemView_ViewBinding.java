/*
 * Butter Knife binding for StoreItemView. The constructor looks up each child view by id and
 * assigns it to the target's field. It also installs two debounced click listeners: one on the
 * container that calls onContainer, and one on the source view itself that calls onStore. It keeps
 * both clicked views so unbind can detach their listeners after clearing every field. unbind works
 * once and throws on a second call.
 */
package com.telvilio.loyalty.ui.store_locator;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class StoreItemView_ViewBinding implements Unbinder {
  private StoreItemView target;

  private View viewContainer;

  private View viewSource;

  @UiThread
  public StoreItemView_ViewBinding(StoreItemView target) {
    this(target, target);
  }

  @UiThread
  public StoreItemView_ViewBinding(final StoreItemView target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'address'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.workHours = Utils.findRequiredViewAsType(source, R.id.work_hours, "field 'workHours'", TextView.class);
    target.mapPin = Utils.findRequiredViewAsType(source, R.id.map_pin, "field 'mapPin'", ImageView.class);
    // The container is fetched untyped first because the same view is both a field and a click
    // target; castView then checks its type.
    view = Utils.findRequiredView(source, R.id.container, "field 'container' and method 'onContainer'");
    target.container = Utils.castView(view, R.id.container, "field 'container'", LinearLayout.class);
    viewContainer = view;
    // The debouncing listener ignores rapid repeat taps before forwarding to the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContainer();
      }
    });
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", LinearLayout.class);
    target.loyaltyUnavailable = Utils.findRequiredViewAsType(source, R.id.loyalty_unavailable, "field 'loyaltyUnavailable'", TextView.class);
    target.unavailableIcon = Utils.findRequiredViewAsType(source, R.id.unavailable_icon, "field 'unavailableIcon'", ImageView.class);
    target.work_hours_wrapper = Utils.findRequiredViewAsType(source, R.id.work_hours_wrapper, "field 'work_hours_wrapper'", LinearLayout.class);
    // The source view is the target of the id-less click binding, so taps on the item's root call
    // onStore, while the container has its own listener.
    view = source;
    viewSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.address = null;
    target.distance = null;
    target.workHours = null;
    target.mapPin = null;
    target.container = null;
    target.info = null;
    target.loyaltyUnavailable = null;
    target.unavailableIcon = null;
    target.work_hours_wrapper = null;

    // Detaching the listeners drops the anonymous classes' hold on the target.
    viewContainer.setOnClickListener(null);
    viewContainer = null;
    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
