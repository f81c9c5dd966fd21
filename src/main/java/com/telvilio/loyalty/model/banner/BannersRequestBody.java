/*
 * Builds the body of a banners request from the signed-in user held by UserManager plus an
 * optional device location. Both constructors read the same user fields and differ only in state,
 * which is fixed at "1" or passed in.
 */
package com.telvilio.loyalty.model.banner;

import android.location.Location;

import com.google.gson.annotations.SerializedName;
import com.telvilio.loyalty.manager.Gender;
import com.telvilio.loyalty.manager.ShopType;
import com.telvilio.loyalty.manager.Sport;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.User;

import java.util.List;

public class BannersRequestBody {

    // USERNAME
    private final String username;

    // AUTHTOKEN
    private final String authToken;

    // STATE
    private final String state;

    private final Gender gender;

    private final List<Sport> sport;

    @SerializedName("shop_for")
    private final List<ShopType> shopFor;

    // LATITUDE
    private final String latitude;

    // LONGITUDE
    private final String longitude;

    /**
     * @param location - location to include in the request
     */
    public BannersRequestBody(Location location) {
        // Requires a loaded user: getUser() and its dwUser are dereferenced without checks, so if
        // either is null this throws NullPointerException.
        UserManager userManager = UserManager.getInstance();
        User user = userManager.getUser();

        this.authToken = userManager.getToken();
        this.username = user.dwUser.email;
        this.gender = user.dwUser.gender;
        // sport and shopFor take the user's own list references, not copies, so later changes to
        // those lists show up in this body.
        this.sport = user.dwUser.sports;
        this.shopFor = user.dwUser.shopFor;

        // A null location leaves both coordinates null; otherwise each double is turned into its
        // decimal string, e.g. 52.52 becomes "52.52".
        boolean isLocationEnabled = location != null;
        this.latitude = isLocationEnabled ? String.valueOf(location.getLatitude()) : null;
        this.longitude = isLocationEnabled ? String.valueOf(location.getLongitude()) : null;
        this.state = "1";
    }

    /**
     * @param location - location to include in the request
     * @param state    - state to include in the request
     */
    public BannersRequestBody(Location location, String state) {

        UserManager userManager = UserManager.getInstance();
        User user = userManager.getUser();

        this.authToken = userManager.getToken();
        this.username = user.dwUser.email;
        this.gender = user.dwUser.gender;
        this.sport = user.dwUser.sports;
        this.shopFor = user.dwUser.shopFor;

        boolean isLocationEnabled = location != null;
        this.latitude = isLocationEnabled ? String.valueOf(location.getLatitude()) : null;
        this.longitude = isLocationEnabled ? String.valueOf(location.getLongitude()) : null;
        this.state = state;
    }
}
