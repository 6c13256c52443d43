// Stand-in for mukesh's country-picker Country (no registry serves the library). The country list
// (names, ISO codes, dial codes) and the flag drawables are those of the served CountryCodePicker
// library (com.hbb20:ccp), whose English master list this reads.
package com.mukesh.countrypicker;

import com.hbb20.CCPCountry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Country {
    private final String code;
    private final String name;
    private final String dialCode;
    private final int flag;

    Country(String code, String name, String dialCode, int flag) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
        this.flag = flag;
    }

    /** Every country, in the library list's order (by name). */
    static List<Country> all() {
        List<Country> countries = new ArrayList<>();
        for (CCPCountry c : CCPCountry.getLibraryMasterCountriesEnglish()) {
            countries.add(new Country(c.getNameCode().toUpperCase(Locale.US), c.getEnglishName() != null ? c.getEnglishName() : c.getName(),
                    "+" + c.getPhoneCode(), c.getFlagID()));
        }
        return countries;
    }

    /** The country of that English name (case ignored), or null. */
    public static Country getCountryByName(String countryName) {
        for (Country c : all()) {
            if (c.name.equalsIgnoreCase(countryName)) {
                return c;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    public int getFlag() {
        return flag;
    }
}
