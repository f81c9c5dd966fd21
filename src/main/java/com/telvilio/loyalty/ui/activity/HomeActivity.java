/*
 * Hosts the main screen. onCreate picks the content fragment from a class name in the intent, or
 * falls back to the banner list. It also sets up the toolbar, drawer and contextual buttons,
 * starts push registration when Play services are available, swaps in an offline fragment when
 * there is no connection, and runs a pending deep link for logged-in users. A local receiver for
 * registration results is registered in onResume and unregistered in onPause, tracked by
 * isReceiverRegistered. The showHomeIndicator extra switches the screen between drawer mode and a
 * pushed screen with a back arrow.
 */
package com.telvilio.loyalty.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.adobe.mobile.Config;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.manager.CartNumberManager;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.ui.DrawerItem;
import com.telvilio.loyalty.ui.dialogs.ViewTokenDialog;
import com.telvilio.loyalty.ui.fragments.OfflineFragment;
import com.telvilio.loyalty.ui.fragments.banner.BannerListFragment;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.AppRatingsChecker;
import com.telvilio.loyalty.utils.AppSharePreferences;
import com.telvilio.loyalty.utils.NetworkUtils;
import com.telvilio.loyalty.utils.RegistrationIntentService;
import com.telvilio.loyalty.utils.Util;
import com.telvilio.loyalty.utils.contextualButtons;

import java.util.ArrayList;
import java.util.List;

/** The Main Menu of the Application */
@SuppressWarnings("ConstantConditions")
public class HomeActivity extends BaseActivity
{
	/**
	 * Request code passed with the Play services resolution dialog in checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/** The name of the Fragment to open */
	private static final String EXTRA_FRAGMENT_NAME = "extra.fragment.name";
	/**
	 * Intent extra key for a boolean. When true, the toolbar shows a back arrow and the drawer is
	 * disabled.
	 */
	private static final String EXTRA_SHOW_HOME_INDICATOR = "extra.home.indicator";

