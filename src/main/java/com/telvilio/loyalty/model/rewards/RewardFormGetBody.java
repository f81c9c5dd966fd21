/*
 * Request body that names a user, their auth token and a reward. It is used to fetch a reward form
 * and serves as the base for the post body.
 */
package com.telvilio.loyalty.model.rewards;

import com.google.gson.annotations.SerializedName;

public class RewardFormGetBody {

    /**
     * The Java name is token, but it is written under the JSON key authToken.
     */
    @SerializedName("authToken")
    private final String token;

    @SerializedName("userId")
    private final String userId;

    /**
     * Sent as a string even though reward form ids are parsed as longs.
     */
    @SerializedName("rewardId")
    private final String rewardId;

    public RewardFormGetBody(String token, String userId, String rewardId) {
        this.token = token;
        this.userId = userId;
        this.rewardId = rewardId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getRewardId() {
        return rewardId;
    }

    /**
     * The output includes the raw auth token, so logging it exposes the token.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "["
                + "token=" + token
                + ", userId=" + userId
                + ", rewardId=" + rewardId
                + "]";
    }
}
