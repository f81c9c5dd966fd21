/*
 * Keeps the app's saved settings and session values in one private SharedPreferences file, reached
 * through a lazily created singleton. Each getter reads through BasePreferences.getPreference,
 * which supplies a default per type for missing keys. Each saver writes through setValue, which
 * commits synchronously. The same file is also wrapped by an RxSharedPreferences instance so
 * callers can observe keys reactively.
 */
package com.telvilio.loyalty.utils;

import android.content.Context;

import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.telvilio.loyalty.NewBalanceApplication;

public class AppSharePreferences extends BasePreferences {

    private static AppSharePreferences instance;
    /**
     * Wraps the same SharedPreferences as manager, so values saved through setValue are the ones
     * it reports.
     */
    private final RxSharedPreferences rxPreferences;

    public static AppSharePreferences getInstance() {
        if (instance == null) {
            instance = new AppSharePreferences();
        }
        return instance;
    }

    public RxSharedPreferences getRxPreferences() {
        return rxPreferences;
    }

    /**
     * Uses the application context, so the singleton holds no activity. manager must be assigned
     * before the Rx wrapper is created, because both it and every getter read from that field.
     */
    private AppSharePreferences () {

        manager = NewBalanceApplication.getContext().
                getSharedPreferences("newbalance_pref",
                        Context.MODE_PRIVATE);
        rxPreferences = RxSharedPreferences.create(manager);
    }

    private static final String LOGGED_IN_WITH_SOCIAL_MEDIA = "logged_in_with_social_media";
    private static final String SOCIAL_MEDIA_ID = "social_media_id";
    private static final String APP_FACEBOOK_ACCESS_TOKEN = "app_facebook_access_token";
    private static final String APP_RATINGS_DIALOG_SHOWN = "app_ratings_dialog_shown";
    private static final String CART_COUNT_ID = "cart_count_id";
    private static final String APP_QUESTIONNAIRE_COMPLETED = "app_questionnaire_completed";
    private static final String APP_RATINGS_SHOW_DIALOG = "app_ratings_show_dialog";
    private static final String APP_ADB_DEEP_LINK = "app_adb_deep_link";
    private static final String APP_WEBVIEW_COOKIES = "app_webview_cookies";
    private static final String SHOP_FIRST_TIME_SET = "shop_first_time_set";
    private static final String PREF_REMEMBER_ME = "pref_remember_me";
    private static final String NON_US_TERMS_DIALOG = "non-us.terms.dialog";


    /**
     * Removes only the social-login flag, the social media id and the cart count. The Facebook
     * token, remember-me, rating and questionnaire flags, deep link and cookies are kept.
     */
    public void clear() {
        manager.edit()
                .remove(LOGGED_IN_WITH_SOCIAL_MEDIA)
                .remove(SOCIAL_MEDIA_ID)
                .remove(CART_COUNT_ID)
                .commit();
    }

    /**
     * A value of 1 makes AuthenticationUtil re-authenticate through Facebook; an unset key reads
     * as 0.
     */
    public int getLoggedInWithSocialMedia() {
        try {
            return (int) getPreference(LOGGED_IN_WITH_SOCIAL_MEDIA, Integer.class);
        } catch (UnsupportedClassException e) {
            return 0;
        }
    }

    public void saveLoggedInWithSocialMedia(int loggedInWithSocialMedia) {
        setValue(LOGGED_IN_WITH_SOCIAL_MEDIA, loggedInWithSocialMedia);
    }

    /**
     * An unset key yields the empty string from getPreference; null comes only from the catch.
     */
    public String getSocialMediaId() {
        try {
            return (String) getPreference(SOCIAL_MEDIA_ID, String.class);
        } catch (UnsupportedClassException e) {
            return  null;
        }
    }

    /**
     * Passing null stores nothing, because setValue matches no type, so any earlier id stays.
     */
    public void saveSocialMediaId(String socialMediaId) {
        setValue(SOCIAL_MEDIA_ID, socialMediaId);
    }

