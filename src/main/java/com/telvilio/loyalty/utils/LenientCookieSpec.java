package com.telvilio.loyalty.utils;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import org.apache.http.cookie.ClientCookie;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.cookie.SetCookie;
import org.apache.http.impl.cookie.BasicExpiresHandler;
import org.apache.http.impl.cookie.BrowserCompatSpec;

class LenientCookieSpec extends BrowserCompatSpec {

   private String cDomain;

   /**
    * An empty expires attribute makes a session cookie instead of raising
    * MalformedCookieException.
    */
   public LenientCookieSpec() {
      // Accept cookies with an empty expires attribute by treating them as having no expiry date
      registerAttribHandler(ClientCookie.EXPIRES_ATTR, new
         BasicExpiresHandler(DATE_PATTERNS) {

            @Override
            public void parse(SetCookie cookie, String value)
               throws MalformedCookieException {

               if (TextUtils.isEmpty(value)) {
                  Log.d("LenientCookieSpec", "cookie " + cookie.getName() + " has no expire date" );
                  cookie.setExpiryDate(null);
               } else {
                  // Logged before super.parse, so this shows the expiry held before this attribute
                  // is applied.
                  Log.d("LenientCookieSpec", "cookie " + cookie.getName() + " has expire date of " + cookie.getExpiryDate());
                  super.parse(cookie, value);
               }
            }
         });
   }

   /**
    * Validates the cookie against its origin and copies it into the WebView cookie manager for the configured domain.
    * @param cookie
    * @param origin
    * @throws MalformedCookieException
    */
   @Override
   public void validate(Cookie cookie, CookieOrigin origin) throws MalformedCookieException {
      // Validation runs first, so rejected cookies throw before reaching the WebView.
      super.validate(cookie, origin);
      // Path is forced to "/". The expiry goes in via Date.toString, or the text "null" for
      // session cookies.
      String cookieString = cookie.getName() + "=" + cookie.getValue() + "; path=/; expires=" + cookie.getExpiryDate();
      Log.d("CookieUtils", "Saving cookie for " + cookie.getName());
      // cDomain must be set through setcDomain before any validation; the factories in CookieUtils
      // do this.
      CookieManager.getInstance().setCookie(cDomain, cookieString);
   }

   public void setcDomain(String cDomain) {
      this.cDomain = cDomain;
   }
}
