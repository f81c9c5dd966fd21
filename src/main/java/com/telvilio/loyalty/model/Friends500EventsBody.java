/*
 * Request body for the customer/events endpoint that passes the user id as the email parameter.
 */
package com.telvilio.loyalty.model;

public class Friends500EventsBody extends Friends500Request {


   public Friends500EventsBody(String authToken,
                               String userId) {
      super(authToken,
            userId);

      setEndpoint("customer/events");
      addParameter("email", userId);


   }
}
