// Stand-in for the AMap SDK's GeocodeResult (not served here): the result type of a forward
// geocode, which the app never asks for.
package com.amap.api.services.geocoder;

/**
 * Empty, unlike AMap's.
 */
public class GeocodeResult {
}
