/*
 * Immutable customer profile with Gson names for its JSON keys, created and copied through its
 * nested Builder. buildUpon copies every field into a fresh Builder, so a caller can change a few
 * values and build a new instance. The Strava connection state comes from stravaDetails, a JSON
 * string: its access_token is parsed on first use and the result is cached.
 */
package com.telvilio.loyalty.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.telvilio.loyalty.manager.Gender;
import com.telvilio.loyalty.manager.ShopType;
import com.telvilio.loyalty.manager.Sport;

import java.util.List;

import org.json.JSONObject;

public class DwUser {
   @SerializedName("first_name")
   public final String firstName;
   public final String email;
   @SerializedName("last_name")
   public final String lastName;
   public final Gender gender;
   public final BirthdayCalendar birthday;
   @SerializedName("c_activities")
   public final List<Sport> sports;
   @SerializedName("c_whoDoYouShopFor")
   public final List<ShopType> shopFor;
   @SerializedName("c_fitnessTrackerDetails")
   public final String fitnessTrackerDetails;
   @SerializedName("c_stravaDetails")
   public final String stravaDetails;
   @SerializedName("c_registrationPostalCode")
   public final String postalCode;
   public final String eTag;


   /**
    * Null until first asked for; transient keeps Gson from reading or writing it. Because
    * stravaDetails is final, the cached answer stays valid for the life of the instance.
    */
   private transient Boolean isConnectedToStrava;

   private DwUser(Builder builder) {
      firstName = builder.firstName;
      email = builder.email;
      lastName = builder.lastName;
      gender = builder.gender;
      birthday = builder.birthday;
      sports = builder.sports;
      shopFor = builder.shopFor;
      fitnessTrackerDetails = builder.fitnessTrackerDetails;
      stravaDetails = builder.stravaDetails;
      postalCode = builder.postalCode;
      eTag = builder.eTag;
   }

   /**
    * Computes the flag once, then returns the cached value.
    */
   public boolean isConnectedToStrava() {
      if (isConnectedToStrava == null) {
         calculateIsConnectedToStrava();
      }
      return isConnectedToStrava;
   }

   private void calculateIsConnectedToStrava() {
      String accessToken = getStravaAccessToken();
      // Logs only whether a token exists, never its value.
      Log.d("DWUser","Access token = " + (accessToken != null ? "<redacted>" : null));
      // An empty token counts as not connected, as does the null that a failed parse returns.
      isConnectedToStrava = accessToken != null && !accessToken.isEmpty();

   }

   /**
    * Parses stravaDetails as a JSON object and returns its access_token. Any exception, such as
    * from a null or malformed string or a missing key, is printed and turns into null. For
    * example, {"access_token":"abc"} yields abc.
    */
   public String getStravaAccessToken() {
      try {
         JSONObject jsonObject = new JSONObject(stravaDetails);
         return jsonObject.getString("access_token");
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * Copies references, not lists, so the new builder shares this user's sports and shopFor lists.
    */
   public Builder buildUpon() {
      return new Builder().fromPrototype(this);
   }

   /**
    * Mutable collector of field values; each setter returns the builder for chaining, and fields
    * left unset stay null in the built user.
    */
   public static class Builder {
      private String firstName;
      private String email;
      private String lastName;
      private Gender gender;
      private BirthdayCalendar birthday;
      private List<Sport> sports;
      private List<ShopType> shopFor;
      private String fitnessTrackerDetails;
      private String stravaDetails;
      private String postalCode;
      private String eTag;

      public Builder firstName(String firstName) {
         this.firstName = firstName;
         return this;
      }

      public Builder email(String email) {
         this.email = email;
         return this;
      }

      public Builder lastName(String lastName) {
         this.lastName = lastName;
         return this;
      }

      public Builder gender(Gender gender) {
         this.gender = gender;
         return this;
      }

      public Builder birthday(BirthdayCalendar birthday) {
         this.birthday = birthday;
         return this;
      }

      public Builder sports(List<Sport> sports) {
         this.sports = sports;
         return this;
      }

      public Builder shopFor(List<ShopType> shopFor) {
         this.shopFor = shopFor;
         return this;
      }

      public Builder fitnessTrackerDetails(String fitnessTrackerDetails) {
         this.fitnessTrackerDetails = fitnessTrackerDetails;
         return this;
      }

      public Builder stravaDetails(String stravaDetails) {
         this.stravaDetails = stravaDetails;
         return this;
      }

      public Builder postalCode(String postalCode) {
         this.postalCode = postalCode;
         return this;
      }

      public Builder eTag(String eTag) {
         this.eTag = eTag;
         return this;
      }

      /**
       * Overwrites every field, including values set earlier on this builder, so call it before
       * the setters whose values should win.
       */
      public Builder fromPrototype(DwUser prototype) {
         firstName = prototype.firstName;
         email = prototype.email;
         lastName = prototype.lastName;
         gender = prototype.gender;
         birthday = prototype.birthday;
         sports = prototype.sports;
         shopFor = prototype.shopFor;
         fitnessTrackerDetails = prototype.fitnessTrackerDetails;
         stravaDetails = prototype.stravaDetails;
         postalCode = prototype.postalCode;
         eTag = prototype.eTag;
         return this;
      }

      /**
       * Each call makes a new DwUser from the builder's current values, so the builder can be
       * reused.
       */
      public DwUser build() {
         return new DwUser(this);
      }


   }
}
