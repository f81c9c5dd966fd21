/*
 * Fills the image and text fields of a NotificationButton with views found under a source view,
 * and clears them on unbind; the one-argument constructor uses the button itself as that source.
 */
package com.telvilio.loyalty.companion.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

/**
 * Binds the button's icon and label.
 */
public class NotificationButton_ViewBinding implements Unbinder {
  private NotificationButton target;

  @UiThread
  public NotificationButton_ViewBinding(NotificationButton target) {
    this(target, target);
  }

  @UiThread
  public NotificationButton_ViewBinding(NotificationButton target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error that quotes the field name when the id is missing
    // or the view has another type, so a layout change shows up at bind time.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationButton target = this.target;
    // The first unbind nulls the target, so a second unbind ends here with an exception instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.text = null;
  }
}
