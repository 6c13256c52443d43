/*
 * Gson model for a wallet page: a list of transactions under Wallet, balance figures, the is_last
 * and is_show_low_bal flags, and a WalletConfig of transfer limits. Flags are kept as raw strings.
 * Only some getters supply defaults: 0 for the transaction amount and the under-process balance, N
 * for the low-balance flag, and an empty string for descriptions. The rest return null when their
 * key is missing.
 */
package com.telteren.bookingnormal.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WalletResponse {

    /**
     * Each limit comes as a string flag paired with a Double amount. The getters return both
     * unchanged, so callers read the flag and the amount separately.
     */
    public class WalletConfig implements Serializable{

        @Expose
        @SerializedName("is_min_transfer_amount")
        private String isMinTransferAmount;

        @Expose
        @SerializedName("min_transfer_amount")
        private Double minTransferAmount;

        @Expose
        @SerializedName("min_balance_required_transfer")
        private Double minBalanceRequiredTransfer;

        @Expose
        @SerializedName("is_min_balance_for_transfer")
        private String isMinBalanceForTransfer;

        @Expose
        @SerializedName("max_transfer_amount")
        private Double maxTransferAmount;

        @Expose
        @SerializedName("is_max_tranfer_amount")
        private String isMaxTransferAmount;

        public String getMinTransferFlag() {
            return isMinTransferAmount;
        }

        public Double getMinTransferAmount() {
            return minTransferAmount;
        }

        public Double getMinBalanceRequiredTransfer() {
            return minBalanceRequiredTransfer;
        }

        public String getMinBalanceTransferFlag() {
            return isMinBalanceForTransfer;
        }

        public Double getMaxTransferAmount() {
            return maxTransferAmount;
        }

        public String getMaxTransferFlag() {
            return isMaxTransferAmount;
        }
    }

    public class WalletTransaction{

        @Expose
        @SerializedName("amount")
        private Double amount;

        @Expose
        @SerializedName("payment_type")
        private String paymentType;

        @Expose
        @SerializedName("topup_date")
        private Integer topupDate;

        @Expose
        @SerializedName("status")
        private String status;

        @Expose
        @SerializedName("description")
        private String description;

        @Expose
        @SerializedName("trip_id")
        private String tripId;

        @Expose
        @SerializedName("discount")
        private Double discount;

        public Double getDiscount() {
            return discount;
        }

        public Double getAmount() {
            // The int 0 is promoted to double, so a transaction with no amount reports 0.0 and can
            // be summed without a null check.
            return amount == null ? 0 : amount;
        }

        public String getPaymentType() {
            return paymentType;
        }

        public Integer getTopupDate() {
            return topupDate;
        }

        public String getStatus() {
            return status;
        }

        public String getTripId() {
            return tripId;
        }

        public String getDescription() {
            // An absent description becomes an empty string, so it can be shown or concatenated
            // directly.
            return description == null ? "" : description;
        }
    }

    @Expose
    @SerializedName("Wallet")
    private List<WalletTransaction> wallets = null;

    /**
     * Raw string flag returned unchanged by getIsLast, so it can be null when the key is missing.
     */
    @Expose
    @SerializedName("is_last")
    private String isLast;

    @Expose
    @SerializedName("is_show_low_bal")
    private String isShowLowBal;

    @Expose
    @SerializedName("wallet_balance")
    private Double walletBalance;

    @Expose
    @SerializedName("min_balance")
    private Double minBalance;

    @Expose
    @SerializedName("underprocess_balance")
    private Double underprocessBalance;

    @Expose
    @SerializedName("refundable_balance")
    private Double refundableBalance;

    @Expose
    @SerializedName("min_amount_for_withdraw")
    private Double minAmountForWithdraw;

    /**
     * Stays null when wallet_config is absent, so getWalletConfig can return null.
     */
    @Expose
    @SerializedName("wallet_config")
    private WalletConfig walletConfig = null;


    public List<WalletTransaction> getWallets() {
        return wallets;
    }

    public String getIsLast() {
        return  isLast;
    }

    public String isShowLowBal() {
        // Returns a String rather than a boolean; a missing is_show_low_bal reads as "N".
        return isShowLowBal == null ? "N" : isShowLowBal;
    }

    public Double getWalletBalance() {
        return walletBalance;
    }

    public Double getMinBalance() {
        return minBalance;
    }

    public Double getUnderprocessBalance() {
        // A missing underprocess_balance becomes 0.0 through int-to-double promotion; the other
        // balance getters return null in that case.
        return underprocessBalance == null ? 0 : underprocessBalance;
    }

    public WalletResponse.WalletConfig getWalletConfig() {
        return walletConfig;
    }

    public Double getRefundableBalance() {
        return refundableBalance;
    }

    public Double getMinAmountForWithdraw() {
        return minAmountForWithdraw;
    }

}
