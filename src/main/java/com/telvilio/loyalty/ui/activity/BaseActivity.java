/*
 * Base activity that app screens extend to share a navigation drawer, toolbar search and cart
 * badge, a floating contextual menu and deep-link dispatch. onCreate registers a bus listener. A
 * subclass's setContentView call binds views and builds the drawer with the entry from
 * getItemToSelect. Subclasses then call setUpHamburgerButton, after assigning toolbar, and
 * setUpContextualNav. onCreateOptionsMenu stores the menu so updateCartNumber can find the badge,
 * which cart events from the bus keep current. The static fields listAdapter, navDrawerOpen,
 * centerBottomMenu and isContextualButtonHidden are shared by every instance, so the most recently
 * built screen's values are the ones in effect.
 */
package com.telvilio.loyalty.ui.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.adobe.mobile.Config;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.companion.ui.RunIqWelcomeFragment;
import com.telvilio.loyalty.events.CartNumberUpdateEvent;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.ui.DrawerItem;
import com.telvilio.loyalty.ui.bannerpreview.PreviewBannersActivity;
import com.telvilio.loyalty.ui.checkin.CheckInActivity;
import com.telvilio.loyalty.ui.component.ExpandableListAdapter;
import com.telvilio.loyalty.ui.dialogs.SignOutDialog;
import com.telvilio.loyalty.ui.fragments.AboutFragment;
import com.telvilio.loyalty.ui.fragments.ReferFragment;
import com.telvilio.loyalty.ui.fragments.banner.BannerListFragment;
import com.telvilio.loyalty.ui.my_history.MyHistoryFragment;
import com.telvilio.loyalty.ui.profile.ProfileFragment;
import com.telvilio.loyalty.ui.rewards.EarnRewardsFragment;
import com.telvilio.loyalty.ui.store_locator.StoreLocatorActivity;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.AppSharePreferences;
import com.telvilio.loyalty.utils.IntentUtil;
import com.telvilio.loyalty.utils.MainThreadBus;
import com.telvilio.loyalty.utils.ShopURLUtils;
import com.telvilio.loyalty.utils.Util;
import com.telvilio.loyalty.utils.contextualButtons;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import static com.telvilio.loyalty.ui.DrawerItem.*;

public class BaseActivity extends AppCompatActivity {
    public DrawerLayout mDrawerLayout;
    public ActionBarDrawerToggle drawerToggle;

    /**
     * Current fragment. switchContent replaces it in place only when both this and mManager are
     * non-null, so a subclass that hosts fragments must set both.
     */
    public Fragment mContent;
    public FragmentManager mManager;
    /**
     * Static, so it is replaced each time setUpNavigationDrawer runs; the drawer listener
     * refreshes whichever adapter was built last.
     */
    public static ExpandableListAdapter listAdapter;
    /**
     * Set in onCreateOptionsMenu; while it is null, updateCartNumber searches the activity layout
     * for the badge instead of the menu.
     */
    public Menu mMenu;
    private static final int EMAIL_COMPOSER_REQUEST_CODE = 102;
    /**
     * Kept in step with the drawer by the listener set in setUpHamburgerButton.
     */
    public static boolean navDrawerOpen;
    /**
     * Built by setUpContextualNav and held statically so the static hide and show helpers can
     * reach it; it is null until that method has run.
     */
    public static FloatingActionMenu centerBottomMenu;

    // contextual navigation button
    public SubActionButton.Builder itemBuilder;
    public FloatingActionButton actionButton;
    public ImageView icon;
    public FloatingActionMenu.Builder btn_builder;
    /**
     * Set before navigating to screens that should not show the floating menu; drawer-close
     * handling reads it before showing the menu again.
     */
    public static boolean isContextualButtonHidden;

    //overlay view
    public LinearLayout oView;

    /**
     * Must be assigned before setUpHamburgerButton(true), which passes it to
     * ActionBarDrawerToggle.
     */
    public Toolbar toolbar;

    private final Bus bus = MainThreadBus.getBus();

