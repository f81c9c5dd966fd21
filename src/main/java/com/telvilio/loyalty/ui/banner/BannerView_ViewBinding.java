/*
 * Wires a BannerView to its layout. The constructor looks up each required child by id, casts it
 * to the field's type and assigns it, and attaches a debounced click listener to the
 * call-to-action button that calls onBannerClick. unbind nulls all those fields and removes the
 * listener, and it may run only once per binding object.
 */
package com.telvilio.loyalty.ui.banner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilio.loyalty.R;

public class BannerView_ViewBinding implements Unbinder {
  private BannerView target;

  /**
   * Keeps the button so unbind can remove its click listener after the target's fields are
   * cleared.
   */
  private View view2131230881;

  @UiThread
  public BannerView_ViewBinding(BannerView target) {
    this(target, target);
  }

  @UiThread
  public BannerView_ViewBinding(final BannerView target, View source) {
    this.target = target;

    // Holds the button view between the lookup, the cast and the listener setup.
    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.trendingImageView = Utils.findRequiredViewAsType(source, R.id.trendingImageView, "field 'trendingImageView'", ImageView.class);
    // Looked up untyped first so the same view serves both the field cast and the listener; a
    // missing id fails with a message naming both the field and the method.
    view = Utils.findRequiredView(source, R.id.ctaButton, "field 'button' and method 'onBannerClick'");
    target.button = Utils.castView(view, R.id.ctaButton, "field 'button'", Button.class);
    view2131230881 = view;
    // The debouncing listener drops clicks that follow another too closely, so a quick double tap
    // triggers one onBannerClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBannerClick();
      }
    });
    target.link = Utils.findRequiredView(source, R.id.ctaLink, "field 'link'");
    target.linkText = Utils.findRequiredViewAsType(source, R.id.ctaLinkText, "field 'linkText'", TextView.class);
    target.arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.temperature = Utils.findRequiredViewAsType(source, R.id.temperature, "field 'temperature'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerView target = this.target;
    // Bindings are single-use: target is nulled on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
    target.image = null;
    target.trendingImageView = null;
    target.button = null;
    target.link = null;
    target.linkText = null;
    target.arrow = null;
    target.container = null;
    target.icon = null;
    target.temperature = null;

    // The listener captures target, so clearing it lets the button stop referencing the
    // BannerView.
    view2131230881.setOnClickListener(null);
    view2131230881 = null;
  }
}
