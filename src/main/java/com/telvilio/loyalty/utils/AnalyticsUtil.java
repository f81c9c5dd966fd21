/*
 * Sends app analytics events to both the Adobe Mobile Analytics SDK and Splunk Mint through one
 * eagerly created singleton. Callers describe an event as an AnalyticsAction: its toString()
 * supplies the action name and its getContextData() supplies the key/value map. trackAction passes
 * both to track, which forwards the same map to Analytics.trackAction and Mint.logEvent. Fixed
 * events are Action enum constants, and parameterised ones are the small Reward classes or
 * DerivedAction builders. The Screen, Page and RememberMe enums hold display strings that are used
 * as names or values.
 */
package com.telvilio.loyalty.utils;

import android.support.annotation.NonNull;
import android.util.Log;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Visitor;
import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.model.banner.Banner;
import com.splunk.mint.Mint;
import com.splunk.mint.MintLogLevel;

import java.util.HashMap;
import java.util.Locale;

/**
 * Analytics interface. All analytics tracking points should be listed here
 */
public class AnalyticsUtil {
    /**
     * Context-data keys under which Action and DerivedAction repeat the action name. The Reward
     * classes use only KEY_ACTION_NAME, plus keys of their own.
     */
    private static final String KEY_ACTION_NAME = "prop2";
    private static final String KEY_ACTION_NAME_EVAR = "evar2";
    private static final String KEY_ACTION_NAME_EVAR_SIX = "evar6";

    /**
     * Created eagerly during class initialisation, so getInstance needs no locking and never
     * returns null. The private constructor keeps this the only instance.
     */
    private static final AnalyticsUtil instance = new AnalyticsUtil();

    private AnalyticsUtil() {

    }

    public static AnalyticsUtil getInstance() {
        return instance;
    }

    /**
     * Uses the page text both as the tracked action name and as prop1.
     */
    public void trackOpenedPage(AnalyticsUtil.Page page) {
        String pageName = page.toString();
        // A fresh map per call, so nothing from an earlier page carries over. Unlike Action, no
        // prop2 or evar keys are set here.
        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("prop1", pageName);
        track(pageName, contextData);
    }

    /**
     * Goes only to Mint, under the fixed event name EmailAuthentication, and never to Adobe
     * Analytics. For example, LOGIN with USER_ENABLED sends ScreenName=Existing Users and
     * RememberMe=Enabled.
     */
    public void trackRememberMe(AnalyticsUtil.Screen screenName, AnalyticsUtil.RememberMe rememberMeStatus) {
        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("ScreenName", screenName.getText());
        contextData.put("RememberMe", rememberMeStatus.getText());
        Mint.logEvent("EmailAuthentication", MintLogLevel.Info, contextData);
    }

    /**
     * The action name comes from toString(), so each AnalyticsAction implementation needs to
     * override it to return its readable name. For example, RewardRedeemAction.get(500) is tracked
     * as "Redeem | 500 PTS".
     */
    public void trackAction(AnalyticsAction analyticsAction) {
        track(analyticsAction.toString(), analyticsAction.getContextData());
    }

    /**
     * Adobe is called before Mint with the same map instance, so both receive identical keys. For
     * DerivedAction, that map is the action's own field rather than a copy.
     */
    private void track(String pageName, HashMap<String, Object> data) {
        Analytics.trackAction(pageName, data);
        Mint.logEvent(pageName, MintLogLevel.Info, data);
    }

    public void logException(Exception ex) {
        Mint.logException(ex);
    }

    /**
     * Mint is flushed first and then Adobe's queued hits are sent. Both calls are made whether or
     * not anything was tracked.
     */
    public void flush() {
        Mint.flush();

        Analytics.sendQueuedHits();
    }

    /**
     * Contract for anything passed to trackAction: getContextData must not return null, and
     * toString supplies the action name.
     */
    public interface AnalyticsAction {
        @NonNull
        HashMap<String, Object> getContextData();
    }

    /**
     * Enum based on what will be shown in Adobe Marketing Cloud
     */
    public enum Action implements AnalyticsAction {

        /*
         * Actions or things the user is doing in the app
         */

