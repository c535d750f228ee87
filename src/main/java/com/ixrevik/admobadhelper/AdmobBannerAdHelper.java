/*
 * Shows one AdMob banner over a Cocos2d-x activity and reports its load results to native code.
 * The constructor adds a full-screen RelativeLayout to the activity, gives native code a weak
 * reference to the helper and installs a static Handler. The static native* methods post init,
 * load, hide or dispose messages to that Handler, so the work runs on the thread that built the
 * helper. init must run before loadAd, because loadAd does nothing while no AdView exists. Load
 * success and failure arrive through this class's AdListener overrides and are passed on with the
 * adId stored by init.
 */
package com.ixrevik.admobadhelper;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * initAdView registers each new AdView with this object as its listener, so onAdLoaded and
 * onAdFailedToLoad below are the banner's callbacks.
 */
public class AdmobBannerAdHelper extends AdListener {
    private static final String LOG_TAG                                = "AdmobAdHelper:";

    /**
     * Static, so each newly constructed helper replaces the one that the static native* methods
     * post to. It is null until the first helper is built, and posting before then throws
     * NullPointerException.
     */
    protected static       Handler mHandler;

    protected static final int     USE_LOCATION_NONE                   = 0;
    protected static final int     USE_LOCATION_COARSE                 = 1;
    protected static final int     USE_LOCATION_FINE                   = 2;

    /**
     * Message codes read by handleMessage; each native* method sends exactly one of them.
     */
    protected static final int     ADMOB_HELPER_INIT                   = 1;
    protected static final int     ADMOB_HELPER_LOAD_AD                = 2;
    protected static final int     ADMOB_HELPER_DISPOSE                = 3;
    protected static final int     ADMOB_HELPER_HIDE                   = 4;

    protected int                     mParent;
    protected AdView                  mAdView;
    /**
     * Full-screen container added once in the constructor. Banners are added to it and removed
     * from it, and hideAd hides the whole container.
     */
    protected RelativeLayout          mLayout;
    protected Cocos2dxActivity        mActivity;
    /**
     * Banner size in dp after init has applied its defaults; a width of 1 has a special meaning in
     * initAdView.
     */
    protected int                     width;
    protected int                     height;
    /**
     * Sent back with every native callback; whether it contains _Top also decides where the banner
     * sits.
     */
    protected String                  adId;
    protected Boolean                 isChildDirected;

