/*
 * Turns a latitude and longitude into a readable address off the main thread, using the platform
 * Geocoder. startGeocoding runs reverseGeocode on the AsyncTask worker thread. Its string then
 * goes through onPostExecute to deliverResult on the main thread, which trims the trailing comma
 * and calls the listener. The country name is stored in a field during the background step and
 * read back when delivering.
 */
package com.telteren.core.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocodeTask extends AsyncTask<Void, Void, String> {
    private Geocoder geocoder;
    private double latitude;
    private double longitude;
    private AddressListener listener;
    private int resultCode = -1;
    private String countryName = "";

    public interface AddressListener {
        void onAddressFound(String address, String countryName, int resultCode);

        void onNoResult();
    }

    public GeocodeTask(Context context, double latitude, double longitude) {
        //initialize Geocoder
        geocoder = new Geocoder(context, Locale.getDefault());
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return (reverseGeocode(voids));
    }

    @Override
    protected void onPostExecute(String addresses) {
        deliverResult(addresses);
    }

    protected String reverseGeocode(Void... voids) {
        List<Address> addresses;
        try {
            // Call the synchronous getFromLocation() method on background thread
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (null != addresses && addresses.size() > 0) {
                Address address = addresses.get(0);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    sb.append(address.getAddressLine(i)).append(",");
                }
                // With no lines, getMaxAddressLineIndex returns -1 and the loop is skipped, so the
                // address is built from its separate parts instead.
                if (sb.toString().length() == 0) {
                    sb.append(address.getFeatureName()).append(",");
                    sb.append(address.getSubLocality()).append(",");
                    sb.append(address.getLocality()).append(",");
                    sb.append(address.getAdminArea()).append(",");
                    sb.append(address.getCountryName());
                }

                countryName = address.getCountryName();
                return sb.toString();
            }
        } catch (IOException ioException) {
            // Catch network or other I/O problems
            String errorString = "Unable connect to Geocoder";
            Log.e("AddressLookup", errorString);
        }
        return null;
    }

    public void startGeocoding() {
        // An AsyncTask can run only once; calling this twice on one instance throws
        // IllegalStateException.
        execute();
    }

    public void setListener(AddressListener listener) {
        this.listener = listener;
    }

    protected void deliverResult(String addressString) {
        // Without a listener, the result is dropped.
        if (listener != null) {
            if (addressString == null) {
                listener.onNoResult();
            } else {
                if (addressString.charAt(addressString.length() - 1) == ',') {
                    addressString = addressString.substring(0, addressString.length() - 1);
                }
                listener.onAddressFound(addressString, countryName, resultCode);
            }
        }
        super.onPostExecute(addressString);
    }
}
