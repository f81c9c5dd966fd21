/*
 * Turns history event type strings, plus a tier id, into display titles, icon drawables and
 * descriptions. overrideEventDescription tries its sources in a fixed order. A tier event gets its
 * level text from TiersManager's latest tiers, and a reward event gets coupon-code rewriting.
 * After that it tries a fixed title from formatEventTypeToName, then the server's description, and
 * last a title built from the type string itself. Every comparison uses equalsIgnoreCase against
 * the constants below.
 */
package com.telvilio.loyalty.utils;

import android.support.annotation.Nullable;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.domain.Tier;
import com.telvilio.loyalty.domain.TierLevel;
import com.telvilio.loyalty.manager.TiersManager;

import java.util.List;

public class EventsUtils {

   /**
    * Since matching ignores case, mixed-case values such as "Following_facebook" also match
    * "following_facebook".
    */
   public static final String HISTORY_EVENT_GIFT = "gift";
   public static final String HISTORY_EVENT_TIER = "tier";
   public static final String HISTORY_EVENT_REWARD = "reward";
   public static final String HISTORY_EVENT_CHECKIN = "event_checkin";
   public static final String HISTORY_EVENT_ENROLLMENT = "enrollment";
   public static final String HISTORY_EVENT_APP_DOWNLOAD = "app_download";
   public static final String HISTORY_EVENT_PROFILE_COMPLETION = "profile_completion";
   public static final String HISTORY_EVENT_PURCHASE = "purchase";
   public static final String HISTORY_EVENT_FOLLOWING_FACEBOOK = "Following_facebook";
   public static final String HISTORY_EVENT_FOLLOWING_TWITTER = "Following_twitter";
   public static final String HISTORY_EVENT_FOLLOWING_PINTEREST = "Following_pinterest";
   public static final String HISTORY_EVENT_FOLLOWING_INSTAGRAM = "Following_instagram";
   public static final String HISTORY_EVENT_RUNKEEPER_ACTIVITY = "Runkeeper_activity";
   public static final String HISTORY_EVENT_RUNKEEPER_CONNECT = "Runkeeper_connect";
   public static final String HISTORY_EVENT_STRAVA_ACTIVITY = "Strava_activity";
   public static final String HISTORY_EVENT_STRAVA_CONNECT = "Strava_connect";

   /**
    * Returns a fixed title for the listed types, or null for any other type.
    * overrideEventDescription relies on that null to move on to its later fallbacks. Gift, tier,
    * reward, event_checkin and app_download have no entry here.
    */
   @Nullable
   public static String formatEventTypeToName(String type) {
      if(HISTORY_EVENT_ENROLLMENT.equalsIgnoreCase(type)) {
         return "MyNB Enrollment";
      }
      else if(HISTORY_EVENT_PURCHASE.equalsIgnoreCase(type)) {
         return "Thank you for your purchase";
      }
      else if(HISTORY_EVENT_PROFILE_COMPLETION.equalsIgnoreCase(type)){
         return "New Balance Profile Completed";
      }
      else if(HISTORY_EVENT_FOLLOWING_FACEBOOK.equalsIgnoreCase(type)){
         return "New Balance Brand Follow on Facebook";
      }
      else if(HISTORY_EVENT_FOLLOWING_TWITTER.equalsIgnoreCase(type)){
         return "New Balance Brand Follow on Twitter";
      }
      else if(HISTORY_EVENT_FOLLOWING_PINTEREST.equalsIgnoreCase(type)){
         return "New Balance Brand Follow on Pinterest";
      }
      else if(HISTORY_EVENT_FOLLOWING_INSTAGRAM.equalsIgnoreCase(type)){
         return "New Balance Brand Follow on Instagram";
      }
      else if(HISTORY_EVENT_RUNKEEPER_ACTIVITY.equalsIgnoreCase(type)){
         return "RunKeeper Fitness Activity";
      }
      else if(HISTORY_EVENT_RUNKEEPER_CONNECT.equalsIgnoreCase(type)){
         return "Connected to RunKeeper";
      }
      else if(HISTORY_EVENT_STRAVA_ACTIVITY.equalsIgnoreCase(type)){
         return "Strava Fitness Activity";
      }
      else if(HISTORY_EVENT_STRAVA_CONNECT.equalsIgnoreCase(type)){
         return "Connected to Strava";
      }
      return null;
   }

   /**
    * Capitalizes the first character and turns underscores into spaces, so "event_checkin" becomes
    * "Event checkin". The type must be non-empty, or substring(0,1) throws
    * StringIndexOutOfBoundsException.
    */
   public static String formatEventTypeToNameFallback(String type) {
      return (type.substring(0,1).toUpperCase() + type.substring(1)).replaceAll("_"," ");
   }

