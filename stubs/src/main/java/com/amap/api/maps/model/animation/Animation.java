// Stand-in for the AMap SDK's marker Animation (not served here): only the duration is kept; a
// marker's startAnimation ends it at once.
package com.amap.api.maps.model.animation;

public abstract class Animation {
    private long duration;

    /**
     * The duration is stored and never read.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }
}
