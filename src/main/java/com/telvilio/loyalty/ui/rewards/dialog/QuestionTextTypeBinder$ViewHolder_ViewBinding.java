/*
 * Connects the text question row's holder to its label, input and error label, and routes each
 * text change in the input to the holder's onInputChanged through a TextWatcher. The input view
 * and watcher are kept in fields so that unbind can detach the watcher from the same view it was
 * added to. Unbind may run only once; a second call throws.
 */
package com.telvilio.loyalty.ui.rewards.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class QuestionTextTypeBinder$ViewHolder_ViewBinding implements Unbinder {
  private QuestionTextTypeBinder.ViewHolder target;

  /**
   * Holds the input view so unbind can still reach it after target.input has been cleared.
   */
  private View view2131231316;

  private TextWatcher view2131231316TextWatcher;

  @UiThread
  public QuestionTextTypeBinder$ViewHolder_ViewBinding(final QuestionTextTypeBinder.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.label = Utils.findRequiredViewAsType(source, R.id.txt_input_label, "field 'label'", TextView.class);
    // The input is fetched as a plain View, then cast, so one reference serves the holder field,
    // the stored view and the listener.
    view = Utils.findRequiredView(source, R.id.txt_input, "field 'input' and method 'onInputChanged'");
    target.input = Utils.castView(view, R.id.txt_input, "field 'input'", AppCompatEditText.class);
    view2131231316 = view;
    view2131231316TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on typing and also on programmatic setText, so text that bind puts into the input
        // also reaches onInputChanged.
        target.onInputChanged(s);
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    };
    ((TextView) view).addTextChangedListener(view2131231316TextWatcher);
    target.errorLabel = Utils.findRequiredViewAsType(source, R.id.txt_error_message, "field 'errorLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionTextTypeBinder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The holder's fields are cleared first; the watcher removal below uses the stored view, so it
    // does not depend on target.input.
    target.label = null;
    target.input = null;
    target.errorLabel = null;

    ((TextView) view2131231316).removeTextChangedListener(view2131231316TextWatcher);
    view2131231316TextWatcher = null;
    view2131231316 = null;
  }
}
