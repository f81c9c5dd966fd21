/*
 * Fills the history fragment's animator and list fields from an inflated view tree, then clears
 * them on unbind. Each lookup fails at once if the id is missing or the view has another type.
 * Unbind nulls its stored target before anything else, so a second call throws instead of clearing
 * twice.
 */
package com.telvilio.loyalty.ui.my_history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.ui.component.ProgressViewAnimator;

/**
 * Binds the history list and its animator.
 */
public class MyHistoryFragment_ViewBinding implements Unbinder {
  private MyHistoryFragment target;

  @UiThread
  public MyHistoryFragment_ViewBinding(MyHistoryFragment target, View source) {
    this.target = target;

    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.viewAnimator, "field 'viewAnimator'", ProgressViewAnimator.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewAnimator = null;
    target.recyclerView = null;
  }
}
