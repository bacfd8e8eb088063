// Stand-in for the ad SDK's AdListener: there is no ad network here. Only what MainActivity calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
