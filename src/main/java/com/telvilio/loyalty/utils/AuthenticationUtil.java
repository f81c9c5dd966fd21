/*
 * Checks whether a shop page that a WebView will show still answers to the user's session, and
 * logs the user back in when it does not. auth copies the cookies that Util.getCookies gives for
 * the URL into a persistent cookie store, then sends a GET to the same URL with them. On a 422 or
 * 423 reply it hides the WebView and re-authenticates through a Facebook URL, the stored password
 * or a password dialog. The shared BaseShopActivity.wasForbidden flag ties that failure to the
 * next success, which reloads the page.
 */
package com.telvilio.loyalty.utils;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.telvilio.loyalty.manager.CartNumberManager;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.ui.activity.BaseShopActivity;
import com.telvilio.loyalty.ui.activity.ShopActivity;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

public class AuthenticationUtil {

	public static void auth(final AppCompatActivity ctx, final String destinationURL, final VideoEnabledWebView webView) {
        final AsyncHttpClient client = new AsyncHttpClient();
        final PersistentCookieStore myCookieStore = new PersistentCookieStore(ctx);
        client.setCookieStore(myCookieStore);

        // Each cookie string is expected to contain '=', since without one the substring below
        // throws.
        String[] cookies = Util.getCookies(destinationURL);
		String domainName = Util.getDomainName(destinationURL);

		Log.d("AuthUtil", "domain is " + domainName);


        if (cookies != null && cookies.length > 0) {
        	for (int i=0; i < cookies.length; i++) {
        		if (cookies[i] != null) {
        			// Splits at the first '=' and trims both sides, so " sid = a=b" gives name
        			// "sid" and value "a=b".
        			String name = cookies[i].substring(0, cookies[i].indexOf("=")).trim();
        			String value = cookies[i].substring(cookies[i].indexOf("=") + 1, cookies[i].length()).trim();
        			Log.d("AuthenticationUtil", "Cookie: " + name);
        			BasicClientCookie newCookie = new BasicClientCookie(name, value);
        			newCookie.setVersion(1);
        			newCookie.setDomain(domainName);
        			// Path "/" lets the cookie go with requests to any path on the domain,
        			// including destinationURL.
        			newCookie.setPath("/");
        			myCookieStore.addCookie(newCookie);
        		}
        	}
        }      

        Log.d("WebViewJSBridge", "Checking " + destinationURL);
        Log.d("WebViewJSBridge", "ShopURLUtils.getAuthenticationEmailURL() = " + ShopURLUtils.getAuthenticationEmailURL());
        Log.d("WebViewJSBridge", "ShopURLUtils.getAuthenticationFacebookURL() = " + ShopURLUtils.getAuthenticationFacebookURL());

        // Authentication URLs themselves are not checked
        if (!destinationURL.startsWith(ShopURLUtils.getAuthenticationEmailURL())
        		&& !destinationURL.startsWith(ShopURLUtils.getAuthenticationFacebookURL())) {
    		Log.d("AuthenticationUtil", "Need to perform check for " + destinationURL);
            client.get(destinationURL, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    // called before request is started
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // called when response HTTP status is "200 OK"
                    Log.d("AuthenticationUtil", "onSuccess Received " + statusCode + ": " + destinationURL);
                    // After an earlier 422/423 hid the page and set the flag, this success reloads
                    // it and only then clears the flag. Otherwise the page is just made visible.
                    if (BaseShopActivity.wasForbidden) {
                        webView.reload();
                        BaseShopActivity.wasForbidden = false;
                    } else {
                        webView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    Log.d("AuthenticationUtil", "Received " + statusCode + ": " + destinationURL);
                	// Other failures, such as 404 or 500, change nothing and leave the WebView as
                	// it is.
                	if (statusCode == 422 || statusCode == 423) {
                		BaseShopActivity.wasForbidden = true;
                		webView.setVisibility(View.INVISIBLE);

                		int loggedInWithSocialMedia = AppSharePreferences.getInstance().getLoggedInWithSocialMedia();
                		String userPassword = null;

                        UserManager userManager = UserManager.getInstance();

                		// When the failing request was the password login itself, the stored
                		// password is deleted and userPassword stays null. A user not logged in
                		// through Facebook then gets the password dialog instead of a retry with
                		// the same password.
                		if (destinationURL.toLowerCase().contains(ShopURLUtils.authenticateURL.toLowerCase())) {
                			//this is a bad password, so remove the password
                			userManager.removeUserPassword();
                		} else {
                			userPassword = userManager.getUserPassword();
                		}

                		// Users flagged 1 are sent through the Facebook login URL built from the
                		// stored token, and CartNumberManager is asked to update the cart number.
                		if (loggedInWithSocialMedia == 1) {
							String facebookURL = AuthenticationUtil.constructFBAuthURL(destinationURL);
							webView.loadUrl(facebookURL);
                            CartNumberManager.getInstance().updateCartNumber();
                		} else if (userPassword != null) {
                            ShopActivity.authenticateShopUser(webView, destinationURL, userPassword);
                        } else {
                            ShopActivity.initiatePasswordDialog(ctx, destinationURL);
                        }
                	}
                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }
            });
        }
	}

	/**
	 * Uses the same parsing as auth, but fills a store the caller supplies and returns that same
	 * store.
	 */
	public static PersistentCookieStore putIntoCookieStore(String url, PersistentCookieStore cookieStore) {
		String[] cookies = Util.getCookies(url);
		String domainName = Util.getDomainName(url);

        if (cookies != null && cookies.length > 0) {
        	for (int i=0; i < cookies.length; i++) {
        		if (cookies[i] != null) {
        			String name = cookies[i].substring(0, cookies[i].indexOf("=")).trim();
        			String value = cookies[i].substring(cookies[i].indexOf("=") + 1, cookies[i].length()).trim();
        			Log.d("AuthenticationUtil", "Cookie: " + name);
        			BasicClientCookie newCookie = new BasicClientCookie(name, value);
        			newCookie.setVersion(1);
        			newCookie.setDomain(domainName);
        			newCookie.setPath("/");
                    cookieStore.addCookie(newCookie);
        		}
        	}
        }
        return cookieStore;
	}

	/**
	 * Parameters are joined with '&', so the base Facebook URL is expected to already carry a
	 * query. The email and target are URI-encoded: a target of "/cart?x=1" is sent as
	 * "%2Fcart%3Fx%3D1".
	 */
	public static String constructFBAuthURL(String url) {
		String resultURL = ShopURLUtils.getAuthenticationFacebookURL();
		String targetPath = ShopURLUtils.extractTargetPath(url);
		resultURL += "&accessToken=" + AppSharePreferences.getInstance().getFacebookAccessToken();
        resultURL += "&email="+android.net.Uri.encode(AppSharePreferences.getInstance().getSocialMediaId());
		resultURL += "&target="+android.net.Uri.encode(targetPath);
		Log.d("RetrieveURLStatusCode", "URL For Facebook authentication built for target: " + targetPath);
		return resultURL;
	}

	public static void decideWebViewLoad(VideoEnabledWebView webView, String url) {
		Log.d("AuthenticationUtil", "Need to load " + url + " into webview");
		webView.loadUrl(url);
	}

}