	/**
	 * This method will close all opened activities and will open this again
	 *
	 * @param context Context to start HomeActivity
	 */
	public static void restartBrowsing(final Context context)
	{
		// FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, so both
		// are set. The result is a new task whose only activity is this one, with no fragment name
		// extra, so it shows the banner list.
		Intent intent = new Intent(context, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Fully qualified class name of the fragment to show, taken from the intent; null means the
	 * banner list.
	 */
	public String fragmentName;
	/**
	 * Title from the "fragmentTitle" intent extra. setTitle shows it in upper case, or the home
	 * title when it is null.
	 */
	public String fragmentTitle;
	private boolean showHomeIndicator;

	/** A method to open this Activity from another Activity */
	public static void start(final Context context, final String name)
	{
		// Delegates with showHomeIndicator set to false, so the screen keeps the drawer whenever
		// Util.isLoyaltyApp() is true.
		start(context, name, false);
	}

	/** A method to open this Activity from another Activity */
	public static void start(final Context context, final String name, final boolean showHomeIndicator)
	{
		Intent intent = new Intent(context, HomeActivity.class);
		intent.putExtra(EXTRA_FRAGMENT_NAME, name);
		intent.putExtra(EXTRA_SHOW_HOME_INDICATOR, showHomeIndicator);

		context.startActivity(intent);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		ButterKnife.bind(this);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		fragmentName = getIntent().getStringExtra(EXTRA_FRAGMENT_NAME);
		showHomeIndicator = getIntent().getBooleanExtra(EXTRA_SHOW_HOME_INDICATOR, false);
		if (showHomeIndicator) {
			toolbar.setNavigationIcon(R.drawable.ic_arrow_red_24dp);
		}

		// The hamburger button appears only in the loyalty app and only when no back arrow was
		// requested. shouldEnableDrawer applies the same condition, and the two must stay in step.
		setUpHamburgerButton(Util.isLoyaltyApp() && !showHomeIndicator);
		// Each contextual button pairs a visible label with an identifier string.
		List<contextualButtons> contextualButtons = new ArrayList<>();
		contextualButtons.add(new contextualButtons("History", "btn_history"));
		contextualButtons.add(new contextualButtons("Shop", "btn_shop"));
		contextualButtons.add(new contextualButtons("Check-in", "btn_check_in"));
		contextualButtons.add(new contextualButtons("Rewards", "btn_rewards"));

		setUpContextualNav(contextualButtons);

		mManager = getSupportFragmentManager();
		if (fragmentName != null) {
			try {
				// Creates the fragment by reflection from its class name, which needs a public
				// no-argument constructor. Any failure, such as an unknown class, a class that is
				// not a Fragment, or a constructor error, is printed and leaves mContent for the
				// null check below.
				mContent = (Fragment) Class.forName(fragmentName).newInstance();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (mContent == null) {
			mContent = BannerListFragment.newInstance();
		}

		switchContent(mContent, R.string.title_activity_home);

		fragmentTitle = getIntent().getStringExtra("fragmentTitle");
		setTitle();

		// Created here but only registered in onResume. After a "registrationComplete" broadcast
		// it just logs whether the "sentTokenToServer" preference is true.
		mRegistrationBroadcastReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(final Context context, final Intent intent)
			{
				SharedPreferences sharedPreferences =
						PreferenceManager.getDefaultSharedPreferences(context);
				boolean sentToken = sharedPreferences.getBoolean(
						"sentTokenToServer",
						false);
				if (sentToken) {
					Log.d("HomeActivity", "Token retrieved and sent to server! You can now use gcmsender to\n" +
											 "        send downstream messages to this app.");
				} else {
					Log.d("HomeActivity", "An error occurred while either fetching the InstanceID token,\n" +
												 "        sending the fetched token to the server or subscribing to the PubSub topic. Please try\n" +
												 "        running the sample again.");
				}
			}
		};
		// The registration service starts only when Play services are available. Otherwise
		// checkPlayServices has already shown a fix dialog or finished the activity.
		if (checkPlayServices()) {
			Intent intent = new Intent(this, RegistrationIntentService.class);
			startService(intent);
		}

		checkInternetConnectivity();
		AppRatingsChecker.showRateDialogIfNeeded(getSupportFragmentManager(), this);

		// Check pending deep link, from Intent or default SharedPreference
		String pushNotificationDeepLink = getIntent().getStringExtra("AdobePushNotificationDeepLink");
		String pushNotificationMessage = getIntent().getStringExtra("AdobePushNotificationMessage");
		// The saved deep link is used with isEmpty below, so it must not be null; an empty string
		// means no link is pending.
		final String deepLink = AppSharePreferences.getInstance().getDeepLink();

		// A push deep link takes priority over a saved one. A logged-out user is sent to
		// onboarding, and the saved link stays stored. A logged-in user has the link executed and
		// tracked, and then the saved link is cleared.
		if (pushNotificationDeepLink != null || !deepLink.isEmpty()) {
			if (!UserManager.getInstance().isLoggedIn()) {
				OnBoardingActivity.start(this);
			} else {
				if (pushNotificationDeepLink != null) {
					//handle push notification deep link
					parseAndExecuteEvent(pushNotificationDeepLink, null);
					Log.d("HomeActivity", "deepLink = " + pushNotificationDeepLink);
					AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.pushNotification(pushNotificationMessage));

				} else {
					//handle saved deep link
					parseAndExecuteEvent(deepLink, null);
					Log.d("HomeActivity", "deepLink = " + deepLink);
					AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.pushNotification(pushNotificationMessage));
				}
				AppSharePreferences.getInstance().saveDeepLink("");
			}
		}
		//clear isStarted flag
		NewBalanceApplication.isStarted = false;
	}

	/**
	 * Shows a ViewTokenDialog prefilled with the given token and registered under the tag
	 * "fragment_token_value_dialog" in the support fragment manager.
	 */
	public void showTokenValueDialog(String token) {
		FragmentManager manager = getSupportFragmentManager();
		ViewTokenDialog viewTokenDialog = ViewTokenDialog.newInstance();
		viewTokenDialog.setTokenValue(token);
		viewTokenDialog.setViewTokenDialogListener(new ViewTokenDialog.ViewTokenDialogListener() {
			@Override
			public void onSave() {
				//TODO save mVIP token
			}
		});
		viewTokenDialog.show(manager, "fragment_token_value_dialog");
	}

	@Override
	protected boolean shouldEnableDrawer()
	{
		// Must match the condition passed to setUpHamburgerButton in onCreate, so the drawer and
		// its button are on or off together.
		return Util.isLoyaltyApp() && !showHomeIndicator;
	}

	/**
	 * Runs in onCreate and in every onResume. A missing connection puts OfflineFragment into
	 * R.id.container, while being online leaves the current content as it is.
	 */
	private void checkInternetConnectivity()
	{
		if (!NetworkUtils.isConnected(HomeActivity.this)) {
			Log.d("HomeActivity", "Not connected to Internet");
			getSupportFragmentManager().beginTransaction().replace(R.id.container, OfflineFragment.newInstance()).commit();
		}
	}

	/**
	 * Runs on every return to the foreground. It re-registers the receiver, resumes lifecycle data
	 * collection, refreshes the cart count, re-checks connectivity and reapplies the title.
	 */
	@Override
	public void onResume()
	{
		super
				.onResume();

		registerReceiver();
		Config.collectLifecycleData(this);
		CartNumberManager.getInstance().updateCartNumber();
		checkInternetConnectivity();
		setTitle();
	}

	/**
	 * getSupportActionBar is non-null here because onCreate has already called setSupportActionBar
	 * with the toolbar.
	 */
	private void setTitle()
	{
		if (fragmentTitle != null) {
			getSupportActionBar().setTitle(fragmentTitle.toUpperCase());
		} else {
			getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_home).toUpperCase());
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Unregistering on pause keeps the receiver active only while the screen is in front.
		// Resetting the flag lets the next onResume register it again.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		isReceiverRegistered = false;
		Config.pauseCollectingLifecycleData();
	}

