/*
 * Represents a named map point used as a store search location, built only through its nested
 * Builder because the constructor is private. newRemoteLocation is a shortcut that fills all three
 * values. buildUpon copies an existing location into a new Builder so one value can be changed
 * without touching the original. Equality and hashing both use latitude, longitude and name, so
 * two locations match only when all three agree.
 */
package com.telvilio.loyalty.model.store;

import android.content.Context;

import com.telvilio.loyalty.R;

import java.io.Serializable;

public class StoreLocation implements Serializable {

    public static StoreLocation newRemoteLocation(double lat, double lng, String name) {
        return new Builder().latitude(lat).longitude(lng).name(name).build();
    }

    public final double latitude;
    public final double longitude;
    public final String name;

    public static String getFormattedLocationName(Context context,
                                                  StoreLocation storeLocation,
                                                  int locationAddressCount) {
        // A null location yields the string resource formatted with locationAddressCount;
        // otherwise the location's own name is returned, which may itself be null.
        return storeLocation == null ?
                context.getString(R.string.store_filter_my_location_name, locationAddressCount) :
                storeLocation.name;
    }

    private StoreLocation(Builder builder) {
        latitude = builder.latitude;
        longitude = builder.longitude;
        name = builder.name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StoreLocation that = (StoreLocation) o;

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches the bit-based hash below.
        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;
        return name != null ? name.equals(that.name) : that.name == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(latitude);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    public Builder buildUpon() {
        return new Builder().fromPrototype(this);
    }

    public static class Builder {

        /**
         * Unset coordinates stay 0.0 and an unset name stays null when build is called.
         */
        private double latitude;
        private double longitude;
        private String name;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder fromPrototype(StoreLocation storeLocation) {
            latitude = storeLocation.latitude;
            longitude = storeLocation.longitude;
            name = storeLocation.name;
            return this;
        }

        public StoreLocation build() {
            return new StoreLocation(this);
        }
    }
}
