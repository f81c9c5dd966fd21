/*
 * Describes one store as decoded from JSON by Gson, with helpers that turn its data into map
 * markers and display strings. The two map pin methods pick a drawable from the store's flags. The
 * bitmap methods scale that drawable to dimension resources, and getMapMarker places the scaled
 * bitmap at the store's coordinates. The hours methods look up today's opening and closing times
 * in the structured StoreHours object and format them through string resources. When hours are
 * missing they fall back to a not-available message, and when today has no complete pair of times
 * they fall back to a closed message.
 */
package com.telvilio.loyalty.model.store;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.v4.util.Pair;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.annotations.SerializedName;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.utils.Util;

import java.io.Serializable;
import java.util.Calendar;

public class Store implements Serializable {

    @SerializedName("AccountNumber")
    public final String accountNumber;
    @SerializedName("address1")
    public final String address1;
    @SerializedName("address2")
    public final String address2;
    @SerializedName("Address3")
    public final String address3;
    @SerializedName("Address4")
    public final String address4;
    @SerializedName("storeCalloutIcon")
    public final String storeCalloutIcon;
    @SerializedName("storeCalloutModal")
    public final String storeCalloutModal;
    @SerializedName("city")
    public final String city;
    @SerializedName("CompanyCode")
    public final String companyCode;
    @SerializedName("countryCode")
    public final String countryCode;

    @SerializedName("distance")
    public final String distance;
    @SerializedName("email")
    public final String email;
    @SerializedName("storeEvents")
    public final String storeEvents;
    @SerializedName("isLoyaltyParticipant")
    public final boolean isLoyaltyParticipant;
    @SerializedName("isNBFactory")
    public final boolean isNBFactory;
    @SerializedName("isNBStore")
    public final boolean isNBStore;
    @SerializedName("isRobisEnabled")
    public final boolean isRobisEnabled;
    @SerializedName("fax")
    public final String fax;
    @SerializedName("GeoCodeScore")
    public final String geoCodeScore;
    /**
     * The JSON key storeHoursJson fills the structured hours used by the today lookups, while the
     * key storeHours fills only the raw string below.
     */
    @SerializedName("storeHoursJson")
    public final StoreHours storeHours;
    @SerializedName("storeHours")
    public final String storeHoursString;
    @SerializedName("ID")
    public final int id;
    @SerializedName("image")
    public final String image;

    @SerializedName("KeyAccount")
    public final String keyAccount;
    @SerializedName("latitude")
    public final double latitude;
    @SerializedName("longitude")
    public final double longitude;
    @SerializedName("name")
    public final String name;
    @SerializedName("phone")
    public final String phone;
    @SerializedName("PhoneExt")
    public final String phoneExt;
    @SerializedName("postalCode")
    public final String postalCode;

    @SerializedName("stateCode")
    public final String stateCode;
    @SerializedName("Status")
    public final String status;
    @SerializedName("StoreId")
    public final String storeId;
    @SerializedName("storeType")
    public final String storeType;
    @SerializedName("storeURL")
    public final String storeURL;
    @SerializedName("UUID")
    public final String uuid;
    @SerializedName("vendorId")
    public final String vendorId;

    /**
     * Assigns every field from its matching argument; the parameter order differs from the field
     * order, with storeHoursString passed before storeHours.
     */
    public Store(String accountNumber, String address1, String address2, String address3, String address4,
                 String storeCalloutIcon, String storeCalloutModal,
                 String city, String companyCode, String countryCode, String distance, String email, String storeEvents,
                 boolean isLoyaltyParticipant, String fax, String geoCodeScore, String storeHoursString,
                 StoreHours storeHours, StoreHours hours, int id, String image, boolean isNBFactory, boolean isNBStore, boolean isRobisEnabled,
                 String keyAccount, double latitude, double longitude, String name, String phone,
                 String phoneExt, String postalCode, String stateCode, String status,
                 String storeId, String storeType, String storeURL, String uuid, String vendorId) {
        this.accountNumber = accountNumber;
        this.address1 = address1;
        this.address2 = address2;
        this.address3 = address3;
        this.address4 = address4;
        this.storeCalloutIcon = storeCalloutIcon;
        this.storeCalloutModal = storeCalloutModal;
        this.city = city;
        this.companyCode = companyCode;
        this.countryCode = countryCode;
        this.distance = distance;
        this.email = email;
        this.storeEvents = storeEvents;
        this.isLoyaltyParticipant = isLoyaltyParticipant;
        this.fax = fax;
        this.geoCodeScore = geoCodeScore;
        this.storeHoursString = storeHoursString;
        this.storeHours = storeHours;
        this.id = id;
        this.image = image;
        this.isNBFactory = isNBFactory;
        this.isNBStore = isNBStore;
        this.isRobisEnabled = isRobisEnabled;
        this.keyAccount = keyAccount;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.phone = phone;
        this.phoneExt = phoneExt;
        this.postalCode = postalCode;
        this.stateCode = stateCode;
        this.status = status;
        this.storeId = storeId;
        this.storeType = storeType;
        this.storeURL = storeURL;
        this.uuid = uuid;
        this.vendorId = vendorId;
    }

