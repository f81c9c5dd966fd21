/*
 * Binds ConnectStravaActivity's two earn views and connects the ok and cancel buttons to onOk and
 * onCancel through debouncing click listeners. unbind clears the fields and removes the listeners.
 */
package com.telvilio.loyalty.companion.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class ConnectStravaActivity_ViewBinding implements Unbinder {
  private ConnectStravaActivity target;

  /**
   * The ok and cancel views are kept only so that unbind can remove their listeners. The buttons
   * themselves have no fields on the activity.
   */
  private View view2131231083;

  private View view2131230818;

  @UiThread
  public ConnectStravaActivity_ViewBinding(ConnectStravaActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run, as it
    // does in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectStravaActivity_ViewBinding(final ConnectStravaActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout does not contain the id. The quoted text names the
    // field or method in that error.
    target.mStravaEarnView = Utils.findRequiredView(source, R.id.strava_earn, "field 'mStravaEarnView'");
    target.mStravaEarnFootnoteView = Utils.findRequiredView(source, R.id.strava_earn_footnote, "field 'mStravaEarnFootnoteView'");
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onOk'");
    view2131231083 = view;
    // Clicks are debounced, so repeated taps on OK lead to a single onOk call before the activity
    // finishes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOk();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onCancel'");
    view2131230818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectStravaActivity target = this.target;
    // unbind can run only once. A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStravaEarnView = null;
    target.mStravaEarnFootnoteView = null;

    // Listeners are removed before the references are dropped, so the buttons no longer call back
    // into the activity.
    view2131231083.setOnClickListener(null);
    view2131231083 = null;
    view2131230818.setOnClickListener(null);
    view2131230818 = null;
  }
}
