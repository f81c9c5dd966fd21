/*
 * Binds ConnectActivity's view fields from a root view and connects the left and right toolbar
 * views to onToolbarLeftClick and onToolbarRightClick. unbind reverses this. It is the companion
 * that ButterKnife.bind(this) in ConnectActivity looks up.
 */
package com.telvilio.loyalty.companion.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class ConnectActivity_ViewBinding implements Unbinder {
  private ConnectActivity target;

  /**
   * The left and right views are kept so that unbind can remove their click listeners.
   */
  private View view2131231014;

  private View view2131231137;

  @UiThread
  public ConnectActivity_ViewBinding(ConnectActivity target) {
    // Without an explicit root, views are looked up in the activity window's decor view, so the
    // call must come after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectActivity_ViewBinding(final ConnectActivity target, View source) {
    this.target = target;

    View view;
    // A required view that is missing throws, and the quoted description names the field in the
    // error message.
    target.mConnectionContainer = Utils.findRequiredView(source, R.id.connect_container, "field 'mConnectionContainer'");
    target.mFailContainer = Utils.findRequiredView(source, R.id.connect_unable_container, "field 'mFailContainer'");
    target.mFooterContainer = Utils.findRequiredView(source, R.id.connect_footer_container, "field 'mFooterContainer'");
    target.mConnectionStatusTitle = Utils.findRequiredViewAsType(source, R.id.connection_status_title, "field 'mConnectionStatusTitle'", TextView.class);
    target.mConnectionStatusText = Utils.findRequiredViewAsType(source, R.id.connection_status_text, "field 'mConnectionStatusText'", TextView.class);
    target.mConnectionIcon = Utils.findRequiredViewAsType(source, R.id.connection_status_icon, "field 'mConnectionIcon'", ImageView.class);
    // One lookup serves both the field and the click method. castView checks that the view is a
    // TextView before assigning it.
    view = Utils.findRequiredView(source, R.id.left, "field 'toolbarLeftButton' and method 'onToolbarLeftClick'");
    target.toolbarLeftButton = Utils.castView(view, R.id.left, "field 'toolbarLeftButton'", TextView.class);
    view2131231014 = view;
    // ButterKnife's debouncing listener ignores repeated clicks that come too quickly, so one tap
    // leads to a single onToolbarLeftClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarLeftClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.right, "field 'toolbarRightButton' and method 'onToolbarRightClick'");
    target.toolbarRightButton = Utils.castView(view, R.id.right, "field 'toolbarRightButton'", TextView.class);
    view2131231137 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarRightClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectActivity target = this.target;
    // A second call to unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound field on the activity, so any later UI update from ConnectActivity would
    // find null views.
    target.mConnectionContainer = null;
    target.mFailContainer = null;
    target.mFooterContainer = null;
    target.mConnectionStatusTitle = null;
    target.mConnectionStatusText = null;
    target.mConnectionIcon = null;
    target.toolbarLeftButton = null;
    target.toolbarRightButton = null;

    // Removing the listeners stops the views from holding on to the activity's click handlers.
    view2131231014.setOnClickListener(null);
    view2131231014 = null;
    view2131231137.setOnClickListener(null);
    view2131231137 = null;
  }
}
