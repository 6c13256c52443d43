/*
 * Gson model of a reward summary: a total amount, the remaining points, and a list of reward
 * values under "Reward", each tagged with a numeric type; only the total gets a default.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardSummary {

    @Expose
    @SerializedName("total_amount")
    private Double totalAmount;
    @Expose
    @SerializedName("remaining_point")
    private Integer remainingPoint;
    @Expose
    @SerializedName("Reward")
    private List<RewardDetail> rewards;

    /**
     * Returns 0.0 when the JSON had no total_amount, so callers can do arithmetic without a null
     * check; e.g. an absent key gives 0.0 and 12.5 gives 12.5. The other getters can still return
     * null.
     */
    public Double getTotalAmount() {
        return totalAmount== null ? 0 : totalAmount;
    }

    public List<RewardDetail> getRewards() {
        return rewards;
    }

    public Integer getRemainingPoint() {
        return remainingPoint;
    }

    public class RewardDetail {
        @Expose
        @SerializedName("reward_type")
        private Integer rewardType;
        @Expose
        @SerializedName("reward_amount_value")
        private Double rewardAmountValue;

        public Integer getRewardType() {
            return rewardType;
        }

        public Double getRewardAmountValue() {
            return rewardAmountValue;
        }
    }
}
