/*
 * Stand-in for the AdMob SDK's AdView (an ad service, not rebuilt): a View whose ad loads when
 * it has an ad unit id and fails to load when the id is empty. The answer comes on the main
 * looper; a paused view answers once resumed, a destroyed one never.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean loading;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
        mainHandler.post(this::answer);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        mainHandler.post(this::answer);
    }

    public void destroy() {
        destroyed = true;
    }

    private void answer() {
        if (!loading || paused || destroyed) {
            return;
        }
        loading = false;
        if (adListener == null) {
            return;
        }
        if (adUnitId == null || adUnitId.isEmpty()) {
            adListener.onAdFailedToLoad(new LoadAdError("Invalid request: no ad unit id"));
        } else {
            adListener.onAdLoaded();
        }
    }
}
