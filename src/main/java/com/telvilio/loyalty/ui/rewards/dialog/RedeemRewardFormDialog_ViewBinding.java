/*
 * Connects the dialog's views and click handlers to the activity. The constructor looks up each
 * required view by id, casts it to its expected type and stores it in the activity's field. It
 * also attaches debouncing click listeners that call the activity's OK and cancel methods. unbind
 * undoes all of this and may run only once.
 */
package com.telvilio.loyalty.ui.rewards.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.ui.component.ProgressViewAnimator;

public class RedeemRewardFormDialog_ViewBinding implements Unbinder {
  private RedeemRewardFormDialog target;

  private View okButtonView;
  private View cancelButtonView;

  @UiThread
  public RedeemRewardFormDialog_ViewBinding(RedeemRewardFormDialog target) {
    // This form uses the window's decor view as the root for every view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedeemRewardFormDialog_ViewBinding(final RedeemRewardFormDialog target, View source) {
    this.target = target;

    View view;
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'titleTxt'", TextView.class);
    target.rewardCostTxt = Utils.findRequiredViewAsType(source, R.id.txt_reward_cost, "field 'rewardCostTxt'", TextView.class);
    target.pointsLeftTxt = Utils.findRequiredViewAsType(source, R.id.txt_points_left, "field 'pointsLeftTxt'", TextView.class);
    target.contentAnimator = Utils.findRequiredViewAsType(source, R.id.progress_content_animator, "field 'contentAnimator'", ProgressViewAnimator.class);
    target.errorMessageTextView = Utils.findRequiredViewAsType(source, R.id.txt_error_message, "field 'errorMessageTextView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The OK view both fills the okButton field and gets a listener. It is also kept in
    // okButtonView so unbind can remove that listener.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'okButton' and method 'onOkButtonClicked'");
    target.okButton = Utils.castView(view, R.id.btn_ok, "field 'okButton'", Button.class);
    okButtonView = view;
    // A DebouncingOnClickListener ignores rapid repeated taps, so a double tap does not submit the
    // form twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onOkButtonClicked();
      }
    });
    // The cancel button has no field in the activity, only a click handler.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelButtonClicked'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RedeemRewardFormDialog target = this.target;
    // A second call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTxt = null;
    target.rewardCostTxt = null;
    target.pointsLeftTxt = null;
    target.contentAnimator = null;
    target.errorMessageTextView = null;
    target.recyclerView = null;
    target.okButton = null;

    // Removing the listeners drops the views' references to the activity through its handlers.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
