/*
 * Connects GenderFragment's fields to views in its layout and routes clicks: the male and female
 * views call onGender and the unspecified view calls onGenderUnknown, each passing the tapped view
 * cast to GenderItemView. The constructor also builds the genderViews list from the same three
 * ids. unbind clears every field, the list included, and removes the three click listeners; it can
 * run only once.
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
import com.telvilio.loyalty.ui.component.GenderItemView;

public class GenderFragment_ViewBinding implements Unbinder {
  private GenderFragment target;

  /**
   * Kept so unbind can detach the click listeners after the fragment's fields are cleared.
   */
  private View maleView;
  private View femaleView;
  private View genderUnknownView;

  @UiThread
  public GenderFragment_ViewBinding(final GenderFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.male, "field 'male' and method 'onGender'");
    target.male = Utils.castView(view, R.id.male, "field 'male'", GenderItemView.class);
    maleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to GenderItemView and fails with a message naming
        // onGender's first parameter if it is another type.
        target.onGender(Utils.castParam(p0, "doClick", 0, "onGender", 0, GenderItemView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.female, "field 'female' and method 'onGender'");
    target.female = Utils.castView(view, R.id.female, "field 'female'", GenderItemView.class);
    femaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGender(Utils.castParam(p0, "doClick", 0, "onGender", 0, GenderItemView.class));
      }
    });
    // The unspecified item gets its own handler, which stores UNSPECIFIED explicitly.
    view = Utils.findRequiredView(source, R.id.gender_unknown, "field 'gender_unknown' and method 'onGenderUnknown'");
    target.gender_unknown = Utils.castView(view, R.id.gender_unknown, "field 'gender_unknown'", GenderItemView.class);
    genderUnknownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGenderUnknown(Utils.castParam(p0, "doClick", 0, "onGenderUnknown", 0, GenderItemView.class));
      }
    });
    target.layout_gender = Utils.findRequiredViewAsType(source, R.id.layout_gender, "field 'layout_gender'", LinearLayout.class);
    target.q_scroll_view = Utils.findRequiredViewAsType(source, R.id.q_scroll_view, "field 'q_scroll_view'", ScrollView.class);
    target.layout_content = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layout_content'", LinearLayout.class);
    // Looks up the three ids a second time, in the order male, female, unspecified, so the list
    // holds the same views as the single fields.
    target.genderViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.male, "field 'genderViews'", GenderItemView.class), 
        Utils.findRequiredViewAsType(source, R.id.female, "field 'genderViews'", GenderItemView.class), 
        Utils.findRequiredViewAsType(source, R.id.gender_unknown, "field 'genderViews'", GenderItemView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    GenderFragment target = this.target;
    // target is nulled just after this check, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.male = null;
    target.female = null;
    target.gender_unknown = null;
    target.layout_gender = null;
    target.q_scroll_view = null;
    target.layout_content = null;
    // The list is cleared along with the single fields, so genderViews must not be used after
    // unbind.
    target.genderViews = null;

    maleView.setOnClickListener(null);
    maleView = null;
    femaleView.setOnClickListener(null);
    femaleView = null;
    genderUnknownView.setOnClickListener(null);
    genderUnknownView = null;
  }
}
