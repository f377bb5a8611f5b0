/*
 * Stand-in for the ad service's AdRequest, which no registry serves: a request that carries
 * nothing, since no ad is ever loaded here.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