        REDEEM("Reward Redeem"),
        EVENT_CHECK_IN("Event Check in"),
        /**
         * Constants with a body override addStaticProperties to add flags on top of the three name
         * keys. Constants without a body, such as REDEEM and EVENT_CHECK_IN, send only the name.
         */
        CHECK_IN("Check In") {
            @Override
            protected void addStaticProperties(HashMap<String, Object> contextData) {
                contextData.put("checkIn", true);
            }
        },
        SIGN_UP_SUCCESS("Sign Up") {
            void addStaticProperties(HashMap<String, Object> contextData) {
                contextData.put("signUp", true);
            }
        },

        //Logins
        EMAIL_LOGIN_SUCCESS("Sign In") {
            @Override
            void addStaticProperties(HashMap<String, Object> contextData) {
                contextData.put("signIn", true);
                contextData.put("signInMethod", "email");
            }
        },
        /**
         * Shares the name "Sign In" with EMAIL_LOGIN_SUCCESS, so the two can be told apart only by
         * signInMethod.
         */
        FACEBOOK_LOGIN_SUCCESS("Sign In") {
            @Override
            void addStaticProperties(HashMap<String, Object> contextData) {
                contextData.put("signIn", true);
                contextData.put("signInMethod", "facebook");
            }
        },

        //Invitations
        REFER_TWITTER_SUCCESS("Invite a Friend") {
            @Override
            void addStaticProperties(HashMap<String, Object> contextData) {
                contextData.put("inviteFriendMethod", "twitter");
            }
        },
        /**
         * All four REFER constants report "Invite a Friend"; only inviteFriendMethod differs
         * between them.
         */
        REFER_FACEBOOK_SUCCESS("Invite a Friend") {
            @Override
            void addStaticProperties(HashMap<String, Object> contextData) {
                contextData.put("inviteFriendMethod", "facebook");
            }
        },
        REFER_TEXT_SUCCESS("Invite a Friend") {
            @Override
            void addStaticProperties(HashMap<String, Object> contextData) {
                contextData.put("inviteFriendMethod", "text");
            }
        },
        REFER_EMAIL_SUCCESS("Invite a Friend") {
            @Override
            void addStaticProperties(HashMap<String, Object> contextData) {
                contextData.put("inviteFriendMethod", "email");
            }
        },

        UPDATE_PROFILE("Update Profile"),
        SHOP("Shop store.example"),
        STORE_LOCATOR("Store Locator"),
        RUN_KEEPER("Runkeeper Connect"),
        STRAVA("Strava Connect"),

        RATE_IT("Visits App Store to Rate"),
        EMAIL_APP_FEEDBACK("Emails App Feedback"),
        CLOSE_APP_RATINGS("Rate Widget Closed Without Action");

        /**
         * Readable action name. It is returned by toString(), so it becomes the tracked action
         * name, and it is copied into all three name keys.
         */
        private final String name;

        Action(@NonNull String name) {
            this.name = name;
        }

        @Override
        @NonNull
        public HashMap<String, Object> getContextData() {
            // A new map is built on each call, so a caller may change the result without affecting
            // later calls. addStaticProperties runs last and would replace a name key if a
            // constant body wrote one.
            HashMap<String, Object> contextData = new HashMap<>(4);
            contextData.put(KEY_ACTION_NAME, name);
            contextData.put(KEY_ACTION_NAME_EVAR, name);
            contextData.put(KEY_ACTION_NAME_EVAR_SIX, name);
            addStaticProperties(contextData);
            return contextData;
        }

        /**
         * The default adds nothing. It is package-private so constant bodies can override it;
         * CHECK_IN widens its override to protected.
         */
        void addStaticProperties(HashMap<String, Object> contextData) {
        }

        @Override
        @NonNull
        public String toString() {
            return name;
        }
    }

    /**
     * Builds a three-entry map: the formatted text under prop2 and eVar21, plus a fixed &&events
     * value that differs for each of the four Reward classes. Instances are created with get() and
     * sent with track().
     */
    public static final class RewardUsePointsAction implements AnalyticsAction {
        private final String rewardTitle;

        private RewardUsePointsAction(String rewardTitle) {
            this.rewardTitle = rewardTitle;
        }

