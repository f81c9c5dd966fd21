/*
 * Binds EventView's three text fields and its check-in button from a source view, and undoes that
 * binding in unbind. Lookups use ButterKnife's required-view helpers, which fail with the given
 * field or method description if an id is absent from the layout.
 */
package com.telvilio.loyalty.ui.checkin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class EventView_ViewBinding implements Unbinder {
  private EventView target;

  private View gotoCheckinView;

  @UiThread
  public EventView_ViewBinding(EventView target) {
    // Searches the EventView's own view tree for the child ids.
    this(target, target);
  }

  @UiThread
  public EventView_ViewBinding(final EventView target, View source) {
    this.target = target;

    View view;
    target.checkinTitle = Utils.findRequiredViewAsType(source, R.id.checkin_title, "field 'checkinTitle'", TextView.class);
    target.checkinSubTitle = Utils.findRequiredViewAsType(source, R.id.checkin_subtitle, "field 'checkinSubTitle'", TextView.class);
    target.checkinDesc = Utils.findRequiredViewAsType(source, R.id.checkin_desc, "field 'checkinDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.goto_checkin, "method 'checkinOnClick'");
    gotoCheckinView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession before calling
    // checkinOnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.checkinOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EventView target = this.target;
    // A second unbind throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkinTitle = null;
    target.checkinSubTitle = null;
    target.checkinDesc = null;

    // Removing the listener stops the button from calling into the released EventView.
    gotoCheckinView.setOnClickListener(null);
    gotoCheckinView = null;
  }
}
