package com.telvilio.loyalty.utils;

/**
 * Addresses of the web shop. baseURL is the site root (the system property loyalty.shop.url, by
 * default the shop that CartUtil named); callers join "/en_US" and one of the pipeline paths to
 * it. All paths start with "/" except cartURL, which callers join after "/en_US/".
 */
public class ShopURLUtils {

   public static final String BASE_URL_PROPERTY = "loyalty.shop.url";

   public static String baseURL = System.getProperty(BASE_URL_PROPERTY,
           "https://www.shop.example/on/demandware.store/Sites-store_us2-Site");

   public static String searchURL = "/Search-Show";
   public static String cartURL = "Cart-Show";
   public static String orderHistoryURL = "/Order-History";
   public static String wishlistURL = "/Wishlist-Show";
   public static String authenticateURL = "/MyShopApp-Authenticate";
   public static String shopLandingURL = "/Home-Show";
   public static String numCartURL = "/MyShopApp-CartCount";

   private static final String LOCALE_PATH = "/en_US";

   /**
    * The sign-in pipeline for email accounts; callers append "&username=...&password=...".
    */
   public static String getAuthenticationEmailURL() {
      return baseURL + LOCALE_PATH + authenticateURL + "?type=email";
   }

   /**
    * The sign-in pipeline for Facebook accounts; callers append "&accessToken=...&email=...".
    */
   public static String getAuthenticationFacebookURL() {
      return baseURL + LOCALE_PATH + authenticateURL + "?type=facebook";
   }

   /**
    * The part of a shop URL after its locale ("/en_US"), query included, to be sent as the target
    * of a sign-in. A URL without a locale part, or with nothing after it, gives the landing page.
    * Example: ".../en_US/Cart-Show?x=1" gives "/Cart-Show?x=1".
    */
   public static String extractTargetPath(String url) {
      if (url == null) {
         return shopLandingURL;
      }
      int localeIndex = url.indexOf(LOCALE_PATH + "/");
      if (localeIndex < 0) {
         return shopLandingURL;
      }
      String target = url.substring(localeIndex + LOCALE_PATH.length());
      return target.length() > 1 ? target : shopLandingURL;
   }
}