        public static RewardUsePointsAction get(String rewardTitle) {
            return new RewardUsePointsAction(rewardTitle);
        }

        @Override
        @NonNull
        public HashMap<String, Object> getContextData() {
            HashMap<String, Object> contextData = new HashMap<>(3);
            contextData.put(KEY_ACTION_NAME, getRewardTitleCData());
            contextData.put("eVar21", getRewardTitleCData());
            contextData.put("&&events", "event99");
            return contextData;
        }

        /**
         * Equivalent to AnalyticsUtil.getInstance().trackAction(this), which sends toString() as
         * the action name.
         */
        public final void track() {
            AnalyticsUtil.getInstance().trackAction(this);
        }

        private String getRewardTitleCData() {
            // For example, a reward titled "Hoodie" gives "Use Your Points | Hoodie". The same
            // text is used as the action name, prop2 and eVar21.
            return "Use Your Points | " + rewardTitle;
        }

        @Override
        public String toString() {
            return getRewardTitleCData();
        }
    }

    public static final class RewardRedeemAction implements AnalyticsAction {
        private final int points;

        private RewardRedeemAction(int points) {
            this.points = points;
        }

        public static RewardRedeemAction get(int points) {
            return new RewardRedeemAction(points);
        }

        @Override
        @NonNull
        public HashMap<String, Object> getContextData() {
            HashMap<String, Object> contextData = new HashMap<>(3);
            contextData.put(KEY_ACTION_NAME, getRedeemPointsCData());
            contextData.put("eVar21", getRedeemPointsCData());
            contextData.put("&&events", "event98");
            return contextData;
        }

        public final void track() {
            AnalyticsUtil.getInstance().trackAction(this);
        }

        private String getRedeemPointsCData() {
            // For example, points=250 gives "Redeem | 250 PTS". A negative value keeps its minus
            // sign.
            return "Redeem | " + Integer.toString(points) + " PTS";
        }

        @Override
        public String toString() {
            return getRedeemPointsCData();
        }
    }

    public static final class RewardsFilterByAction implements AnalyticsAction {
        private final String filterParam;

        private RewardsFilterByAction(String filterParam) {
            this.filterParam = filterParam;
        }

        public static RewardsFilterByAction get(String filterParam) {
            return new RewardsFilterByAction(filterParam);
        }

        @Override
        @NonNull
        public HashMap<String, Object> getContextData() {
            HashMap<String, Object> contextData = new HashMap<>(3);
            contextData.put(KEY_ACTION_NAME, getFilterByCData());
            contextData.put("eVar21", getFilterByCData());
            contextData.put("&&events", "event97");
            return contextData;
        }

        public final void track() {
            AnalyticsUtil.getInstance().trackAction(this);
        }

        private String getFilterByCData() {
            // For example, filterParam "Newest" gives "Filter By | Newest". This text is used as
            // the action name, prop2 and eVar21.
            return "Filter By | " + filterParam;
        }

        @Override
        public String toString() {
            return getFilterByCData();
        }
    }

    public static final class RewardsSortByAction implements AnalyticsAction {
        private final String sortParam;

        private RewardsSortByAction(String sortParam) {
            this.sortParam = sortParam;
        }

        public static RewardsSortByAction get(String sortParam) {
            return new RewardsSortByAction(sortParam);
        }

        @Override
        @NonNull
        public HashMap<String, Object> getContextData() {
            HashMap<String, Object> contextData = new HashMap<>(3);
            contextData.put(KEY_ACTION_NAME, getSortByCData());
            contextData.put("eVar21", getSortByCData());
            contextData.put("&&events", "event96");
            return contextData;
        }

        public final void track() {
            AnalyticsUtil.getInstance().trackAction(this);
        }

        private String getSortByCData() {
            // For example, sortParam "Points" gives "Sort By | Points". This text is used as the
            // action name, prop2 and eVar21.
            return "Sort By | " + sortParam;
        }

        @Override
        public String toString() {
            return getSortByCData();
        }
    }

    /**
     * Actions whose name and properties are built from values passed in at tracking time.
     */
    public static class DerivedAction implements AnalyticsAction {

