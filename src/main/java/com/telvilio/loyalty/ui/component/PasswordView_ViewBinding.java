/*
 * Binds the password field and the show/hide label of a PasswordView and sends every touch on the
 * label to onShowHidePassword, returning its result as the listener's own. unbind nulls both
 * fields, removes the touch listener and may run only once.
 */
package com.telvilio.loyalty.ui.component;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class PasswordView_ViewBinding implements Unbinder {
  private PasswordView target;

  private View showHidePasswordView;

  @UiThread
  public PasswordView_ViewBinding(PasswordView target) {
    this(target, target);
  }

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public PasswordView_ViewBinding(final PasswordView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.showHidePassword, "field 'showHidePassword' and method 'onShowHidePassword'");
    target.showHidePassword = Utils.castView(view, R.id.showHidePassword, "field 'showHidePassword'", TextView.class);
    // Kept so that unbind can take the listener off this view after the target's field has been
    // nulled.
    showHidePasswordView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onShowHidePassword(p1);
      }
    });
    // PasswordView calls switchVisibility only after this constructor returns, so it finds both
    // fields already set.
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showHidePassword = null;
    target.editText = null;

    showHidePasswordView.setOnTouchListener(null);
    showHidePasswordView = null;
  }
}
