/*
 * Connects a StoreLocatorFragment's views to the fragment. The constructor finds each required
 * view in the source hierarchy, assigns it to the fragment's fields and attaches listeners that
 * forward clicks, and touches on the search bar, to fragment methods. The four View fields keep
 * the views that carry listeners, so unbind can detach those listeners after it clears the
 * fragment's fields. unbind works once; a second call throws.
 */
package com.telvilio.loyalty.ui.store_locator;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class StoreLocatorFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets this to null, which is how a repeated unbind is detected.
   */
  private StoreLocatorFragment target;

  private View view2131231225;

  private View view2131231230;

  private View view2131231158;

  private View view2131231231;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public StoreLocatorFragment_ViewBinding(final StoreLocatorFragment target, View source) {
    this.target = target;

    View view;
    target.tabHost = Utils.findRequiredViewAsType(source, R.id.tabHost, "field 'tabHost'", TabHost.class);
    // One lookup serves the field and both handlers; the description string goes into the error
    // Utils reports if the view is missing from the layout.
    view = Utils.findRequiredView(source, R.id.search_bar, "field 'search_bar', method 'onSearchBar', and method 'shouldFreezeSearchBar'");
    target.search_bar = Utils.castView(view, R.id.search_bar, "field 'search_bar'", RelativeLayout.class);
    view2131231158 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchBar();
      }
    });
    // Returning true from onTouch consumes the touch, so the view's own touch handling, including
    // the click listener above, does not run while shouldFreezeSearchBar returns true.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.shouldFreezeSearchBar();
      }
    });
    target.storeFilter = Utils.findRequiredViewAsType(source, R.id.storeFilter, "field 'storeFilter'", TextView.class);
    target.storeListView = Utils.findRequiredViewAsType(source, R.id.listTab, "field 'storeListView'", StoreListTabView.class);
    target.storeMapView = Utils.findRequiredViewAsType(source, R.id.mapTab, "field 'storeMapView'", StoreMapView.class);
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'searchInput'", TextView.class);
    view = Utils.findRequiredView(source, R.id.store_locator_near_me, "field 'storeLocatorNearMe' and method 'onStoreLocatorNearMe'");
    target.storeLocatorNearMe = view;
    view2131231231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStoreLocatorNearMe();
      }
    });
    view = Utils.findRequiredView(source, R.id.store_locator_delete, "field 'storeLocatorDelete' and method 'onStoreLocatorDelete'");
    target.storeLocatorDelete = view;
    view2131231230 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStoreLocatorDelete();
      }
    });
    // This view is bound only for its click handler and is not stored on the fragment, so only the
    // View field below keeps it for unbind.
    view = Utils.findRequiredView(source, R.id.storeFilterLayout, "method 'onStoreFilter'");
    view2131231225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStoreFilter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreLocatorFragment target = this.target;
    // Guards against a second unbind; target is cleared right after, so any later call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabHost = null;
    target.search_bar = null;
    target.storeFilter = null;
    target.storeListView = null;
    target.storeMapView = null;
    target.searchInput = null;
    target.storeLocatorNearMe = null;
    target.storeLocatorDelete = null;

    // Listeners are removed so these views stop holding the anonymous listeners, which reference
    // the fragment.
    view2131231158.setOnClickListener(null);
    view2131231158.setOnTouchListener(null);
    view2131231158 = null;
    view2131231231.setOnClickListener(null);
    view2131231231 = null;
    view2131231230.setOnClickListener(null);
    view2131231230 = null;
    view2131231225.setOnClickListener(null);
    view2131231225 = null;
  }
}
