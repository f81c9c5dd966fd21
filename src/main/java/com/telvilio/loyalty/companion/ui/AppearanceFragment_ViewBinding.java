/*
 * Sets AppearanceFragment's two bound fields from views found under the source view, and clears
 * them on unbind.
 */
package com.telvilio.loyalty.companion.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class AppearanceFragment_ViewBinding implements Unbinder {
  private AppearanceFragment target;

  @UiThread
  public AppearanceFragment_ViewBinding(AppearanceFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description if the id is absent or the
    // view has another type.
    target.themesLayout = Utils.findRequiredViewAsType(source, R.id.themesLayout, "field 'themesLayout'", ViewGroup.class);
    target.bgImageView = Utils.findRequiredViewAsType(source, R.id.img_appearance, "field 'bgImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppearanceFragment target = this.target;
    // unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.themesLayout = null;
    target.bgImageView = null;
  }
}
