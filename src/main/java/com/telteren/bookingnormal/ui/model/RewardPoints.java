/*
 * Gson model of a reward-points balance: remaining and total points, plus the list under "Reward"
 * in which each entry pairs points with a redeem date held as a raw Long. Getters return fields as
 * parsed, so a missing list comes back null rather than empty.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardPoints {

    @Expose
    @SerializedName("remaining_point")
    private Integer remainingPoint;
    @Expose
    @SerializedName("total_point")
    private Integer totalPoint;
    @Expose
    @SerializedName("Reward")
    private List<RewardEntry> rewards;

    public Integer getRemainingPoint() {
        return remainingPoint;
    }

    public Integer getTotalPoint() {
        return totalPoint;
    }

    public List<RewardEntry> getRewards() {
        return rewards;
    }

    public class RewardEntry {
        @Expose
        @SerializedName("point")
        private Integer point;
        @Expose
        @SerializedName("redeem_date")
        private Long redeemDate;

        public Integer getPoint() {
            return point;
        }

        public Long getRedeemDate() {
            return redeemDate;
        }
    }
}
