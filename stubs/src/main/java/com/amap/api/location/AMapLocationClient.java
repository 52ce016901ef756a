// Stand-in for AMap location (a device and its maker's server): startLocation() reports, on the
// main thread, the newest last known location of Android's LocationManager (enabled providers),
// with the city (locality, else admin area) and place name (feature name, else thoroughfare) from
// Android's Geocoder, or, when the device knows no location, a location with error code
// NO_LOCATION. stopLocation() drops a pending report.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    /** The error code of a report without a location (this stand-in's own number). */
    static final int NO_LOCATION = 8;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private Runnable pending;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        final AMapLocation location = locate();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (listener != null) listener.onLocationChanged(location);
            }
        };
        handler.post(pending);
    }

    public void stopLocation() {
        if (pending != null) handler.removeCallbacks(pending);
        pending = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                try {
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null && (newest == null || last.getTime() > newest.getTime())) newest = last;
                } catch (SecurityException | IllegalArgumentException ignored) {
                }
            }
        }
        if (newest == null) return new AMapLocation(NO_LOCATION);
        String city = "", place = "";
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(newest.getLatitude(), newest.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    city = firstOf(a.getLocality(), a.getAdminArea());
                    place = firstOf(a.getFeatureName(), a.getThoroughfare());
                }
            } catch (IOException | IllegalArgumentException ignored) {
            }
        }
        return new AMapLocation(newest, city, place);
    }

    private static String firstOf(String a, String b) {
        return a != null ? a : (b != null ? b : "");
    }
}
