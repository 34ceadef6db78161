// Stand-in for the AMap SDK's LocationSource (not served here): the app's provider of the
// "my location" layer's fixes; the map activates it while the layer is enabled.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
