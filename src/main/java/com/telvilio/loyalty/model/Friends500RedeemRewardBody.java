/*
 * Request body for the redeem endpoint, carrying the reward id under reward_id.
 */
package com.telvilio.loyalty.model;

public class Friends500RedeemRewardBody extends Friends500Request{
   private final String rewardId;


   public Friends500RedeemRewardBody(String authToken,
                                     String userId,
                                     long rewardId) {
      super(authToken, userId);
      // Stored as decimal text, so 42 becomes "42" in both the field and the parameter.
      this.rewardId = String.valueOf(rewardId);
      setEndpoint("redeem");
      addParameter("reward_id", this.rewardId);
   }

}
