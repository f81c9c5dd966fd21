/*
 * Connects a date row holder to its layout: the constructor finds text_date in the inflated row,
 * requires it to be a TextView, and stores it in the holder's date field. unbind later clears that
 * field.
 */
package com.telvilio.loyalty.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class HistoryAdapter$DateViewHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.DateViewHolder target;

  @UiThread
  public HistoryAdapter$DateViewHolder_ViewBinding(HistoryAdapter.DateViewHolder target,
      View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryAdapter.DateViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the field is cleared makes any second unbind hit the check above and
    // throw.
    this.target = null;

    target.date = null;
  }
}
