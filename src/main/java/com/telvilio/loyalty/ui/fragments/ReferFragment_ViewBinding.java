/*
 * Wires the four share buttons of the refer layout to ReferFragment's click handlers and removes
 * them again. The constructor looks up each required view in the inflated root, keeps it in a
 * field, and sets a debouncing listener that calls the matching handler. unbind clears the target
 * and every listener, and calling it a second time throws IllegalStateException.
 */
package com.telvilio.loyalty.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class ReferFragment_ViewBinding implements Unbinder {
  private ReferFragment target;

  private View view2131231195;

  private View view2131230939;

  private View view2131230922;

  private View view2131231306;

  @UiThread
  public ReferFragment_ViewBinding(final ReferFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this view, with the handler description in the message, so a
    // missing button fails at bind time instead of on click.
    view = Utils.findRequiredView(source, R.id.email, "method 'onEmail'");
    view2131230922 = view;
    // The debouncing listener ignores further clicks that arrive in quick succession, so a double
    // tap does not open two share screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.sms, "method 'onSms'");
    view2131231195 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSms();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook_button, "method 'onFacebook'");
    view2131230939 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.twitter_button, "method 'onTwitter'");
    view2131231306 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTwitter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes this check reject any later unbind call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131231195.setOnClickListener(null);
    view2131231195 = null;
    view2131230939.setOnClickListener(null);
    view2131230939 = null;
    view2131230922.setOnClickListener(null);
    view2131230922 = null;
    view2131231306.setOnClickListener(null);
    view2131231306 = null;
  }
}
