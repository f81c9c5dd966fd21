/*
 * Request body for customer_rewards that sends the user id twice, under both email and userId.
 */
package com.telvilio.loyalty.model;

public class Friends500RewardsBody extends Friends500Request{
   public Friends500RewardsBody(String authToken,
                                String userId) {
      super(authToken, userId);
      setEndpoint("customer_rewards");
      addParameter("email", userId);
      addParameter("userId", userId);
   }

}
