/*
 * Mutable holder of two doubles, Lat and Lon, and an address string, which default to 0.0 and null
 * until set.
 */
package com.telvilio.loyalty.model;

public class nbLatLng {
   public double Lat;
   public double Lon;
   public String address;
}
