/*
 * Same envelope-and-mapper pattern as the plain data response, except that Gson reads the payload
 * from the JSON key ocapiResponse.
 */
package com.telvilio.loyalty.model;

import com.google.gson.annotations.SerializedName;

import rx.functions.Func1;

public class OcapiResponse<E> {
   public final static Func1 EXTRACT_DATA_MAPPER = new Func1<OcapiResponse, Object>() {
      @Override
      public Object call(OcapiResponse dataResponse) {
         return dataResponse.data;
      }
   };

   @SerializedName("ocapiResponse")
   public final E data;

   public OcapiResponse(E data) {
      this.data = data;
   }

   /**
    * One shared mapper returns data for every T; the unchecked cast leaves it to the caller to
    * match T.
    */
   @SuppressWarnings("unchecked")
   public static <T> Func1<OcapiResponse<T>, T> extractDataMapper() {
      return (Func1<OcapiResponse<T>, T>) EXTRACT_DATA_MAPPER;
   }


}
