/*
 * Adds the user's answers to the fetch body so that a filled-in reward form can be submitted. The
 * token, user and reward id come from the superclass.
 */
package com.telvilio.loyalty.model.rewards;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardFormPostBody
        extends RewardFormGetBody {

    /**
     * Serialized under the JSON key values, next to the inherited authToken, userId and rewardId
     * keys.
     */
    @SerializedName("values")
    private final List<RewardDetailsAnswer> rewardDetailsAnswerList;

    public RewardFormPostBody(String token, String userId, String rewardId, List<RewardDetailsAnswer> rewardDetailsAnswerList) {
        super(token, userId, rewardId);
        this.rewardDetailsAnswerList = rewardDetailsAnswerList;
    }

    public List<RewardDetailsAnswer> getRewardDetailsAnswerList() {
        return rewardDetailsAnswerList;
    }

    /**
     * Reads the inherited fields through their getters because they are private to the superclass.
     * Like the base class, it prints the token.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "["
                + "token=" + getToken()
                + ", userId=" + getUserId()
                + ", rewardId=" + getRewardId()
                + ", rewardDetailsAnswerList=" + rewardDetailsAnswerList
                + "]";
    }
}
