/*
 * Reads one property from a JSONObject and returns a default instead of throwing: "" for strings,
 * 0 for ints and false for booleans. A null object also gives the default. Any JSONException is
 * printed and swallowed.
 */
package com.telvilio.loyalty.utils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils
{
   public static String getString(JSONObject jsonObj, String propName)
   {
      String retVal = "";
      try
      {
         if (jsonObj != null)
            retVal = jsonObj.getString(propName);
      } catch (JSONException jee)
      {
         jee.printStackTrace();
      }

      return retVal;
   }

   public static int getInteger(JSONObject jsonObj, String propName)
   {
      int retVal = 0;
      try
      {
         if (jsonObj != null)
            retVal = jsonObj.getInt(propName);
      } catch (JSONException jee)
      {
         jee.printStackTrace();
      }

      return retVal;
   }

   public static BigDecimal getDouble(JSONObject jsonObj, String propName)
   {
      // For getDouble, a null object returns null, while a missing or non-numeric property returns
      // BigDecimal zero.
      BigDecimal retVal = null;
      try
      {
         if (jsonObj != null)
            retVal = BigDecimal.valueOf( jsonObj.getDouble( propName ) );
      } catch (JSONException jee)
      {
         jee.printStackTrace();
         retVal = new BigDecimal( 0 );
      }

      return retVal;
   }

   public static boolean getBool(JSONObject jsonObj, String propName)
   {
      boolean retVal = false;
      try
      {
         if (jsonObj != null)
            retVal = jsonObj.getBoolean(propName);
      } catch (JSONException jee)
      {
         jee.printStackTrace();
      }

      return retVal;
   }
}
