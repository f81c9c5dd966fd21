/*
 * Drives the home screen's navigation under Robolectric, starting each test from a signed-in user
 * on a phone with a browser and a dialer installed. The helpers tap and menu click a drawer row or
 * a floating-menu button, run the main looper, and hand back the next started intent. The shared
 * assertOpens and assertShop helpers then check that intent and build the activity it names.
 * Within a test the taps act on one home whose container earlier taps have replaced. The sign-out
 * step ends the session, so anything placed after it would run signed out.
 */
package com.telvilio.loyalty.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.companion.ui.RunIqWelcomeFragment;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.ui.DrawerItem;
import com.telvilio.loyalty.ui.activity.BaseActivity;
import com.telvilio.loyalty.ui.activity.HomeActivity;
import com.telvilio.loyalty.ui.activity.OnBoardingActivity;
import com.telvilio.loyalty.ui.activity.RewardsActivity;
import com.telvilio.loyalty.ui.activity.ShopActivity;
import com.telvilio.loyalty.ui.checkin.CheckInActivity;
import com.telvilio.loyalty.ui.my_history.MyHistoryFragment;
import com.telvilio.loyalty.ui.profile.ProfileFragment;
import com.telvilio.loyalty.ui.rewards.EarnRewardsFragment;
import com.telvilio.loyalty.ui.store_locator.StoreLocatorActivity;
import com.telvilio.loyalty.utils.ShopURLUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.telvilio.loyalty.home.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner supplies the shadow framework that the shadowOf calls and the main-looper
 * idling below rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
        // The handler apps are installed before any activity is built, so the drawer's web, store
        // and phone rows have an app that resolves their intents when tapped.
        installApps();
        // Each test gets a newly created account, because signIn makes a random email every time;
        // the returned email is not needed here.
        signIn();
    }

    /** Each drawer item opens its screen, in place or as a new one; the current screen is marked. */
    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        // setup() runs the home through create, start and resume, so its drawer adapter is filled
        // before tap looks rows up in it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Shop pages are this base plus a locale path; each assertShop below appends the page
        // name, e.g. /Home-Show, and compares the result with the web view's last loaded URL.
        String shop = ShopURLUtils.baseURL + "/en_US";

        // Shop, order history and wishlist all open ShopActivity, so the loaded URL is the only
        // thing that tells them apart.
        assertShop(tap(home, DrawerItem.SHOP), shop + "/Home-Show");
        assertShop(tap(home, DrawerItem.ORDER_HISTORY), shop + "/Order-History");
        assertShop(tap(home, DrawerItem.WISHLIST), shop + "/Wishlist-Show");
        assertOpens(tap(home, DrawerItem.STORE_LOCATOR), StoreLocatorActivity.class);
        assertOpens(tap(home, DrawerItem.REWARDS), RewardsActivity.class);
        // assertOpens builds the started activity, so checkIn is a live screen whose own drawer
        // can be inspected.
        CheckInActivity checkIn = assertOpens(tap(home, DrawerItem.CHECK_IN), CheckInActivity.class);
        // the check-in screen marks its own item
        ExpandableListView drawer = (ExpandableListView) checkIn.findViewById(R.id.navigation_drawer);
        // Measuring at 1080x1920 and opening the drawer without animation gives the list real
        // rows; find only walks views that are VISIBLE.
        layout(checkIn);
        ((DrawerLayout) checkIn.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The current screen's row is drawn in this red; comparing against the shop row shows the
        // colour marks only the current screen and is not every row's default.
        int red = checkIn.getResources().getColor(R.color.nbl_red);
        assertEquals(red, find(drawer, checkIn.getString(R.string.action_check_in)).getCurrentTextColor());
        assertNotEquals(red, find(drawer, checkIn.getString(R.string.title_shop_page)).getCurrentTextColor());

        // Run IQ opens a new home with its fragment
        HomeActivity runIq = assertOpens(tap(home, DrawerItem.RUNIQ), HomeActivity.class);
        // Run IQ starts another HomeActivity rather than a separate class, so the check is on
        // which fragment fills its container.
        assertTrue(runIq.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RunIqWelcomeFragment);

        // earn and profile replace home's content
        assertNull(tap(home, DrawerItem.EARN));
        // EARN started no activity (tap returned null); the fragment swapped into home's own
        // container is the whole result.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EarnRewardsFragment);
        // PROFILE is a child of MORE, and a child of a collapsed group has no flat position, so
        // without expanding first tap would fail its "is not shown" check.
        tap(home, DrawerItem.MORE); // opens the group
        assertNull(tap(home, DrawerItem.PROFILE));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment);

        // the web pages, the store page and the phone go to the phone's apps
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(), tap(home, DrawerItem.RATE_APP).getDataString());
        // Like the store row above, the call and web rows are checked only by the data URI of the
        // intent they start; the browser and dialer from installApps give these intents an
        // activity to resolve to.
        assertEquals("tel:18005550100", tap(home, DrawerItem.CALL_US).getDataString());
        assertEquals("http://www.shopbrand.example/loyalty-eula.html?ecid=loyapp_eula", tap(home, DrawerItem.EULA).getDataString());
        assertEquals("http://www.shopbrand.example/loyalty_terms_conditions.html", tap(home, DrawerItem.TERMS).getDataString());
        assertEquals("http://www.shopbrand.example/privacy-policy.html", tap(home, DrawerItem.PRIVACY_POLICY).getDataString());
        assertEquals("https://www.shopbrand.example/customer-service-returns.html", tap(home, DrawerItem.RETURN_POLICY).getDataString());

        // sign out asks first, then ends the session and goes to onboarding
        assertNull(tap(home, DrawerItem.SIGN_OUT));
        // SIGN_OUT only shows a confirmation dialog, so tap returned null; clicking its sign-out
        // button is what ends the session and starts onboarding.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button_signout));
        assertFalse(UserManager.getInstance().isLoggedIn());
        Intent onboarding = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), onboarding.getComponent().getClassName());
    }

    /** The floating menu opens History, Shop, Check-in and Rewards, and hides while the drawer is open. */
    @Test
    public void floatingMenuOpensItsScreensAndHidesWithTheDrawer() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.idleUntil(() -> true);
        layout(home);
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // Opening and closing without animation applies the drawer state at once, so the floating
        // button's visibility can be read right after each call: GONE while open, VISIBLE once
        // closed.
        drawer.openDrawer(GravityCompat.START, false);
        assertEquals(View.GONE, home.actionButton.getVisibility());
        drawer.closeDrawer(GravityCompat.START, false);
        assertEquals(View.VISIBLE, home.actionButton.getVisibility());

        // Each menu call clicks the floating button again on the same home, so the menu is
        // reopened before every named button is searched.
        assertOpens(menu(home, "Shop"), ShopActivity.class);
        assertOpens(menu(home, "Check-in"), CheckInActivity.class);
        assertOpens(menu(home, "Rewards"), RewardsActivity.class);
        // History starts no activity; like EARN, it replaces home's container with a fragment.
        assertNull(menu(home, "History"));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyHistoryFragment);
    }

    /** Search opens the shop's search; the cart badge shows the shop's count and follows it on resume. */
    @Test
    public void searchOpensTheShopAndTheCartBadgeFollowsTheShop() throws Exception {
        // The cart is filled through the shop with the signed-in user's web cookies before home is
        // built, so the first badge load should already read 1.
        addToCart("shoe-1");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // The count arrives asynchronously, so the looper is run until the badge text matches
        // rather than being read once.
        TestSupport.idleUntil(() -> badge(home).equals("1"));

        addToCart("shoe-2");
        // The second item is added while home is already built; pausing and resuming is the only
        // trigger here, so a badge of 2 shows that resume refreshes the count.
        controller.pause().resume();
        TestSupport.idleUntil(() -> badge(home).equals("2"));

        SearchView search = (SearchView) home.mMenu.findItem(R.id.action_search).getActionView();
        // Passing true submits the query, which starts the shop; the space in the query appears as
        // %20 in the expected search URL.
        search.setQuery("trail shoes", true);
        String page = ShopURLUtils.baseURL + "/en_US/Search-Show?q=trail%20shoes";
        WebView web = assertShop(next(home), page);
        // The shadow web view does not load pages, so the client's started and finished callbacks
        // are fired by hand; the view must become VISIBLE once the page has finished.
        shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        TestSupport.idleUntil(() -> web.getVisibility() == View.VISIBLE);
    }

    /** The count on the cart button of the toolbar's current menu. */
    private static String badge(HomeActivity home) {
        // mMenu is the menu that home inflated into its toolbar; the cart item's action view holds
        // the count text.
        View cart = home.mMenu.findItem(R.id.action_cart).getActionView();
        return ((TextView) cart.findViewById(R.id.menu_action_cart)).getText().toString();
    }

    /** Taps a drawer row; answers the intent it started (null when it started none). */
    private static Intent tap(BaseActivity activity, DrawerItem item) {
        ExpandableListView drawer = (ExpandableListView) activity.findViewById(R.id.navigation_drawer);
        layout(activity);
        // Stays -1 when the item is in no group or child; the flat position is then negative, and
        // the assertion below fails with the item's name.
        long packed = -1;
        // Every group and each of its children is checked, and a later match overwrites an earlier
        // one, so an item listed twice resolves to its last place.
        for (int g = 0; g < BaseActivity.listAdapter.getGroupCount(); g++) {
            if (BaseActivity.listAdapter.getGroup(g) == item) packed = ExpandableListView.getPackedPositionForGroup(g);
            for (int c = 0; c < BaseActivity.listAdapter.getChildrenCount(g); c++) {
                if (BaseActivity.listAdapter.getChild(g, c) == item) packed = ExpandableListView.getPackedPositionForChild(g, c);
            }
        }
        // Turns the packed group/child position into a row index that counts group headers and
        // expanded children; e.g. child 1 of an expanded group 0 is row 2.
        int position = drawer.getFlatListPosition(packed);
        assertTrue(item + " is not shown", position >= 0);
        // getChildAt counts from the first visible row, so subtracting getFirstVisiblePosition
        // maps the flat position to the on-screen view; the id argument is 0.
        drawer.performItemClick(drawer.getChildAt(position - drawer.getFirstVisiblePosition()), position, 0);
        // Runs the work the click posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the tap started no activity, which the callers assert for rows that change
        // home in place.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the floating menu and taps the named button; answers the intent it started, if any. */
    private static Intent menu(BaseActivity activity, String name) throws Exception {
        // actionButton opens the shared centerBottomMenu; if it did not open, the assertion stops
        // the test before the named button is searched.
        click(activity.actionButton);
        assertTrue(BaseActivity.centerBottomMenu.isOpen());
        // find searches the whole window by shown text, ignoring case, so the menu's buttons must
        // be visible once the menu is open.
        click(find(activity.getWindow().getDecorView(), name));
        return shadowOf(activity).getNextStartedActivity();
    }
}
