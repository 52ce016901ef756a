// Stand-in for AMap location: an android.location.Location with the city and place name that
// Android's Geocoder gave for it ("" when unknown), and an error code: 0 for a fix, otherwise the
// reason there is none (then at 0,0 with an empty city and place).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String city;
    private final String poiName;
    private final int errorCode;

    public AMapLocation(Location location, String city, String poiName) {
        super(location);
        this.city = city;
        this.poiName = poiName;
        this.errorCode = 0;
    }

    public AMapLocation(int errorCode) {
        super("lbs");
        this.city = "";
        this.poiName = "";
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getPoiName() {
        return poiName;
    }
}
