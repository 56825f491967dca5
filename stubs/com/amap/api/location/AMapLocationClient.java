/*
 * Unlike the SDK client, which in high-accuracy mode also uses network positioning, fixes here
 * come only from the GPS provider, and the option's mode is never read.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the location SDK's client, on Android's LocationManager (GPS). Each fix goes to
 * the listener. Each interval without a fix, it gets an AMapLocation with an error code and info:
 * without location permission 12, else 13.
 */
public class AMapLocationClient implements LocationListener {
    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean updating;
    private boolean fixed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            boolean permitted = requestUpdates();
            if (!fixed && listener != null) {
                listener.onLocationChanged(permitted
                        ? new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "no location fix")
                        : new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION,
                        "no location permission"));
            }
            fixed = false;
            handler.postDelayed(this, option.getInterval());
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        fixed = false;
        requestUpdates();
        handler.postDelayed(tick, option.getInterval());
    }

    public void stopLocation() {
        handler.removeCallbacks(tick);
        if (updating) {
            locationManager.removeUpdates(this);
            updating = false;
        }
    }

    /** Asks for updates once permission is there; returns whether it is. */
    private boolean requestUpdates() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (!updating) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f, this,
                    Looper.getMainLooper());
            updating = true;
        }
        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
        fixed = true;
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(location));
        }
    }
}
