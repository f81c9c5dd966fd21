/*
 * Assigns a SportItemView's title, image and checkmark fields by looking up child views by id, and
 * sets them back to null on unbind. The one-argument constructor uses the view as both target and
 * search root, because the tile is its own layout root, which is how ButterKnife.bind(this) in
 * SportItemView reaches it.
 */
package com.telvilio.loyalty.ui.activity.questionnaire;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class SportItemView_ViewBinding implements Unbinder {
  private SportItemView target;

  @UiThread
  public SportItemView_ViewBinding(SportItemView target) {
    this(target, target);
  }

  @UiThread
  public SportItemView_ViewBinding(SportItemView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the requested type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.checkmark = Utils.findRequiredViewAsType(source, R.id.checkmark, "field 'checkmark'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SportItemView target = this.target;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.image = null;
    target.checkmark = null;
  }
}
