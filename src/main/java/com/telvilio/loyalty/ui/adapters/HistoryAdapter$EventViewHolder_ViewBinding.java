/*
 * Connects an event row holder to its layout. The constructor looks up the image, title and points
 * views by id, each required to exist with the given type, and fills the matching holder fields.
 * unbind clears all three and can succeed only once.
 */
package com.telvilio.loyalty.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class HistoryAdapter$EventViewHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.EventViewHolder target;

  @UiThread
  public HistoryAdapter$EventViewHolder_ViewBinding(HistoryAdapter.EventViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'title'", TextView.class);
    target.points = Utils.findRequiredViewAsType(source, R.id.text_points, "field 'points'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryAdapter.EventViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated unbind reaches the null check and throws instead of
    // clearing twice.
    this.target = null;

    target.image = null;
    target.title = null;
    target.points = null;
  }
}
