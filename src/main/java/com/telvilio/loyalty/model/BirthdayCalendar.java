/*
 * Wraps a java.util.Calendar that holds a birth date; the factory builds one from year, month and
 * day on top of the current moment.
 */
package com.telvilio.loyalty.model;

import java.util.Calendar;

public class BirthdayCalendar {
   public final Calendar calendar;

   public static BirthdayCalendar from(int year,
                                       int month,
                                       int day) {
      // Starts from now, so the time of day stays the current one; month is zero-based as
      // Calendar.MONTH expects, so 0 is January.
      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.DAY_OF_MONTH,
                   day);
      calendar.set(Calendar.MONTH,
                   month);
      calendar.set(Calendar.YEAR,
                   year);

      return new BirthdayCalendar(calendar);
   }

   public BirthdayCalendar(Calendar calendar) {
      this.calendar = calendar;
   }


}
