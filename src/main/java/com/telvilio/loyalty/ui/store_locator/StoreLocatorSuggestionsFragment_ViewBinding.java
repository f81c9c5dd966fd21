/*
 * Wires StoreLocatorSuggestionsFragment to its layout. The constructor looks up each required view
 * by id, casts it into the fragment's matching field, and gives the three image buttons debouncing
 * click listeners that call the fragment's handler methods. unbind reverses this by clearing the
 * fragment's fields and the listeners, and a second unbind throws. The description strings passed
 * to the lookups name the field and method, and they appear in the error raised when a view is
 * missing or has the wrong type.
 */
package com.telvilio.loyalty.ui.store_locator;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class StoreLocatorSuggestionsFragment_ViewBinding implements Unbinder {
  private StoreLocatorSuggestionsFragment target;

  /**
   * The clickable views are kept here so that unbind can remove their listeners after the
   * fragment's own fields have been cleared.
   */
  private View storeLocatorNearMeView;
  private View imageSearchBackView;
  private View storeLocatorNearMeDeleteView;

  @UiThread
  public StoreLocatorSuggestionsFragment_ViewBinding(final StoreLocatorSuggestionsFragment target,
      View source) {
    this.target = target;

    View view;
    // The near-me icon becomes the storeLocatorNearMe field, and its debounced clicks call
    // onStoreLocatorNearMe.
    view = Utils.findRequiredView(source, R.id.store_locator_near_me, "field 'storeLocatorNearMe' and method 'onStoreLocatorNearMe'");
    target.storeLocatorNearMe = Utils.castView(view, R.id.store_locator_near_me, "field 'storeLocatorNearMe'", ImageView.class);
    storeLocatorNearMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStoreLocatorNearMe();
      }
    });
    // The autocomplete field only needs to be found and cast. Its item clicks and text changes are
    // wired by the fragment in setupUi.
    target.mAutocompleteView = Utils.findRequiredViewAsType(source, R.id.autocomplete_places, "field 'mAutocompleteView'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.imageSearchBack, "field 'imageSearchBack' and method 'onImageSearchBack'");
    target.imageSearchBack = Utils.castView(view, R.id.imageSearchBack, "field 'imageSearchBack'", ImageView.class);
    imageSearchBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageSearchBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.store_locator_near_me_delete, "field 'storeLocatorNearMeDelete' and method 'onStoreLocatorNearMeDelete'");
    target.storeLocatorNearMeDelete = Utils.castView(view, R.id.store_locator_near_me_delete, "field 'storeLocatorNearMeDelete'", ImageView.class);
    storeLocatorNearMeDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStoreLocatorNearMeDelete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreLocatorSuggestionsFragment target = this.target;
    // Clearing target first makes a repeated unbind fail here rather than touch fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storeLocatorNearMe = null;
    target.mAutocompleteView = null;
    target.imageSearchBack = null;
    target.storeLocatorNearMeDelete = null;

    // Each listener is removed before its view reference is dropped, so later clicks no longer
    // reach the fragment.
    storeLocatorNearMeView.setOnClickListener(null);
    storeLocatorNearMeView = null;
    imageSearchBackView.setOnClickListener(null);
    imageSearchBackView = null;
    storeLocatorNearMeDeleteView.setOnClickListener(null);
    storeLocatorNearMeDeleteView = null;
  }
}
