/*
 * Sets NBToolbar's title field from the views under the toolbar and nulls it on unbind; like the
 * other bindings, it can be cleared only once.
 */
package com.telvilio.loyalty.ui.component;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

/**
 * Binds the toolbar's optional title label. ShopToolbar_ViewBinding extends it.
 */
public class NBToolbar_ViewBinding implements Unbinder {
  private NBToolbar target;

  @UiThread
  public NBToolbar_ViewBinding(NBToolbar target) {
    // The toolbar is both the target and the view searched, so the label is found only if it sits
    // inside the toolbar itself.
    this(target, target);
  }

  @UiThread
  public NBToolbar_ViewBinding(NBToolbar target, View source) {
    this.target = target;

    // Optional: a layout without the label leaves the field null.
    target.title = Utils.findOptionalViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NBToolbar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
