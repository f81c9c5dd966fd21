/*
 * Binds a QuestionnaireActivity's title and page labels and its previous and next buttons through
 * Butter Knife. Taps on those buttons and on the skip view go to onPrevious, onNext and onSkip.
 * The one-argument constructor searches the window's decor view. unbind clears the fields and all
 * three listeners and throws if called twice.
 */
package com.telvilio.loyalty.ui.activity.questionnaire;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class QuestionnaireActivity_ViewBinding implements Unbinder {
  private QuestionnaireActivity target;

  private View view2131231191;

  private View view2131230749;

  private View view2131230748;

  @UiThread
  public QuestionnaireActivity_ViewBinding(QuestionnaireActivity target) {
    // The decor view is the window's root, so any id in the activity layout, toolbar included, can
    // be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionnaireActivity_ViewBinding(final QuestionnaireActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.page = Utils.findRequiredViewAsType(source, R.id.page, "field 'page'", TextView.class);
    view = Utils.findRequiredView(source, R.id.action_previous, "field 'previous' and method 'onPrevious'");
    target.previous = Utils.castView(view, R.id.action_previous, "field 'previous'", Button.class);
    view2131230749 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrevious();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_next, "field 'next' and method 'onNext'");
    target.next = Utils.castView(view, R.id.action_next, "field 'next'", Button.class);
    view2131230748 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
    // Skip has no field on the activity, only a click handler, so this binding keeps the view
    // solely so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.skip, "method 'onSkip'");
    view2131231191 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkip();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionnaireActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.page = null;
    target.previous = null;
    target.next = null;

    // Listeners are removed through the stored views because the activity's button fields are
    // already null here, and skip never had a field.
    view2131230749.setOnClickListener(null);
    view2131230749 = null;
    view2131230748.setOnClickListener(null);
    view2131230748 = null;
    view2131231191.setOnClickListener(null);
    view2131231191 = null;
  }
}
