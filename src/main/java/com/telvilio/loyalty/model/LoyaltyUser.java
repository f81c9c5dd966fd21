/*
 * Immutable loyalty account snapshot: balances, the top tier and its expiry, action counts and a
 * schedule of expiring points, with Gson names for the JSON keys. Its nested Builder assembles it
 * and starts with an empty schedule. getPointsToExpireAtEndOfMonth walks the schedule and sums the
 * entries dated in the current calendar month; getFormattedBalance renders the balance with US
 * digit grouping.
 */
package com.telvilio.loyalty.model;

import com.google.gson.annotations.SerializedName;
import com.telvilio.loyalty.model.tiers.ExpirationPoints;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LoyaltyUser {

   @SerializedName("enrolled_at")
   public final Date enrolledAt;
   public final int balance;
   @SerializedName("lifetime_balance")
   public final int lifetimeBalance;
   @SerializedName("top_tier_name")
   public final String topTierName;
   @SerializedName("top_tier_expiration_date")
   public final Date topTierExpirationDate;
   @SerializedName("actions_needed_to_keep_tier")
   public final int actionsNeededToKeepTier;
   @SerializedName("points_expiration_schedule")
   public final List<ExpirationPoints> expirationPointsList;
   @SerializedName("actions_needed_for_next_tier")
   public final int actionsNeededForNextTier;

   private LoyaltyUser(Builder builder) {
      enrolledAt = builder.enrolledAt;
      balance = builder.balance;
      lifetimeBalance = builder.lifetimeBalance;
      topTierName = builder.topTierName;
      topTierExpirationDate = builder.topTierExpirationDate;
      actionsNeededToKeepTier = builder.actionsNeededToKeepTier;
      expirationPointsList = builder.expirationPointsList;
      actionsNeededForNextTier = builder.actionsNeededForNextTier;
   }

   /**
    * Uses US grouping whatever the device locale, so 12345 becomes 12,345.
    */
   public String getFormattedBalance() {
      NumberFormat formatter = NumberFormat.getInstance(Locale.US);
      return formatter.format(balance);
   }

   /**
    * Sums the points of schedule entries that expire in the current year and month, comparing
    * Date.getYear (years since 1900) and Date.getMonth (zero-based) of both dates. With today in
    * March and entries of 100 points in March and 50 in April, it returns 100. Expects a non-null
    * list.
    */
   public int getPointsToExpireAtEndOfMonth() {
      // An empty schedule returns 0 at once, the same total the loop would give.
      if (expirationPointsList.size()==0){
         return 0;
      }
      int pointsToExpire = 0;
      // Read once, so every entry is compared against the same moment.
      Date today = Calendar.getInstance().getTime();
      for (ExpirationPoints point : expirationPointsList) {
         try {
            if (point.getExpirationAsDate().getYear()==today.getYear() &&  point.getExpirationAsDate().getMonth() == today.getMonth()){
               pointsToExpire = pointsToExpire + point.getExpirationPoints();
            }

         } catch (ParseException e) {
            // An entry whose date can't be parsed is left out of the total instead of failing the
            // whole sum.
            continue;
         }

      }
      return pointsToExpire;
   }




   /**
    * Fields not set keep Java defaults: 0 for counts and null for the dates and the tier name.
    */
   public static class Builder {
      private Date enrolledAt;
      private int balance;
      private int lifetimeBalance;
      private String topTierName;
      private Date topTierExpirationDate;
      private int actionsNeededToKeepTier;
      private List<ExpirationPoints> expirationPointsList;
      private int actionsNeededForNextTier;

      /**
       * Takes a copy, so neither the caller's list nor a prototype's list is kept or changed. A
       * null argument makes the copy throw.
       */
      public Builder expirationPointsList(List<ExpirationPoints> expirationPointsList) {
         this.expirationPointsList = new ArrayList<>(expirationPointsList);

         return this;
      }

      public Builder actionsNeededForNextTier(int actionsNeededForNextTier) {
         this.actionsNeededForNextTier = actionsNeededForNextTier;

         return this;
      }

      /**
       * Starts with an empty list, so a fresh builder never passes null.
       */
      public Builder() {
         expirationPointsList = new ArrayList<>();
      }

      public Builder enrolledAt(Date enrolledAt) {
         this.enrolledAt = enrolledAt;

         return this;
      }

      public Builder balance(int balance) {
         this.balance = balance;

         return this;
      }

      public Builder lifetimeBalance(int lifetimeBalance) {
         this.lifetimeBalance = lifetimeBalance;

         return this;
      }

      public Builder topTierName(String topTierName) {
         this.topTierName = topTierName;

         return this;
      }

      public Builder topTierExpirationDate(Date topTierExpirationDate) {
         this.topTierExpirationDate = topTierExpirationDate;

         return this;
      }


      public Builder actionsNeededToKeepTier(int actionsNeededToKeepTier) {
         this.actionsNeededToKeepTier = actionsNeededToKeepTier;

         return this;
      }

      public Builder fromPrototype(LoyaltyUser prototype) {
         enrolledAt = prototype.enrolledAt;
         balance = prototype.balance;
         lifetimeBalance = prototype.lifetimeBalance;
         topTierName = prototype.topTierName;
         topTierExpirationDate = prototype.topTierExpirationDate;
         actionsNeededToKeepTier = prototype.actionsNeededToKeepTier;
         // Shares the prototype's list; a later expirationPointsList() call on this builder
         // replaces it with a copy and leaves the prototype's list as it is.
         expirationPointsList = prototype.expirationPointsList;
         actionsNeededForNextTier = prototype.actionsNeededForNextTier;
         return this;
      }

      /**
       * Passes the builder's list itself, so the user holds either the copy made by
       * expirationPointsList() or the list shared by fromPrototype.
       */
      public LoyaltyUser build() {
         return new LoyaltyUser(this);
      }


   }
}