    private final Object busEventListener = new Object() {
        @Subscribe
        public void cartNumberUpdate(CartNumberUpdateEvent event) {
            updateCartNumber(event.numberOfItems);
            supportInvalidateOptionsMenu();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Accept Cookies for Webview
        CookieManager.getInstance().setAcceptCookie(true);
        // Registered here and unregistered in onDestroy, so cart events reach the activity for its
        // whole lifetime.
        bus.register(busEventListener);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The layout must be inflated before ButterKnife binds fields and before the drawer list
        // is looked up.
        super.setContentView(layoutResID);

        ButterKnife.bind(this);

        // getItemToSelect is a subclass hook that picks the highlighted drawer entry; the default
        // null highlights nothing.
        setUpNavigationDrawer(getItemToSelect());
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops bus events from reaching an activity that is being torn
        // down.
        bus.unregister(busEventListener);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the context so that views inflated later pick up its font settings.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.mMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Subclasses call this after inflating a menu that has action_search; if the menu has no such
     * item, it returns without doing anything.
     */
    protected void initSearchView(Menu menu) {
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        if( searchMenuItem == null ){
            return;
        }

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Reads the searchable configuration declared for this activity's component, so the
        // manifest controls the SearchView's default behaviour.
        SearchableInfo mSearchableInfo = searchManager.getSearchableInfo(getComponentName());
        searchView.setSearchableInfo(mSearchableInfo);


        searchView.setQueryHint(getString(R.string.action_search));

        // search_src_text is the id of the text field inside the support SearchView; restyling it
        // changes the typed text and the hint together.
        TextView edittext = (TextView) searchView.findViewById(R.id.search_src_text);
        int textSize = 12;
        edittext.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        edittext.setTextColor(ContextCompat.getColor(this, R.color.nbl_black));
        edittext.setHintTextColor(ContextCompat.getColor(this, R.color.nbl_gray));

        // The font path comes from a string resource and the typeface is loaded from assets on
        // every call.
        Typeface proximaNova = Typeface.createFromAsset(getAssets(), getString(R.string.font_proxima_nova_regular));
        edittext.setTypeface(proximaNova);

        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        if (closeButton != null) {
            // padding for clear button
            int clearPadding = getResources().getDimensionPixelSize(R.dimen.search_clear_padding);
            closeButton.setPadding(clearPadding, clearPadding, clearPadding, clearPadding);
            closeButton.setImageResource(R.drawable.close_dark);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Returning false leaves handling of query text changes to the SearchView.
            @Override public boolean onQueryTextChange(String newText) {
                return false;
            }

            // Collapses and clears the widget before leaving, so the search field is closed when
            // the user returns. Example: "red shoes" is encoded as red%20shoes and appended after
            // "?q=" to baseURL + "/en_US" + searchURL. Returning false lets the SearchView also
            // run its default submit action.
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchMenuItem.collapseActionView();
                searchView.setQuery("", false);
                searchView.clearFocus();
                searchView.setQueryHint(getString(R.string.action_search));

                Intent intent = new Intent(getBaseContext(), ShopActivity.class);
                intent.putExtra("SHOP_START_URL", ShopURLUtils.baseURL + "/en_US" + ShopURLUtils.searchURL +"?q=" + Uri.encode(query));
                startActivity(intent);
                return false;
            }
        });
    }

