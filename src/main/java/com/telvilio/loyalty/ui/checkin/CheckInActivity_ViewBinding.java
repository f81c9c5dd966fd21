/*
 * Binds views and a click handler for the check-in activity. It fills eight view fields from a
 * root view, and it wires the settings button so that a click calls gotoSettingClick. unbind nulls
 * the fields, removes the click listener and clears the binding, and it may run only once. The
 * button view is kept in its own field because unbind needs it after the activity field is
 * cleared.
 */
package com.telvilio.loyalty.ui.checkin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class CheckInActivity_ViewBinding implements Unbinder {
  private CheckInActivity target;

  /**
   * Holds the settings button separately so unbind can detach its listener even after
   * target.goto_settings is nulled.
   */
  private View gotoSettingsView;

  @UiThread
  public CheckInActivity_ViewBinding(CheckInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckInActivity_ViewBinding(final CheckInActivity target, View source) {
    this.target = target;

    // Fields typed as plain View use findRequiredView, which still throws if the id is missing but
    // performs no type check.
    target.mainLayout = Utils.findRequiredView(source, R.id.drawer_layout, "field 'mainLayout'");
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.checkin_location_off = Utils.findRequiredViewAsType(source, R.id.checkin_location_off, "field 'checkin_location_off'", LinearLayout.class);
    target.checkin_no_results = Utils.findRequiredViewAsType(source, R.id.checkin_no_results, "field 'checkin_no_results'", LinearLayout.class);
    target.checkin_list = Utils.findRequiredViewAsType(source, R.id.checkin_list, "field 'checkin_list'", LinearLayout.class);
    // One lookup serves both the field and the click method, so an error for a missing id names
    // both of them.
    View view = Utils.findRequiredView(source, R.id.goto_settings, "field 'goto_settings' and method 'gotoSettingClick'");
    // castView throws if the found view is not a Button.
    target.goto_settings = Utils.castView(view, R.id.goto_settings, "field 'goto_settings'", Button.class);
    gotoSettingsView = view;
    // target is final so that the anonymous listener can capture it. The debouncing listener
    // suppresses rapid repeated clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.gotoSettingClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckInActivity target = this.target;
    // A second unbind throws because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.container = null;
    target.loadingLayout = null;
    target.recyclerView = null;
    target.checkin_location_off = null;
    target.checkin_no_results = null;
    target.checkin_list = null;
    target.goto_settings = null;

    // The anonymous listener captures the activity. Removing it stops the button from keeping a
    // reference to the activity after unbind.
    gotoSettingsView.setOnClickListener(null);
    gotoSettingsView = null;
  }
}