   /**
    * Unknown types get the enrollment icon. Gift and purchase share the shopping icon, and both
    * STRAVA constants share one icon.
    */
   public static int getEventImageFromType(String type, long tierId) {
      if(HISTORY_EVENT_GIFT.equalsIgnoreCase(type)) {
         return R.drawable.ic_history_shopping;
      }
      else if(HISTORY_EVENT_TIER.equalsIgnoreCase(type)) {
         return R.drawable.ic_history_status;
      }
      else if(HISTORY_EVENT_REWARD.equalsIgnoreCase(type)) {
         return R.drawable.ic_history_rewards;
      }
      else if(HISTORY_EVENT_CHECKIN.equalsIgnoreCase(type)) {
         return R.drawable.ic_history_check_in;
      }
      else if(HISTORY_EVENT_ENROLLMENT.equalsIgnoreCase(type)) {
         return R.drawable.ic_history_enroll;
      }
      else if(HISTORY_EVENT_APP_DOWNLOAD.equalsIgnoreCase(type)) {
         return R.drawable.ic_history_app_downloaded;
      }
      else if(HISTORY_EVENT_PROFILE_COMPLETION.equalsIgnoreCase(type)){
         return R.drawable.ic_history_profile;
      }
      else if(HISTORY_EVENT_PURCHASE.equalsIgnoreCase(type)){
         return R.drawable.ic_history_shopping;
      }
      else if(HISTORY_EVENT_FOLLOWING_FACEBOOK.equalsIgnoreCase(type)){
         return R.drawable.ic_history_facebook;
      }
      else if(HISTORY_EVENT_FOLLOWING_TWITTER.equalsIgnoreCase(type)){
         return R.drawable.ic_history_twitter;
      }
      else if(HISTORY_EVENT_FOLLOWING_PINTEREST.equalsIgnoreCase(type)){
         return R.drawable.ic_history_pinterest;
      }
      else if(HISTORY_EVENT_FOLLOWING_INSTAGRAM.equalsIgnoreCase(type)){
         return R.drawable.ic_history_instagram;
      }
      else if(HISTORY_EVENT_RUNKEEPER_ACTIVITY.equalsIgnoreCase(type)){
         return R.drawable.ic_history_fitness;
      }
      else if(HISTORY_EVENT_STRAVA_ACTIVITY.equalsIgnoreCase(type)){
         return R.drawable.ic_history_strava_connect;
      }
      else if(HISTORY_EVENT_RUNKEEPER_CONNECT.equalsIgnoreCase(type)){
         return R.drawable.ic_history_runkeeper_connect;
      }
      else if(HISTORY_EVENT_STRAVA_CONNECT.equalsIgnoreCase(type)){
         return R.drawable.ic_history_strava_connect;
      }
      return R.drawable.ic_history_enroll;
   }

   /**
    * Returns the first description that applies: tier level text, rewritten reward coupon text, a
    * fixed STRAVA_CONNECT title, the formatEventTypeToName title, the original description, and
    * finally the fallback built from the type.
    */
   public static String overrideEventDescription( String type, String originalDescription, long tierId) {
      if(HISTORY_EVENT_TIER.equalsIgnoreCase(type)) {
         TierLevel tierLevel = getTierLevel(tierId);
         // An unknown tier id, or a level outside the three cases, gives no return here, so the
         // method goes on to the later checks.
         if (tierLevel != null) {
            switch (tierLevel) {
               case Bronze:
                  return "Achieved Bronze level";
               case Silver:
                  return "Achieved Silver level";
               case Gold:
                  return "Achieved Gold level";
            }
         }
      }
      if ( type.equalsIgnoreCase( HISTORY_EVENT_REWARD ) )
      {
         // Three markers are searched, with two spellings of the 10 code. The checks below run in
         // order and each overwrites newDescription, so the last marker found decides the result.
         int indexMYNBBPos = originalDescription.indexOf( "MYNBB-" );
         int indexMYNB10Pos = originalDescription.indexOf( "MyNB10-");
         int indexMYNB10NextPos = originalDescription.indexOf (  "MYNB10-" );

         String newDescription = "";
         String tmp = "";

         if ( indexMYNBBPos != -1 )
         {
            tmp = originalDescription.substring( indexMYNBBPos + 6  );
            // Everything from 9 characters before the marker onward is replaced by the coupon
            // sentence. For example, "Reward! Coupon: MYNBB-ABC" has the marker at 16 and keeps
            // substring(0,7), giving "Reward! Use coupon code MYNBB".
            newDescription = originalDescription.substring( 0, indexMYNBBPos - 9 ) + " Use coupon code MYNBB";
         }
         if ( indexMYNB10Pos != -1 )
         {
            tmp = originalDescription.substring( indexMYNB10Pos + 7  );
            newDescription = originalDescription.substring( 0, indexMYNB10Pos - 9 ) + " Use coupon code MYNB10";
         }
         if ( indexMYNB10NextPos != -1 )
         {
            tmp = originalDescription.substring( indexMYNB10NextPos + 7  );
            newDescription = originalDescription.substring( 0, indexMYNB10NextPos - 9 ) + " Use coupon code MYNB10";
         }
         // When no marker was found, newDescription stays empty and the reward event falls through
         // to the generic steps.
         if ( newDescription.length () > 0 ) return newDescription;
      }
      if(HISTORY_EVENT_STRAVA_CONNECT.equalsIgnoreCase(type)){
         return "Connected to Strava";
      }
      // A fixed title from formatEventTypeToName takes priority over the server-supplied
      // description.
      String formatName = formatEventTypeToName(type);
      if (formatName != null) {
         return formatName;
      }
      if(originalDescription != null && originalDescription.length() > 0 ){
         return originalDescription;
      }
      return formatEventTypeToNameFallback(type);
   }

   @Nullable
   private static TierLevel getTierLevel(long tierId) {
      List<Tier> latestTiers = TiersManager.getInstance().getLatestTiers();
      if(latestTiers != null) {
         for(Tier tier : latestTiers) {
            // tier.id is a boxed value; checking it for null first prevents unboxing null in the
            // == comparison with the primitive tierId.
            if (tier.id != null && tier.id == tierId) {
               return tier.tierLevel;
            }
         }
      }
      return null;
   }
}
