/*
 * Finds the icon, label and checkmark of a GenderItemView by id and stores them in its fields,
 * failing when it binds if any id is missing or holds the wrong view type; unbind nulls the
 * fields.
 */
package com.telvilio.loyalty.ui.component;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class GenderItemView_ViewBinding implements Unbinder {
  private GenderItemView target;

  @UiThread
  public GenderItemView_ViewBinding(GenderItemView target) {
    // The target view is also the root that is searched for the ids.
    this(target, target);
  }

  @UiThread
  public GenderItemView_ViewBinding(GenderItemView target, View source) {
    this.target = target;

    target.genderImage = Utils.findRequiredViewAsType(source, R.id.gender_image, "field 'genderImage'", ImageView.class);
    target.genderTextView = Utils.findRequiredViewAsType(source, R.id.gender, "field 'genderTextView'", TextView.class);
    target.checkmark = Utils.findRequiredViewAsType(source, R.id.checkmark, "field 'checkmark'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenderItemView target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.genderImage = null;
    target.genderTextView = null;
    target.checkmark = null;
  }
}
