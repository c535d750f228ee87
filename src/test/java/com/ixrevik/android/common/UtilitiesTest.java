/*
 * Tests the static Utilities and DeviceInfo helpers the game reaches through the activity
 * AppActivity stores at startup. They cover device description, Firebase Analytics logging, Remote
 * Config, topic subscription, saving paintings to the gallery, sharing, vibration, app queries and
 * preferences. Every test starts the activity first, because these helpers read that stored
 * activity. The final check clears it, which is why it comes last.
 */
package com.ixrevik.android.common;

import static com.ixrevik.wordgames.NativeGame.idle;
import static com.ixrevik.wordgames.NativeGame.log;
import static com.ixrevik.wordgames.NativeGame.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixrevik.wordgames.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private AppActivity activity;

    @Before
    public void startTheApp() {
        activity = start().get();
    }

    @Test
    public void deviceInfoDescribesTheDevice() {
        // The SIM country is set so getCountryCode can be seen reading it rather than the locale.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimCountryIso("de");
        assertEquals(Build.MODEL, DeviceInfo.getDeviceName());
        assertEquals("com.ixrevik.wordgames", DeviceInfo.getPackageName());
        assertEquals(System.getProperty("os.arch"), DeviceInfo.getDeviceArch());
        // Width and height of the default Robolectric screen joined by a capital X.
        assertEquals("320X470", DeviceInfo.getScreenSize());
        assertEquals("en", DeviceInfo.getLang());
        assertEquals("de", DeviceInfo.getCountryCode());
        // getMkt follows the locale, "en-US", not the SIM country "de".
        assertEquals("en-US", DeviceInfo.getMkt());
    }

    @Test
    public void analyticsLogsScreensPropertiesAndEvents() {
        Utilities.logScreen("MainMenu");
        Utilities.setUserProperty("level", "3");
        HashMap<String, String> params = new HashMap<>();
        // Numeric strings are logged as numbers, so "007" appears as 7 while "3.5" stays 3.5.
        params.put("count", "007");
        params.put("ratio", "3.5");
        Utilities.sendFBAEvent("quiz_done", params);
        Bundle bundle = new Bundle();
        bundle.putString("source", "menu");
        Utilities.sendFBAEvent("bundle_event", bundle);
        // Two quiz names log a sourceQuiz, while one quiz name logs eventName and targetQuiz.
        Utilities.logEvent("quiz_switch", "menu", "q1", "q2");
        Utilities.logEvent("quiz_open", "menu", "q2");
        // The two-argument form writes two events, view_item with item_id and one named after the
        // item with item_name.
        Utilities.logEvent("item7", "Item Seven");

        String[] events = log("FirebaseAnalytics").split("\n");
        // Seven calls make eight lines, because the last logEvent writes two events.
        assertEquals(8, events.length);
        assertTrue(events[0], events[0].startsWith("logEvent screen_view ") && events[0].contains("screen_name=MainMenu")
                && events[0].contains("screen_class=AppActivity"));
        assertEquals("setUserProperty level=3", events[1]);
        assertTrue(events[2], events[2].startsWith("logEvent quiz_done ") && events[2].contains("count=7") && events[2].contains("ratio=3.5"));
        assertEquals("logEvent bundle_event Bundle[{source=menu}]", events[3]);
        assertTrue(events[4], events[4].startsWith("logEvent quiz_switch ") && events[4].contains("sourceQuiz=q1"));
        assertTrue(events[5], events[5].startsWith("logEvent quiz_open ") && events[5].contains("eventName=menu")
                && events[5].contains("targetQuiz=q2"));
        assertTrue(events[6], events[6].startsWith("logEvent view_item ") && events[6].contains("item_id=item7"));
        assertTrue(events[7], events[7].startsWith("logEvent item7 ") && events[7].contains("item_name=Item Seven"));
    }

    @Test
    public void screensOfOneActivityShareOneName() {
        // Each screen name is cut back to one activity's name, as the three names below show.
        Utilities.logScreen("XylophoneActivityLayerSnailActivity");
        Utilities.logScreen("LadyBugActivityMazeGame2");
        Utilities.logScreen("SnailActivityPage3");
        String screens = log("FirebaseAnalytics");
        // Requiring a following comma or brace shows the name ends there, not just that it starts
        // with the expected text.
        assertTrue(screens, screens.contains("screen_name=XylophoneActivityLayer,") || screens.contains("screen_name=XylophoneActivityLayer}"));
        assertTrue(screens, screens.contains("screen_name=LadyBugActivityV2"));
        assertTrue(screens, screens.contains("screen_name=SnailActivity,") || screens.contains("screen_name=SnailActivity}"));
    }

    @Test
    public void remoteConfigAnswersFromItsValues() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("welcome", "Hello"));
        assertEquals("Hello", Utilities.getStringFromFirebaseRemoteConfig("welcome"));
        // A key with no value gives "" rather than null.
        assertEquals("", Utilities.getStringFromFirebaseRemoteConfig("missing"));
    }

    @Test
    public void topicsAreSubscribedAndDropped() {
        Utilities.subscribeToTopicForNotifications("news");
        // A topic with a space and "!" fails, and both results are logged in call order after
        // idle.
        Utilities.subscribeToTopicForNotifications("bad topic!");
        idle();
        assertEquals("Successfully Subscribed to news\nSubscription Failed for bad topic!", log(Utilities.TAG));
        Utilities.unsubscribeToTopicForNotifications("news");
        assertFalse(log("FirebaseMessaging").endsWith("news]"));
    }

    @Test
    public void savesACachedPaintingToTheGalleryOnceAllowed() throws Exception {
        // The flag is cleared so moveFileToPictures has to request the permission.
        Utilities.isWriteExternalStoragePermissionGranted = false;
        File painting = new File(activity.getApplicationInfo().dataDir + "/files/paintings_cached_images/p1.png");
        assertTrue(painting.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(painting)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File gallery = new File(Environment.getExternalStorageDirectory(), "Ixrevik");

        // Without the permission it only requests WRITE_EXTERNAL_STORAGE and saves nothing.
        Utilities.moveFileToPictures("p1.png");
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(gallery.exists());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An empty name saves nothing even once permission is granted.
        Utilities.moveFileToPictures("");
        assertFalse(gallery.exists());
        // With permission the cached painting is copied into the gallery folder as gs_ followed by
        // digits and a png extension, inserted into MediaStore, and a toast is shown.
        Utilities.moveFileToPictures("p1.png");
        idle();

        File[] saved = gallery.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("gs_\\d+\\.png"));
        assertEquals(4, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals("Well done, Image saved to gallery.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTextWithTheStoreLink() {
        // The shared text is the title, the message and the Play Store link built from the package
        // name, joined by blank lines.
        Utilities.shareOnSocialMedia("com.ixrevik.wordgames", "I spelled 20 words!", "Word Games");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Word Games", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Word Games\n\nI spelled 20 words!\n\nhttps://play.google.com/store/apps/details?id=com.ixrevik.wordgames",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void vibratesForTheGivenTime() {
        Utilities.vibrateDevice(300);
        assertEquals(300, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void answersAppQueriesAndKeepsSettings() throws Exception {
        String guid = Utilities.guid();
        assertEquals(guid, UUID.fromString(guid).toString());
        assertNotEquals(guid, Utilities.guid());
        assertEquals("en-US", Utilities.getCountry());
        assertEquals("7.0.6.6", Utilities.getAppVersion());
        // Compares with today's date so the check holds on any day of the month.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1, Utilities.isFirstDayOfTheMonth());

        assertTrue(Utilities.isNetworkConnected());
        // With no active network it reports not connected.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(Utilities.isNetworkConnected());

        // With no gsInstallData file the result is "", and once the file exists its lines are
        // joined with no separator.
        assertEquals("", Utilities.getInstallData(activity));
        try (FileOutputStream out = activity.openFileOutput("gsInstallData", Context.MODE_PRIVATE)) {
            out.write("utm_source=store\nutm_medium=ad".getBytes());
        }
        assertEquals("utm_source=storeutm_medium=ad", Utilities.getInstallData(activity));
        Utilities.saveReferrerParams("utm_source=store");
        assertTrue(log(Utilities.TAG).contains("UtilitiesLog Referer is: utm_source=store"));

        // Only "true" stores true; "yes" stores false.
        Utilities.setAppOpenAdsStatus("true");
        assertTrue(activity.getSharedPreferences(Utilities.PREF_FILE, Context.MODE_PRIVATE).getBoolean(Utilities.SKU_APP_OPEN_AD_ENABLED, false));
        Utilities.setAppOpenAdsStatus("yes");
        assertFalse(activity.getSharedPreferences(Utilities.PREF_FILE, Context.MODE_PRIVATE).getBoolean(Utilities.SKU_APP_OPEN_AD_ENABLED, true));

        Utilities.initAppActivity(null);
        assertEquals("0.0.0.0", Utilities.getAppVersion());
        assertNull(Utilities.appActivity);
    }
}
