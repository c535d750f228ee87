/*
 * Holds process-wide static state that the rest of the app fills once through initAppActivity,
 * initAppContaxt and initAppTracker and then reads through static helpers: the current Activity, a
 * Context, the analytics instance and a looping audio player. Most helpers reach the system
 * through appActivity, so initAppActivity has to run before them. Most methods wrap their work in
 * a catch-all that prints or logs the exception and returns a default, so failures show only in
 * the log. Asset pack lookups return a path at once when the pack is present. Otherwise they start
 * an asynchronous fetch and report completion through the native onPackDownloadComplete callback.
 */
package com.ixrevik.android.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Utilities {
    public static final String TAG = "Utilities";
    /**
     * Set by initAppActivity and used by most helpers for system services, UI-thread posting,
     * permissions, preferences and asset packs. Calls made before it is set throw a
     * NullPointerException, which most helpers catch.
     */
    public static Activity appActivity;
    public static Context appContext;
    /**
     * Assigned by initAppTracker. While it is null, logScreen and the logEvent overloads do
     * nothing, and the other analytics helpers throw a NullPointerException that their catch
     * swallows.
     */
    public static FirebaseAnalytics firebaseAnalytics;
    /**
     * The single looping player driven by the audio helpers. stopAudio sets it back to null, so
     * playAudio and resumeAudio do nothing until createLoopMediaPayer builds a new one.
     */
    public static LoopMediaPlayer loopMediaPlayer;
    /**
     * Cached once a check finds the permission granted. Nothing in this class resets it to false
     * or sets it from the permission dialog's result.
     */
    public static boolean isWriteExternalStoragePermissionGranted = false;
    /**
     * Passed with the permission request, so the Activity's permission result callback receives
     * this value for it.
     */
    private static final int WRITE_EXTERNAL_PERMISSION_REQUEST_CODE = 0;
    /**
     * Set the first time the Wi-Fi confirmation dialog is requested on either getPackLocation
     * path, so the dialog is requested at most once per process. Nothing here clears it.
     */
    public static boolean waitForWifiConfirmationShown = false;
    /**
     * The one pack state listener this class keeps registered; each fetch started by
     * getPackLocation replaces it.
     */
    private static AssetPackStateUpdateListener assetPackStateUpdateListener;
    /**
     * Preferences file and key under which setAppOpenAdsStatus stores its boolean.
     */
    static public final String PREF_FILE = "billingPref";
    static public final String SKU_APP_OPEN_AD_ENABLED = "app_open_ad_enabled";

    /**
     * Returns a new random UUID in its 36-character text form on every call.
     */
    public static String guid() {
        return UUID.randomUUID().toString();
    }

    static public void logScreen(String screen) {
        try {
            if (firebaseAnalytics != null) {
                // The checks run in order and match by substring. A name such as
                // "LadyBugActivityMazeGame" is therefore logged as "LadyBugActivityV2", and any
                // other name is logged unchanged.
                if (screen.contains("XylophoneActivityLayer")) {
                    screen = "XylophoneActivityLayer";
                } else if (screen.contains("LadyBugActivityV2") || screen.contains("LadyBugActivityPageLayerV2") || screen.contains("LadyBugActivityMazeGame") || screen.contains("LadyBugActivityFindLadybug")) {
                    screen = "LadyBugActivityV2";
                } else if (screen.contains("SnailActivity")) {
                    screen = "SnailActivity";
                }
                String finalScreen = screen;
                // The event is built and sent later on the UI thread. SCREEN_CLASS comes from
                // whatever Activity appActivity holds at that moment, not from the screen string.
                appActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, finalScreen);
                        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, appActivity.getClass().getSimpleName());
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static public void vibrateDevice(int milliseconds) {
        try {
            Log.d(TAG, "VibrationLog Utility::vibrateDevice");
            // If appActivity is unset or the service is unavailable, this throws and the catch
            // swallows it, so the call quietly does nothing.
            Vibrator v = (Vibrator) appActivity.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(milliseconds);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies a cached painting into an external storage folder, re-encoded as PNG, then adds it to
     * the media store and shows a toast when that succeeds.
     */
    static public void moveFileToPictures(String fileName) {
        try {
            // Work proceeds only when the permission is already granted and fileName is non-empty.
            // On a device without the permission, the first call only starts the request and
            // returns, so the copy happens on a later call after the user grants it.
            if (checkAndRequestWriteExternalStoragePermission() && !"".equals(fileName)) {
                Context context = appActivity.getApplicationContext();
                // The source lives in the app's private data directory; for example, fileName
                // "a.png" resolves to <dataDir>/files/paintings_cached_images/a.png.
                String imageFilePath = context.getApplicationInfo().dataDir + "/files/paintings_cached_images/" + fileName;

                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/Ixrevik");
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }
                // The timestamped name gives every save a new file, so saving the same painting
                // twice produces two copies.
                File file = new File(myDir, "gs_" + System.currentTimeMillis() + ".png");
                Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);
                // decodeFile returns null for a missing or unreadable image; the resulting
                // NullPointerException is caught below before the output file is created.
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                // insertImage gives the gallery its own entry for the file. A null result means
                // the insert failed, and then no toast is shown.
                String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
                if (url != null) {
                    appActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(appActivity, "Well done, Image saved to gallery.", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        } catch (Exception ex) {
            // Any failure, including the null bitmap, is logged without detail, and the user sees
            // no message.
            Log.d(TAG, "Exception handled");
        }
    }

    /**
     * Returns the cached true at once. Otherwise it checks the permission, and when the permission
     * is missing it opens the system request and returns false for this call. A grant made in that
     * dialog is noticed only on a later call, when checkSelfPermission succeeds.
     */
    static public boolean checkAndRequestWriteExternalStoragePermission() {
        try {
            if (isWriteExternalStoragePermissionGranted) {
                return isWriteExternalStoragePermissionGranted;
            }
            if (ContextCompat.checkSelfPermission(appActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(appActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION_REQUEST_CODE);
            } else {
                isWriteExternalStoragePermissionGranted = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isWriteExternalStoragePermissionGranted;
    }

    public static void setUserProperty(String property, String value) {
        try {
            // If firebaseAnalytics is still null, this throws and the catch swallows it.
            firebaseAnalytics.setUserProperty(property, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts string parameters to a Bundle, storing each value that parses as a long as a number
     * and every other value as a string. For example, {"level":"3","mode":"easy"} becomes long 3
     * and string "easy".
     */
    public static void sendFBAEvent(String eventName, HashMap<String, String> params) {
        try {

            Iterator it = params.entrySet().iterator();
            Bundle bundle = new Bundle();

            while (it.hasNext()) {
                Map.Entry<String, String> pair = (Map.Entry) it.next();
                String key = pair.getKey();
                String value = pair.getValue();
                try {
                    // Values such as "3.5", "" or null make parseLong throw NumberFormatException,
                    // so they are stored as strings instead.
                    bundle.putLong(key, Long.parseLong(value));
                } catch (NumberFormatException e) {
                    bundle.putString(key, value);
                }
            }

            Log.d(TAG, "sendFBAEvent : Start sending FBA events: " + bundle.toString());
            Log.d(TAG, "sendFBAEvent : Start sending FBA events: eventName: " + eventName);
            // A null params map or an unset firebaseAnalytics throws before anything is sent, and
            // the outer catch swallows it.
            firebaseAnalytics.logEvent(eventName, bundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void sendFBAEvent(String eventName, Bundle params) {
        try {
            // The Bundle is passed to analytics exactly as the caller built it.
            firebaseAnalytics.logEvent(eventName, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records triggeredFrom under the key "eventName", alongside the sourceQuiz and targetQuiz
     * keys. The three-argument overload below is identical except that it omits sourceQuiz.
     */
    public static void logEvent(String event, String triggeredFrom, String quizDone, String whatToTrigger) {
        try {
            if (firebaseAnalytics != null) {
                Bundle params = new Bundle();
                params.putString("eventName", triggeredFrom);
                params.putString("sourceQuiz", quizDone);
                params.putString("targetQuiz", whatToTrigger);
                firebaseAnalytics.logEvent(event, params);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void logEvent(String event, String triggeredFrom, String whatToTrigger) {
        try {
            if (firebaseAnalytics != null) {
                Bundle params = new Bundle();
                params.putString("eventName", triggeredFrom);
                params.putString("targetQuiz", whatToTrigger);
                firebaseAnalytics.logEvent(event, params);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends two events with the same bundle: the standard view_item event and a custom event named
     * by item_id. item_name fills both ITEM_NAME and CONTENT_TYPE.
     */
    public static void logEvent(String item_id, String item_name) {
        try {
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, item_name);
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
                firebaseAnalytics.logEvent(item_id, bundle);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String getStringFromFirebaseRemoteConfig(String key) {
        try {
            // Returns the currently active remote config value for the key; if an exception is
            // thrown, the method returns an empty string.
            return FirebaseRemoteConfig.getInstance().getString(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static void initAppTracker(FirebaseAnalytics analytics) {
        try {
            // Must run before the analytics helpers can send anything.
            firebaseAnalytics = analytics;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void subscribeToTopicForNotifications(String topic) {
        try {
            // The subscription completes asynchronously, and the listener only logs success or
            // failure, so the caller never learns the outcome.
            FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    String msg = "Successfully Subscribed to " + topic;
                    if (!task.isSuccessful()) {
                        msg = "Subscription Failed for " + topic;
                    }
                    Log.d(TAG, msg);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void unsubscribeToTopicForNotifications(String topic) {
        try {
            // No listener is attached, so a failed unsubscribe goes unreported.
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void initAppActivity(Activity activity) {
        try {
            // Needs to be called again whenever another Activity takes over; until then, the
            // helpers keep using the previous one.
            appActivity = activity;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void initAppContaxt(Context context) {
        try {
            appContext = context;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void saveReferrerParams(String referrer) {
        // The referrer is only logged and is not stored.
        Log.d(TAG, "UtilitiesLog Referer is: " + referrer);
    }

    public static String getCountry() {
        try {
            // Joins language and country with a hyphen, giving for example "en-US"; a locale with
            // no country gives "en-".
            Locale locale = Locale.getDefault();
            if (locale != null)
                return locale.getLanguage() + "-" + locale.getCountry();
        } catch (Exception e) {
            e.printStackTrace();
            return "Unknown";
        }
        return "";
    }

    /**
     * Reads the app-private file gsInstallData and joins its lines with no separator, so line
     * breaks are lost. A missing or unreadable file yields an empty string.
     */
    public static String getInstallData(Context context) {
        String ret = "";

        try {
            InputStream inputStream = context.openFileInput("gsInstallData");

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "gsInstallData not found: " + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "Can not read file: " + e.toString());
        }

        return ret;
    }

    static public boolean isFirstDayOfTheMonth() {
        try {
            // Uses the default time zone and calendar, so the result changes at local midnight.
            Calendar c = Calendar.getInstance();
            int day = c.get(Calendar.DAY_OF_MONTH);
            return day == 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    static public String getAppVersion() {
        String version = "0.0.0.0";

        try {
            Context context = appActivity;
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception ex) {
            Log.d("Util::getAppVersion", "Couldn't fetch version name");
            Log.d("Utils::getAppVersion", "Ex::AppVersion: " + version);
        }
        Log.d("Utils::getAppVersion", "Ret::AppVersion: " + version);

        return version;
    }

    static public boolean isNetworkConnected() {
        boolean networkConnected = false;
        try {
            // Looks only at the active network. The result is false when no network is active,
            // when it is not connected, or when appActivity is unset.
            ConnectivityManager conn = (ConnectivityManager) appActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            networkConnected = networkInfo != null && networkInfo.isConnected();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return networkConnected;
    }

    static public void shareOnSocialMedia(String bundleid, String contentText, String title) {
        try {
            // The shared text is the title, contentText and the Play Store link for bundleid,
            // separated by blank lines. contentText also becomes the subject, and the chooser is
            // titled with title.
            String storelink = "https://play.google.com/store/apps/details?id=" + bundleid;
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = title + "\n\n" + contentText + "\n\n" + storelink;
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, contentText);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            appActivity.startActivity(Intent.createChooser(sharingIntent, title));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static public void createLoopMediaPayer(String path) {
        try {
            // Replaces the reference without stopping any earlier player it pointed to.
            loopMediaPlayer = LoopMediaPlayer.create(appActivity.getBaseContext(), path);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static public void playAudio() {
        try {
            // Starts only when a player exists and is not already playing, so repeated calls do
            // not restart playback.
            if (loopMediaPlayer != null && !loopMediaPlayer.isPlaying()) {
                loopMediaPlayer.playAudio();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static public void stopAudio() {
        try {
            if (loopMediaPlayer != null) {
                loopMediaPlayer.stopAudio();
                // Clearing the reference means the player has to be recreated before it can play
                // again.
                loopMediaPlayer = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static public void pauseAudio() {
        try {
            // Pauses only a player that is currently playing, so pausing twice is harmless.
            if (loopMediaPlayer != null && loopMediaPlayer.isPlaying()) {
                loopMediaPlayer.pauseAudio();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static public void resumeAudio() {
        try {
            if (loopMediaPlayer != null && !loopMediaPlayer.isPlaying()) {
                loopMediaPlayer.resumeAudio();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Download Asset Pack
    static public String getPackLocation(final String packname) {
        // Returns the pack's assets path when the pack is already on the device. Otherwise it
        // returns an empty string at once and checks the pack's state in the background, so
        // callers must ask again after onPackDownloadComplete reports the pack.
        final AssetPackManager assetPackManager = AssetPackManagerFactory.getInstance(appActivity.getApplicationContext());
        AssetPackLocation assetPackLocation = assetPackManager.getPackLocation(packname);

        // A null location means the pack is not on the device yet.
        if (assetPackLocation == null) {
            assetPackManager
                    .getPackStates(Collections.singletonList(packname))
                    .addOnCompleteListener(
                            new OnCompleteListener<AssetPackStates>() {
                                @Override
                                public void onComplete(Task<AssetPackStates> task) {
                                    try {
                                        // getResult throws RuntimeExecutionException when the
                                        // state query failed; the catch below ends the callback
                                        // with a log line.
                                        AssetPackStates assetPackStates = task.getResult();
                                        AssetPackState assetPackState = assetPackStates.packStates().get(packname);

                                        if (assetPackState != null) {
                                            // A pack already waiting for Wi-Fi is not fetched
                                            // again here. The user is asked to confirm a
                                            // mobile-data download only when the pack is large.
                                            if (assetPackState.status() == AssetPackStatus.WAITING_FOR_WIFI) {
                                                long totalBytesToDownload = assetPackState.totalBytesToDownload();
                                                if (totalBytesToDownload > 0) {
                                                    // Packs of 150 MB or more ask the user before downloading without Wi-Fi
                                                    long totalSizeToDownloadInMegaBytes = totalBytesToDownload / 1048576L;
                                                    // The division is integer division. For example,
                                                    // 157,286,400 bytes gives exactly 150 and qualifies,
                                                    // while 157,286,399 bytes gives 149 and does not;
                                                    // smaller packs keep waiting without a dialog.
                                                    if (totalSizeToDownloadInMegaBytes >= 150L && !waitForWifiConfirmationShown) {
                                                        assetPackManager.showConfirmationDialog(appActivity).addOnSuccessListener(new OnSuccessListener<Integer>() {
                                                            @Override
                                                            public void onSuccess(Integer result) {
                                                                // The dialog's outcome is only logged.
                                                                if (result == Activity.RESULT_OK) {
                                                                    Log.d(TAG, "Confirmation dialog has been accepted.");
                                                                } else if (result == Activity.RESULT_CANCELED) {
                                                                    Log.d(TAG, "Confirmation dialog has been denied by the user.");
                                                                }
                                                            }
                                                        });
                                                        // The flag is set as soon as the dialog is
                                                        // requested, not when the user answers, so a
                                                        // declined dialog is not requested again in this
                                                        // process.
                                                        waitForWifiConfirmationShown = true;
                                                    }
                                                }
                                            } else {
                                                // One listener handles the updates of every pack, so
                                                // the one registered by an earlier call is replaced.
                                                if (assetPackStateUpdateListener != null) {
                                                    assetPackManager.unregisterListener(assetPackStateUpdateListener);
                                                }
                                                assetPackStateUpdateListener = new AssetPackStateUpdateListener() {
                                                    @Override
                                                    public void onStateUpdate(AssetPackState assetPackState) {
                                                        // Updates arrive for every pack handled by this
                                                        // manager, not only packname, so COMPLETED reports
                                                        // the pack that completed.
                                                        switch (assetPackState.status()) {
                                                            case AssetPackStatus.PENDING:
                                                                Log.i(TAG, "Pending");
                                                                break;
                                                            case AssetPackStatus.DOWNLOADING:
                                                                // The percentage is computed in floating point; for
                                                                // example, 52,428,800 of 209,715,200 bytes logs
                                                                // "25.00".
                                                                long downloaded = assetPackState.bytesDownloaded();
                                                                long totalSizeToDownload = assetPackState.totalBytesToDownload();
                                                                double percent = 100.0 * downloaded / totalSizeToDownload;
                                                                Log.i(TAG, "PercentDone=" + String.format("%.2f", percent));
                                                                break;
                                                            case AssetPackStatus.COMPLETED:
                                                                // Asset pack is ready to use.
                                                                onPackDownloadComplete(assetPackState.name());
                                                                break;
                                                            case AssetPackStatus.FAILED:
                                                                // Only the numeric error code is logged, and no
                                                                // retry is made.
                                                                Log.e(TAG, String.valueOf(assetPackState.errorCode()));
                                                                break;
                                                            case AssetPackStatus.CANCELED:
                                                                break;
                                                            case AssetPackStatus.WAITING_FOR_WIFI:
                                                                // Unlike the first check, this path asks for
                                                                // confirmation whatever the pack's size.
                                                                if(!waitForWifiConfirmationShown) {
                                                                    assetPackManager.showConfirmationDialog(appActivity).addOnSuccessListener(new OnSuccessListener<Integer>() {
                                                                        @Override
                                                                        public void onSuccess(Integer result) {
                                                                            if (result == Activity.RESULT_OK) {
                                                                                Log.d(TAG, "Confirmation dialog has been accepted.");
                                                                            } else if (result == Activity.RESULT_CANCELED) {
                                                                                Log.d(TAG, "Confirmation dialog has been denied by the user.");
                                                                            }
                                                                        }
                                                                    });
                                                                    waitForWifiConfirmationShown = true;
                                                                }
                                                                break;
                                                            case AssetPackStatus.UNKNOWN:
                                                                Log.wtf(TAG, "Asset pack status unknown");
                                                                break;
                                                        }
                                                    }
                                                };
                                                // Registering the listener before calling fetch
                                                // means the first updates of this fetch reach it.
                                                assetPackManager.registerListener(assetPackStateUpdateListener);
                                                // The task returned by fetch is not observed, so
                                                // progress and completion arrive only through the
                                                // listener.
                                                assetPackManager.fetch(Collections.singletonList(packname));
                                            }
                                        }
                                    } catch (RuntimeExecutionException e) {
                                        // Handle error occurred in retrieving Asset Pack data
                                        Log.d("MainActivity", e.getMessage());
                                    }
                                }
                            });
            // This return happens before the background state query finishes.
            return "";
        }
        else
        {
            return assetPackLocation.assetsPath();
        }

    }

    /**
     * Declared native, so its body comes from a native library registered with the JVM; the
     * listener calls it with the name of the pack that completed.
     */
    static public native void onPackDownloadComplete(String packname);

    static public void setAppOpenAdsStatus(String status){
        try {
            // Only the exact string "true" stores true; any other value, including "TRUE", stores
            // false. A null status throws and is swallowed. commit writes synchronously.
            appActivity.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putBoolean(SKU_APP_OPEN_AD_ENABLED, (status.equals("true"))).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
