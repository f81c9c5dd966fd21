/*
 * Binds the Strava button into a WatchHomeFragment and forwards debounced clicks on it and on the
 * settings view to the fragment's handlers. unbind nulls the field, removes both listeners and
 * throws if called twice.
 */
package com.telvilio.loyalty.companion.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class WatchHomeFragment_ViewBinding implements Unbinder {
  private WatchHomeFragment target;

  private View stravaConnectClickView;
  private View runIqSettingsClickView;

  @UiThread
  public WatchHomeFragment_ViewBinding(final WatchHomeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.stravaConnect, "field 'stravaConnectButton' and method 'onStravaConnect'");
    // The same view serves as the stravaConnectButton field and as the click target, so it must be
    // a Button.
    target.stravaConnectButton = Utils.castView(view, R.id.stravaConnect, "field 'stravaConnectButton'", Button.class);
    stravaConnectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStravaConnect();
      }
    });
    // The settings view has no field in the fragment. It is looked up only to attach its click
    // handler.
    view = Utils.findRequiredView(source, R.id.runIqSettings, "method 'onRunIqSettings'");
    runIqSettingsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRunIqSettings();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WatchHomeFragment target = this.target;
    // Repeat unbind calls fail here because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stravaConnectButton = null;

    stravaConnectClickView.setOnClickListener(null);
    stravaConnectClickView = null;
    runIqSettingsClickView.setOnClickListener(null);
    runIqSettingsClickView = null;
  }
}
