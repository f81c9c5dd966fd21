/*
 * Wires a ProductsFragment to its layout through Butter Knife. The constructor looks up the two
 * product images, their containers, the scroll and content layouts and the two checkmark images in
 * the given source view, and stores each on the fragment. It also routes taps on either product
 * image to the fragment's single onClick. unbind reverses this and may run only once, since it
 * nulls target first and throws on a second call.
 */
package com.telvilio.loyalty.ui.activity.questionnaire;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class ProductsFragment_ViewBinding implements Unbinder {
  private ProductsFragment target;

  /**
   * Keeps the left product view so unbind can still detach its click listener after the fragment's
   * own fields have been nulled.
   */
  private View view2131231016;

  private View view2131231139;

  @UiThread
  public ProductsFragment_ViewBinding(final ProductsFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequired lookup fails if the id is absent from the source view or the view has the
    // wrong type, so the fragment layout must contain every id listed here.
    view = Utils.findRequiredView(source, R.id.leftProduct, "field 'leftProduct' and method 'onClick'");
    target.leftProduct = Utils.castView(view, R.id.leftProduct, "field 'leftProduct'", ImageView.class);
    view2131231016 = view;
    // Both product images share one onClick, which receives the tapped view so the fragment can
    // tell left from right; the debouncing listener drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rightProduct, "field 'rightProduct' and method 'onClick'");
    target.rightProduct = Utils.castView(view, R.id.rightProduct, "field 'rightProduct'", ImageView.class);
    view2131231139 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.leftContainer = Utils.findRequiredViewAsType(source, R.id.leftContainer, "field 'leftContainer'", ViewGroup.class);
    target.rightContainer = Utils.findRequiredViewAsType(source, R.id.rightContainer, "field 'rightContainer'", ViewGroup.class);
    target.layout_products = Utils.findRequiredViewAsType(source, R.id.layout_products, "field 'layout_products'", LinearLayout.class);
    target.q_scroll_view = Utils.findRequiredViewAsType(source, R.id.q_scroll_view, "field 'q_scroll_view'", ScrollView.class);
    target.layout_content = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layout_content'", LinearLayout.class);
    target.left_checkmark = Utils.findRequiredViewAsType(source, R.id.left_checkmark, "field 'left_checkmark'", ImageView.class);
    target.right_checkmark = Utils.findRequiredViewAsType(source, R.id.right_checkmark, "field 'right_checkmark'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftProduct = null;
    target.rightProduct = null;
    target.leftContainer = null;
    target.rightContainer = null;
    target.layout_products = null;
    target.q_scroll_view = null;
    target.layout_content = null;
    target.left_checkmark = null;
    target.right_checkmark = null;

    // Listeners are removed through the stored views because target.leftProduct and
    // target.rightProduct are already null at this point.
    view2131231016.setOnClickListener(null);
    view2131231016 = null;
    view2131231139.setOnClickListener(null);
    view2131231139 = null;
  }
}
