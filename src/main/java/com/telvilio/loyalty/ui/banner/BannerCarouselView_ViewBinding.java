/*
 * Looks up the pager and indicator by id in a source view and assigns them to a
 * BannerCarouselView's fields, then clears them again on unbind. The one-argument constructor uses
 * the target view itself as the source. A missing or wrongly typed view fails at construction.
 */
package com.telvilio.loyalty.ui.banner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;
import com.viewpagerindicator.CirclePageIndicator;

public class BannerCarouselView_ViewBinding implements Unbinder {
  private BannerCarouselView target;

  @UiThread
  public BannerCarouselView_ViewBinding(BannerCarouselView target) {
    this(target, target);
  }

  @UiThread
  public BannerCarouselView_ViewBinding(BannerCarouselView target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'viewPagerIndicator'", CirclePageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerCarouselView target = this.target;
    // Bindings are single-use: target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.viewPagerIndicator = null;
  }
}
