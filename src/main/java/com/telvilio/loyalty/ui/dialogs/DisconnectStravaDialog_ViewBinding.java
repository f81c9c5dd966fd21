/*
 * Wires the dialog's two buttons to its click methods and undoes that wiring on unbind. The
 * constructor looks up each required view in the source, keeps it for unbind, and sets a
 * debouncing listener that calls the target's method. unbind can only run once per binding.
 */
package com.telvilio.loyalty.ui.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class DisconnectStravaDialog_ViewBinding implements Unbinder {
  private DisconnectStravaDialog target;

  private View nevermindView;
  private View disconnectView;

  @UiThread
  public DisconnectStravaDialog_ViewBinding(final DisconnectStravaDialog target, View source) {
    this.target = target;

    View view;
    // The description names the method, for the error raised when the view is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.nevermind, "method 'onNevermind'");
    nevermindView = view;
    // Debouncing ignores clicks that arrive in quick succession, so a double tap does not call the
    // target twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNevermind();
      }
    });
    view = Utils.findRequiredView(source, R.id.disconnect, "method 'onDisconnect'");
    disconnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisconnect();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind fails here because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    nevermindView.setOnClickListener(null);
    nevermindView = null;
    disconnectView.setOnClickListener(null);
    disconnectView = null;
  }
}
