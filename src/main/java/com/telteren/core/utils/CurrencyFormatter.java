/*
 * Formats an amount with grouping separators, placing the currency text in front of it.
 */
package com.telteren.core.utils;

import java.text.DecimalFormat;

/**
 * This <tt>CurrencyFormatter</tt> class represents formatters for currency
 *
 */
public class CurrencyFormatter {

    public static String formatCurrency(boolean wholeNumber, Double value, String currency) {

        try {

            String formattedValue;
            if (wholeNumber) {

                // Rounding happens before formatting: 1234.5 becomes 1235 and prints as "1,235".
                // On the other branch, 1234.567 prints as "1,234.57" and 1234.5 as "1,234.5",
                // because the # digits drop trailing zeros.
                long nearestValue = Math.round(value);
                formattedValue = new DecimalFormat("#,###,###.##").format(nearestValue);

            } else {
                formattedValue = new DecimalFormat("#,###,###.##").format(value);
            }

            return currency + " " + formattedValue;

        } catch (Exception e) {
            e.printStackTrace();
            return (wholeNumber ? currency + " 0" : currency + " 0.00");
        }
    }
}
