package com.telvilio.loyalty.utils;

import android.app.AlarmManager;
import android.util.Patterns;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Utils for formatting different things, like time, date, etc.
 */
public class FormatUtils {
   /**
    * SimpleDateFormat is not thread-safe, so these shared instances must be used from one thread
    * at a time.
    */
   public static SimpleDateFormat sEditDateFormat = new SimpleDateFormat("yyyy-MM-dd");
   public static SimpleDateFormat sBirthFormat = new SimpleDateFormat("MM/dd/yyyy");// birth

   public static DecimalFormat decimalFormat = new DecimalFormat("#,###,###");

   /**
    * Formats signed in time
    * If < than 24 hours - returns {0}h, where {0} - amount of hours passed
    * If < than 7 days - returns {0}d, where {0} - amount of days passed
    * Otherwise returns {0}w {1}d, where {0} - amount of weeks passed, {1} - amount of days passed
    * @param signInTime date, when user signed in
    * @return corresponded string
    */
   public static String formatDays(Date signInTime) {
      // Whole hours, truncated. For 200 hours: 200/24 = 8 days, giving "1w 1d". A future
      // signInTime yields a negative "h" value.
      long diff = (System.currentTimeMillis()-signInTime.getTime())/AlarmManager.INTERVAL_HOUR;
      if (diff < 24) {// Hours
         return String.valueOf(diff)+"h";
      }
      else if(diff < 168) {//hours in 7 days
         return String.valueOf(diff/24)+"d";
      }
      else {
         int hours = (int) diff; // hours
         int weeks = (hours / 24) / 7; // weeks
         int days = (hours / 24) % 7; // days
         return String.valueOf(weeks)+"w "+days+"d";
      }

   }

   /**
    * Validates if email is correct
    * @param email email to check
    * @return true if it is valid, otherwise false
    */
   public final static boolean isValidEmail(String email) {
      if (email == null) {
         return false;
      } else {
         return Patterns.EMAIL_ADDRESS.matcher(email).matches();
      }
   }

   /**
    * Null or one-character input is returned as given. Otherwise returns the text before the first
    * space; a leading space gives "".
    */
   public static final String getFirstWordInString( String input )
   {
      String stringOut = null;

      if ( input == null || input.length( ) < 2 )
         return input;
      String[ ] strings = input.split( " ", 2 );

      if ( strings != null )
      {
         if ( strings.length > 0 )
         {
            stringOut = strings[ 0 ];
         }
      }
      return stringOut;
   }
   /**
    * Formats birth date presented in yyyy-MM-dd
    * @param dateStr date
    * @return formatted birth date
    */
   public static String formatBirth(String dateStr) {
      Calendar calendar = getCalendar(dateStr);
      return sBirthFormat.format(calendar.getTime());
   }

   /**
    * Expects yyyy-MM-dd with at least three numeric parts; otherwise it throws. The time of day
    * stays at now. Calendar is lenient, so 2020-02-30 becomes March 1.
    */
   public static Calendar getCalendar(String dateStr) {
      String[] dateParts = dateStr.split("-");
      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.YEAR, Integer.parseInt(dateParts[0]));
      // Months are 0 base
      calendar.set(Calendar.MONTH, Integer.parseInt(dateParts[1])-1);
      calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[2]));
      return calendar;
   }
}