    @DrawableRes
    public int getMapPin() {
        // Factory is checked first, so a store flagged as both factory and NB store gets the black
        // pin; a store with neither flag gets gray.
        if (isNBFactory)
            return R.drawable.ic_store_pin_black;
        if (isNBStore)
            return R.drawable.ic_store_pin_red;

        return R.drawable.ic_store_pin_gray;
    }

    @DrawableRes
    public int getMapPinLarge() {
        // Uses the same precedence as getMapPin; the factory case returns the same black drawable
        // as the small pin, while red and gray have big variants.
        if (isNBFactory)
            return R.drawable.ic_store_pin_black;
        if (isNBStore)
            return R.drawable.ic_store_pin_red_big;

        return R.drawable.ic_store_pin_gray_big;
    }

    public MarkerOptions getMapMarker(Resources resources, boolean isSelected) {
        // Selected stores use the larger scaled pin; in both cases the anchor (0, 1) puts the
        // bitmap's bottom-left corner on the store coordinates.
        return isSelected ?
                new MarkerOptions().position(new LatLng(latitude, longitude))
                        .icon(BitmapDescriptorFactory.fromBitmap(getMapPinLargeBitmap(resources)))
                        .anchor(0, 1) :
                new MarkerOptions().position(new LatLng(latitude, longitude))
                        .icon(BitmapDescriptorFactory.fromBitmap(getMapPinBitmap(resources)))
                        .anchor(0, 1);
    }

    public Bitmap getMapPinBitmap(Resources resources) {
        // Converts the dimension resources to whole pixels for the current display, then resizes
        // the chosen drawable to that size.
        final int width = resources.getDimensionPixelSize(R.dimen.store_map_pin_width);
        final int height = resources.getDimensionPixelSize(R.dimen.store_map_pin_height);

        return Util.resizeBitmap(resources, getMapPin(), width, height);
    }

    public Bitmap getMapPinLargeBitmap(Resources resources) {
        // Works like getMapPinBitmap but with the big pin drawable and the big dimensions.
        final int width = resources.getDimensionPixelSize(R.dimen.store_map_pin_big_width);
        final int height = resources.getDimensionPixelSize(R.dimen.store_map_pin_big_height);

        return Util.resizeBitmap(resources, getMapPinLarge(), width, height);
    }

    public String getFormattedAddress(Context context) {
        // Only address1, city, state code and postal code are passed to the format string; the
        // other address lines are not shown.
        return context.getString(R.string.store_address, address1, city, stateCode, postalCode);
    }

    public String getOpenTodayString(Context context) {
        // Missing hours data gives a distinct not-available message, while hours that lack a
        // complete pair for today give the closed message.
        if (storeHours == null)
            return context.getString(R.string.store_open_today_not_available);

        final Pair<String, String> openHoursForToday = getOpenHoursForToday();
        // Example: on a Tuesday with tueStart and tueEnd both set, the two values fill the
        // open-today format as start, then end.
        if (openHoursForToday != null)
            return context.getString(R.string.store_open_today, openHoursForToday.first, openHoursForToday.second);

        return context.getString(R.string.store_hours_closed);
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, to the matching
     * StoreHours pair; for example, Wednesday is 4 and reads wedStart and wedEnd.
     */
    private Pair<String, String> getOpenHoursForToday() {
        // Today is taken from the device's default time zone and locale at the moment of the call.
        final Calendar cal = Calendar.getInstance();
        final int day = cal.get(Calendar.DAY_OF_WEEK);

        // A null result covers both missing hours and a day without both times, so callers must
        // check storeHours themselves to tell the two apart.
        if (storeHours != null) {
            //Android Calendar.DAY_OF_WEEK: 1 - Sunday, 2 - Monday etc..
            if (day == 2)
                return getHours(storeHours.monStart, storeHours.monEnd);
            else if (day == 3)
                return getHours(storeHours.tueStart, storeHours.tueEnd);
            else if (day == 4)
                return getHours(storeHours.wedStart, storeHours.wedEnd);
            else if (day == 5)
                return getHours(storeHours.thuStart, storeHours.thuEnd);
            else if (day == 6)
                return getHours(storeHours.friStart, storeHours.friEnd);
            else if (day == 7)
                return getHours(storeHours.satStart, storeHours.satEnd);
            else if (day == 1)
                return getHours(storeHours.sunStart, storeHours.sunEnd);
        }

        return null;
    }

    /**
     * Both start and end must be non-empty, so a day with only one time set is treated as closed.
     */
    private Pair<String, String> getHours(String start, String end) {
        if (!Util.isEmpty(start) && !Util.isEmpty(end))
            return new Pair<>(start, end);
        return null;
    }

    public String getOpenUntilString(Context context) {
        // Follows the same branching as getOpenTodayString, but only the closing time goes into
        // the message.
        if (storeHours == null)
            return context.getString(R.string.store_open_until_not_available);

        Pair<String, String> openHoursForToday = getOpenHoursForToday();
        // Example: on a Saturday with satStart and satEnd both set, the until message shows
        // satEnd; the start time is not displayed but must still be present.
        if (openHoursForToday != null)
            return context.getString(R.string.store_open_until, openHoursForToday.second);

        return context.getString(R.string.store_hours_closed);
    }
}
