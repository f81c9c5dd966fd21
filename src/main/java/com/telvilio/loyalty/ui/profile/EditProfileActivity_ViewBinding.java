/*
 * Binds the edit-profile screen's views into an EditProfileActivity and wires its input handlers,
 * then undoes both in unbind. The constructor looks up each view by id through ButterKnife's
 * Utils, which throws when a required view is missing or has the wrong type, and stores the view
 * in the activity's field. Views that also get a listener are kept in private fields here so
 * unbind can detach the listener later. Touches on the gender spinner go to genderOnTouch, taps on
 * the four shop-type items go to onShopType with the tapped item, and taps on the birth-date row
 * go to onDateOfBirth.
 */
package com.telvilio.loyalty.ui.profile;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.ui.component.ShopTypeItemView;

public class EditProfileActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private EditProfileActivity target;

  /**
   * Each of these six references keeps a view that received a listener so unbind can remove it;
   * the listeners capture the activity and would otherwise stay attached.
   */
  private View genderView;

  private View menView;

  private View womenView;

  private View boysView;

  private View girlsView;

  private View dobLayoutView;

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set or
    // the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a typed field and a listener: the untyped lookup comes
    // first, then castView checks the type, then the listener goes on the same object.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.sportLayout = Utils.findRequiredViewAsType(source, R.id.sportLayout, "field 'sportLayout'", LinearLayout.class);
    target.shopForLayout = Utils.findRequiredViewAsType(source, R.id.shopForLayout, "field 'shopForLayout'", LinearLayout.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.firstName, "field 'firstName'", EditText.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.lastName, "field 'lastName'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    view = Utils.findRequiredView(source, R.id.gender, "field 'gender' and method 'genderOnTouch'");
    target.gender = Utils.castView(view, R.id.gender, "field 'gender'", Spinner.class);
    genderView = view;
    // Whatever genderOnTouch returns is the touch result, so returning true consumes the event and
    // keeps the spinner from handling the touch itself.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.genderOnTouch();
      }
    });
    target.dateOfBirth = Utils.findRequiredViewAsType(source, R.id.dateOfBirth, "field 'dateOfBirth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.men, "field 'men' and method 'onShopType'");
    target.men = Utils.castView(view, R.id.men, "field 'men'", ShopTypeItemView.class);
    menView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap does not
    // reach onShopType twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam checks that the clicked view is a ShopTypeItemView before passing it on; the
        // same handler serves men, women, boys and girls, so onShopType tells them apart only by
        // this argument.
        target.onShopType(Utils.<ShopTypeItemView>castParam(p0, "doClick", 0, "onShopType", 0, ShopTypeItemView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.women, "field 'women' and method 'onShopType'");
    target.women = Utils.castView(view, R.id.women, "field 'women'", ShopTypeItemView.class);
    womenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopType(Utils.<ShopTypeItemView>castParam(p0, "doClick", 0, "onShopType", 0, ShopTypeItemView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.boys, "field 'boys' and method 'onShopType'");
    target.boys = Utils.castView(view, R.id.boys, "field 'boys'", ShopTypeItemView.class);
    boysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopType(Utils.<ShopTypeItemView>castParam(p0, "doClick", 0, "onShopType", 0, ShopTypeItemView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.girls, "field 'girls' and method 'onShopType'");
    target.girls = Utils.castView(view, R.id.girls, "field 'girls'", ShopTypeItemView.class);
    girlsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopType(Utils.<ShopTypeItemView>castParam(p0, "doClick", 0, "onShopType", 0, ShopTypeItemView.class));
      }
    });
    target.password_field_description = Utils.findRequiredViewAsType(source, R.id.password_field_description, "field 'password_field_description'", TextView.class);
    target.mainView = Utils.findRequiredViewAsType(source, R.id.mainView, "field 'mainView'", ScrollView.class);
    // No field is bound for dobLayout; only its click handler is attached, which is why the lookup
    // message names the method alone.
    view = Utils.findRequiredView(source, R.id.dobLayout, "method 'onDateOfBirth'");
    dobLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateOfBirth();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProfileActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so the guard above trips on any later call.
    this.target = null;

    // After this the activity's view fields are null, so the activity must not touch them once it
    // has unbound.
    target.toolbar = null;
    target.sportLayout = null;
    target.shopForLayout = null;
    target.firstName = null;
    target.lastName = null;
    target.email = null;
    target.gender = null;
    target.dateOfBirth = null;
    target.men = null;
    target.women = null;
    target.boys = null;
    target.girls = null;
    target.password_field_description = null;
    target.mainView = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // holds the activity through the captured target.
    genderView.setOnTouchListener(null);
    genderView = null;
    menView.setOnClickListener(null);
    menView = null;
    womenView.setOnClickListener(null);
    womenView = null;
    boysView.setOnClickListener(null);
    boysView = null;
    girlsView.setOnClickListener(null);
    girlsView = null;
    dobLayoutView.setOnClickListener(null);
    dobLayoutView = null;
  }
}
