/*
 * Drives the three AdMob helpers through their native entry points, calling them by class and
 * method name with string arguments. The game callbacks are read back through heard() and log
 * lines through log(tag). Each test starts AppActivity first, because its onCreate creates the
 * helpers the calls reach. Banner tests also inspect the RelativeLayout that sits as the first
 * child of the activity's content view.
 */
package com.ixrevik.admobadhelper;

import static com.ixrevik.wordgames.NativeGame.call;
import static com.ixrevik.wordgames.NativeGame.heard;
import static com.ixrevik.wordgames.NativeGame.idle;
import static com.ixrevik.wordgames.NativeGame.log;
import static com.ixrevik.wordgames.NativeGame.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.ixrevik.wordgames.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdHelpersTest {
    private static final Class<?> BANNER = AdmobBannerAdHelper.class;
    private static final Class<?> INTERSTITIAL = AdmobInterstitialAdHelper.class;
    private static final Class<?> EXIT = AdmobExitInterstitialAdHelper.class;

    /**
     * Casts the first child of the content view, so it fails if anything other than the banner's
     * RelativeLayout comes first.
     */
    private static RelativeLayout bannerLayout(AppActivity activity) {
        return (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Repeated nativeInit calls can leave several AdViews in the layout, so the newest one is
     * taken as the last child.
     */
    private static AdView lastBanner(AppActivity activity) {
        RelativeLayout layout = bannerLayout(activity);
        return (AdView) layout.getChildAt(layout.getChildCount() - 1);
    }

    @Test
    public void bannerLoadsAtTheTopAndTellsTheGame() throws Exception {
        AppActivity activity = start().get();

        // Arguments are ad unit, position name, child-directed flag, width and height. "true" sets
        // the child-directed tag, and width and height "0","0" give the standard 320x50 banner at
        // the top for banner_Top.
        call(BANNER, "nativeInit", "ca-app-pub-1/2", "banner_Top", "true", "0", "0");
        call(BANNER, "nativeLoadAd");

        // The callback carries the name given at init, so the game can tell which banner loaded.
        assertTrue(heard().contains("AdmobBannerAdHelper.AdLoadedCallback(banner_Top)"));
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE,
                MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
        AdView banner = lastBanner(activity);
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(320, banner.getAdSize().getWidth());
        assertEquals(50, banner.getAdSize().getHeight());
    }

    @Test
    public void bannerSizeAndPlacementFollowTheGivenValues() throws Exception {
        // A 480dp wide screen lets the width-1 case below be checked against a known screen width.
        RuntimeEnvironment.setQualifiers("w480dp-h320dp-xhdpi");
        AppActivity activity = start().get();

        // Width and height both "1" select SMART_BANNER, and banner_Bottom aligns to the parent
        // bottom only.
        call(BANNER, "nativeInit", "ca-app-pub-1/2", "banner_Bottom", "false", "1", "1");
        assertSame(AdSize.SMART_BANNER, lastBanner(activity).getAdSize());
        int[] rules = ((RelativeLayout.LayoutParams) lastBanner(activity).getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);

        // Width "1" with height "60" gives the screen width, 480, at height 60.
        call(BANNER, "nativeInit", "ca-app-pub-1/2", "banner", "false", "1", "60");
        assertEquals(480, lastBanner(activity).getAdSize().getWidth());
        assertEquals(60, lastBanner(activity).getAdSize().getHeight());

        // Height "0" falls back to 50 while a given width of 728 is kept as is.
        call(BANNER, "nativeInit", "ca-app-pub-1/2", "banner", "false", "728", "0");
        assertEquals(728, lastBanner(activity).getAdSize().getWidth());
        assertEquals(50, lastBanner(activity).getAdSize().getHeight());
    }

    @Test
    public void bannerWithoutAdUnitTellsTheGameOfTheError() throws Exception {
        start();
        // An empty ad unit reports an error under the banner's name and never a loaded callback.
        call(BANNER, "nativeInit", "", "banner_Top", "false", "0", "0");
        call(BANNER, "nativeLoadAd");
        assertTrue(heard().contains("AdmobBannerAdHelper.AdErrorCallback(banner_Top)"));
        assertFalse(heard().contains("AdLoadedCallback"));
    }

    @Test
    public void bannerHidesShowsAgainAndIsDisposed() throws Exception {
        AppActivity activity = start().get();
        call(BANNER, "nativeInit", "ca-app-pub-1/2", "banner", "false", "0", "0");

        // Hiding makes the whole layout INVISIBLE rather than removing it, and a new nativeInit
        // makes it VISIBLE again.
        call(BANNER, "nativeHide");
        assertEquals(View.INVISIBLE, bannerLayout(activity).getVisibility());
        call(BANNER, "nativeInit", "ca-app-pub-1/2", "banner", "false", "0", "0");
        assertEquals(View.VISIBLE, bannerLayout(activity).getVisibility());

        int banners = bannerLayout(activity).getChildCount();
        // Dispose removes exactly one AdView, and a later load reports nothing.
        call(BANNER, "nativeDispose");
        assertEquals(banners - 1, bannerLayout(activity).getChildCount());
        call(BANNER, "nativeLoadAd");
        assertFalse(heard().contains("AdLoadedCallback"));
    }

    @Test
    public void bannerFollowsTheActivityLifecycle() throws Exception {
        ActivityController<AppActivity> controller = start();
        call(BANNER, "nativeInit", "ca-app-pub-1/2", "banner", "false", "0", "0");

        // While paused a load reports nothing; the loaded callback arrives only after resume and
        // idle.
        controller.pause();
        call(BANNER, "nativeLoadAd");
        assertFalse(heard().contains("AdLoadedCallback"));
        controller.resume();
        idle();
        assertTrue(heard().contains("AdmobBannerAdHelper.AdLoadedCallback(banner)"));

        controller.pause().stop().destroy();
        call(BANNER, "nativeLoadAd");
        // After destroy another load adds no second loaded callback, so the count stays at one.
        assertEquals(1, heard().split("AdLoadedCallback").length - 1);
    }

    @Test
    public void interstitialLoadsShowsOnceAndTellsTheGameItClosed() throws Exception {
        start();
        // Unlike the banner, init alone loads the interstitial, and nativeLoadAd is what shows it.
        call(INTERSTITIAL, "nativeInit", "ca-app-pub-1/3", "inter");
        assertTrue(heard().contains("AdmobInterstitialAdHelper.AdLoadedCallback(inter)"));

        call(INTERSTITIAL, "nativeLoadAd");
        assertTrue(heard().contains("AdmobInterstitialAdHelper.AdCompleteCallback(inter)"));
        // A second show finds no ad, so there is still one complete callback and the not-ready
        // message is logged instead.
        call(INTERSTITIAL, "nativeLoadAd");
        assertEquals(1, heard().split("AdCompleteCallback").length - 1);
        assertTrue(log("AdmobInterstitial").contains("The interstitial ad wasn't ready yet."));
    }

    @Test
    public void interstitialErrorsReachTheGame() throws Exception {
        AppActivity activity = start().get();
        // Before any init nothing is ready, so only the log line appears and no callback reaches
        // the game.
        call(INTERSTITIAL, "nativeLoadAd");
        assertEquals("The interstitial ad wasn't ready yet.", log("AdmobInterstitial"));
        assertFalse(heard().contains("Callback"));

        call(INTERSTITIAL, "nativeInit", "", "inter");
        assertTrue(heard().contains("AdmobInterstitialAdHelper.AdErrorCallback(inter)"));

        call(INTERSTITIAL, "nativeInit", "ca-app-pub-1/3", "shown");
        // Finishing the activity makes the show fail, reported as an error under the name from the
        // latest init.
        activity.finish();
        call(INTERSTITIAL, "nativeLoadAd");
        assertTrue(heard().contains("AdmobInterstitialAdHelper.AdErrorCallback(shown)"));
        assertFalse(heard().contains("AdCompleteCallback"));
    }

    @Test
    public void exitInterstitialShowsOnceAndIsDisposed() throws Exception {
        start();
        call(EXIT, "nativeInit", "ca-app-pub-1/4", "exit");
        assertTrue(heard().contains("AdmobExitInterstitialAdHelper.AdLoadedCallback(exit)"));
        call(EXIT, "nativeLoadAd");
        // The second call finds the ad already used, so the TAG log holds only one
        // shown-and-dismissed pair.
        call(EXIT, "nativeLoadAd");
        assertEquals("The ad was shown.\nThe ad was dismissed.", log("TAG"));
        assertTrue(heard().contains("AdmobExitInterstitialAdHelper.AdCompleteCallback(exit)"));
        assertTrue(log("AdmobExitInterstitial").contains("The interstitial ad wasn't ready yet."));

        call(EXIT, "nativeInit", "ca-app-pub-1/4", "exit");
        // After dispose a load shows nothing, so the TAG log is unchanged.
        call(EXIT, "nativeDispose");
        call(EXIT, "nativeLoadAd");
        assertEquals("The ad was shown.\nThe ad was dismissed.", log("TAG"));

        call(EXIT, "nativeInit", "", "exit");
        assertTrue(heard().contains("AdmobExitInterstitialAdHelper.AdErrorCallback(exit)"));
    }
}
