/*
 * Connects a ShopTypeFragment to the views in its layout. The constructor finds four
 * ShopTypeItemView tiles, two LinearLayouts and a ScrollView by id and stores them in the
 * fragment's fields. Clicks on any of the four tiles go to the fragment's single onShopType
 * method, with the tapped tile passed as the argument. The binding keeps its own references to the
 * four clickable views so unbind can detach their listeners; after unbind, every field this class
 * set on the fragment is null.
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
import com.telvilio.loyalty.ui.component.ShopTypeItemView;

public class ShopTypeFragment_ViewBinding implements Unbinder {
  private ShopTypeFragment target;

  /**
   * Held alongside target.men so that unbind can still detach the click listener after it has
   * nulled the fragment's field.
   */
  private View men;

  private View women;

  private View boys;

  private View girls;

  @UiThread
  public ShopTypeFragment_ViewBinding(final ShopTypeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description string, naming
    // both the field and the method, is used in that error message.
    view = Utils.findRequiredView(source, R.id.men, "field 'men' and method 'onShopType'");
    target.men = Utils.castView(view, R.id.men, "field 'men'", ShopTypeItemView.class);
    men = view;
    // DebouncingOnClickListener drops a click that arrives while the previous one is still being
    // dispatched, so a quick double tap reaches onShopType once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four tiles share onShopType, so the fragment tells them apart only by the view it
        // receives; castParam throws if that view is not a ShopTypeItemView.
        target.onShopType(Utils.castParam(p0, "doClick", 0, "onShopType", 0, ShopTypeItemView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.women, "field 'women' and method 'onShopType'");
    target.women = Utils.castView(view, R.id.women, "field 'women'", ShopTypeItemView.class);
    women = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopType(Utils.castParam(p0, "doClick", 0, "onShopType", 0, ShopTypeItemView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.boys, "field 'boys' and method 'onShopType'");
    target.boys = Utils.castView(view, R.id.boys, "field 'boys'", ShopTypeItemView.class);
    boys = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopType(Utils.castParam(p0, "doClick", 0, "onShopType", 0, ShopTypeItemView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.girls, "field 'girls' and method 'onShopType'");
    target.girls = Utils.castView(view, R.id.girls, "field 'girls'", ShopTypeItemView.class);
    girls = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopType(Utils.castParam(p0, "doClick", 0, "onShopType", 0, ShopTypeItemView.class));
      }
    });
    // These three views have no click handlers, so only the fragment fields are set and the
    // binding keeps no reference to them.
    target.layout_shop_type = Utils.findRequiredViewAsType(source, R.id.layout_shop_type, "field 'layout_shop_type'", LinearLayout.class);
    target.layout_content = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layout_content'", LinearLayout.class);
    target.q_scroll_view = Utils.findRequiredViewAsType(source, R.id.q_scroll_view, "field 'q_scroll_view'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopTypeFragment target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_content = null;
    target.q_scroll_view = null;
    target.men = null;
    target.women = null;
    target.boys = null;
    target.girls = null;
    target.layout_shop_type = null;

    // The anonymous listeners capture the fragment, so removing them stops the tiles from keeping
    // it reachable.
    men.setOnClickListener(null);
    men = null;
    women.setOnClickListener(null);
    women = null;
    boys.setOnClickListener(null);
    boys = null;
    girls.setOnClickListener(null);
    girls = null;
  }
}
