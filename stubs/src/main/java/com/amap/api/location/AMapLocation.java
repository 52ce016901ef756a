// Stand-in for AMap location: an android.location.Location with the city and place name that
// Android's Geocoder gave for it ("" when unknown).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String city;
    private final String poiName;

    public AMapLocation(Location location, String city, String poiName) {
        super(location);
        this.city = city;
        this.poiName = poiName;
    }

    public String getCity() {
        return city;
    }

    public String getPoiName() {
        return poiName;
    }
}
