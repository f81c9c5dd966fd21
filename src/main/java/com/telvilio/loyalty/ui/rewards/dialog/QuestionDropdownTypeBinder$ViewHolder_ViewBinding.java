/*
 * Connects the dropdown question row's holder to its views: the constructor finds the label,
 * spinner and error label in the inflated row and stores them on the holder, and unbind clears
 * those fields again. Unbind must follow construction and works only once.
 */
package com.telvilio.loyalty.ui.rewards.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class QuestionDropdownTypeBinder$ViewHolder_ViewBinding implements Unbinder {
  private QuestionDropdownTypeBinder.ViewHolder target;

  @UiThread
  public QuestionDropdownTypeBinder$ViewHolder_ViewBinding(QuestionDropdownTypeBinder.ViewHolder target,
      View source) {
    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.txt_input_label, "field 'label'", TextView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.errorLabel = Utils.findRequiredViewAsType(source, R.id.txt_error_message, "field 'errorLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionDropdownTypeBinder.ViewHolder target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
    target.spinner = null;
    target.errorLabel = null;
  }
}
