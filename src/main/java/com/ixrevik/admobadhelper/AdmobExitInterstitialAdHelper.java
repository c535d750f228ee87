/*
 * Loads one AdMob interstitial, shows it on request and reports loaded, failed and dismissed
 * events to native code. The constructor gives native code a weak reference to the helper and
 * installs a static Handler. The static native* methods post messages so that init, loadAd and
 * disposeAd run on the thread that built the helper. init starts an asynchronous load, and its
 * callback stores the ad in mInterstitialAd. loadAd then shows that ad, and a successful show
 * clears the field, so each ad appears at most once and init must run again before the next one.
 */
package com.ixrevik.admobadhelper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdmobExitInterstitialAdHelper extends AdListener {
    private static final String LOG_TAG                                = "AdmobExitInterstitial";

    /**
     * Static and replaced by each new helper. Posting before any helper exists throws
     * NullPointerException.
     */
    protected static       Handler mHandler;


    protected static final int     ADMOB_HELPER_INIT                   = 1;
    protected static final int     ADMOB_HELPER_LOAD_AD                = 2;
    protected static final int     ADMOB_HELPER_DISPOSE                = 3;
    protected static final int     ADMOB_HELPER_HIDE                   = 4;


    protected int                     mParent;
    /**
     * Set only by the load callback, and cleared by init, disposeAd, a failed load and a
     * successful show. Non-null means an ad is ready to show.
     */
    protected InterstitialAd          mInterstitialAd;

    protected Cocos2dxActivity        mActivity;
    /**
     * Kept from the latest init; the load callbacks use their own captured id instead.
     */
    protected String                  adId;





    public AdmobExitInterstitialAdHelper(Cocos2dxActivity activity) {
        mActivity       = activity;


        try {
            // The weak reference lets native code reach the helper without keeping it alive. A
            // failure here is only printed.
            initJNI(new WeakReference<AdmobExitInterstitialAdHelper>(AdmobExitInterstitialAdHelper.this));
        } catch(Exception e) {
            e.printStackTrace();
        }

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case ADMOB_HELPER_INIT:
                        InitMessage message = (InitMessage) msg.obj;
                        AdmobExitInterstitialAdHelper.this.init(message.adUnitId, message.adId);
                        break;
                    case ADMOB_HELPER_LOAD_AD:
                        AdmobExitInterstitialAdHelper.this.loadAd();
                        break;
                    case ADMOB_HELPER_DISPOSE:
                        AdmobExitInterstitialAdHelper.this.disposeAd();
                        break;
                    case ADMOB_HELPER_HIDE:
                        AdmobExitInterstitialAdHelper.this.hideAd();
                        break;
                }
                super.handleMessage(msg);

            }
        };
    }

    /**
     * The load runs asynchronously; mInterstitialAd is set only in onAdLoaded, so loadAd before
     * then just logs.
     */
    private void initAdView(String adUnitId,String aadId) {
        // Request for Ads
        AdRequest adRequest = getAdRequestInstance();

        // The callbacks capture aadId rather than the adId field, so each load reports under the
        // id it started with, even if init runs again in the meantime.
        InterstitialAd.load(mActivity,adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference stays null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i(LOG_TAG, "onAdLoaded");
                        if (mInterstitialAd != null){
                            AdLoadedCallback(aadId);
                        }
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                // Tells native code the ad was closed so the game can exit.
                                AdCompleteCallback(aadId);
                            }
    
                            // A failed show is only logged here and mInterstitialAd keeps the ad,
                            // so a later loadAd tries to show it again.
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                            }
    
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(LOG_TAG, loadAdError.getMessage());
                        // Clearing the field makes loadAd log instead of showing. Native code
                        // learns of the failure through AdErrorCallback with the captured id.
                        mInterstitialAd = null;
                        super.onAdFailedToLoad(loadAdError);
                        AdErrorCallback(aadId);
                    }
                });
    }

    /**
     * The previous ad is dropped first, so loadAd shows nothing until the new load completes.
     */
    public void init(String adUnitId, String adId){
        if (mInterstitialAd != null){
            mInterstitialAd = null;
        }
        this.adId = adId;
        initAdView(adUnitId,adId);
    }


    /**
     * Builds a plain request with no extra settings.
     */
    private AdRequest getAdRequestInstance() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        return adRequestBuilder.build();
    }

    /**
     * Shows the ready ad rather than loading one. A successful show clears mInterstitialAd through
     * onAdShowedFullScreenContent, so a second call without a new init only logs.
     */
    public void loadAd(){
        if (mInterstitialAd != null) {
            mInterstitialAd.show(mActivity);
        } else {
            Log.d(LOG_TAG, "The interstitial ad wasn't ready yet.");
        }
    }
    public void hideAd(){
        
    }

    /**
     * Drops the loaded ad so it can no longer be shown; a load still running may set
     * mInterstitialAd again when it completes.
     */
    public void disposeAd(){

        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }



    @Override
    public void onAdClosed() {
        if (mInterstitialAd != null){
            AdCompleteCallback(adId);
        }
        
    }

    public void onAdFailedToLoad(int errorCode) {
        Log.d(LOG_TAG, "admob ad loading failed with erroeCode--> " + errorCode);
        if (mInterstitialAd != null){
            AdErrorCallback(adId);
        }
    }

    private native void initJNI(Object weakRefToThis);

    private native void AdLoadedCallback(String adId);
    private native void AdErrorCallback(String adId);


    private native void AdCompleteCallback(String adId);
    private native void AdCancelledCallback(String adId);


    /**
     * Carries init's two arguments from nativeInit to the handler.
     */
    public static class InitMessage {
        public String adUnitId;
        public String adId;
 
        
        public InitMessage(String adUnitId, String adId) {
            this.adUnitId = adUnitId;
            this.adId = adId;
        }
    }

    /**
     * Posts so that init, and the load it starts, begin on the handler's thread instead of the
     * caller's.
     */
    private static void nativeInit(String adUnitId, String adId)    {
        Message msg = new Message();
        msg.what = ADMOB_HELPER_INIT;
        msg.obj = new InitMessage(adUnitId, adId);
        mHandler.sendMessage(msg);
    }

    private static void nativeDispose()    {
        Message msg = new Message();
        msg.what = ADMOB_HELPER_DISPOSE;
        mHandler.sendMessage(msg);
    }
    private static void nativeHide()    {
        Message msg = new Message();
        msg.what = ADMOB_HELPER_HIDE;
        mHandler.sendMessage(msg);
    }
    private static void nativeLoadAd()    {
        Message msg = new Message();
        msg.what = ADMOB_HELPER_LOAD_AD;
        mHandler.sendMessage(msg);
    }
}
