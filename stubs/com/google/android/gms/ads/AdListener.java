/*
 * Stand-in for the AdMob SDK's AdListener (an ad service, not rebuilt): what an AdView reports
 * about its ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
