package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request, which is not rebuilt here (see the README). It carries
 * nothing: no ad is ever served.
 */
public class AdRequest {

    public static class Builder {

        /**
         * Drops the id; the real builder registers it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
