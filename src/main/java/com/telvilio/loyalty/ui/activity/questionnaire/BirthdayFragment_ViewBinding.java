/*
 * Connects BirthdayFragment's bound fields to views in its inflated layout and routes clicks on
 * the day, month and year views to onComponent. The constructor does every lookup and listener
 * setup at once, and unbind reverses it by nulling the fragment's fields and removing the three
 * click listeners. An instance can be unbound only once.
 */
package com.telvilio.loyalty.ui.activity.questionnaire;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.ui.component.DateComponentView;

public class BirthdayFragment_ViewBinding implements Unbinder {
  private BirthdayFragment target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners after the
   * fragment's fields are cleared.
   */
  private View dayView;
  private View monthView;
  private View yearView;

  @UiThread
  public BirthdayFragment_ViewBinding(final BirthdayFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field and method, if the id is missing from the
    // layout, and the cast fails if the view is not a DateComponentView.
    view = Utils.findRequiredView(source, R.id.day, "field 'day' and method 'onComponent'");
    target.day = Utils.castView(view, R.id.day, "field 'day'", DateComponentView.class);
    dayView = view;
    // DebouncingOnClickListener drops clicks arriving in quick succession, so a burst of taps does
    // not open a picker for each one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComponent();
      }
    });
    view = Utils.findRequiredView(source, R.id.month, "field 'month' and method 'onComponent'");
    target.month = Utils.castView(view, R.id.month, "field 'month'", DateComponentView.class);
    monthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComponent();
      }
    });
    view = Utils.findRequiredView(source, R.id.year, "field 'year' and method 'onComponent'");
    target.year = Utils.castView(view, R.id.year, "field 'year'", DateComponentView.class);
    yearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComponent();
      }
    });
    // The layout views have no click handler and are looked up and cast in one step.
    target.layout_birthday = Utils.findRequiredViewAsType(source, R.id.layout_birthday, "field 'layout_birthday'", LinearLayout.class);
    target.q_scroll_view = Utils.findRequiredViewAsType(source, R.id.q_scroll_view, "field 'q_scroll_view'", ScrollView.class);
    target.layout_content = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layout_content'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BirthdayFragment target = this.target;
    // Nulling target just after this check makes a second unbind fail here instead of clearing
    // already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.day = null;
    target.month = null;
    target.year = null;
    target.layout_birthday = null;
    target.q_scroll_view = null;
    target.layout_content = null;

    dayView.setOnClickListener(null);
    dayView = null;
    monthView.setOnClickListener(null);
    monthView = null;
    yearView.setOnClickListener(null);
    yearView = null;
  }
}
