/*
 * Connects Java code to JavaScript running in one WebView. The constructor enables JavaScript,
 * exposes this object to page scripts as "_WebViewJavascriptBridge", and installs a page client
 * and a video-capable chrome client. Each time a page finishes loading, the bridge script from a
 * raw resource is injected into it. Outgoing messages go from send or callHandler through
 * _sendData, which stores any callback under a fresh id, to _dispatchMessage, which loads them as
 * escaped JSON on the UI thread. Incoming calls to _handleMessageFromJs either complete a stored
 * callback by responseId or run a named or default handler on the UI thread, replying through
 * CallbackJs.
 */
package com.telvilio.loyalty.utils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.ui.activity.BaseShopActivity;
import com.telvilio.loyalty.ui.activity.PopupActivity;
import com.telvilio.loyalty.ui.activity.ShopActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class WebViewJavascriptBridge implements Serializable {

	/**
	 * Default handler, used for incoming messages that carry no handlerName.
	 */
	WVJBHandler _messageHandler;
	/**
	 * Named handlers filled by registerHandler; a message whose name is not registered here is
	 * dropped.
	 */
	Map<String, WVJBHandler> _messageHandlers;
	Map<String, WVJBResponseCallback> _responseCallbacks;
	/**
	 * Last callback id handed out; it only grows, under the lock of _sendData.
	 */
	long _uniqueId;
	AppCompatActivity mContext;
	WebView mWebView;


	public WebViewJavascriptBridge(AppCompatActivity context, WebView webview, WVJBHandler handler) {

		mContext = context;
		mWebView = webview;
		_messageHandler = handler;
		_messageHandlers = new HashMap<String, WVJBHandler>();
		_responseCallbacks = new ConcurrentHashMap<String, WVJBResponseCallback>();
		_uniqueId = 0;

		// JavaScript must be on for both the injected bridge script and the "javascript:" URLs
		// used to deliver messages.
		mWebView.getSettings().setJavaScriptEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		mWebView.addJavascriptInterface(this, "_WebViewJavascriptBridge");
		mWebView.setWebViewClient(new MyWebViewClient());

		//// Begin: For video views
		View nonVideoLayout = context.findViewById(R.id.nonVideoLayout);
		ViewGroup videoLayout = (ViewGroup) context.findViewById(R.id.videoLayout);
		// Both layouts must exist in the activity's layout; they are handed to the chrome client
		// so video can switch between them.
		mWebView.setWebChromeClient(new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, context));

		//// End: For video views

	}


	// WebViewClient called on every WebView view action, used by WebViewJavascriptBridge
	private class MyWebViewClient extends WebViewClient {

		ProgressDialog progressDialog;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.d("WebViewJavascriptBridge", "shouldOverrideUrlLoading called for " + url + ".");
			String scheme = Uri.parse(url).getScheme();
			// Only mailto and tel are handed to other apps; anything else falls through to the
			// bridge and WebView checks below.
			if (scheme.equals("mailto")) {

				Log.d("WebViewJavascriptBridge", "option 1");
				Intent Email = new Intent(Intent.ACTION_SEND);
				String recipients = url.substring(7);
				Email.setType("text/plain");
				Email.putExtra(Intent.EXTRA_EMAIL, new String[] {
						recipients
				});
				mContext.startActivity(Intent.createChooser(Email, "Send email..."));
				return true;
			} else if (scheme.equals("tel")) {

				Log.d("WebViewJavascriptBridge", "option 2");
				// The 4 characters of "tel:" are skipped, so "tel:5551234" dials "5551234".
				IntentUtil.dialPhone(mContext, url.substring(4));
				return true;
			}

			Util.handleArticleLinks(url).equalsIgnoreCase(url);

			// Bridge-scheme navigations are consumed so the WebView never tries to load them as
			// pages.
			if (url != null && url.startsWith("wvjbscheme://")) {
				Log.d("WebViewJavascriptBridge", "option 5");
				return true;
			}

			Log.d("WebViewJavascriptBridge", "option 6");

			// False lets the WebView load the URL itself.
			return false;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			Log.d("WebViewJavascriptBridge", "onReceivedSslError called.");
			// Cancelling stops the load of any page whose certificate raises an error.
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("WebViewJavascriptBridge", "onPageStarted. Page requested: " + url);

			// The page stays hidden while loading; onPageFinished or AuthenticationUtil decides
			// when it is shown again.
			mWebView.setVisibility(View.INVISIBLE);
			// The dialog is only created when none is pending, so redirects during one load reuse
			// it until onPageFinished dismisses it and clears the field.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setMessage("Loading...");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(false);

				// Showing a dialog on a finishing activity would fail, so it is created but left
				// unshown then.
				if (!mContext.isFinishing()) {
					progressDialog.show();
				}
				BaseShopActivity.isURLviewable = false;
			}
			if (mContext instanceof ShopActivity) {

				if (ShopActivity.centerBottomMenu != null) {
					((ShopActivity) mContext).centerBottomMenu.hide(true);
				}
			}
			super.onPageStarted(view, url, favicon);
			mWebView.setVisibility(View.INVISIBLE);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("WebViewJavascriptBridge", "onPageFinished(). Page requested: " + url);

			CookieSyncManager.getInstance().sync(); // singleton, so GC shouldn't be an issue
			String cookies = CookieManager.getInstance().getCookie(url);
			// The page's cookies are saved after every load, so the stored copy follows the most
			// recent page.
			AppSharePreferences.getInstance().saveWebViewCookies(cookies);

			try {

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					// Clearing the field lets the next onPageStarted create a fresh dialog.
					progressDialog = null;

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// A newly loaded page has no bridge script, so it is injected again after every load.
			loadWebViewJavascriptBridgeJs(view);

			Toolbar toolbar = (Toolbar) mContext.findViewById(R.id.toolbar);
			toolbar.setVisibility(View.VISIBLE);

			// For shop pages the view stays invisible here and visibility is left to the
			// authentication step; other pages are marked viewable and shown at once.
			if (url.startsWith(ShopURLUtils.baseURL)) {

				Log.d("WebViewJSBridge", "Checking URL " + url);

				AuthenticationUtil.auth(mContext, url, (VideoEnabledWebView) mWebView);
			} else {
				Log.d("WebViewJSBridge", "Skipping check for URL " + url);
				BaseShopActivity.isURLviewable = true;
				view.setVisibility(View.VISIBLE);
			}

			// logic to keep synced with Cart Count
			if (mContext instanceof ShopActivity) {
				((ShopActivity) mContext).updateCartNumber(AppSharePreferences.getInstance().getCartCount());
			} else {
				((PopupActivity) mContext).updateCartNumber(AppSharePreferences.getInstance().getCartCount());
			}
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			// Every HTTP auth challenge is answered with the same fixed credentials.
			handler.proceed("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.d("WebViewJavascriptBridge", "onReceivedError. errorCode = " + errorCode +
					"; description = " + description + "; failingURL = " + failingUrl);

			// On 401 the same fixed credentials are stored for the failing URL with an empty
			// realm.
			if (errorCode == 401) {
				view.setHttpAuthUsernamePassword(failingUrl, "", "USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
			}

			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}


	private void loadWebViewJavascriptBridgeJs(WebView view) {

		InputStream is = mContext.getResources().openRawResource(R.raw.webviewjavascriptbridge);
		String js = convertStreamToString(is);
		// Running the script as a "javascript:" URL evaluates it in the current page.
		view.loadUrl("javascript:" + js);
	}

	/**
	 * Reads the whole stream in 1 KB chunks and decodes it with the platform default charset; an
	 * IOException ends reading and returns whatever was collected.
	 */
	public static String convertStreamToString(java.io.InputStream is) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int bytesRead;
		try {
			while ((bytesRead = is.read(buf)) != -1) {
				byteArrayOutputStream.write(buf, 0, bytesRead);
			}

			byteArrayOutputStream.close();
			is.close();

		} catch (IOException e) {
		}
		return byteArrayOutputStream.toString();
	}

	public static interface WVJBHandler {
		public void handle(String data, WVJBResponseCallback jsCallback);
	}

	public static interface WVJBResponseCallback {
		public void callback(String data);
	}

	/**
	 * A second registration under the same name replaces the first.
	 */
	public void registerHandler(String handlerName, WVJBHandler handler) {
		_messageHandlers.put(handlerName, handler);
	}

	/**
	 * Sends a page-initiated call's result back; the responseId lets the page script match it to
	 * its own pending callback.
	 */
	private void _callbackJs(String callbackId, String responseData) {
		Log.d("WebViewJavascriptBridge", "callbackJs");
		Map<String, String> message = new HashMap<String, String>();
		message.put("responseId", callbackId);
		message.put("responseData", responseData);

		_dispatchMessage(message);
	}

	/**
	 * Called by page scripts on a thread other than the UI thread; a non-null responseId means the
	 * page is answering an earlier Java call, otherwise it is a new request.
	 */
	@JavascriptInterface
	public void _handleMessageFromJs(final String data, String responseId, String responseData, String callbackId,
			String handlerName) {

		if (responseId != null) {

			WVJBResponseCallback responseCallback = _responseCallbacks.get(responseId);
			responseCallback.callback(responseData);
			// Removing the entry makes each callback run at most once per id.
			_responseCallbacks.remove(responseId);
		} else {

			final WVJBResponseCallback finalCallbackFunc;
			if (callbackId != null) {

				// Only when the page asked for a reply does the handler get a callback that
				// answers with this callbackId; otherwise it receives null.
				finalCallbackFunc = new CallbackJs(callbackId);
			} else {

				finalCallbackFunc = null;
			}

			WVJBHandler handler;
			if (handlerName != null) {

				handler = _messageHandlers.get(handlerName);

				if (handler == null) {

					return;
				}
			} else {

				handler = _messageHandler;
			}

			try {
				final WVJBHandler finalHandler = handler;
				// WebView and handler work must run on the UI thread, so handling is posted there.
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// Only a page of the shop reaches the handlers.
						String pageUrl = mWebView.getUrl();
						// The URL is read at run time on the UI thread, so a message arriving
						// after navigation to a non-shop page is dropped.
						if (pageUrl != null && pageUrl.startsWith(ShopURLUtils.baseURL)) {
							finalHandler.handle(data, finalCallbackFunc);
						}
					}
				});
			} catch (Exception e) {
			}
		}
	}

	private class CallbackJs implements WVJBResponseCallback {

		private final String callbackIdJs;

		public CallbackJs(String callbackIdJs) {
			this.callbackIdJs = callbackIdJs;
		}

		@Override
		public void callback(String data) {
			_callbackJs(callbackIdJs, data);
		}
	}

	public void send(String data) {
		send(data, null);
	}

	public void send(String data, WVJBResponseCallback responseCallback) {
		_sendData(data, responseCallback, null);
	}

	/**
	 * Synchronized so concurrent senders never get the same callback id.
	 */
	private synchronized void _sendData(String data, WVJBResponseCallback responseCallback, String handlerName) {

		Map<String, String> message = new HashMap<String, String>();
		message.put("data", data);

		if (responseCallback != null) {

			// Pre-increment makes the first id "java_cb_1".
			String callbackId = "java_cb_" + (++_uniqueId);
			_responseCallbacks.put(callbackId, responseCallback);
			message.put("callbackId", callbackId);
		}

		if (handlerName != null) {
			message.put("handlerName", handlerName);
		}

		_dispatchMessage(message);
	}

	private void _dispatchMessage(Map<String, String> message) {
		JSONObject json = new JSONObject(message);
		final String script = "javascript:WebViewJavascriptBridge._handleMessageFromJava('"
				+ doubleEscapeString(json.toString()) + "');";

		Log.d("WebViewJavascript", "Executing: " + script);
		mContext.runOnUiThread(new Runnable() {

			public void run() {
				mWebView.loadUrl(script);
			}
		});
	}

	/**
	 * Backslashes are doubled first so the backslashes added by the later replacements are not
	 * doubled again; for example {"a":"x'y"} becomes {\"a\":\"x\'y\"}.
	 */
	private String doubleEscapeString(String javascript) {
		String result = javascript;
		result = result.replace("\\", "\\\\");
		result = result.replace("\"", "\\\"");
		result = result.replace("\'", "\\\'");
		result = result.replace("\n", "\\n");
		result = result.replace("\r", "\\r");
		result = result.replace("\f", "\\f");
		return result;
	}

	public void callHandler(String handlerName) {
		callHandler(handlerName, null, null);
	}

	public void callHandler(String handlerName, String data) {
		callHandler(handlerName, data, null);
	}

	/**
	 * Targets a handler registered by name in the page script; data and responseCallback may be
	 * null.
	 */
	public void callHandler(String handlerName, String data, WVJBResponseCallback responseCallback) {
		_sendData(data, responseCallback, handlerName);
	}
}
