/*
 * Stand-in for the AdMob SDK's LoadAdError (an ad service, not rebuilt): why an ad failed to load.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