        /**
         * Owned by the instance and returned directly from getContextData, so anything put here
         * later is seen by every holder of the map. A key written again by addProperty overwrites
         * its earlier value.
         */
        final HashMap<String, Object> contextData = new HashMap<>(4);
        private String name = "";

        /**
         * Package-private, so callers outside the package must use the static factories. The name
         * is seeded under the three name keys before any property is added.
         */
        DerivedAction(String actionName) {
            name = actionName;

            //Add in the default props
            contextData.put(KEY_ACTION_NAME, name);
            contextData.put(KEY_ACTION_NAME_EVAR, name);
            contextData.put(KEY_ACTION_NAME_EVAR_SIX, name);
        }

        /**
         * The result is typed as AnalyticsAction, so callers cannot chain further addProperty
         * calls onto it.
         */
        public static AnalyticsAction signUpFailure(String error) {
            return new DerivedAction("Failed Sign Up")
                    .addProperty("failedSignUp", true)
                    .addProperty("signUpError", error);
        }

        public static AnalyticsAction loginFailure(String error) {
            return new DerivedAction("Failed Sign In")
                    .addProperty("failedSignIn", true)
                    .addProperty("signInError", error);
        }

        public static AnalyticsAction pushNotification(String campaign) {
            return new DerivedAction("App Opened Via Push Notification")
                    .addProperty("pushNotificationOpened", true)
                    .addProperty("pushCampaign", campaign);
        }

        /**
         * The key is literally "Following:", colon included. No default properties are added.
         */
        public static AnalyticsAction socialMediaLink(String socialMediaAccount) {
            return new DerivedAction("Social Media Link clicked")
                    .addProperty("Following:", socialMediaAccount);
        }

        public static AnalyticsAction bannerClick(Banner banner) {
            // The three ternaries map the CTA content type to a label. Each later line keeps the
            // earlier result unless its own type matches, and one enum value can match at most one
            // of them.
            String ctaType = banner.ctaContentType == Banner.CtaContentType.WEB ? "Web" : null;
            ctaType = banner.ctaContentType == Banner.CtaContentType.VIDEO ? "Video" : ctaType;
            ctaType = banner.ctaContentType == Banner.CtaContentType.NATIVE ? "Native" : ctaType;
            // For example, a VIDEO banner titled "Summer" with a null type gives "Video:Summer:".
            // That string becomes the name and eVar21. Unlike bannerSwipe, no default locale or
            // visitor properties are added.
            String actionName = ctaType + ":" + banner.title + ":" + (banner.type != null ? banner.type.name() : "");

            return new DerivedAction(actionName)
                    .addProperty("&&events", "event37")
                    .addProperty("eVar21", actionName);
        }

        public static AnalyticsAction bannerSwipe(String type, Banner banner) {
            // For example, type "Left" on a banner titled "Summer" with a null type gives
            // "Swipe:Left:Summer:".
            String actionName = "Swipe" + ":" + type + ":" + banner.title + ":" + (banner.type != null ? banner.type.name() : "");
            // The default properties read the locale and the Adobe Marketing Cloud ID when the
            // action is built, not when it is sent.
            return new DerivedAction(actionName)
                    .addDefaultAnalyticsProperties()
                    .addProperty("&&events", "event40")
                    .addProperty("eVar21", actionName);
        }

        /**
         * Uses the Screen's current text, which setText may have changed. The event string is
         * stored unchanged as the &&events value.
         */
        public static AnalyticsAction trackScreen(AnalyticsUtil.Screen screen, String event) {
            Log.d("AnalyticsUtil", "Analytics tracking fired for " + screen.text);
            String actionName = screen.text;
            return new DerivedAction(actionName)
                    .addDefaultAnalyticsProperties()
                    .addProperty("eVar21", actionName)
                    .addProperty("&&events", event);
        }

        /**
         * Same as the Screen overload, for screen names that are not in the enum.
         */
        public static AnalyticsAction trackScreen(String screenName, String event) {
            Log.d("AnalyticsUtil", "Analytics tracking fired for " + screenName);
            String actionName = screenName;
            return new DerivedAction(actionName)
                    .addDefaultAnalyticsProperties()
                    .addProperty("eVar21", actionName)
                    .addProperty("&&events", event);
        }

