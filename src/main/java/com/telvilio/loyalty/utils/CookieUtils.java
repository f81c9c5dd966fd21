/*
 * Runs HTTP requests with Apache HttpClient and keeps the client's cookies in step with the
 * WebView cookie manager. getNumCartItems sends the cookies already held for the URL's domain and
 * reads a cart "quantity" from a JSON reply. initiateFirstTimeLogin starts from an empty cookie
 * store and afterwards saves the WebView's cookie string for the URL to preferences. Both register
 * LenientCookieSpec as the client's cookie policy, so each cookie the server sets is validated and
 * copied into the WebView cookie manager while the request runs. clearCookies wipes WebView
 * cookies with the API that fits the device's SDK level.
 */
package com.telvilio.loyalty.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.params.CookieSpecPNames;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CookieUtils
{
  /**
   * Returns the cart count as a string. The count cached in preferences is the default, and it is
   * kept when the request throws, the status is not 200, or the body is not valid JSON. A 200
   * reply whose JSON lacks "quantity" yields "0", because JSONUtils.getInteger returns 0 for a
   * missing property.
   */
  public static String getNumCartItems ( String strURL )
   {
      String quantity = String.valueOf( AppSharePreferences.getInstance().getCartCount() );

      try
      {
         String domain = Util.getDomainName( strURL );
         DefaultHttpClient httpClient = new DefaultHttpClient();
         HttpContext localContext = new BasicHttpContext();
         final HttpGet getRequest = new HttpGet( strURL );

         HttpParams params = getRequest.getParams();
         // Sets the date pattern used to parse cookie expires values for this request only.
         params.setParameter( CookieSpecPNames.DATE_PATTERNS, Arrays.asList( "EEE, d MMM yyyy HH:mm:ss z") );

         CookieManager cookieManager = CookieManager.getInstance();
         // The manager must accept cookies, or the setCookie calls made by
         // LenientCookieSpec.validate during execute would have no effect.
         cookieManager.setAcceptCookie(true);
         String[] cookieString = Util.getCookies( domain );

         // The domain's stored cookie strings become a client cookie store. Attaching it to the
         // context is what makes execute send them.
         CookieStore cookieStore = Util.storeCookies( cookieString, domain );
         localContext.setAttribute( ClientContext.COOKIE_STORE, cookieStore );

         // This must be registered before setCookiePolicy names it as the policy. Each spec gets the
         // domain so cookies it validates are copied into the WebView cookie manager for that
         // domain.
         httpClient.getCookieSpecs().register("lenient", new CookieSpecFactory() {
            @Override
            public CookieSpec newInstance(HttpParams params) {
               LenientCookieSpec nonCompliantCookieSpec = new LenientCookieSpec();
               nonCompliantCookieSpec.setcDomain( domain );
               return nonCompliantCookieSpec;
            }
         });
         HttpClientParams.setCookiePolicy(httpClient.getParams(), "lenient");

         // Executing with localContext makes the client use that context's cookie store for both
         // sending and receiving cookies.
         HttpResponse response = httpClient.execute( getRequest, localContext );
         int responseCode = response.getStatusLine().getStatusCode();
         Log.d( "CartUtil", "getNumCartItems received " + responseCode + " response code from " + strURL );

         if ( responseCode == 200)
         {
            try
            {
               // The body is read only for a 200 reply, so error pages are never parsed as JSON.
               String responseBody = EntityUtils.toString(response.getEntity());
               JSONObject jsonObject = new JSONObject(responseBody);
               int quantityInt = JSONUtils.getInteger( jsonObject, "quantity" );
               Log.v( "CartUtil", "Quantity = " + quantityInt );
               quantity = String.valueOf( quantityInt );
            }
            catch (Exception ex)
            {
               // Parse failures are only logged; quantity keeps its default from preferences.
               Log.e( "CookieUtils", ex.getMessage() );
            }
         }
         httpClient.getConnectionManager().shutdown();
      }
      catch ( MalformedURLException urle)
      {
         Log.v("CookieUtils", "\"MALFORMED URL EXCEPTION\" received in getNumCartitems." );
      }
      catch ( IOException e)
      {
         e.printStackTrace( );
         Log.d( "CookieUtils", e.getMessage() );
      }
      return quantity;
   }

   /**
    * From API 22 up, this removes every cookie with no completion callback and flushes the store
    * to disk. Below that, it goes through CookieSyncManager. CookieSyncManager.getInstance only
    * works if createInstance ran earlier in the process, so pass a context when that may not be
    * the case.
    */
   public static void clearCookies ( Context context )  {
      if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 )//Lollipop MR1 and above
      {
         Log.d( "CookieUtils", "Using clearCookies code for API >=" + Build.VERSION_CODES.LOLLIPOP_MR1);
         CookieManager.getInstance().removeAllCookies( null );
         CookieManager.getInstance().flush();
      } else
      {
         Log.d( "CookieUtils", "Using clearCookies code for API <" + Build.VERSION_CODES.LOLLIPOP_MR1);
         CookieSyncManager cookieSyncMngr;
         if ( context == null )
            cookieSyncMngr = CookieSyncManager.getInstance();
         else
            cookieSyncMngr = CookieSyncManager.createInstance( context );
         cookieSyncMngr.startSync();

         CookieManager cookieManager = CookieManager.getInstance();
         cookieManager.removeAllCookie();
         cookieManager.removeSessionCookie();

         // Stopping the periodic sync and then calling sync writes the removal to storage at once.
         cookieSyncMngr.stopSync();
         cookieSyncMngr.sync();
      }
   }

   /**
    * Starts from an empty cookie store and returns the HTTP status code. With form fields the
    * request is a POST that carries them in its body, else a GET. Returns 0 when the URL is
    * malformed or an I/O error occurs. Cookies the lenient spec copied into the WebView during the
    * request are read back and saved afterwards.
    */
   public static int initiateFirstTimeLogin( String strURL, List<NameValuePair> form )
   {
      // Stays 0 when no response is obtained, so callers can tell that case from any real status
      // code.
      int returnValue = 0;

      try
      {
         String domain = Util.getDomainName( strURL );
         DefaultHttpClient httpClient = new DefaultHttpClient();
         HttpContext localContext = new BasicHttpContext();
         // The presence of a form picks the method. A null form sends a GET with no body;
         // otherwise the fields go URL-encoded as UTF-8 in a POST body.
         final HttpRequestBase request = form == null ? new HttpGet( strURL ) : new HttpPost( strURL );
         if ( form != null )
            ((HttpPost) request).setEntity( new UrlEncodedFormEntity( form, "UTF-8" ) );

         HttpParams params = request.getParams();
         params.setParameter( CookieSpecPNames.DATE_PATTERNS, Arrays.asList( "EEE, d MMM yyyy HH:mm:ss z") );

         CookieManager cookieManager = CookieManager.getInstance();
         cookieManager.setAcceptCookie(true);
         // A fresh empty store means no cookies are sent on this request; only cookies the server
         // sets during it end up here.
         BasicCookieStore cookieStore = new BasicCookieStore( );
         localContext.setAttribute( ClientContext.COOKIE_STORE, cookieStore );

         localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

         httpClient.getCookieSpecs().register("lenient", new CookieSpecFactory() {
            @Override
            public CookieSpec newInstance(HttpParams params) {
               LenientCookieSpec nonCompliantCookieSpec = new LenientCookieSpec();
               nonCompliantCookieSpec.setcDomain( domain );
               return nonCompliantCookieSpec;
            }
         });
         HttpClientParams.setCookiePolicy(httpClient.getParams(), "lenient");

         HttpResponse response = httpClient.execute( request, localContext );
         // Pushes the cookies LenientCookieSpec copied into the WebView manager to storage before
         // they are read back below.
         CookieSyncManager.getInstance().sync();

         //get cookies from the request context's store
         List<Cookie> cookies = cookieStore.getCookies();

         // Only cookie names are logged, not their values.
         for ( int i = 0; i < cookies.size( ); i++ )
         {
            Log.d( "CookieUtils",  "Received following cookies " +   cookies.get( i ).getName() );
         }

         //get cookies from WebView
         String webViewCookies = CookieManager.getInstance().getCookie( strURL );

         // getCookie returns every WebView cookie for the URL as one header-style string, or null
         // when there are none. That value is saved whatever status code the response carried.
         AppSharePreferences.getInstance().saveWebViewCookies( webViewCookies );

         // The status is read after the cookies are saved, so even a non-200 reply has its cookies
         // kept.
         returnValue = response.getStatusLine().getStatusCode();
         httpClient.getConnectionManager().shutdown();

         Log.d( "CookieUtils", "Received " + returnValue + " for " + strURL );

      }
      catch ( MalformedURLException urle)
      {
         // As in getNumCartItems, this catch must precede the IOException catch.
         Log.v("RetrieveURL", "MALFORMED URL EXCEPTION" );
      }
      catch ( IOException e)
      {
         Log.d( "RetrieveURL", e.getMessage( ) );
      }
      return returnValue;
   }

}