    public void saveFacebookAccessToken(String token){
        setValue(AppSharePreferences.APP_FACEBOOK_ACCESS_TOKEN, token);
    }

    public String getFacebookAccessToken(){
        try {
            return (String) getPreference(AppSharePreferences.APP_FACEBOOK_ACCESS_TOKEN, String.class);
        } catch (UnsupportedClassException e) {
            return "";
        }
    }

    /**
     * Written by CartUtil after it fetches the count; reads 0 until then.
     */
    public int getCartCount() {
        try {
            return (int) getPreference(CART_COUNT_ID, Integer.class);
        } catch (UnsupportedClassException e) {
            return 0;
        }
    }

    public void saveCartCount(int count) {
        setValue(CART_COUNT_ID, count);
    }

    public boolean isFirstTimeSet() {
        try {
            return (boolean) getPreference(SHOP_FIRST_TIME_SET, Boolean.class);
        } catch (UnsupportedClassException e) {
            return false;
        }
    }

    public void saveFirstTimeSet(boolean firstTimeSet) {
        setValue(SHOP_FIRST_TIME_SET, firstTimeSet);
    }

    public String getDeepLink() {
        try {
            return (String) getPreference(APP_ADB_DEEP_LINK, String.class);
        } catch (UnsupportedClassException e) {
            return "";
        }
    }

    public void saveDeepLink(String deepLink){
        setValue(APP_ADB_DEEP_LINK, deepLink);
    }

    public Boolean getIsAppRatingsShown() {
        try {
            return (Boolean) getPreference(APP_RATINGS_DIALOG_SHOWN, Boolean.class);
        } catch (UnsupportedClassException e) {
            return false;
        }
    }

    public void saveIsAppRatingsShown(Boolean isRatingsShown) {
        setValue(APP_RATINGS_DIALOG_SHOWN, isRatingsShown);
    }

    /**
     * Returns the stored flag. An unset key reads as false through getPreference, and true is
     * returned only if the read throws.
     */
    public Boolean getShouldShowAppRatingsDialog(){
        try {
            return (Boolean) getPreference(APP_RATINGS_SHOW_DIALOG, Boolean.class);
        } catch (Exception e) {
            return true;
        }
    }

    public void saveShouldShowAppRatingsDialog(Boolean isRatingsShown) {
        setValue(APP_RATINGS_SHOW_DIALOG, isRatingsShown);
    }

    public Boolean getQuestionnaireCompleted() {
        try {
            return (Boolean) getPreference(APP_QUESTIONNAIRE_COMPLETED, Boolean.class);
        } catch (Exception e) {
            return false;
        }
    }

    public void saveQuestionnaireCompleted(Boolean completed) {
        setValue(APP_QUESTIONNAIRE_COMPLETED, completed);
    }

    /**
     * The cookie string is stored whole as one value; an unset key reads as empty.
     */
    public String getWebViewCookies() {
        try {
            return (String) getPreference(APP_WEBVIEW_COOKIES, String.class);
        } catch (Exception e) {
            return "";
        }
    }

    public void saveWebViewCookies(String cookies) {
        setValue(APP_WEBVIEW_COOKIES, cookies);
    }


    public void setNonUsTermsDialogShown(boolean nonUsTermsDialog) {
        setValue(NON_US_TERMS_DIALOG, nonUsTermsDialog);
    }

    public boolean isShownNonUsTermsDialog() {
        try {
            return (boolean) getPreference(NON_US_TERMS_DIALOG, Boolean.class);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks contains() first, so a value that was never saved reads as true instead of
     * getPreference's false default. The result is false only after saveRememberMe(false).
     */
    public Boolean getRememberMe() {
        if (isPreferenceSet(PREF_REMEMBER_ME)) {
            try {
                return (Boolean) getPreference(PREF_REMEMBER_ME, Boolean.class);
            } catch (Exception e) {
                return true;
            }
        }

        return true;
    }

    public void saveRememberMe(Boolean rememberMe) {
        setValue(PREF_REMEMBER_ME, rememberMe);
    }
}