    /**
     * Subclasses call this with a menu containing action_cart. It fills the badge from the stored
     * count and makes the action view open the cart page in ShopActivity.
     */
    protected void initCartView(Menu menu) {
        final MenuItem cartItem = menu.findItem(R.id.action_cart);
        if (cartItem == null) {
            return;
        }

        View view = cartItem.getActionView();
        updateCartNumber(AppSharePreferences.getInstance().getCartCount());
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ShopActivity.class);
                    // Here the slash after /en_US is written out before cartURL, while the search,
                    // history and wishlist links append their URL constants straight after /en_US.
                    intent.putExtra("SHOP_START_URL", ShopURLUtils.baseURL + "/en_US/" + ShopURLUtils.cartURL);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if( item.getItemId() == R.id.action_search ){
            // expand the search view so it gets focus
            item.expandActionView();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds drawer_layout and returns early if the layout has none. With enable set, the toggle
     * receives drawer events and draws the hamburger icon. Either way, the listener below hides
     * the floating menu while the drawer is open.
     */
    public void setUpHamburgerButton(boolean enable){
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (mDrawerLayout == null) {
            return;
        }

        if (enable){
            drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
            drawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerLayout.addDrawerListener(drawerToggle);
        }

        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(View view) {
                navDrawerOpen = false;

                if (!isContextualButtonHidden && centerBottomMenu != null){
                    centerBottomMenu.show(true);
                }
            }

            @Override
            public void onDrawerOpened(View view) {
                // Mirrors the drawer state into the static flag, and refreshes the adapter so the
                // list redraws with its current data on every open.
                navDrawerOpen = true;

                if (listAdapter != null){
                    listAdapter.notifyDataSetChanged();
                }

                if (centerBottomMenu != null){
                    centerBottomMenu.hide(true);
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Shows the menu again whenever the drawer settles closed, which also covers drags
                // that are released before the drawer fully opens.
                if (newState == DrawerLayout.STATE_IDLE && !mDrawerLayout.isDrawerOpen(Gravity.START)){
                    if (!isContextualButtonHidden && centerBottomMenu != null) {
                        centerBottomMenu.show(true);
                    }
                }
            }
        });

        // Subclasses return false from shouldEnableDrawer to lock the drawer closed; it then
        // ignores swipes.
        mDrawerLayout.setDrawerLockMode(shouldEnableDrawer() ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    protected boolean shouldEnableDrawer() {
        return true;
    }

    /**
     * Returns early when the layout has no navigation_drawer. Group clicks return the handler's
     * result: true consumes the click, and MORE returns false so the list expands that group.
     * Child clicks are always consumed.
     */
    private void setUpNavigationDrawer(DrawerItem itemToSelect){
        ExpandableListView elv = (ExpandableListView) findViewById(R.id.navigation_drawer);
        if (elv == null){
            return;
        }

        listAdapter = new ExpandableListAdapter(this, getDrawerItems());
        listAdapter.selectItem(itemToSelect);
        elv.setAdapter(listAdapter);


        elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                DrawerItem drawerItem = listAdapter.getGroup(i);
                return handleDrawerItemClick(drawerItem);
            }
        });
        elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int j, long l) {
                DrawerItem drawerItem = listAdapter.getChild(i, j);
                handleDrawerItemClick(drawerItem);
                return true;
            }
        });
    }

    /**
     * LinkedHashMap keeps insertion order, so the drawer shows these 11 groups top to bottom as
     * listed. A null value marks a group with no children, and MORE is the only group here with a
     * submenu, holding 7 entries.
     */
    private Map<DrawerItem, List<DrawerItem>> getDrawerItems(){
        Map<DrawerItem, List<DrawerItem>> map = new LinkedHashMap<>();
        map.put(LOGO, null); // logo group
        map.put(SHOP, null);
        map.put(STORE_LOCATOR, null);
        map.put(ORDER_HISTORY, null);
        map.put(EARN, null);
        map.put(REWARDS, null);
        map.put(WISHLIST, null);
        map.put(RUNIQ, null);
        map.put(CHECK_IN, null);
        map.put(RATE_APP, null);
        map.put(MORE, Arrays.asList(
                PROFILE,
                CALL_US,
                EULA,
                TERMS,
                PRIVACY_POLICY,
                RETURN_POLICY,
                SIGN_OUT));
        return map;
    }

    /**
     * Closes the drawer first for entries that have no children, so a group like MORE keeps the
     * drawer open while it expands. Then it dispatches on the item. Entries are handled by
     * starting an activity, swapping a fragment, opening a URL or showing a dialog.
     */
    private boolean handleDrawerItemClick(DrawerItem item){
        if (!listAdapter.hasChildren(item) && mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }

        switch (item) {
            case LOGO:
                HomeActivity.start(this, BannerListFragment.class.getName());
                break;
            case PREVIEW_BANNERS:
                PreviewBannersActivity.start(this);
                break;
            case SHOP:
                startActivity(new Intent(this, ShopActivity.class));
                break;
            case SHOPABLE_CATALOG: {
                Intent shopableIntent = new Intent(getApplicationContext(), ShopActivity.class);
                shopableIntent.putExtra("SHOP_START_URL", "http://s7d1.scene7.com/s7viewers/html5/eCatalogViewer.html?asset=Viewers/Pluralist");
                startActivity(shopableIntent);
            }
            break;
            case ORDER_HISTORY: {
                Intent historyIntent = new Intent(getApplicationContext(), ShopActivity.class);
                historyIntent.putExtra("SHOP_START_URL", ShopURLUtils.baseURL + "/en_US" + ShopURLUtils.orderHistoryURL);
                startActivity(historyIntent);
            }
            break;
            case TEST: {
                Intent testIntent = new Intent(getApplicationContext(), ShopActivity.class);
                testIntent.putExtra("SHOP_START_URL", "https://development-web.shopbrand.example/on/demandware.store/Sites-storefront_us2-Site/en_US/MyShopApp-Toolbox");
                startActivity(testIntent);
            }
            break;
            case EARN:
                // The flag is set before the swap because onDrawerClosed fires later and reads it
                // to decide whether to show the floating menu again.
                isContextualButtonHidden = true;
                switchContent(EarnRewardsFragment.newInstance(), R.string.earn_rewards_screen_title);
                break;
            case REWARDS:
                RewardsActivity.start(this);
                break;
            case INVITE_FRIENDS:
                isContextualButtonHidden = true;
                switchContent(ReferFragment.newInstance(), R.string.title_refer_page);
                break;
            case WISHLIST: {
                Intent wishlistIntent = new Intent(getApplicationContext(), ShopActivity.class);
                wishlistIntent.putExtra("SHOP_START_URL", ShopURLUtils.baseURL + "/en_US" + ShopURLUtils.wishlistURL);
                startActivity(wishlistIntent);
            }
            break;
            case RUNIQ:
                // startNewActivity is true, so this entry always goes through HomeActivity.start
                // rather than an in-place fragment replace.
                switchContent(RunIqWelcomeFragment.newInstance(), R.string.welcome_screen_title, true, false);
                break;
            case CHECK_IN:
                AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.CHECK_IN_LEFT_NAV, "event94"));
                startActivity(new Intent(this, CheckInActivity.class));
                break;
            case PROFILE:
                isContextualButtonHidden = true;
                switchContent(ProfileFragment.newInstance(), R.string.title_profile);
                break;
            case RATE_APP:
                AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.Action.RATE_IT);
                // The store listing is built from getPackageName, so it follows the installed
                // application id.
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                IntentUtil.safeOpenUrl(this, url);
                break;
            case ABOUT:
                isContextualButtonHidden = true;
                switchContent(AboutFragment.newInstance(), R.string.title_about);
                break;
            case CALL_US:
                IntentUtil.dialPhone(this, "18005550100");
                break;
            case STORE_LOCATOR:
                startActivity(new Intent(this, StoreLocatorActivity.class));
                break;
            case EULA:
                IntentUtil.safeOpenUrl(this, "http://www.shopbrand.example/loyalty-eula.html?ecid=loyapp_eula");
                break;
            case TERMS:
                AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.TERMS_AND_CONDITIONS, "event18"));
                IntentUtil.safeOpenUrl(this, "http://www.shopbrand.example/loyalty_terms_conditions.html");
                break;
            case PRIVACY_POLICY:
                AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.PRIVACY_POLICY, "event18"));
                IntentUtil.safeOpenUrl(this, "http://www.shopbrand.example/privacy-policy.html");
                break;
            case RETURN_POLICY:
                IntentUtil.safeOpenUrl(this, "https://www.shopbrand.example/customer-service-returns.html");
                break;
            case SIGN_OUT:
                // Sign-out is shown as a dialog here; this method does not sign the user out
                // itself.
                SignOutDialog.newInstance().show(getSupportFragmentManager(), "fragment_signout_dialog");
                break;
            case MORE:
                return false; // not handled, so the group expands and the drawer stays open
        }

        // Any case that does not return earlier, including items with no matching case, reports
        // the click as handled.
        return true;
    }

    /**
     * Builds a send intent addressed to emailId with a resource subject, an empty body and one
     * empty CC entry. It wraps the intent in a chooser, and if no app can take it, shows a toast
     * and opens ShopActivity with a POC_URL extra instead.
     */
    public void sendEmail(String emailId){

        String[] to = {emailId};
        String[] cc = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/html");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(Intent.EXTRA_CC, cc);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.default_email_subject_dashboard_page));

        String textBody = "";

        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(textBody));

        try {
            startActivityForResult(Intent.createChooser(emailIntent,
                    getResources().getString(R.string.intent_email_text)), EMAIL_COMPOSER_REQUEST_CODE);
        } catch (android.content.ActivityNotFoundException ex) {
            // fallback if no email app is available on the android device
            Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_LONG).show();
            Intent fallbackIntent = new Intent(this, ShopActivity.class);
            fallbackIntent.putExtra("POC_URL", "http://poc.testhost.example/test.html");
            startActivity(fallbackIntent);
        }
    }

    /**
     * Replaces the content in place when possible, and never removes existing screens on the
     * fallback path.
     */
    public void switchContent(Fragment f, int title){
        switchContent(f, title, false, false);
    }

    /**
     * When startNewActivity is false and both mContent and mManager are set, replaces the
     * container fragment and title in this activity. Otherwise it starts HomeActivity with only
     * the fragment's class name, so the instance f itself is not passed on.
     */
    public void switchContent(Fragment f, int title, boolean startNewActivity, boolean removeExisting) {
        if (!startNewActivity && mContent != null && mManager != null) {
            this.mContent = f;
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.replace(R.id.container, mContent);
            // Titles are upper-cased, so a string "Profile" becomes PROFILE.
            getSupportActionBar().setTitle(getString(title).toUpperCase());
            // commitAllowingStateLoss lets the swap run even after state has been saved, at the
            // cost of the transaction possibly not being restored.
            transaction.commitAllowingStateLoss();
        } else {
            HomeActivity.start(this, f.getClass().getName(), removeExisting);
        }
    }

    /**
     * Needs a container view in the layout. It adds a hidden dimming overlay, a bottom-centre main
     * button and one labelled sub-button for each entry in list, then stores the resulting menu in
     * the static centerBottomMenu. Callers pass the entries in display order, for example after
     * organizeContextualNavButtons.
     */
    public void setUpContextualNav(List<contextualButtons> list){

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.container);
        View decorView = ((Activity)frameLayout.getContext()).getWindow().getDecorView();
        View contentView = decorView.findViewById(android.R.id.content);

        // create the overlay view here
        oView = new LinearLayout(getApplication());
        oView.setBackgroundColor(Color.BLACK);
        // Black at 0.8 alpha dims the screen behind the open menu.
        oView.setAlpha(0.8f);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // Being clickable, the overlay takes taps itself so the views beneath do not react while
        // the menu is open. It stays GONE until the menu is about to open.
        oView.setClickable(true);
        oView.setVisibility(View.GONE);
        ViewGroup root = (ViewGroup) contentView;
        // Added as the last child of the content root, so it draws above the activity's own
        // layout.
        root.addView(oView, params);

        // icon of the main contextual navigation button
        icon = new ImageView(this);
        icon.setImageDrawable(getResources().getDrawable(R.drawable.context_nav_btn));

        int sizeOriginal = getResources().getDimensionPixelSize(R.dimen.contextual_nav_button_initial_size);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(sizeOriginal, sizeOriginal);

        actionButton = new FloatingActionButton.Builder(this)
                .setContentView(icon)
                .setPosition(FloatingActionButton.POSITION_BOTTOM_CENTER)
                .setLayoutParams(params2).build();

        // sub buttons are spread over a half circle above the main button
        itemBuilder = new SubActionButton.Builder(this);
        btn_builder =
                new FloatingActionMenu.Builder(this);
        // The library places the first sub-button at the start angle and the last at the end
        // angle, so entries run from 0 degrees on the right to -180 degrees on the left.
        btn_builder.setStartAngle(0);
        btn_builder.setEndAngle(-180);

        // one text sub button per contextual entry
        for (int i = 0; i < list.size(); i++){
            contextualButtons item = list.get(i);

            TextView textView = new TextView(this);
            // The label text is also what the click handler dispatches on, ignoring case, so entry
            // names must be exactly shop, history, rewards, check-in or invite a friend to do
            // anything.
            textView.setText(item.getName().toUpperCase());
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_smallest));
            textView.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            // Hyphens are replaced because resource names cannot contain them; for example a
            // resource value check-in becomes the drawable name check_in.
            String drawableName = item.getResource().toString().replace("-","_");
            Log.d("icon resources", "trying to find " + item.getName() + " and icon: " + drawableName);
            // getIdentifier returns 0 when no drawable has that name, and a 0 id here means no top
            // icon, so a missing icon leaves a text-only button.
            textView.setCompoundDrawablesWithIntrinsicBounds( 0, getResourceId(drawableName, "drawable", getPackageName()), 0, 0);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String itemName = ((TextView)v).getText().toString();

                    Log.d("listener", "Clicked on this item " + itemName);

                    // The menu is closed before navigating so the overlay is hidden by
                    // onMenuClosed; a name that matches no branch just closes the menu.
                    centerBottomMenu.close(true);

                    if (itemName.equalsIgnoreCase("shop")){
                        startActivity(new Intent(BaseActivity.this, ShopActivity.class));
                    } else if (itemName.equalsIgnoreCase("history")){
                        isContextualButtonHidden = true;
                        switchContent(MyHistoryFragment.newInstance(), R.string.drawer_my_history);
                    } else if (itemName.equalsIgnoreCase("rewards")){
                        RewardsActivity.start(BaseActivity.this);
                    } else if (itemName.equalsIgnoreCase("check-in")){
                        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.CHECK_IN_CONTEXT_NAV, "event95"));
                        startActivity(new Intent(BaseActivity.this, CheckInActivity.class));
                    } else if (itemName.equalsIgnoreCase("invite a friend")){
                        isContextualButtonHidden = true;
                        switchContent(ReferFragment.newInstance(), R.string.title_refer_page);
                    }
                }
            });

            SubActionButton button1 = itemBuilder.setContentView(textView).build();
            btn_builder.addSubActionView(button1);
        }

        // The built menu is attached to the main button, which opens and closes it on tap, and is
        // stored statically for the drawer listener and the show and hide helpers.
        centerBottomMenu = btn_builder.attachTo(actionButton).build();

        // show the overlay and resize the main button while the menu is open
        centerBottomMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu floatingActionMenu) {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.close_contextual_nav));
                int sizeOpened = getResources().getDimensionPixelSize(R.dimen.contextual_nav_button_opened_size);
                int margin = getResources().getDimensionPixelSize(R.dimen.contextual_nav_button_default_margin);

                // In the open state the top margin is one and a half times the default margin; a
                // 16px margin gives margins of 16, 24, 16 and 16.
                FrameLayout.LayoutParams lP2 = new FrameLayout.LayoutParams(sizeOpened, sizeOpened, Gravity.BOTTOM | Gravity.CENTER);
                lP2.setMargins(margin,margin+margin/2,margin,margin);
                actionButton.setLayoutParams(lP2);
            }

            @Override
            public void onMenuPreOpen(FloatingActionMenu floatingActionMenu) {
                // Showing the overlay before the open animation starts means it is already in
                // place under the sub-buttons.
                oView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuClosed(FloatingActionMenu floatingActionMenu) {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.context_nav_btn));

                int size = getResources().getDimensionPixelSize(R.dimen.contextual_nav_button_initial_size);
                FrameLayout.LayoutParams lP2 = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER);
                // The initial size is restored without margins, undoing the enlarged open layout.
                actionButton.setLayoutParams(lP2);

                oView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * getIdentifier returns 0 for a name it cannot find; -1 is returned only if the lookup throws.
     */
    public int getResourceId(String pVariableName, String pResourcename, String pPackageName) {
        try {
            return getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (drawerToggle != null) {
            // Called after restore so the hamburger indicator matches whether the drawer is open.
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (drawerToggle != null) {

            // Passes configuration changes to the toggle so its indicator is redrawn for the new
            // configuration.
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Reorders up to five button objects as 1, 3, 5, 4, 2 and drops any beyond the fifth. Example:
     * [A,B,C,D,E] gives [A,C,E,D,B], and [A,B,C] gives [A,C,B]. The first slot is always added, so
     * an empty input gives a one-element array holding null. It returns null if any of the first
     * five entries is not a JSON object.
     */
    public JSONArray organizeContextualNavButtons(JSONArray ctxtNavButtons){
        try {
            JSONObject btn_1, btn_2, btn_3, btn_4, btn_5;
            btn_1 = ctxtNavButtons.length() > 0 ? ctxtNavButtons.getJSONObject(0) : null;
            btn_2 = ctxtNavButtons.length() > 1 ? ctxtNavButtons.getJSONObject(1) : null;
            btn_3 = ctxtNavButtons.length() > 2 ? ctxtNavButtons.getJSONObject(2) : null;
            btn_4 = ctxtNavButtons.length() > 3 ? ctxtNavButtons.getJSONObject(3) : null;
            btn_5 = ctxtNavButtons.length() > 4 ? ctxtNavButtons.getJSONObject(4) : null;

            JSONArray organizedButtons = new JSONArray();
            organizedButtons.put(btn_1);
            if (btn_3 != null){
                organizedButtons.put(btn_3);
            }

            if (btn_5 != null){
                organizedButtons.put(btn_5);
            }

            if (btn_4!= null){
                organizedButtons.put(btn_4);
            }

            if (btn_2 != null){
                organizedButtons.put(btn_2);
            }

            return organizedButtons;
        } catch (JSONException exception){
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Bundle.getString with a default returns "" when the key is missing or maps to null; a null
     * extras bundle is caught and also yields "".
     */
    public String getIntentExtra(Bundle extras, String extraName){
        try {
            return extras.getString(extraName, "");
        } catch (Exception exception){
            exception.printStackTrace();
        }
        return "";
    }

    /**
     * Dispatches an app link by its path, compared ignoring case. Signed-out users always go to
     * onboarding. For signed-in users the path checks run in turn: /history swaps the fragment and
     * returns, /share opens a share chooser, and any other path starts the last matching intent.
     * An unrecognised path starts OnBoardingActivity.
     */
    public void parseAndExecuteEvent(String eURL, String text){
        Uri myURL = Uri.parse(eURL);
        // An opaque link such as mailto: has no path, so it counts as unrecognised.
        String path = myURL.getPath() != null ? myURL.getPath() : "";

            Log.d("BaseActivity", "Query params = " + myURL.getQuery());
            String customURL = "";
            try {
                // getQueryParameter throws on opaque URIs, and the catch leaves customURL as "".
                // For a hierarchical URI without a url parameter it returns null.
                customURL = myURL.getQueryParameter("url");
            } catch (Exception ex){
                ex.printStackTrace();
            }
            Log.d("BaseActivity", "Query params url = " + customURL);

            if (UserManager.getInstance().isLoggedIn()) {
                if (path.equalsIgnoreCase("/strava-download")){
                    Log.d("BaseActivity", "opening strava.");
                    openStrava();
                } else {
                    Intent intentToStart = new Intent(this, OnBoardingActivity.class);

                    if (path.equalsIgnoreCase("/rewards")){
                        isContextualButtonHidden = true;
                        intentToStart = new Intent(this, RewardsActivity.class);
                    }
                    if (path.equalsIgnoreCase("/history")) {
                        isContextualButtonHidden = true;
                        switchContent(MyHistoryFragment.newInstance(), R.string.drawer_my_history);
                        return;
                    }

                    if (path.equalsIgnoreCase("/cart")) {
                        isContextualButtonHidden = true;
                        intentToStart = new Intent(getApplicationContext(), ShopActivity.class);
                        intentToStart.putExtra("SHOP_START_URL", ShopURLUtils.baseURL + "/en_US/" + ShopURLUtils.cartURL);
                    }

                    if (path.equalsIgnoreCase("/shop")) {
                        intentToStart = new Intent(this, ShopActivity.class);
                        if (customURL != null) {
                            Log.d("BaseActivity", "Need to open Shop page with custom URL");
                            // getQueryParameter has already decoded the value, so
                            // url=category/shoes gives baseURL + "/en_US/category/shoes". Without
                            // a url parameter ShopActivity opens with no start URL.
                            String finalUrl = ShopURLUtils.baseURL + "/en_US/" + customURL;

                            Log.d("BaseActivity", "Custom URL is " + finalUrl);

                            intentToStart.putExtra("SHOP_START_URL", finalUrl);
                        }
                    }

                    //add check in event
                    if (path.equalsIgnoreCase("/check-in")) {
                        intentToStart = new Intent(this, CheckInActivity.class);
                    }

                    if (path.equalsIgnoreCase("/home")){
                        // Navigating home clears the hidden flag so the floating menu can be shown
                        // again.
                        isContextualButtonHidden = false;
                        intentToStart = new Intent(this, HomeActivity.class);
                    }

                    // The text argument becomes the shared message body, and intentToStart is not
                    // started on this path.
                    if (path.equalsIgnoreCase("/share")){
                        Log.d("BaseActivity", "Starting share popup.");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        intent.setType("text/plain");
                        startActivity(Intent.createChooser(intent, getResources().getText(R.string.send_to)));
                    } else {
                        startActivity(intentToStart);
                    }
                }

            } else {
                OnBoardingActivity.start(this);
            }
    }

    /**
     * Tries three steps in order. It launches the package named in stravaPackage; if that package
     * has no launch intent, the start fails and the catch moves on. It then opens the package's
     * store page through the market scheme, and if nothing handles that, opens the same listing
     * over https.
     */
    public void openStrava(){
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.Action.STRAVA);
        String stravaPackage = "com.strava";

        try{

            startActivity(getPackageManager().getLaunchIntentForPackage( stravaPackage ));
            Log.d("BaseActivity", "Starting normal activity");
        }catch ( Exception e ) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+stravaPackage)));
                Log.d("BaseActivity", "Starting excepted activity");
            } catch( android.content.ActivityNotFoundException anfe ) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+stravaPackage)));
                Log.d("BaseActivity", "Starting browser");
            }
        }
    }

    /**
     * Once a menu exists, it looks for the badge inside the cart item's action view; before that,
     * it searches the activity layout. For example, quantity 3 shows "3". If the menu has no cart
     * item, nothing is updated.
     */
    public void updateCartNumber(int quantity) {
        TextView view = null;
        if (mMenu != null) {
            final MenuItem cartItem = mMenu.findItem(R.id.action_cart);
            if (cartItem != null) {
                view = (TextView) cartItem.getActionView().findViewById(R.id.menu_action_cart);
            }
        } else {
            view = (TextView) findViewById(R.id.menu_action_cart);
        }

        if (view != null) {
            view.setText(String.valueOf(quantity));
        }
    }

    @Override
    public void onResume() {
        CookieSyncManager.getInstance().startSync();
        super.onResume();
        // Lifecycle collection is resumed here and paused in onPause, so the two calls stay paired
        // across screens.
        Config.collectLifecycleData(this);

        // Update cart number
        updateCartNumber(AppSharePreferences.getInstance().getCartCount());

        // Track AdWord Impressions
        try {
            // Value for total conversion value per user transaction
            String conversion_value = "0.00";
            boolean remarketing_only = false;

            // A failed conversion report is only logged, so it never stops the screen from
            // resuming.
            AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", conversion_value, remarketing_only);
        } catch (Exception e) {
            Log.w("BaseActivity", e.getMessage());
        }
    }

    @Override
    public void onPause() {
        // Cookies are written to storage and analytics are flushed before the activity leaves the
        // foreground.
        CookieSyncManager.getInstance().sync();

        Config.pauseCollectingLifecycleData();

        AnalyticsUtil.getInstance().flush();
        super.onPause();
    }

    /**
     * setUpContextualNav must already have built centerBottomMenu, because it is used here without
     * a null check. The flag also keeps drawer-close handling from showing the menu again.
     */
    public static void hideContextualButton(){
        isContextualButtonHidden = true;
        centerBottomMenu.hide(true);
    }

    /**
     * The same precondition applies as for hideContextualButton; clearing the flag lets
     * drawer-close handling show the menu again.
     */
    public static void showContextualButton(){
        isContextualButtonHidden = false;
        centerBottomMenu.show(true);
    }

    /**
     * Delegates to Util, passing the nbl_red colour resource with the drawable.
     */
    protected void setToolbarNavigationIcon(Toolbar view, @DrawableRes int resource) {
        Util.setToolbarNavigationIcon(this, view, resource, R.color.nbl_red);
    }

    /**
     * Subclasses override this to highlight their own drawer entry; it is read once, when
     * setContentView builds the drawer.
     */
    protected DrawerItem getItemToSelect() {
        return null;
    }
}
