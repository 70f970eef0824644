// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): a map that draws
// nothing but keeps its markers, overlays and status.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/** The address found for a point. */
public class ReverseGeoCodeResult {
    private final LatLng location;
    private final String address;
    private final AddressComponent detail;

    ReverseGeoCodeResult(LatLng location, String address, String district) {
        this.location = location;
        this.address = address;
        this.detail = new AddressComponent(district);
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return detail;
    }

    /**
     * Only district is kept here; the SDK's AddressComponent also has province, city and street.
     */
    public static class AddressComponent {
        public final String district;

        AddressComponent(String district) {
            this.district = district;
        }
    }
}
