/*
 * Binds the greeting TextView into a RunIqWelcomeFragment. It forwards debounced clicks on the
 * connect and buy buttons to the fragment's two handlers. unbind nulls the field, removes both
 * listeners and throws if called a second time.
 */
package com.telvilio.loyalty.companion.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class RunIqWelcomeFragment_ViewBinding implements Unbinder {
  private RunIqWelcomeFragment target;

  /**
   * These two views are kept only so unbind can remove their listeners. The fragment has no fields
   * for them.
   */
  private View connectButtonClickView;
  private View runIqButtonClickView;

  @UiThread
  public RunIqWelcomeFragment_ViewBinding(final RunIqWelcomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the field description if the id is missing or the view is
    // not a TextView.
    target.mGreetingTextView = Utils.findRequiredViewAsType(source, R.id.greeting_text, "field 'mGreetingTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.connect_button, "method 'onClickConnectButton'");
    connectButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConnectButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.runiq_button, "method 'onClickBuyRunIQButton'");
    runIqButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBuyRunIQButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RunIqWelcomeFragment target = this.target;
    // target is set to null below, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGreetingTextView = null;

    connectButtonClickView.setOnClickListener(null);
    connectButtonClickView = null;
    runIqButtonClickView.setOnClickListener(null);
    runIqButtonClickView = null;
  }
}
