/*
 * Records microphone audio into the activity's external cache directory and reports on the files
 * kept there. All state is static. The constructor stores the activity and creates the single
 * MediaRecorder, so it must run before any static method. startRecording builds the output path
 * from the cache directory and the given name, then starts the recorder. stopRecording stops it
 * and returns that same path. getRecordingList gives every cache file as a full path, and
 * getAudioDuration reads a file's length in whole seconds.
 */
package com.ixrevik.android.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import java.io.IOException;

public class AudioRecordingManager {

    public static boolean isMediaRecorderAvailable = true;

    public static boolean isRecordingPermissionGranteed = true;

    private static final String LOG_TAG = "RecordingLogs :";

    /**
     * Full path of the latest output file, set by startRecording and returned by stopRecording.
     */
    public static String mediaFileName = null;

    public static MediaRecorder mediaRecorder;

    public static Activity mActivity;

    public AudioRecordingManager(Activity activity) {
        mActivity = activity;
        mediaRecorder = new MediaRecorder();

    }

    public static boolean isMicPresent() {
        return mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);

    }

    public static void startRecording(String fileName) {
        // Permission is checked again on each start and the result is kept, because stopRecording
        // only stops a recording when this flag is true.
        isRecordingPermissionGranteed = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        // isMediaRecorderAvailable is cleared here and set back by stopRecording or a failed
        // start, so while false it marks a recording in progress.
        if (isMediaRecorderAvailable && isMicPresent() && isRecordingPermissionGranteed) {

            isMediaRecorderAvailable = false;
            // MediaRecorder needs the audio source before the output format, and the format before
            // the output file and encoder; prepare and start come last.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            // For example, a cache directory of /x/cache and fileName rec.aac give
            // /x/cache/rec.aac.
            mediaFileName = mActivity.getExternalCacheDir().getAbsolutePath();
            mediaFileName += "/" + fileName;
            mediaRecorder.setOutputFile(mediaFileName);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            // A failure is printed, and the recorder is reset and marked available again.
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                mediaRecorder.reset();
                isMediaRecorderAvailable = true;
            }

        }
    }

    /**
     * Returns the path only when a recording is marked as running and permission was granted; in
     * every other case it returns an empty string. If stop throws, the recorder is reset so a
     * later start can configure it again.
     */
    public static String stopRecording() {
        try {


            if (!isMediaRecorderAvailable && isRecordingPermissionGranteed) {

                mediaRecorder.stop();

                isMediaRecorderAvailable = true;

                return mediaFileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder.reset();
            isMediaRecorderAvailable = true;
        }
        return "";
    }

    public static String[] getRecordingList() {
        // Asks for microphone permission when it is missing but does not wait for the answer, so
        // the listing below runs either way.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        }
        String[] fileNames4Cocos = mActivity.getExternalCacheDir().list();

        String cacheDirPath = mActivity.getExternalCacheDir().getAbsolutePath();
        // list() gives bare names, so each one is prefixed with the directory; for example,
        // rec.aac becomes <cache path>/rec.aac.
        for (int i = 0; i < fileNames4Cocos.length; i++) {
            fileNames4Cocos[i] = cacheDirPath + "/" + fileNames4Cocos[i];

        }

        return fileNames4Cocos;
    }

    //return duration in seconds
    public static String getAudioDuration(String audioDataPath) {

        Uri uri = Uri.parse(audioDataPath);

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(mActivity.getApplicationContext(), uri);

        String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The duration metadata is in milliseconds, and integer division truncates it, so 2500
        // gives 2.
        int milliseconds = Integer.parseInt(durationStr);
        return String.valueOf(milliseconds / 1000);
    }
}
