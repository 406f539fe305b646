// Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves: no ad
// service is reached, and only what the app's activities call is here.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * Always returns an empty request. The real builder also collects targeting and extras,
         * which this stub does not hold.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
