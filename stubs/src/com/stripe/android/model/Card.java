// Stand-in for Stripe's Card model (Stripe's client is replaced here because its billing servers
// are not reachable from this host). The checks work as Stripe's do: the number passes the Luhn
// check and has the length of its brand (American Express 15, Diners Club 14, others 16); the
// expiry month is 1-12 and month/year is not in the past (two-digit years count in this century);
// the CVC is digits, 4 for American Express, 3 for other brands (3 or 4 for an unknown brand).
package com.stripe.android.model;

import java.util.Calendar;

public class Card {
    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;
    private String name;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number == null ? null : number.trim().replaceAll("\\s+|-", "");
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc == null ? null : cvc.trim();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLast4() {
        return number == null || number.length() < 4 ? number : number.substring(number.length() - 4);
    }

    public Integer getExpMonth() {
        return expMonth;
    }

    public Integer getExpYear() {
        return expYear;
    }

    public boolean validateCard() {
        if (cvc == null) {
            return validateNumber() && validateExpiryDate();
        }
        return validateNumber() && validateExpiryDate() && validateCVC();
    }

    public boolean validateNumber() {
        if (number == null || number.isEmpty() || !number.matches("[0-9]+") || !luhn(number)) {
            return false;
        }
        String brand = brand();
        if ("American Express".equals(brand)) {
            return number.length() == 15;
        }
        if ("Diners Club".equals(brand)) {
            return number.length() == 14;
        }
        return number.length() == 16;
    }

    public boolean validateExpiryDate() {
        if (expMonth == null || expMonth < 1 || expMonth > 12 || expYear == null || expYear < 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int year = expYear < 100 ? now.get(Calendar.YEAR) / 100 * 100 + expYear : expYear;
        int thisYear = now.get(Calendar.YEAR);
        if (year < thisYear) {
            return false;
        }
        return year > thisYear || expMonth >= now.get(Calendar.MONTH) + 1;
    }

    public boolean validateCVC() {
        if (cvc == null || cvc.isEmpty() || !cvc.matches("[0-9]+")) {
            return false;
        }
        String brand = brand();
        if ("American Express".equals(brand)) {
            return cvc.length() == 4;
        }
        if ("Unknown".equals(brand)) {
            return cvc.length() == 3 || cvc.length() == 4;
        }
        return cvc.length() == 3;
    }

    private String brand() {
        if (number == null || number.isEmpty()) {
            return "Unknown";
        }
        if (number.startsWith("34") || number.startsWith("37")) {
            return "American Express";
        }
        if (number.startsWith("60") || number.startsWith("64") || number.startsWith("65") || number.startsWith("62")) {
            return "Discover";
        }
        if (number.startsWith("35")) {
            return "JCB";
        }
        if (number.startsWith("300") || number.startsWith("301") || number.startsWith("302") || number.startsWith("303")
                || number.startsWith("304") || number.startsWith("305") || number.startsWith("309")
                || number.startsWith("36") || number.startsWith("38") || number.startsWith("39")) {
            return "Diners Club";
        }
        if (number.startsWith("4")) {
            return "Visa";
        }
        if (number.matches("^(2221|2222|2223|2224|2225|2226|2227|2228|2229|222|223|224|225|226|227|228|229|23|24|25|26|270|271|2720|50|51|52|53|54|55|67).*")) {
            return "MasterCard";
        }
        return "Unknown";
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        boolean doubleIt = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (doubleIt) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }
}
