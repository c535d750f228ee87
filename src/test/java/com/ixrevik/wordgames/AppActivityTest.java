/*
 * Starts AppActivity through a full Robolectric setup and checks that onCreate hands the same
 * activity to Cocos2d-x, Utilities and AudioRecordingManager. It also checks that a RelativeLayout
 * is the first child of the content view, and that each of the three ad helpers sent an initJNI
 * message under the NativeGame log tag. It then runs the activity through pause, resume, stop and
 * destroy.
 */
package com.ixrevik.wordgames;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixrevik.android.common.AudioRecordingManager;
import com.ixrevik.android.common.Utilities;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startHandsTheActivityToTheHelpersAndLoadsTheGame() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();

        assertSame(activity, Cocos2dxActivity.getContext());
        assertSame(activity, Utilities.appActivity);
        assertSame(activity, AudioRecordingManager.mActivity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof RelativeLayout);
        // Joins every message under the NativeGame tag so one contains check can find each
        // helper's initJNI line.
        String heard = ShadowLog.getLogsForTag("NativeGame").stream().map(log -> log.msg).collect(Collectors.joining("\n"));
        assertTrue(heard, heard.contains("AdmobBannerAdHelper.initJNI(com.ixrevik.admobadhelper.AdmobBannerAdHelper@"));
        assertTrue(heard, heard.contains("AdmobInterstitialAdHelper.initJNI(com.ixrevik.admobadhelper.AdmobInterstitialAdHelper@"));
        assertTrue(heard, heard.contains("AdmobExitInterstitialAdHelper.initJNI(com.ixrevik.admobadhelper.AdmobExitInterstitialAdHelper@"));

        // Exercises the banner forwarding in onPause, onResume and onDestroy up to a finished
        // teardown.
        controller.pause().resume().pause().stop().destroy();
        assertTrue(activity.isDestroyed());
    }
}
