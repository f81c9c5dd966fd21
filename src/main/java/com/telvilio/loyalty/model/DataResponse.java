/*
 * Generic envelope that holds a decoded payload in data, with an RxJava mapper that unwraps it.
 */
package com.telvilio.loyalty.model;

import rx.functions.Func1;

public class DataResponse<E> {
   public final static Func1 EXTRACT_DATA_MAPPER = new Func1<DataResponse, Object>() {
      @Override
      public Object call(DataResponse dataResponse) {
         return dataResponse.data;
      }
   };

   public final E data;

   public DataResponse(E data) {
      this.data = data;
   }

   /**
    * Returns one shared mapper for every T; the unchecked cast assumes data really holds a T.
    */
   @SuppressWarnings("unchecked")
   public static <T> Func1<DataResponse<T>, T> extractDataMapper() {
      return (Func1<DataResponse<T>, T>) EXTRACT_DATA_MAPPER;
   }


}