        /**
         * Returns this so the factories can chain calls. A repeated key keeps its last value.
         */
        DerivedAction addProperty(String pageProperty, Object value) {
            contextData.put(pageProperty, value);
            return this;
        }

        DerivedAction addDefaultAnalyticsProperties() {
            // Looked up on each call, so the visitor ID and locale reflect the moment the action
            // is built.
            String visitorId = Visitor.getMarketingCloudId();
            Locale locale = NewBalanceApplication.getApp().getResources().getConfiguration().locale;
            String country = locale.getCountry();
            String lang = locale.getLanguage();
            // Fallbacks keep these values from being empty: a missing country becomes "Not
            // Available" and a missing language becomes "en". For example, a locale with language
            // "fr" and no country sends "Not Available" under prop13/eVar13 and "fr" under
            // prop15/eVar15.
            if (country == null || country.isEmpty()) country = "Not Available";
            if (lang == null || lang.isEmpty()) lang = "en";
            // The platform is written under two keys, and the visitor ID under five keys exactly
            // as returned, without any check.
            return addProperty("prop28", "Android")
                    .addProperty("eVar28", "Android") //Device Platform
                    .addProperty("prop13", country)
                    .addProperty("eVar13", country) //Country
                    .addProperty("prop15", lang)
                    .addProperty("eVar15", lang)
                    .addProperty("prop16", visitorId)
                    .addProperty("prop50", visitorId)
                    .addProperty("eVar50", visitorId)
                    .addProperty("prop12", visitorId)
                    .addProperty("eVar24", visitorId);
        }

        @Override
        @NonNull
        public HashMap<String, Object> getContextData() {
            // Returns the field itself rather than a copy, so tracking one instance twice sends
            // the same map object.
            return contextData;
        }

        @Override
        @NonNull
        public String toString() {
            return name;
        }

    }

    /**
     * Enum for all of the screen tracking points
     */
    public enum Screen {

        /**
         * Some constants share a text; for example, MUSIC and RUN_WITH_MUSIC both report
         * "MusicLanding", so the two cannot be told apart in reports.
         */
        COUNTRY_SELECT("CountrySelect"),

        //Runiq Screens
        RUNIQ_WELCOME("Welcome"),
        PAIRING_1("Pairing 1"),
        PAIRING_2("Pairing 2"),
        PAIRING_3("Pairing 3"),
        RUNIQ_HOME("RunIqHome"),
        MUSIC("MusicLanding"),
        RUN_WITH_MUSIC("MusicLanding"),
        RUNIQ_SETTINGS("WatchSettings"),
        ACTIVITY_NOTIFICATIONS("ActivityNotifications"),
        APPEARANCE("Appearance"),
        LEARN_MORE("Knowledge Base"),

        //Onboarding
        ONBOARDING("IntroVideo"),
        LOGIN("Existing Users"),
        SIGN_UP_ACCEPT("Join Now-Accept"),
        SIGN_UP("Join Now"),
        FACEBOOK_SIGN_IN("Facebook Sign In"),

        //Questionnaire Pages
        QUESTIONNAIRE("Questionnaire"),
        QUESTIONNAIRE_WELCOME_PAGE_SKIP("Skip:Welcome"),
        QUESTIONNAIRE_WELCOME_PAGE_NEXT("Lets Do This"),
        QUESTIONNAIRE_SPORT_PAGE_SKIP("Skip:What Are You Into?"),
        QUESTIONNAIRE_SPORT_PAGE_NEXT("What Are You Into?:"),
        QUESTIONNAIRE_SHOP_TYPE_PAGE_SKIP("Skip:Who Do You Shop For?"),
        QUESTIONNAIRE_SHOP_TYPE_PAGE_NEXT("Who Do You Shop For?:"),

        QUESTIONNAIRE_GENDER_PAGE_SKIP("Skip:Whats Your Gender?"),
        QUESTIONNAIRE_GENDER_PAGE_NEXT("Whats Your Gender?:"),

