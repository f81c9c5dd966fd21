/*
 * Binds the paragraph row holder's single label to its view and clears it on unbind, which may run
 * only once, after construction.
 */
package com.telvilio.loyalty.ui.rewards.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class QuestionParagraphTypeBinder$ViewHolder_ViewBinding implements Unbinder {
  private QuestionParagraphTypeBinder.ViewHolder target;

  @UiThread
  public QuestionParagraphTypeBinder$ViewHolder_ViewBinding(QuestionParagraphTypeBinder.ViewHolder target,
      View source) {
    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.txt_label, "field 'label'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionParagraphTypeBinder.ViewHolder target = this.target;
    // Throws on a repeated unbind, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
  }
}
