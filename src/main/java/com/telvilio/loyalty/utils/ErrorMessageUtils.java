/*
 * Maps server error text to user-facing messages by case-insensitive substring match. The first
 * matching constant in the order checked wins. Null, empty or unmatched messages are returned
 * unchanged.
 */
package com.telvilio.loyalty.utils;

public class ErrorMessageUtils {
   public final static String WRONG_DISTANCE = "not close enough to";
   public final static String WRONG_NOT_ACTIVE = "this event is not currently active";
   public final static String WRONG_DUPLICATE = "duplicate event";
   public final static String WRONG_FOUR_CHECKINS = "event was not created because customer event count exceeded limit set by merchant";

   public static String swapMessage( String message )
   {
      String messageOut = message;

      if ( message != null && message.length() != 0 )
      {
         // Lower-casing only the message works because every constant is already lower case. For
         // example, "You are NOT CLOSE ENOUGH TO the venue" matches WRONG_DISTANCE.
         if ( message.toLowerCase().contains( WRONG_DISTANCE ))
            messageOut = "Oh no!  You need to be closer to the event in order to check in";
         else if ( message.toLowerCase( ).contains( WRONG_NOT_ACTIVE ))
            messageOut = "This Event is Closed, Sorry You Missed Us.  Join us at the next event!";
         else if ( message.toLowerCase().contains( WRONG_DUPLICATE ))
            messageOut = "You've exceeded the maximum number of checkins for this event";
         else if ( message.toLowerCase().contains( WRONG_FOUR_CHECKINS))
            messageOut = "You've exceeded the maximum number of allowed checkins for events!";
         else
            messageOut = message;
      }


         return messageOut;
   }
}
