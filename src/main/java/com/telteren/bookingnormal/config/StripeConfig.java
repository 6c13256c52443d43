/*
 * Holds the payment publishable key in one public, writable static field.
 */
package com.telteren.bookingnormal.config;

public class StripeConfig {
    public static String publishableKey = "pk_test_YOUR_PUBLISHABLE_KEY";
}
