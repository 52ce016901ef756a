// Stand-in for AMap location: gets each fix, or null when the device knows no location.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
