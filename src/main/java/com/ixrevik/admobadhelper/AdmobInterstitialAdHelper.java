/*
 * Loads an AdMob interstitial on init and shows it on loadAd. It reports loaded, failed-to-load,
 * failed-to-show and dismissed events to native code. The static native* methods post messages to
 * a static Handler created by the constructor, so the work runs on the thread that built the
 * helper; the constructor also gives native code a weak reference to the helper. Almost every step
 * is wrapped in a try/catch that logs the exception, and the handler catches per message, so an
 * exception from one case does not propagate out of handleMessage. A successful show clears
 * mInterstitialAd, so each loaded ad is shown at most once.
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

public class AdmobInterstitialAdHelper extends AdListener {
    private static final String LOG_TAG                                = "AdmobInterstitial";

    /**
     * Static and replaced by each newly constructed helper; it stays null until the first one
     * exists.
     */
    protected static Handler mHandler;

    protected static final int ADMOB_HELPER_INIT = 1;
    protected static final int ADMOB_HELPER_LOAD_AD = 2;
    protected static final int ADMOB_HELPER_DISPOSE = 3;
    protected static final int ADMOB_HELPER_HIDE = 4;

    protected int mParent;
    /**
     * Non-null only between a completed load and the next show, init or disposeAd, or a failed
     * load.
     */
    protected InterstitialAd mInterstitialAd;

    protected Cocos2dxActivity mActivity;
    protected String adId;

    public AdmobInterstitialAdHelper(Cocos2dxActivity activity) {
        mActivity = activity;

        try {
            // The weak reference lets native code reach the helper without keeping it alive. On
            // failure the exception is printed and logged, and the handler is still installed.
            initJNI(new WeakReference<AdmobInterstitialAdHelper>(AdmobInterstitialAdHelper.this));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Error initializing JNI: " + e.getMessage());
        }

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // An exception from any case is logged here, and the message still goes on to
                // super.handleMessage.
                try {
                    switch (msg.what) {
                        case ADMOB_HELPER_INIT:
                            InitMessage message = (InitMessage) msg.obj;
                            AdmobInterstitialAdHelper.this.init(message.adUnitId, message.adId);
                            break;
                        case ADMOB_HELPER_LOAD_AD:
                            AdmobInterstitialAdHelper.this.loadAd();
                            break;
                        case ADMOB_HELPER_DISPOSE:
                            AdmobInterstitialAdHelper.this.disposeAd();
                            break;
                        case ADMOB_HELPER_HIDE:
                            AdmobInterstitialAdHelper.this.hideAd();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Error handling message: " + e.getMessage());
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Starts an asynchronous load. mInterstitialAd stays null until onAdLoaded, so loadAd in the
     * meantime only logs. The try catches only exceptions thrown while starting the load, not ones
     * raised later inside the callbacks.
     */
    private void initAdView(String adUnitId, String aadId) {
        try {
            // Request for Ads
            AdRequest adRequest = getAdRequestInstance();

            // The callbacks capture aadId, so each load reports under the id it started with, even
            // if init runs again before it finishes.
            InterstitialAd.load(mActivity, adUnitId, adRequest,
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
                            // The full-screen callback turns show outcomes into native calls: a
                            // dismissal gives AdCompleteCallback, a failed show gives
                            // AdErrorCallback, and a successful show clears the stored ad.
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    Log.d(LOG_TAG, "The ad was dismissed.");
                                    AdCompleteCallback(aadId);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    Log.d(LOG_TAG, "The ad failed to show.");
                                    // A failed show, unlike a successful one, leaves
                                    // mInterstitialAd set, so loadAd can try the same ad again.
                                    AdErrorCallback(aadId);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    mInterstitialAd = null;
                                    Log.d(LOG_TAG, "The ad was shown.");
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.i(LOG_TAG, loadAdError.getMessage());
                            // Clearing the field makes loadAd log "not ready" until a later init
                            // loads another ad.
                            mInterstitialAd = null;
                            AdErrorCallback(aadId);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Error initializing ad view: " + e.getMessage());
        }
    }

    /**
     * Clears any ready ad before starting the new load, so loadAd only logs until the new load
     * completes.
     */
    public void init(String adUnitId, String adId) {
        try {
            mInterstitialAd = null;
            this.adId = adId;
            initAdView(adUnitId, adId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Error initializing: " + e.getMessage());
        }
    }

    /**
     * Returns a plain request. If building it throws, it returns null, and initAdView passes that
     * null on to InterstitialAd.load.
     */
    private AdRequest getAdRequestInstance() {
        try {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            String[] devices = new String[]{
                    "8C4786846DBA9F6E67C67CA1FB9CA5B2",
                    "70811AA1FC5D87DA480AB03B60758100",
                    "60C3AD3946D8185F9B98C7D521BD2FC1"
            };
            return adRequestBuilder.build();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Error creating ad request: " + e.getMessage());
            return null;
        }
    }

    /**
     * Shows the ready ad. If show throws, native code gets AdErrorCallback with the adId field,
     * which is the id from the latest init rather than a captured one.
     */
    public void loadAd() {
        try {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(mActivity);
            } else {
                Log.d(LOG_TAG, "The interstitial ad wasn't ready yet.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Error loading ad: " + e.getMessage());
            AdErrorCallback(adId);
        }
    }

    public void hideAd() {

    }

    /**
     * Forgets the ready ad, so loadAd only logs until another load completes.
     */
    public void disposeAd() {
        try {
            if (mInterstitialAd != null) {
                mInterstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Error disposing ad: " + e.getMessage());
        }
    }

    @Override
    public void onAdClosed() {
        try {
            if (mInterstitialAd != null){
                AdCompleteCallback(adId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Error on ad closed: " + e.getMessage());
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
     * Posts the init so it runs on the handler's thread. If no helper has been constructed,
     * mHandler is null; the NullPointerException is caught and logged, and native code gets no
     * callback for the request.
     */
    private static void nativeInit(String adUnitId, String adId) {
        try {
            Message msg = new Message();
            msg.what = ADMOB_HELPER_INIT;
            msg.obj = new InitMessage(adUnitId, adId);
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Error in native init: " + e.getMessage());
        }
    }

    private static void nativeDispose() {
        try {
            Message msg = new Message();
            msg.what = ADMOB_HELPER_DISPOSE;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Error in native dispose: " + e.getMessage());
        }
    }

    private static void nativeHide() {
        try {
            Message msg = new Message();
            msg.what = ADMOB_HELPER_HIDE;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Error in native hide: " + e.getMessage());
        }
    }

    private static void nativeLoadAd() {
        try {
            Message msg = new Message();
            msg.what = ADMOB_HELPER_LOAD_AD;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Error in native load ad: " + e.getMessage());
        }
    }
}