    public AdmobBannerAdHelper(Cocos2dxActivity activity) {
        mActivity       = activity;
        mLayout         = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // addContentView lays the container over the existing content instead of replacing it, so
        // the banner floats above the game view.
        mActivity.addContentView(mLayout,       adViewParams);

        try {
            // Native code gets a weak reference, so it can reach this helper without keeping it
            // from being garbage collected. A failure here is only printed, and the handler is
            // still installed.
            initJNI(new WeakReference<AdmobBannerAdHelper>(AdmobBannerAdHelper.this));
        } catch(Exception e) {
            e.printStackTrace();
        }

        // The no-argument Handler binds to the Looper of the constructing thread, so every case
        // below runs on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case ADMOB_HELPER_INIT:
                        // msg.obj is an InitMessage only for ADMOB_HELPER_INIT, because nativeInit
                        // is the only method that builds one.
                        InitMessage message = (InitMessage) msg.obj;
                        AdmobBannerAdHelper.this.init(message.adUnitId, message.adId, message.isChildDirected, message.width, message.height);
                        break;
                    case ADMOB_HELPER_LOAD_AD:
                        AdmobBannerAdHelper.this.loadAd();
                        break;
                    case ADMOB_HELPER_DISPOSE:
                        AdmobBannerAdHelper.this.disposeAd();
                        break;
                    case ADMOB_HELPER_HIDE:
                        AdmobBannerAdHelper.this.hideAd();
                        break;
                }
                super.handleMessage(msg);

            }
        };
    }

    /**
     * Picks the AdSize from the dp values. 1 by 1 gives a smart banner. A width of 1 with any
     * other height stretches the banner to the screen width: a 1080-pixel screen at density 3.0
     * gives 360 dp, so AdSize(360, height). Any other pair is used as given. The new AdView
     * reports to this helper but is not attached to the layout yet.
     */
    private void initAdView(String adUnitId, int awidth, int aheight) {
        AdSize adSize = null;
        DisplayMetrics outMetrics = new DisplayMetrics ();

        if (awidth == 1 && aheight == 1){
            adSize = AdSize.SMART_BANNER;
        }else if (awidth == 1){
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density =  mActivity.getResources().getDisplayMetrics().density;
            // The cast truncates, so 1080 / 2.625 = 411.4 becomes 411.
            int widthDp = (int)(widthPixels / density);
            adSize = new AdSize(widthDp, aheight);
        }else{
            adSize = new AdSize(awidth, aheight);
        }
        mAdView = new AdView(mActivity);
        mAdView.setAdUnitId(adUnitId);
        mAdView.setAdSize(adSize);
        mAdView.setAdListener(this);
    }


    /**
     * 初始化广告
     * @param adUnitId 广告单元
     * @param adId Cocos2dx 对应Google广告中的ID,为了在后续作JNI回调时的唯一标识
     * @param isChildDirected 是否是面向儿童的广告
     * @param awidth 广告的宽度
     * @param aheight 广告的高度
     */
    public void init(String adUnitId, String adId, String isChildDirected, String awidth, String aheight){
        // A banner added by an earlier init is disposed of first, so banners do not stack up.
        if (mAdView != null){
            disposeAd();
        }
        // hideAd or disposeAd may have hidden the layout; without this step a new banner would
        // stay invisible.
        if (mLayout.getVisibility() == View.INVISIBLE) {
            mLayout.setVisibility(View.VISIBLE);
        }
        
        this.adId = adId;
        // Boolean.valueOf gives true only for "true" in any letter case. null or any other text
        // gives false.
        this.isChildDirected = Boolean.valueOf(isChildDirected);
        // Ad requests from now on carry the child-directed treatment given here.
        MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                .setTagForChildDirectedTreatment(this.isChildDirected
                        ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
                        : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
                .build());
        // Integer.parseInt throws NumberFormatException on non-numeric text. At that point the old
        // banner has already been disposed, and no new one is created.
        width = Integer.parseInt(awidth);
        height = Integer.parseInt(aheight);
        if (width == 0){//宽度为0时使用默认宽度
            width  = 320;
        }
        if (height == 0){//高度为0时使用默认高度
            height = 50;
        }
        // Example: width "0" and height "0" become 320 by 50. A width of "1" passes through
        // unchanged, so initAdView can use the screen width instead.
        initAdView(adUnitId, width, height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Placement comes from adId. An id containing exactly _Top, such as Home_Top, pins the
        // banner to the top. Every other id pins it to the bottom, and that includes one with _top
        // in lower case.
        if (adId.contains("_Top")) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }else{
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mAdView.setLayoutParams     (params);

        // add ad to view
        mLayout.addView             (mAdView);
    }

    private AdRequest getAdRequestInstance() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        String[] devices = new String[] {
                "1080DD86738484DAEFB474A18E6905BC",
                "70811AA1FC5D87DA480AB03B60758100",
                "60C3AD3946D8185F9B98C7D521BD2FC1"
        };
        for(String device : devices) {
        }
        return adRequestBuilder.build();
    }

    /**
     * Requests an ad for the banner that init built. Before init or after disposeAd it does
     * nothing. The result arrives in onAdLoaded or onAdFailedToLoad.
     */
    public void loadAd(){
        if (mAdView != null) {
            mAdView.loadAd(getAdRequestInstance());
        }
    }

    /**
     * Hides the container rather than the AdView. loadAd never changes visibility, so only a new
     * init shows a banner again.
     */
    public void hideAd(){
        if (mLayout.getVisibility() == View.VISIBLE) {
            mLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the container and detaches the listener, so later callbacks from the old view no
     * longer reach this helper. Dropping the reference turns loadAd and the lifecycle methods into
     * no-ops until the next init.
     */
    public void disposeAd(){
        hideAd();

        if (mAdView != null) {
            mLayout.removeView(mAdView);
            mAdView.setAdListener(null);
            mAdView = null;
        }
    }

    /**
     * Passes the lifecycle event on to the current banner; when there is no banner it does
     * nothing, as do onResume and onDestroy.
     */
    public void onPause	(){
        if (mAdView != null) {
            mAdView.pause();
        }
    }
    public void onResume(){
        if (mAdView != null) {
            mAdView.resume();
        }
    }
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
    }


    @Override
    public void onAdLoaded() {
        Log.d(LOG_TAG, "admob ad successfully loaded");

        // Switching to GONE and back to VISIBLE makes the view be laid out and drawn again before
        // native code hears of the load.
        mAdView.setVisibility(View.GONE);
        mAdView.setVisibility(View.VISIBLE);
        // Reports the adId current at this moment, which is the one from the latest init.
        AdLoadedCallback(adId);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d(LOG_TAG, "admob ad loading failed with error--> " + loadAdError.getMessage());
        AdErrorCallback(adId);
    }

    private native void initJNI(Object weakRefToThis);

    private native void AdLoadedCallback(String adId);
    private native void AdErrorCallback(String adId);


    private native void AdCompleteCallback(String adId);
    private native void AdCancelledCallback(String adId);


    /**
     * Carries init's five string arguments from nativeInit to the handler unchanged; init does the
     * parsing.
     */
    public static class InitMessage {
        public String adUnitId;
        public String adId;
        public String isChildDirected;
        public String width;
        public String height;
        public InitMessage(String adUnitId, String adId, String isChildDirected, String width, String height) {
            this.adUnitId = adUnitId;
            this.adId = adId;
            this.isChildDirected = isChildDirected;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Posts instead of calling init directly, so the layout work runs on the handler's thread.
     * Like the other native* methods, it needs a helper to have been constructed.
     */
    private static void nativeInit(String adUnitId, String adId, String isChildDirected, String width, String height)    {
        Message msg = new Message();
        msg.what = ADMOB_HELPER_INIT;
        msg.obj = new InitMessage(adUnitId, adId, isChildDirected, width, height);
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
