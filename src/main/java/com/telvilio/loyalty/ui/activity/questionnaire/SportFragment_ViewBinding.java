/*
 * Connects SportFragment's recyclerView field to the R.id.recyclerView view of the inflated layout
 * and clears it again on unbind; each binding can be cleared only once.
 */
package com.telvilio.loyalty.ui.activity.questionnaire;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

/**
 * Binds the sport page's list.
 */
public class SportFragment_ViewBinding implements Unbinder {
  private SportFragment target;

  @UiThread
  public SportFragment_ViewBinding(SportFragment target, View source) {
    this.target = target;

    // Required: a layout without this id makes the lookup throw, with the field's name in the
    // message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SportFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
