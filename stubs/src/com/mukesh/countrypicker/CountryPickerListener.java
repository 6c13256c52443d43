// Stand-in for mukesh's country-picker (no registry serves it): told which country the user picked.
package com.mukesh.countrypicker;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
