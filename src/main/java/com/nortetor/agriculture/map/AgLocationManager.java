/*
 * A process-wide singleton wrapping the platform LocationManager. Each caller listener is wrapped
 * in a platform listener whose callbacks run on the main looper. Continuous requests keep
 * caller-to-wrapper pairs so removeUpdates can cancel them; single requests keep nothing. Both
 * deliver a cached fix synchronously first, and a missing permission only logs a warning.
 */
package com.nortetor.agriculture.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The phone's own position (the pilot's), from the platform location service: GPS where it has a
 * fix, else the network provider.
 */
public class AgLocationManager {

    private static final String TAG = "AgLocationManager";

    /**
     * Created on the first getInstance and never cleared.
     */
    private static AgLocationManager instance;

    /**
     * Keyed by the caller's listener, so registering the same listener twice gives one entry, and
     * removeUpdates can find its wrapper.
     */
    private final Map<AgLocationListener, LocationListener> listeners = new HashMap<>();
    /**
     * Taken from the first caller's application context and reused by every later call,
     * removeUpdates included.
     */
    private LocationManager locationManager;

    public interface AgLocationListener {
        void onLocationChanged(Location location);
    }

    public static synchronized AgLocationManager getInstance() {
        if (instance == null) {
            instance = new AgLocationManager();
        }
        return instance;
    }

    /**
     * One position: the last known one at once if there is one, then one fresh fix.
     */
    public void requestSingleLocation(Context context, final AgLocationListener listener) {
        LocationManager manager = getLocationManager(context);
        try {
            // A cached fix, possibly old, goes to the listener at once, inside this call; when one
            // exists, no fresh fix is requested.
            Location last = getLastKnownLocation(manager);
            if (last != null) {
                listener.onLocationChanged(last);
                return;
            }
            String provider = getProvider(manager);
            if (provider != null) {
                // This wrapper is not kept, so removeUpdates cannot cancel it.
                manager.requestSingleUpdate(provider, wrap(listener), Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // The platform throws this when location permission is missing; nothing is delivered.
            Log.w(TAG, "no location permission", e);
        }
    }

    /**
     * Positions every second or every metre moved, until removeUpdates.
     */
    public void requestLocationUpdates(Context context, AgLocationListener listener) {
        LocationManager manager = getLocationManager(context);
        try {
            Location last = getLastKnownLocation(manager);
            if (last != null) {
                // Delivered on every call, even when the listener is already registered.
                listener.onLocationChanged(last);
            }
            String provider = getProvider(manager);
            // With no enabled provider nothing is registered or remembered, so a later call can
            // register once a provider is on.
            if (provider != null && !listeners.containsKey(listener)) {
                LocationListener l = wrap(listener);
                listeners.put(listener, l);
                // The provider is fixed at this point; enabling GPS later does not switch a
                // registration made on the network provider.
                manager.requestLocationUpdates(provider, 1000, 1, l, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission", e);
        }
    }

    public void removeUpdates(AgLocationListener listener) {
        // An unknown listener, or a manager never created, is ignored.
        LocationListener l = listeners.remove(listener);
        if (l != null && locationManager != null) {
            locationManager.removeUpdates(l);
        }
    }

    private LocationManager getLocationManager(Context context) {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    private static String getProvider(LocationManager manager) {
        // GPS wins whenever it is enabled, even before it has a fix.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        return null;
    }

    private static Location getLastKnownLocation(LocationManager manager) throws SecurityException {
        // A GPS fix is preferred over a network one, whichever is newer.
        Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    private static LocationListener wrap(final AgLocationListener listener) {
        // Only position changes are forwarded; status and provider on/off callbacks are ignored.
        return new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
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
        };
    }
}