	/**
	 * Guards registerReceiver, so repeated resumes without a pause in between register the
	 * receiver only once.
	 */
	private boolean isReceiverRegistered;
	private BroadcastReceiver mRegistrationBroadcastReceiver;

	private void registerReceiver()
	{
		if (!isReceiverRegistered) {
			LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
					new IntentFilter("registrationComplete"));
			isReceiverRegistered = true;
		}
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it doesn't, display a dialog that allows
	 * users to download the APK from the Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices()
	{
		// Returns true only on SUCCESS. A problem the user can resolve shows Google's fix dialog
		// and returns false. Any other problem finishes the activity and also returns false.
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i("HomeActivity", "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		// The menu is rebuilt from scratch each time. Search and cart items are added only in the
		// loyalty app and only when the title is not the profile page title. The comparison
		// ignores case because setTitle upper-cases titles, for example the profile title shown as
		// upper-case text still matches.
		menu.clear();
		if (getSupportActionBar().getTitle() != null) {
			String toolBarTitle = getSupportActionBar().getTitle().toString();
			if (toolBarTitle != null) {
				if (!toolBarTitle.toLowerCase().equals(getString(R.string.drawer_profile_page).toLowerCase()) &&
					Util.isLoyaltyApp()) {
					getMenuInflater().inflate(R.menu.menu_search_cart, menu);
					mMenu = menu;
					initSearchView(menu);
					initCartView(menu);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		// The drawer toggle gets the home button first when it exists. Otherwise the home button,
		// which is the back arrow in showHomeIndicator mode, closes this activity.
		if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		if (android.R.id.home == item.getItemId()) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected DrawerItem getItemToSelect()
	{
		// Reports LOGO to the base class as this screen's drawer item.
		return DrawerItem.LOGO;
	}
}