        QUESTIONNAIRE_BIRTHDAY_PAGE_SKIP("Skip:Whens Your Birthday?"),
        QUESTIONNAIRE_BIRTHDAY_PAGE_NEXT("Whens Your Birthday?:"),

        QUESTIONNAIRE_PRODUCT_PAGE_NEXT("Whats Your Style?:"),
        QUESTIONNAIRE_PRODUCT_PAGE_SKIP("Skip:Whats Your Style?"),

        //Banners
        BANNER_SHOP_LOOKS_LOAD("Shop The Look:"),
        BANNER_READ_ARTICLE_CLICK("Article:"),

        //Check-In
        CHECK_IN("Check In"),
        CHECK_IN_LEFT_NAV("Check In:Left Nav"),
        CHECK_IN_CONTEXT_NAV("Check In:Context Nav"),

        HOW_TO_EARN("How to Earn"),
        INVITE_FRIENDS("Invite Friends"),
        TERMS_AND_CONDITIONS("Terms & Conditions"),
        PRIVACY_POLICY("Privacy Policy"),

        HOME("Home"),
        REWARDS("Rewards"),
        LOYALTY_DRAWER("LoyaltyDrawer"),
        PROFILE("My Profile"),
        LOYALTY_LEVELS("My Level"),
        MY_HISTORY("My History"),
        EDIT_PROFILE("Edit Profile"),
        ABOUT("About MyNB"),
        STORE_LOCATOR("Store Locator"),
        STORE_DETAILS("Store Details"),
        STORE_LOCATOR_SEARCH("Store Search Input Location"),

        BUY_RUNIQ("Buy Runiq"),

        PASSWORD_DIALOG("Password Re-Entry");


        /**
         * Public and mutable on an enum constant, so setText or a direct assignment changes the
         * text for every user of that constant for the rest of the process. toString, getText and
         * trackScreen all read this field.
         */
        public String text;

        Screen(String name) {
            text = name;
        }

        public void setText(String screenName) {
            text = screenName;
        }

        public String getText() {
            return text;
        }

        /*
         * Gets all of the text from the particular enum
         */
        @Override
        public String toString() {
            return text;
        }

    }

    /**
     * Enum for the pages tracked when they are opened.
     */
    public enum Page {
        /**
         * Unlike Screen, these texts cannot change. trackOpenedPage sends toString() as both the
         * action name and prop1. Several texts repeat Screen texts, such as "Home" and "Store
         * Locator".
         */
        HOME("Home"),
        REWARDS("Rewards"),
        CHECK_IN("Check In"),
        MY_PROFILE("My Profile"),
        MY_STATUS("My Status"),
        MY_HISTORY("My History"),
        ABOUT("About MyNB"),
        EARN_POINTS("How to Earn"),
        INVITE_FRIENDS("Invite Friends"),
        TERMS("Terms & Conditions"),
        REG_INCOMPLETE("Enrollment Token"),
        PRIVACY("Privacy Policy"),
        STORE_LOCATOR("Store Locator"),
        STORE_LOCATOR_DETAILS("Store Locator Details"),
        STORE_LOCATOR_SUGGESTIONS("Store Locator Suggestions"),
        FOLLOWING_TWITTER_SOCIAL_MEDIA("Following: twitter"),
        FOLLOWING_FACEBOOK_SOCIAL_MEDIA("Following: facebook"),
        FOLLOWING_INSTAGRAM_SOCIAL_MEDIA("Following: instagram"),
        FOLLOWING_PINTEREST_SOCIAL_MEDIA("Following: pinterest");

        private final String text;

        Page(String name) {
            text = name;
        }

        @Override
        @NonNull
        public String toString() {
            return text;
        }
    }

    public enum RememberMe {
        /**
         * Sent only through trackRememberMe, under the RememberMe key. The text field is public
         * and not final, though nothing here reassigns it.
         */
        DEVICE_INSECURE("NotSecure"),
        USER_ENABLED("Enabled"),
        USER_DISABLED("Disabled");

        public String text;

        RememberMe(String status) {
            text = status;
        }

        public String getText() {
            return text;
        }

        /*
         * Gets all of the text from the particular enum
         */
        @Override
        public String toString() {
            return text;
        }
    }
}
