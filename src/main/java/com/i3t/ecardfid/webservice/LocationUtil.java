/*
 * Obtains a device location for an Activity by registering update listeners on the network and GPS
 * providers of the Android LocationManager and returning the last known fix. getLocation first
 * drops any listeners from an earlier call, then requests network updates, and turns to GPS only
 * when no location is held. Each listener writes incoming fixes into the shared location field and
 * unregisters itself after five updates. removeListeners can be called on its own to stop updates,
 * and it does nothing until getLocation has set the manager.
 */
package com.i3t.ecardfid.webservice;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.i3t.ecardfid.CartaoFidelidadeActivity;
import com.i3t.ecardfid.util.PermissionUtil;

public class LocationUtil{
    private Activity activity;
    /**
     * Latest fix, written by getLocation and by every listener. It keeps its value between calls.
     */
    private Location location;
    private LocationManager locationManager;
    private LocationListener networkListener;
    private LocationListener gpsListener;

    /**
     * Unregisters and clears both listeners so that a later getLocation does not stack
     * registrations. Returns early while locationManager is still null, that is, before the first
     * getLocation.
     */
    public void removeListeners() {
        if (locationManager == null) {
            return;
        }
        if (networkListener != null) {
            locationManager.removeUpdates(networkListener);
            networkListener = null;
        }
        if (gpsListener != null) {
            locationManager.removeUpdates(gpsListener);
            gpsListener = null;
        }
    }

    public LocationUtil(Activity activity){
        this.activity = activity;
    }

    /**
     * Each call returns a new listener with its own counter, so the five-update limit applies to
     * each provider registration separately.
     */
    public LocationListener getLocationListener(){
        return new LocationListener() {

            int cont = 0;

            @Override
            public void onLocationChanged(Location location) {
                LocationUtil.this.location = location;
                cont++;
                // Após 5 atualizações, deixa de receber novas localizações
                if(cont == 5){
                    // If the permission check fails at the fifth update, the listener stays
                    // registered and keeps overwriting location.
                    if(PermissionUtil.checkLocationPermission(activity)) {
                        locationManager.removeUpdates(this);
                    }
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };
    }


    /**
     * Função responsável por capturar a localização atual do usuário.
     * Temos o uso das APIs que iram capturar a localização através da rede do celular e do GPS do celular
     * @return
     */
    public Location getLocation() {
        try {
            locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // Unregisters the listeners from an earlier call before new ones are requested.
            removeListeners();

            // getting GPS status
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
                Log.d("LocationMAnager", "no network provider is enabled");
            } else {

                // if Network Enabled get lat/long using Network Services
                if (isNetworkEnabled) {
                    if (PermissionUtil.checkLocationPermission(activity)) {
                        networkListener = getLocationListener();
                        // requestLocationUpdates takes milliseconds and meters, so updates come at
                        // most every 3 ms and after 5 m of movement. The value returned at once
                        // comes from getLastKnownLocation, which may be null.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3, 5, networkListener);
                        Log.d("Network", "Network Enabled");
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    }else {
                        PermissionUtil.shouldShowRequestLocationPermissionMessage(activity);
                    }
                }

                if (isGPSEnabled) {
                    // GPS is skipped whenever location is non-null, whether it came from the
                    // network step above or from an earlier call or listener update.
                    if (location == null) {
                        if (PermissionUtil.checkLocationPermission(activity)) {
                            gpsListener = getLocationListener();
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3, 5, gpsListener);
                            Log.d("GPS", "GPS Enabled");
                            if (locationManager != null) {
                                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            }
                        }else {
                            PermissionUtil.shouldShowRequestLocationPermissionMessage(activity);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // The error is only logged, and the method still returns whatever location holds,
            // possibly null.
            Log.e(CartaoFidelidadeActivity.class.toString(), "ERRO AO RECUPERAR LOCALIZAÇÃO");
            e.printStackTrace();
        }

        return location;
    }
}
