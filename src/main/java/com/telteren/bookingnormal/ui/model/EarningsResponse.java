/*
 * Gson model for an earnings report: an EarningSummary of money totals and ride counts under
 * Earning, the online time, and a list of EarningTrip rows under Trips. Some getters turn a
 * missing value into a default: 0 for total, tax, addition discount, tolls and online time, 1 for
 * payment mode, and N for the manual flag. The rest hand back null, so callers must null-check
 * those.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EarningsResponse implements Serializable {

    /**
     * Amounts are boxed Double and counts are boxed Integer, so any key absent from the JSON
     * leaves its field null.
     */
    public class EarningSummary implements Serializable {

        @Expose
        @SerializedName("cash")
        private Double cash;

        @Expose
        @SerializedName("bank_deposit")
        private Double bankDeposit;

        @Expose
        @SerializedName("total")
        private Double total;

        @Expose
        @SerializedName("completed_rides")
        private Integer completedRides;

        @Expose
        @SerializedName("cancelled_rides")
        private Integer cancelledRides;

        @Expose
        @SerializedName("fee")
        private Double fee;

        @Expose
        @SerializedName("tax")
        private Double tax;

        @Expose
        @SerializedName("tolls")
        private Double tolls;

        @Expose
        @SerializedName("surge")
        private Double surge;

        @Expose
        @SerializedName("discount")
        private Double discount;

        @Expose
        @SerializedName("addition_discount")
        private Double additionDiscount;

        @Expose
        @SerializedName("booking_fee")
        private Double bookingFee;

        @Expose
        @SerializedName("service_fee")
        private Double serviceFee;

        @Expose
        @SerializedName("cancellation_fare")
        private Double cancellationFare;

        @Expose
        @SerializedName("cancellation_fee")
        private Double cancellationFee;

        @Expose
        @SerializedName("driver_tip")
        private Double driverTip;

        @Expose
        @SerializedName("additional_charges")
        private Double additionalCharges;

        @Expose
        @SerializedName("bonus_amount")
        private Double bonusAmount;

        @Expose
        @SerializedName("referral_amount")
        private Double referralAmount;

        public Double getBookingFee() {
            return bookingFee;
        }

        public Double getServiceFee() {
            return serviceFee;
        }

        public Double getCancellationFare() {
            return cancellationFare;
        }

        public Double getCancellationFee() {
            return cancellationFee;
        }

        public Double getDriverTip() {
            return driverTip;
        }

        public Double getAdditionalCharges() {
            return additionalCharges;
        }

        public Double getBonusAmount() {
            return bonusAmount;
        }

        public Double getReferralAmount() {
            return referralAmount;
        }

        public Double getCash() {
            return cash;
        }

        public Double getBankDeposit() {
            return bankDeposit;
        }

        public Double getTotal() {
            // The int 0 is promoted to double, so a summary with no total key reports 0.0 rather
            // than null.
            return total == null ? 0 : total;
        }

        public Integer getCompletedRides() {
            return completedRides;
        }

        public Integer getCancelledRides() {
            return cancelledRides;
        }

        public Double getFee() {
            return fee;
        }

        public Double getSurge() {
            return surge;
        }

        public Double getDiscount() {
            return discount;
        }

        public Double getTax() {
            return tax == null ? 0 : tax;
        }

        public Double getAdditionDiscount() {
            return additionDiscount == null ? 0 : additionDiscount;
        }

        public Double getTolls() {
            return tolls == null ? 0 : tolls;
        }
    }

    public class EarningTrip implements Serializable {

        @Expose
        @SerializedName("id")
        private String tripId;

        @Expose
        @SerializedName("payment_mode")
        private Integer paymentMode;

        @Expose
        @SerializedName("is_manual")
        private String isManual;

        @Expose
        @SerializedName("count")
        private Integer count;

        /**
         * Boxed Long; it stays null when the key is absent, and getRequestTime returns it as is.
         */
        @Expose
        @SerializedName("request_time")
        private Long requestTime;

        @Expose
        @SerializedName("final_amount")
        private Double finalAmount;

        public Integer getCount() {
            return count;
        }

        public Long getRequestTime() {
            return requestTime;
        }

        public Double getFinalAmount() {
            return finalAmount;
        }

        public String getTripId() {
            return tripId;
        }

        public Integer getPaymentMode() {
            // Callers always get a non-null value; a trip with no payment_mode reads as 1.
            return paymentMode == null ? 1 : paymentMode;
        }

        public String getIsManual() {
            // A trip without is_manual reads as "N", so string comparisons on the result never see
            // null.
            return isManual == null ? "N" : isManual;
        }
    }

    @Expose
    @SerializedName("Earning")
    private EarningSummary earning;

    @Expose
    @SerializedName("online_time")
    private Long onlineTime;

    @Expose
    @SerializedName("Trips")
    private List<EarningTrip> trips = null;

    /**
     * The element type is Object, so Gson fills the list with its generic maps, lists and
     * primitives; no getter here exposes it.
     */
    @Expose
    @SerializedName("Payment")
    private List<Object> payments = null;

    public List<EarningTrip> getTrips() {
        return trips;
    }

    public EarningSummary getEarning() {
        return earning;
    }

    public Long getOnlineTime() {
        // The int 0 widens to long and boxes to Long, so a missing online_time yields 0L instead
        // of null.
        return onlineTime == null ? 0 : onlineTime;
    }
}
