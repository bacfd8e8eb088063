// Stand-in for the ad SDK's AdRequest: there is no ad network here. Only what MainActivity calls.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
