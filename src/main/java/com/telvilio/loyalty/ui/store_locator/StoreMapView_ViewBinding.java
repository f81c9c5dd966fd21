/*
 * Binds StoreMapView's five child views, found by id under a root view, onto its fields: the map,
 * the pager and the three error views. The one-argument constructor uses the view itself as the
 * root, matching ButterKnife.bind(this) in onFinishInflate. unbind nulls every field, and a second
 * call throws because target is already cleared.
 */
package com.telvilio.loyalty.ui.store_locator;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.telvilio.loyalty.R;

public class StoreMapView_ViewBinding implements Unbinder {
  private StoreMapView target;

  @UiThread
  public StoreMapView_ViewBinding(StoreMapView target) {
    // The view searches its own subtree, so it serves as both the target and the source.
    this(target, target);
  }

  @UiThread
  public StoreMapView_ViewBinding(StoreMapView target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.errorLayout = Utils.findRequiredView(source, R.id.errorLayout, "field 'errorLayout'");
    target.errorText = Utils.findRequiredViewAsType(source, R.id.errorText, "field 'errorText'", TextView.class);
    target.errorDesc = Utils.findRequiredViewAsType(source, R.id.errorDesc, "field 'errorDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreMapView target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.viewPager = null;
    target.errorLayout = null;
    target.errorText = null;
    target.errorDesc = null;
  }
}
