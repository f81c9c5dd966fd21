/*
 * Binds and unbinds the view fields of StoreListTabView. The constructor looks up each required
 * view by id in source and assigns it to the matching field of the target, and unbind sets those
 * fields back to null.
 */
package com.telvilio.loyalty.ui.store_locator;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class StoreListTabView_ViewBinding implements Unbinder {
  private StoreListTabView target;

  @UiThread
  public StoreListTabView_ViewBinding(StoreListTabView target) {
    // With a single argument, the target view is itself the place its child views are looked up.
    this(target, target);
  }

  @UiThread
  public StoreListTabView_ViewBinding(StoreListTabView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.errorNbLogo = Utils.findRequiredView(source, R.id.errorNbLogo, "field 'errorNbLogo'");
    target.errorText = Utils.findRequiredViewAsType(source, R.id.errorText, "field 'errorText'", TextView.class);
    target.errorDesc = Utils.findRequiredViewAsType(source, R.id.errorDesc, "field 'errorDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreListTabView target = this.target;
    // Unbinding works only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.errorNbLogo = null;
    target.errorText = null;
    target.errorDesc = null;
  }
}
