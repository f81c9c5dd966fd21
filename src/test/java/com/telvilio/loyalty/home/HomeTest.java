/*
 * Tests the home dashboard's banners and the banner preview screen. Home fills its RecyclerView
 * from the backend, and after a layout pass the tests read titles and texts from the child views.
 * The titles helper reads carousel pages in on-screen order. Other tests bind a single BannerView
 * inside a bare Activity to check its button's link handling and its analytics log lines, or
 * change connectivity or the API URL to reach the offline and error views.
 */
package com.telvilio.loyalty.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.model.banner.Banner;
import com.telvilio.loyalty.ui.activity.HomeActivity;
import com.telvilio.loyalty.ui.banner.BannerView;
import com.telvilio.loyalty.ui.bannerpreview.PreviewBannersActivity;
import com.telvilio.loyalty.ui.checkin.CheckInActivity;
import com.telvilio.loyalty.utils.ShopURLUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.telvilio.loyalty.home.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
    }

    /** Home lists the backend's banners in the code's order; a banner's button follows its link. */
    @Test
    public void homeShowsBannersAndTheirButtonsFollowTheirLinks() throws Exception {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        // Banners load asynchronously, so the wait ends when the adapter has items; layout then
        // gives the list its child views.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        layout(home);

        // featured carousel (one per section: preorder, encouraging), shop-the-look carousel,
        // a highlight, the Run IQ banner; a new user with no sport or shop-for has no targeted ones
        assertEquals(4, list.getChildCount());
        assertEquals(Arrays.asList("PRE-ORDER THE 1080", "EVERY MILE COUNTS"), titles(list.getChildAt(0)));
        assertEquals(Arrays.asList("TRAIL SEASON"), titles(list.getChildAt(1)));
        assertEquals("CHECK IN, EARN POINTS", texts(list.getChildAt(2)).get(0));
        assertEquals("RUN IQ", texts(list.getChildAt(3)).get(0));

        // a native link goes through Util.handleDeepLink: the highlight's check-in link
        click(list.getChildAt(2).findViewById(R.id.ctaButton));
        CheckInActivity checkIn = assertOpens(next(home), CheckInActivity.class);
        // The action-bar title confirms that CheckInActivity came up as the check-in screen.
        assertEquals(home.getString(R.string.action_check_in), checkIn.getSupportActionBar().getTitle());

        // a web link opens the shop at that page
        click(list.getChildAt(1).findViewById(R.id.ctaButton));
        // The carousel's button leads to the shop's search page for trail.
        assertShop(next(home), ShopURLUtils.baseURL + "/en_US/Search-Show?q=trail");
    }

    /** A banner whose link leads outside the app opens it in the browser. */
    @Test
    public void outsideBannerLinkOpensTheBrowser() throws Exception {
        installApps();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView view = (BannerView) LayoutInflater.from(activity).inflate(R.layout.banner_view, null);
        // ctaExternal(true) on a WEB link makes the button send an ACTION_VIEW of the link itself
        // rather than open the shop.
        view.bindTo(new Banner.Builder().title("Follow us").textAlign(Banner.TextAlign.Left).banner2x("store")
                .ctaLabel("Instagram").ctaStyle(Banner.Style.Button).ctaContentType(Banner.CtaContentType.WEB)
                .ctaExternal(true).ctaLink("https://www.instagram.example/brand").build());
        activity.setContentView(view);
        click(view.findViewById(R.id.ctaButton));
        Intent browser = next(activity);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.instagram.example/brand", browser.getDataString());
    }

    /** Each shop-the-look load and article click reports its own banner's title, not earlier ones. */
    @Test
    public void bannerAnalyticsNameOnlyTheirOwnBanner() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView view = (BannerView) LayoutInflater.from(activity).inflate(R.layout.banner_view, null);
        activity.setContentView(view);
        // The same view is bound twice, and the logs must name the second title, not the first.
        for (String title : Arrays.asList("Trail season", "Studio to street")) {
            view.bindTo(new Banner.Builder().title(title).type(Banner.Type.Shoplook).textAlign(Banner.TextAlign.Left)
                    .banner2x("store").ctaLabel("Read").ctaStyle(Banner.Style.Button).ctaContentType(Banner.CtaContentType.WEB)
                    .ctaLink(ShopURLUtils.baseURL + "/en_US/MyNBAppContent-Article?cid=" + title.length()).build());
            click(view.findViewById(R.id.ctaButton));
        }
        List<String> names = new ArrayList<>();
        // Each Mint log line starts with the event name followed by " {" and its attributes; only
        // the name is kept.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Mint")) names.add(item.msg.substring(0, item.msg.indexOf(" {")));
        // names.toString() is the failure message, so a failure lists every event logged.
        assertTrue(names.toString(), names.contains("Shop The Look::Studio to street:Shoplook"));
        assertTrue(names.toString(), names.contains("Article:Studio to street:Shoplook"));
    }

    /** Without a connection home shows the offline screen instead of the banners. */
    @Test
    public void offlineHomeShowsTheOfflineScreen() throws Exception {
        signIn();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.idleUntil(() -> true);
        // The container then holds only the offline text.
        assertEquals(Arrays.asList(home.getString(R.string.dashboard_offline_1)), texts(home.findViewById(R.id.container)));
    }

    /** The preview screen lists the banners that need review; a failed load shows the error view. */
    @Test
    public void previewBannersListTheOnesToReviewOrShowTheError() throws Exception {
        signIn();
        PreviewBannersActivity preview = Robolectric.buildActivity(PreviewBannersActivity.class).setup().get();
        RecyclerView list = (RecyclerView) preview.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        layout(preview);
        assertEquals(Arrays.asList("FALL LAYERS", "NEW YEAR, NEW MILES"),
                Arrays.asList(texts(list.getChildAt(0)).get(0), texts(list.getChildAt(1)).get(0)));

        // Port 1 on localhost refuses the connection, so the load fails. The old value is restored
        // in finally so later tests reach the host again.
        String api = System.getProperty("loyalty.api.url");
        System.setProperty("loyalty.api.url", "http://localhost:1/api"); // the server cannot be reached
        try {
            PreviewBannersActivity failed = Robolectric.buildActivity(PreviewBannersActivity.class).setup().get();
            ViewAnimator animator = (ViewAnimator) failed.findViewById(R.id.viewAnimator);
            // The animator flips to its secondary child, the error view, once the load fails.
            TestSupport.idleUntil(() -> animator.getCurrentView().getId() == R.id.animator_secondary);
            assertEquals(failed.getString(R.string.error_generic), ((TextView) animator.getCurrentView()).getText().toString());
        } finally {
            System.setProperty("loyalty.api.url", api);
        }
    }

    /**
     * Returns a carousel's page titles in adapter order and asserts that every page was read.
     */
    private static List<String> titles(View carousel) {
        ViewPager pager = (ViewPager) carousel.findViewById(R.id.viewPager);
        // pages lie side by side, in the adapter's order
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) pages.add(pager.getChildAt(i));
        // A page at left 0 sorts before one offset by the pager's width, whatever order the pager
        // keeps its children in.
        pages.sort((a, b) -> a.getLeft() - b.getLeft());
        List<String> titles = new ArrayList<>();
        for (View page : pages) titles.add(texts(page).get(0));
        // This holds only while every page is attached. ViewPager keeps only the pages near the
        // current one, so a long carousel would fail here.
        assertEquals(pager.getAdapter().getCount(), titles.size());
        return titles;
    }
}
