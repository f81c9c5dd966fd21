package com.telvilio.loyalty.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.telvilio.loyalty.events.CartNumberUpdateEvent;

/**
 * Fetches the cart item count in the background, then stores it and posts it on the bus.
 */
public class CartUtil extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... params) {
		// Any params passed to execute are ignored. The URL is always the shop's site (its
		// setting in ShopURLUtils) plus numCartURL.
		String urlString = ShopURLUtils.baseURL + "/en_US" + ShopURLUtils.numCartURL;
		Log.d("CartUtil", "Using " + urlString + " to get current number of items.");
		return getNumCartItems(urlString);
	}

	public String getNumCartItems(String url) {
		return CookieUtils.getNumCartItems(url);
	}

	@Override
	protected void onPostExecute(String numCartItems) {
		Log.d("CartUtil", "onPostExecute: " + "numCartItems = " + numCartItems);
        // The result must be an integer string. null or other text throws NumberFormatException on
        // the main thread. The count is saved before posting, so subscribers reading preferences
        // see the new value.
        int cartSize = Integer.parseInt(numCartItems);
        AppSharePreferences.getInstance().saveCartCount(cartSize);
        MainThreadBus.getBus().post(new CartNumberUpdateEvent(cartSize));
	}

}
