/*
 * Static helpers used across the app: price and pixel conversions, location and permission checks,
 * a bounded date picker, loyalty tier progress and helper texts, deep-link routing, article-link
 * rewriting and cookie handling for web content. getProgress and getLevelHelperText use the same
 * points bands per tier and both read the current user's top tier from the UserManager singleton,
 * so they need a user with loyalty data loaded. handleDeepLink also consults UserManager and
 * starts an activity from the given context. getCookies feeds storeCookies, which tags each parsed
 * cookie with a domain such as one taken from getDomainName.
 */
package com.telvilio.loyalty.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.AnyRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.companion.Country;
import com.telvilio.loyalty.companion.ui.RunIqWelcomeFragment;
import com.telvilio.loyalty.domain.Tier;
import com.telvilio.loyalty.domain.TierLevel;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.ui.activity.HomeActivity;
import com.telvilio.loyalty.ui.activity.OnBoardingActivity;
import com.telvilio.loyalty.ui.activity.RewardsActivity;
import com.telvilio.loyalty.ui.activity.ShopActivity;
import com.telvilio.loyalty.ui.checkin.CheckInActivity;
import com.telvilio.loyalty.ui.store_locator.StoreLocatorActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public class Util {

    /**
     * Inserted as given into the authorize URL built by getStravaOAuthUrl.
     */
    private static final String CLIENT_ID = "YOUR_STRAVA_CLIENT_ID";
    /**
     * Log tag used by handleDeepLink's entry log; the other methods log under literal tags.
     */
    private static final String TAG = "DeepLink";

    /**
     * Converts micro-units to whole units by dividing by one million as a double, e.g. 12990000
     * becomes 12.99, then formats it with the price_format string resource.
     */
    public static String formatPrice(Context context, long price_micros) {
        return context.getString(R.string.price_format, price_micros / 1000000.);
    }

    /**
     * Returns null for a null or empty list; otherwise picks one element at a uniformly random
     * index, using a new Random on each call.
     */
    public static <T> T randomItem(List<T> items) {
        if (items == null || items.isEmpty()) return null;

        Random rand = new Random();

        return items.get(rand.nextInt(items.size()));
    }

    public static int getScreenDensity(Resources resources) {
        return resources.getDisplayMetrics().densityDpi;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives
     * 4.5 + 0.5 = 5.0, so 5 pixels.
     */
    public static int dpAsPixels(int dp, Resources resources) {
        float scale = resources.getDisplayMetrics().density;
        int dpAsPixels = (int) (dp * scale + 0.5f);

        return dpAsPixels;
    }

    public static String getResourcePath(Resources resources, @AnyRes int id) {
        return "android.resource://" + resources.getResourcePackageName(id) + '/' +
                resources.getResourceTypeName(id) + '/' + resources.getResourceEntryName(id);
    }

    /**
     * True if either the GPS or the network provider is enabled; any exception thrown here,
     * including one from a null manager, yields false.
     */
    public static boolean hasEnabledLocation() {
        LocationManager locationManager = NewBalanceApplication.getLocationManager();
        try {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Only the coarse location permission is checked.
     */
    public static boolean hasAllowedForLocationPermissions() {
        Context context = NewBalanceApplication.getContext();
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Compares year, month and day of month in the default time zone, so two moments on the same
     * calendar day match regardless of time; both dates must be non-null.
     */
    public static boolean areDatesSame(Date lhs, Date rhs) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(lhs);
        c2.setTime(rhs);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The scope parameter is added only when at least one flag is set: both flags give
     * "&scope=view_private,write", write alone gives "&scope=write", neither adds no scope.
     */
    public static String getStravaOAuthUrl(String approvalPrompt, boolean viewPrivate, boolean write, String state) {
        String url = "https://www.strava.com/oauth/authorize?client_id=" + CLIENT_ID + "&response_type=code&redirect_uri=nbapp://shop.example/strava";
        StringBuilder sb = new StringBuilder(url);

        if (viewPrivate || write) {
            //scope=view_private,write
            sb.append("&scope=");

            if (viewPrivate) {
                sb.append("view_private");
            }

            if (viewPrivate && write) {
                sb.append(",");
            }

            if (write) {
                sb.append("write");
            }
        }

        // The state value is appended as given.
        sb.append("&state=" + state);

        // The check runs after the URL is assembled, so an invalid value throws
        // IllegalArgumentException and nothing is returned; a null approvalPrompt throws
        // NullPointerException instead.
        if (!approvalPrompt.equals("force") && !approvalPrompt.equals("auto")) {
            throw new IllegalArgumentException("approvalPrompt should be 'force' or 'auto'");
        }

        sb.append("&approval_prompt=" + approvalPrompt);

        return sb.toString();
    }

    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Shows the questionnaire only when it has not been marked completed and the profile has no
     * sports, no shopFor, no gender and no birthday; any one of these being set suppresses it.
     */
    public static boolean shouldShowQuestionnaire(User mCurrentUser) {
        Log.d("Util", "user sports isEmpty is = " + mCurrentUser.dwUser.sports);
        Log.d("Util", "user shopFor isEmpty is = " + mCurrentUser.dwUser.shopFor);
        Log.d("Util", "user gender is = " + mCurrentUser.dwUser.gender);
        Log.d("Util", "user birthday isEmpty is = " + mCurrentUser.dwUser.birthday);
        // Becomes false only when all four fields are empty or null at once.
        boolean dataAvailable = !(Util.isEmpty(mCurrentUser.dwUser.sports) &&
                Util.isEmpty(mCurrentUser.dwUser.shopFor) &&
                mCurrentUser.dwUser.gender == null &&
                mCurrentUser.dwUser.birthday == null);
        Log.d("Util", "dataAvailable is = " + dataAvailable);
        boolean shownQuestionnaire = AppSharePreferences.getInstance().getQuestionnaireCompleted();
        Log.d("Util", "isCompleted is = " + shownQuestionnaire);
        return !shownQuestionnaire && !dataAvailable;
    }


    /**
     * Month is Calendar's zero-based month, which DatePickerDialog also expects, so it passes
     * through unchanged.
     */
    public static DatePickerDialog getDatePickerDialog(@NonNull Context context, @Nullable DatePickerDialog.OnDateSetListener callback, Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        return getDatePickerDialog(context, callback, year, month, day);
    }

    /**
     * The selectable range runs from 115 years ago to 14 years ago, both measured from the current
     * moment, e.g. a user must be at least 14 to pick a date.
     */
    public static DatePickerDialog getDatePickerDialog(@NonNull Context context, @Nullable DatePickerDialog.OnDateSetListener callback, int year, int month, int day) {
        Calendar maxDateCal = Calendar.getInstance();
        maxDateCal.add(Calendar.YEAR, -14);

        Calendar minDateCal = Calendar.getInstance();
        minDateCal.add(Calendar.YEAR, -115);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, callback, year, month, day);

        datePickerDialog.getDatePicker().setMinDate(minDateCal.getTimeInMillis());
        datePickerDialog.getDatePicker().setMaxDate(maxDateCal.getTimeInMillis());

        return datePickerDialog;
    }

    /**
     * Returns a percentage toward the tier using fixed bands: Bronze 0 to 2000, Silver 2000 to
     * 5000, Gold a 5000 target. tier.pointsToAchieve only serves as the requirement for a level
     * not listed in the switch. A tier the user has already passed returns 100; Gold is measured
     * against 5000; the user's current non-Gold top tier is measured within its band; any other
     * tier falls through to 100.
     */
    public static float getProgress(@NonNull Tier tier, long balance) {
        long pointsToAchieve = tier.pointsToAchieve;
        long pointsRequired = pointsToAchieve;
        long pointsFrom = 0;

        switch (tier.tierLevel) {
            case Bronze:
                pointsFrom = 0;
                pointsRequired = 2000;
                break;
            case Silver:
                pointsFrom = 2000;
                pointsRequired = 5000;
                break;
            case Gold:
                pointsFrom = 5000;
                pointsRequired = 5000;
                break;
        }

        // Needs UserManager to hold a user with loyaltyUser set; when topTier is null the
        // passed-tier check is skipped.
        String topTierStr = UserManager.getInstance().getUser().loyaltyUser.topTierName;
        TierLevel topTier = TierLevel.fromName(topTierStr);

        if (topTier != null && topTier.isHigher(tier.tierLevel)) {
            return 100;
        }

        if (tier.tierLevel == TierLevel.Gold) {
            // For Gold: balance 0 gives 0, balance 2500 gives 2500 / 5000 * 100 = 50, and a
            // balance of 5000 or more is logged and returns 0.
            if (balance == 0) {
                return 0;
            } else if (balance < pointsRequired) {
                return ((float) balance / (float) pointsRequired) * 100f;
            }

            Log.d("Util", "progress for " + tier.tierLevel);
            Log.d("Util", " balance: " + balance);
            Log.d("Util", " tier.pointsToAchieve: " + tier.pointsToAchieve);
            Log.d("Util", " tier.pointsToComplete: " + tier.pointsToComplete);
            return 0;
        } else if (tier.tierLevel == topTier) {
            // Progress within the band, e.g. Silver with balance 3500 gives (3500 - 2000) / (5000
            // - 2000) * 100 = 50. The result is not clamped, so Silver with 1000 gives about
            // -33.3.
            return ((float) (balance - pointsFrom) / (float) (pointsRequired - pointsFrom)) * 100f;
        }

        return 100;
    }

    /**
     * Picks one message: congratulations for a tier already passed; a maintain-Gold text when the
     * top tier is Gold; otherwise a points-remaining text for Gold, for the current top tier, or
     * for a tier not yet reached.
     */
    public static String getLevelHelperText(@NonNull Tier tier, long balance) {
        String result = "";
        long required = 0;
        long from = 0;

        String topTierStr = UserManager.getInstance().getUser().loyaltyUser.topTierName;
        TierLevel topTier = TierLevel.fromName(topTierStr);

        switch (tier.tierLevel) {
            case Bronze:
                from = 0;
                required = 2000;
                break;
            case Silver:
                from = 2000;
                required = 5000;
                break;
            case Gold:
                from = 5000;
                required = 5000;
                break;
        }

        if (topTier != null && topTier.isHigher(tier.tierLevel)) {
            result = "Congratulations! You have reached the " + tier.tierLevel.name() + " level.";
        } else if (topTier == TierLevel.Gold) {
            if (balance == 0) {
                // A zero balance is shown as 5000, the full Gold amount.
                balance = 5000;
            }

            result = "Enjoy premium privileges! Earn " + balance + " NB points to maintain Gold level";
        } else {
            // Points left to the band's upper bound, e.g. Silver top tier with balance 3200 gives
            // "1800 More NB Points to the next level."
            long pointsTo = required - balance;

            if (tier.tierLevel == TierLevel.Gold) {
                // Reached for Gold only when the top tier is not Gold; balance 1200 gives 3800,
                // and exactly 5000 gives 0, which is shown as 5000.
                if (pointsTo == 0) {
                    pointsTo = 5000;
                }

                result = "Enjoy premium privileges! " + pointsTo + " points gets you to Gold level";
            } else if (tier.tierLevel == topTier) {
                result = "Reach for more! " + pointsTo + " More NB Points to the next level.";
            } else {
                // For a tier above the current one, counts points to the tier's lower bound, e.g.
                // Silver with balance 1500 gives "500 points until this level."
                pointsTo = from - balance;
                result = pointsTo + " points until this level.";
            }
        }

        return result;
    }

    /**
     * Routes by URI path, compared case-insensitively. Null data or a logged-out user goes to
     * onboarding. Rewards, history and invite-friend open RewardsActivity; runiq opens
     * HomeActivity with the RunIqWelcomeFragment class name; listed screens get an explicit
     * intent; any other path opens ShopActivity with the whole URI in the SHOP_START_URL extra.
     */
    public static void handleDeepLink(Context context, Uri data) {
        String path = data == null ? null : data.getPath();
        Log.d(TAG, "handleDeepLink " + path);

        if (data == null || !UserManager.getInstance().isLoggedIn()) {
            OnBoardingActivity.start(context);
            return;
        }

        Intent startIntent = null;

        String fullPath = data.getPath();

        if (fullPath.equalsIgnoreCase("/rewards")
                || fullPath.equalsIgnoreCase("/history")
                || fullPath.equalsIgnoreCase("/invite-friend")) {
            RewardsActivity.start(context);
            return;
        } else if (fullPath.equalsIgnoreCase("/shop")) {
            startIntent = new Intent(context, ShopActivity.class);
        } else if (fullPath.equalsIgnoreCase("/check-in")) {
            startIntent = new Intent(context, CheckInActivity.class);
        } else if (fullPath.equalsIgnoreCase("/home")) {
            startIntent = new Intent(context, HomeActivity.class);
        } else if (fullPath.equalsIgnoreCase("/runiq")) {
            HomeActivity.start(context, RunIqWelcomeFragment.class.getName());
            return;
        } else if (fullPath.equalsIgnoreCase("/store-locator")) {
            startIntent = new Intent(context, StoreLocatorActivity.class);
        } else if (fullPath.equalsIgnoreCase("/stores")) {
            startIntent = new Intent(context, StoreLocatorActivity.class);
        } else { //fallback to shop/web content
            Log.d("Util", "cannot find handler for uri " + data.toString());

            startIntent = new Intent(context, ShopActivity.class);
            startIntent.putExtra("SHOP_START_URL", data.toString());
        }

        // Only branches that built startIntent reach here; the rewards and runiq branches start
        // their screens themselves and return early.
        context.startActivity(startIntent);
    }

    /**
     * True only when the stored country is USA; a null country gives false.
     */
    public static boolean isLoyaltyApp() {
        Country country = NewBalanceApplication.getApp().getSharedPrefsCountry();

        return country != null && country == Country.USA;
    }

    /**
     * Convenience overload whose click listener opens HomeActivity with the fragment's class name
     * and the flag true.
     */
    public static void setupSettingsItem(final Context context, View root, @IdRes int id, String title, final Class<? extends Fragment> fragment) {
        setupSettingsItem(root, id, title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.start(context, fragment.getName(), true);
            }
        });
    }


    /**
     * Does nothing when no view with this id exists under root; a found view must contain a
     * TextView with id text for the title.
     */
    public static void setupSettingsItem(View root, @IdRes int id, String title, View.OnClickListener onClickListener) {
        View view = root.findViewById(id);

        if (view != null) {
            TextView titleTextView = (TextView) view.findViewById(R.id.text);
            titleTextView.setText(title);

            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * Rewrites http or https links whose path contains both "pd" and ".html" to the app's product
     * endpoint, using the last path segment up to its last dot as pid and carrying over query and
     * fragment, e.g. path "/pd/shoe/M990.html" with query "color=red" gives
     * "...Product?pid=M990&color=red". Any other URL is returned unchanged.
     */
    public static String handleArticleLinks(String url) {
        Uri parsedUri = Uri.parse(url);
        String query = parsedUri.getQuery();
        String path = parsedUri.getPath();
        String fragment = parsedUri.getFragment();
        String scheme = parsedUri.getScheme();

        if (("http".equals(scheme) || "https".equals(scheme)) && path != null && path.contains("pd") && path.contains(".html")) {
            String lastSegment = parsedUri.getLastPathSegment();
            int i = lastSegment.lastIndexOf('.');
            lastSegment = lastSegment.substring(0,i);
            url = "/on/demandware.store/Sites-store_us2-Site/en_US/MyNBApp-Product?pid=" + lastSegment;
            url = "https://www.shop.example" + url;
            if (query != null && !query.isEmpty()) {
                url = url + "&" + query;
            }

            if (fragment != null && !fragment.isEmpty()) {
                url = url + "#" + fragment;
            }
            Log.d("BannerView", "new URL to load: " + url);
        }
        return url;
    }

    /**
     * Decodes the full-size resource, then scales it to exactly the given size without filtering,
     * so the aspect ratio is not kept.
     */
    public static Bitmap resizeBitmap(Resources resources, @DrawableRes int id, int newWidth, int newHeight) {
        Bitmap output = BitmapFactory.decodeResource(resources, id);
        return Bitmap.createScaledBitmap(output, newWidth, newHeight, false);
    }

    public static void setToolbarNavigationIcon(Context context, Toolbar toolbar, @DrawableRes int navigationIconRes, @ColorRes int colorRes) {
        Drawable drawable = ContextCompat.getDrawable(context, navigationIconRes);
        // SRC_ATOP paints the colour over the icon's opaque pixels, tinting its shape while
        // keeping transparency.
        drawable.setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
    }

    public static void hideKeyBoard(View parentLayout, Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the window token of parentLayout, so that view must be attached to a window; flags
        // 0 request a plain hide.
        inputMethodManager.hideSoftInputFromWindow(parentLayout.getWindowToken(), 0);
    }

    /**
     * Returns the URI's host, or "" when the string fails to parse; a URI without a host returns
     * null from getHost.
     */
    public static String getDomainName(String url) {
        String domainName = "";

        try {
            URI uri = new URI(url);

            domainName = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return domainName;
    }

    /**
     * Splits each non-null entry at its first "=" into a trimmed name and value, e.g. " sid = a=1"
     * gives name "sid" and value "a=1"; each entry must contain "=". Null entries are skipped, and
     * every cookie gets domainName as its domain.
     */
    public static BasicCookieStore storeCookies(String[] cookieArray, String domainName) {
        BasicCookieStore cookieStore = new BasicCookieStore();

        if (cookieArray != null && cookieArray.length > 0) {
            for (int i = 0; i < cookieArray.length; i++) {
                if (cookieArray[i] != null) {
                    String name = cookieArray[i].substring(0, cookieArray[i].indexOf("=")).trim();
                    String value = cookieArray[i].substring(cookieArray[i].indexOf("=") + 1, cookieArray[i].length()).trim();

                    Log.d("CookieUtils", "Cookie output for " + domainName + ": " + name);

                    BasicClientCookie clientCookie = new BasicClientCookie(name, value);

                    clientCookie.setDomain(domainName);

                    cookieStore.addCookie(clientCookie);
                }
            }
        }

        return cookieStore;
    }

    /**
     * Splits the stored cookie string on ";"; when nothing is stored it returns a one-element
     * array holding null, which storeCookies skips.
     */
    public static String[] getCookies(String domainName) {
        String[] cookieArray = new String[1];
        String cookieString = AppSharePreferences.getInstance().getWebViewCookies();

        Log.d("CookieUtils", "cookieString length=" + (cookieString == null ? 0 : cookieString.length()));

        if (cookieString != null && cookieString.length() > 0) {
            cookieArray = cookieString.split(";");
        }

        return cookieArray;
    }

    public static String getDefaultUserAgent(Activity activity) {
        // os.name falls back to "Linux" when the property is unset; the string ends with the "wv"
        // token.
        String osNameString = System.getProperty("os.name", "Linux");

        return String.format("(%1$s; Android %2$s; %3$s Build/%4$s; %5$s)", osNameString, Build.VERSION.RELEASE, Build.MODEL, Build.ID, "wv");
    }


}
