package com.solretro.locationlib;

/**
 * Where the phone is: the place's names (empty when unknown) and its coordinates.
 */
public interface OnLocationListener {
    void onLocation(String country, String province, String city, String district, double lon, double lat);
}
