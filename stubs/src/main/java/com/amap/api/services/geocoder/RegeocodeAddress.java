// Stand-in for the AMap SDK's RegeocodeAddress (not served here): the address found for a point.
package com.amap.api.services.geocoder;

/**
 * Only the formatted address is held, whereas AMap's has more fields.
 */
public class RegeocodeAddress {
    private final String formatAddress;

    public RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
