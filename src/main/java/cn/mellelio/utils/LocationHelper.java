package cn.mellelio.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;

/**
 * Keeps the coarse location ("latitude,longitude", the p_loc sent with every web-service
 * request) while the main screen is in front: network fixes at most every 10 minutes.
 */
public class LocationHelper implements LocationListener {
    private static final LocationHelper instance = new LocationHelper();

    public static LocationHelper getInstance() {
        return instance;
    }

    public void startLocationUpdates() {
        try {
            LocationManager lm = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
            if (lm == null || !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return;
            Location last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last != null) onLocationChanged(last);
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10 * 60 * 1000L, 0f, this);
        } catch (SecurityException e) {
            Logger.e("LocationHelper", "no location permission: " + e);
        }
    }

    public void stopLocationUpdates() {
        LocationManager lm = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) lm.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        AppPreferences.setLocation(location.getLatitude() + "," + location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
