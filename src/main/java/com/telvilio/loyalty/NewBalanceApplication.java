package com.telvilio.loyalty;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.webkit.CookieSyncManager;

import com.facebook.FacebookSdk;
import com.loopj.android.http.PersistentCookieStore;
import com.telvilio.loyalty.companion.Country;
import com.telvilio.loyalty.companion.wear.WearManager;
import com.telvilio.loyalty.events.UserEvents;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.ui.activity.OnBoardingActivity;
import com.telvilio.loyalty.utils.AppSharePreferences;
import com.telvilio.loyalty.utils.AppState;
import com.telvilio.loyalty.utils.CookieUtils;
import com.telvilio.loyalty.utils.MainThreadBus;
import com.telvilio.loyalty.wear.common.WearApp;
import com.telvilio.loyalty.wear.common.WearNodes;
import com.telvilio.loyalty.wear.common.config.Config;
import com.telvilio.loyalty.wear.common.services.WearReceiver;
import com.telvilio.loyalty.wear.common.services.WearService;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application. It sets up the process-wide services at launch, keeps the settings that belong
 * to the device rather than to a user (the chosen country and the watch settings), ends the
 * session on sign-out, and gives the wear listener service the watch link of WearManager.
 */
public class NewBalanceApplication extends Application implements WearApp {

    /**
     * True from launch until the first screen has handled the launch (HomeActivity and the rate
     * prompt clear it).
     */
    public static boolean isStarted;

    /**
     * The Facebook app id: the placeholder that the app ships with.
     */
    private static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

    /**
     * The same private file AppSharePreferences uses. AppSharePreferences.clear() removes only its
     * own session keys, so these settings survive a sign-out.
     */
    private static final String PREFS_NAME = "newbalance_pref";
    private static final String PREFS_COUNTRY = "prefs.country";
    private static final String PREFS_IS_FIRST_PAIRED = "prefs.watch.isFirstPaired";
    private static final String PREFS_IS_FIRST_RUN = "prefs.watch.isFirstRun";

    private static NewBalanceApplication app;

    public static NewBalanceApplication getApp() {
        return app;
    }

    public static Context getContext() {
        return app.getApplicationContext();
    }

    public static LocationManager getLocationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        isStarted = true;

        // Web views, CookieUtils.clearCookies(null) and the activities' cookie syncing all use
        // the CookieSyncManager instance, which must exist before any of them runs.
        CookieSyncManager.createInstance(this);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_proxima_nova_regular))
                .setFontAttrId(R.attr.fontPath)
                .build());

        com.adobe.mobile.Config.setContext(getApplicationContext());

        FacebookSdk.setApplicationId(FACEBOOK_APP_ID);
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Registers the lifecycle callbacks that turn foreground and background into bus events.
        AppState.getInstance();
    }

    /**
     * Signs out and returns to onboarding.
     */
    public static void logout() {
        logout(true);
    }

    /**
     * Ends the session: the sign-out event makes UserManager drop the token, the user and the
     * stored password (and TiersManager and StravaManager drop theirs); then the session
     * preferences and every cookie store are cleared. With showOnBoarding the task is replaced by
     * the onboarding screen.
     */
    public static void logout(boolean showOnBoarding) {
        // Created first so that the holder of the session is registered when the event is posted.
        UserManager.getInstance();
        MainThreadBus.getBus().post(UserEvents.newUserSignOutEvent());

        AppSharePreferences preferences = AppSharePreferences.getInstance();
        preferences.clear();
        preferences.saveFacebookAccessToken("");
        preferences.saveWebViewCookies("");

        CookieUtils.clearCookies(null);
        new PersistentCookieStore(app).clear();

        if (showOnBoarding) {
            OnBoardingActivity.restart(app);
        }
    }

    private SharedPreferences getSharedPrefs() {
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null until a country has been chosen.
     */
    public Country getSharedPrefsCountry() {
        SharedPreferences prefs = getSharedPrefs();
        if (!prefs.contains(PREFS_COUNTRY)) {
            return null;
        }
        return Country.from(prefs.getInt(PREFS_COUNTRY, 0));
    }

    public void setSharedPrefsCountry(Country country) {
        getSharedPrefs().edit().putInt(PREFS_COUNTRY, country.id).commit();
    }

    /**
     * Never null: settings that were not stored yet read as their defaults.
     */
    public Config getSharedPrefsWatchConfig() {
        return Config.createFromSharedPrefs(getSharedPrefs());
    }

    /**
     * Stores the fields the config holds; null fields keep their stored values.
     */
    public void setSharedPrefsWatchConfig(Config config) {
        config.saveToSharedPrefs(getSharedPrefs().edit());
    }

    /**
     * True once a watch has been paired.
     */
    public boolean getSharedPrefsIsFirstPaired() {
        return getSharedPrefs().getBoolean(PREFS_IS_FIRST_PAIRED, false);
    }

    public void setSharedPrefsIsFirstPaired() {
        getSharedPrefs().edit().putBoolean(PREFS_IS_FIRST_PAIRED, true).commit();
    }

    /**
     * True until setSharedPrefsIsFirstRun() marks the first run of the watch home as used.
     */
    public boolean getSharedPrefsIsFirstRun() {
        return getSharedPrefs().getBoolean(PREFS_IS_FIRST_RUN, true);
    }

    public void setSharedPrefsIsFirstRun() {
        getSharedPrefs().edit().putBoolean(PREFS_IS_FIRST_RUN, false).commit();
    }

    @Override
    public WearService wearService() {
        return WearManager.getInstance().wearService();
    }

    @Override
    public WearReceiver wearReceiver() {
        return WearManager.getInstance().wearReceiver();
    }

    @Override
    public WearNodes wearNodes() {
        return WearManager.getInstance().wearNodes();
    }
}
