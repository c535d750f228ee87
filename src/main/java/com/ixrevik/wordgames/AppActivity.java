/*
 * Starts the Cocos2d-x game activity and hands the activity to the shared helper classes. It then
 * creates the audio manager and the three ad helpers. The banner helper is the only one it keeps,
 * and it forwards pause, resume and destroy to that helper.
 */
package com.ixrevik.wordgames;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixrevik.admobadhelper.AdmobBannerAdHelper;
import com.ixrevik.admobadhelper.AdmobExitInterstitialAdHelper;
import com.ixrevik.admobadhelper.AdmobInterstitialAdHelper;
import com.ixrevik.android.common.AudioRecordingManager;
import com.ixrevik.android.common.DeviceInfo;
import com.ixrevik.android.common.Utilities;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Kept so the lifecycle methods below can reach the banner; the interstitial helpers and the
     * audio manager are created without keeping a reference.
     */
    private AdmobBannerAdHelper bannerAdHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.initAppActivity(this);
        Utilities.initAppContaxt(this);
        Utilities.initAppTracker(FirebaseAnalytics.getInstance(this));
        DeviceInfo.DeviceInfoInit(this);
        // Built only for what their constructors do; the references are dropped, so this class
        // never calls them again.
        new AudioRecordingManager(this);
        bannerAdHelper = new AdmobBannerAdHelper(this);
        new AdmobInterstitialAdHelper(this);
        new AdmobExitInterstitialAdHelper(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerAdHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerAdHelper.onResume();
    }

    @Override
    protected void onDestroy() {
        // The banner is torn down before super.onDestroy, while the activity is still alive.
        bannerAdHelper.onDestroy();
        super.onDestroy();
    }
}
