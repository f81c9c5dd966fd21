/*
 * Renders one banner. bindTo copies its text, image, colours, icon and call-to-action into the
 * bound child views, and a press on the call-to-action button opens its link. Images named by a
 * few fixed keys come from bundled drawables through Picasso, and any other value loads from a URL
 * through Ion. A click goes to an external URL, a native deep link or an in-app shop screen,
 * chosen by the banner's flags and content type. Native and web links whose path or host matches
 * fixed markers are rebuilt on one fixed https host, keeping their path, query and fragment.
 */
package com.telvilio.loyalty.ui.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.koushikdutta.ion.Ion;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.model.banner.Banner;
import com.telvilio.loyalty.ui.activity.ShopActivity;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.IntentUtil;
import com.telvilio.loyalty.utils.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class BannerView
        extends FrameLayout
{
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.subtitle)
    TextView subtitle;

    @BindView(R.id.image)
    ImageView image;

    @BindView(R.id.trendingImageView)
    ImageView trendingImageView;

    @BindView(R.id.ctaButton)
    Button button;

    @BindView(R.id.ctaLink)
    View link;

    @BindView(R.id.ctaLinkText)
    TextView linkText;

    @BindView(R.id.arrow)
    ImageView arrow;

    @BindView(R.id.container)
    LinearLayout container;

    @BindView(R.id.icon)
    ImageView icon;

    @BindView(R.id.temperature)
    TextView temperature;

    /**
     * Set by bindTo and read by the click handlers; it is null until the first bind, and clicks
     * are ignored until then.
     */
    private Banner banner;

    public BannerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        ButterKnife.bind(this);
    }

    public void bindTo(Banner banner)
    {
        this.banner = banner;

        // A null title would throw here; toUpperCase uses the default locale.
        title.setText(banner.title.toUpperCase());

        // An empty subtitle is still set but hidden, so it takes no space.
        final boolean hasSubtitle = banner.subtitle != null && !banner.subtitle.isEmpty();
        subtitle.setText(banner.subtitle);
        subtitle.setVisibility(hasSubtitle ? VISIBLE : GONE);

        // Text changes only when a value exists; otherwise the previous text stays. Example: 21.6
        // rounds to 22 before formatting.
        if (banner.temperatureValue != null)
            temperature.setText(getContext().getString(R.string.banner_temperature, Math.round(banner.temperatureValue.floatValue())));

        String imageUrl = banner.getBannerImage(getResources());

        RequestCreator requestCreator = null;
        // A null image value would throw in this string switch. The listed keys pick bundled
        // drawables; any other value is loaded straight into the image by Ion, which leaves
        // requestCreator null.
        switch (imageUrl)
        {
            case "store":
                requestCreator = Picasso.with(getContext()).load(R.drawable.banner_store_locator);
                break;
            case "birthday-male":
            case "birthday_reminder-male":
                requestCreator = Picasso.with(getContext()).load(R.drawable.birthday_men);
                break;
            case "birthday-female":
            case "birthday_reminder-female":
                requestCreator = Picasso.with(getContext()).load(R.drawable.birthday_women);
                break;
            default:
                Ion.with(image).load(imageUrl);
        }
        if (requestCreator != null)
        {
            // Only medium and high densities get a fixed pixel size: 375x260 at medium scales by
            // 1.5 to 562x390 at high. Other densities load the drawable unresized.
            switch (Util.getScreenDensity(getResources()))
            {
                case DisplayMetrics.DENSITY_MEDIUM:
                    requestCreator = requestCreator.resize(375, 260);
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    requestCreator = requestCreator.resize(562, 390);
                    break;
            }

            requestCreator.into(image);
        }

        final int textColor = banner.getTextColor();
        title.setTextColor(textColor);
        subtitle.setTextColor(textColor);
        linkText.setTextColor(textColor);
        temperature.setTextColor(textColor);
        arrow.setColorFilter(textColor);
        icon.setColorFilter(textColor);

        // Birthday titles are capped at 150dp so they wrap. Every other type resets the width to
        // wrap content, since layout params persist across rebinds.
        if (banner.type == Banner.Type.Birthday)
        {
            int width = Util.dpAsPixels(150, getResources());
            title.getLayoutParams().width = width;
        }
        else
        {
            title.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        if (banner.type == Banner.Type.Shoplook)
        {
            // The screen name joins the base text, the title and the type name with colons.
            final String screen = AnalyticsUtil.Screen.BANNER_SHOP_LOOKS_LOAD.getText() + ":" + banner.title + ":" + banner.type.name();
            AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(screen, "event41"));
        }

        container.setGravity(banner.textAlign.textGravity);

        final boolean hasIcon = banner.icon != null;

        // Visibility is set in both cases so that a rebind without an icon hides an earlier one.
        icon.setVisibility(hasIcon ? VISIBLE : GONE);

        if (hasIcon)
        {
            icon.setImageResource(banner.icon.iconResId);
        }

        // A call-to-action shows only when there is a label. The button is checked first, and with
        // no label both the button and the link are hidden.
        if (banner.isButton() && banner.ctaLabel != null)
        {
            button.setVisibility(VISIBLE);
            link.setVisibility(GONE);
            button.setText(banner.ctaLabel);
        }
        else if (banner.isLink() && banner.ctaLabel != null)
        {
            button.setVisibility(GONE);
            link.setVisibility(VISIBLE);
            linkText.setText(banner.ctaLabel);
        }
        else
        {
            button.setVisibility(GONE);
            link.setVisibility(GONE);
        }

        trendingImageView.setVisibility(banner.showOverlay ? VISIBLE : GONE);
    }

    @OnClick(R.id.ctaButton)
    void onBannerClick()
    {
        if (banner != null)
        {
            AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.bannerClick(banner));
            // External links skip content-type handling. A null content type, or one other than
            // NATIVE and WEB, does nothing after the analytics event.
            if (banner.ctaExternal)
            {
                IntentUtil.safeOpenUrl(getContext(), banner.ctaLink);
            }
            else if (banner.ctaContentType != null)
            {
                switch (banner.ctaContentType)
                {
                    case NATIVE:
                        handleNativeClick(banner);
                            break;

                    case WEB:
                        handleWebClick(banner);
                            break;
                }
            }
        }
    }

    private void handleNativeClick(Banner banner)
    {
        String ctaLink = banner.ctaLink;
        Uri uri = Uri.parse(ctaLink);
        String query = uri.getQuery();
        String path = uri.getPath();
        String fragment = uri.getFragment();
        // Product links are recognised by path alone. The original host is dropped: a path ending
        // in MyNBApp-Product with query pid=1 becomes the fixed host plus that path and ?pid=1.
        // Other links pass through unchanged.
        if (path != null &&
                (path.contains("on/demandware.store/Sites-stridewear_us2-Site/en_US/MyNBApp-Product") ||
                        path.contains("MyNBApp-Product")))
        {
            ctaLink = "https://www.stridewear.example" +  path;
            if (query != null && !query.isEmpty())
                ctaLink += "?" + query;
            if (fragment != null && !fragment.isEmpty())
                ctaLink += "#" + fragment;
        }

        // Routing of the resulting URI is left to Util.handleDeepLink.
        Util.handleDeepLink(getContext(), Uri.parse(ctaLink));
    }

    private void handleWebClick(Banner banner)
    {
        Log.d("BannerView", "Url to handle: " + banner.ctaLink);

        String ctaLink = banner.ctaLink;
        Uri uri = Uri.parse(ctaLink);
        String authority = uri.getAuthority();
        String query = uri.getQuery();
        String path = uri.getPath();
        String fragment = uri.getFragment();

        // An authority containing the marker text is rewritten to the fixed https host, keeping
        // the path, query and fragment. An empty query or fragment adds no ? or #.
        if (authority != null && authority.contains("stridewear"))
        {
            ctaLink = "https://www.stridewear.example" + path;

            if (query != null && !query.isEmpty())
            {
                ctaLink += "?" + query;
            }
            if (fragment != null && !fragment.isEmpty())
            {
                ctaLink += "#" + fragment;
            }
        }

        Log.d("", "web link: " + ctaLink);

        if (path != null && path.contains("MyNBAppContent-Article"))
        {
            // The screen name is the base text directly followed by the title, then a colon and
            // the type name.
            final String screen = AnalyticsUtil.Screen.BANNER_READ_ARTICLE_CLICK.getText() + banner.title + ":" + banner.type.name();
            AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(screen, "event37"));
        }

        // The shop screen receives the URL, rewritten or not, as the SHOP_START_URL extra.
        final Context context = getContext();
        context.startActivity(new Intent(context, ShopActivity.class)
                .putExtra("SHOP_START_URL", ctaLink));
    }
}
