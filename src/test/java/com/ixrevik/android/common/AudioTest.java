/*
 * Tests the recording and looping playback code under Robolectric shadows. AudioRecordingManager
 * records from the microphone into the external cache dir, lists takes and reads durations, and
 * Utilities loops an asset with chained MediaPlayers. The tests set the manager's static flags
 * directly, so that state carries between calls within a test. DeviceRecorder replaces
 * MediaRecorder's prepare and stop so they fail as a device does.
 */
package com.ixrevik.android.common;

import static com.ixrevik.wordgames.NativeGame.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;

import com.ixrevik.wordgames.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    @Test
    public void recordsFromTheMicIntoTheExternalCacheDir() {
        AppActivity activity = start().get();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The manager's static flags are set by hand, next to the shadowed microphone feature and
        // granted permission.
        AudioRecordingManager.isMediaRecorderAvailable = true;
        AudioRecordingManager.isRecordingPermissionGranteed = true;

        assertTrue(AudioRecordingManager.isMicPresent());
        AudioRecordingManager.startRecording("take1.aac");
        ShadowMediaRecorder recorder = shadowOf(AudioRecordingManager.mediaRecorder);
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());

        // stopRecording returns the full path of the take, and a second stop with nothing
        // recording returns "".
        assertEquals(new File(activity.getExternalCacheDir(), "take1.aac").getPath(), AudioRecordingManager.stopRecording());
        assertEquals("", AudioRecordingManager.stopRecording());
    }

    /** Fails as a device does: prepare into a missing folder, and stop before any audio came. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        @Implementation(methodName = "prepare")
        protected void prepareIntoFolder() throws IOException {
            // Throws when the output file's folder doesn't exist, so a name such as
            // "missing/take3.aac" fails at prepare.
            if (!new File(getOutputPath()).getParentFile().isDirectory()) {
                throw new IOException("Cannot write " + getOutputPath());
            }
            prepare();
        }

        @Implementation
        protected void stop() {
            // Every stop throws, so the test sees stopRecording's failure path.
            throw new RuntimeException("stop failed: no audio received");
        }
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void recordsOnlyWithPermissionAndIsFreeAgainAfterAFailure() {
        AppActivity activity = start().get();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        AudioRecordingManager.isMediaRecorderAvailable = true;
        // The shadow is taken before recording starts, which works because the manager reuses this
        // one recorder instance.
        ShadowMediaRecorder recorder = shadowOf(AudioRecordingManager.mediaRecorder);

        AudioRecordingManager.startRecording("take3.aac");
        // Without RECORD_AUDIO granted, start leaves the recorder in its initial state.
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, recorder.getState());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecordingManager.startRecording("missing/take3.aac");
        // The failed prepare leaves the manager available, so the next start can still record.
        assertTrue(AudioRecordingManager.isMediaRecorderAvailable);
        AudioRecordingManager.startRecording("take3.aac");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // The throwing stop makes stopRecording return "" and still frees the manager for another
        // take.
        assertEquals("", AudioRecordingManager.stopRecording());
        assertTrue(AudioRecordingManager.isMediaRecorderAvailable);
    }

    @Test
    public void listsRecordingsAsksForTheMicAndReadsDurations() throws Exception {
        AppActivity activity = start().get();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, false);
        assertFalse(AudioRecordingManager.isMicPresent());

        File take = new File(activity.getExternalCacheDir(), "take2.aac");
        assertTrue(take.createNewFile());
        // The list holds full paths of the files in the external cache dir, and RECORD_AUDIO was
        // requested along the way.
        assertArrayEquals(new String[]{take.getPath()}, AudioRecordingManager.getRecordingList());
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity.getApplicationContext(), Uri.parse(take.getPath())),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2999");
        // A duration of 2999 ms gives "2", so the value is whole seconds rounded down.
        assertEquals("2", AudioRecordingManager.getAudioDuration(take.getPath()));
    }

    @Test
    public void loopsAnAssetWithTwoChainedPlayers() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Every source reports 60000 ms, so no player completes on its own during the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        start();

        Utilities.createLoopMediaPayer("loop.mp3");
        assertTrue(Utilities.loopMediaPlayer.isPlaying());
        // The first player plays while the second waits PREPARED as the next in the chain.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(players.get(1)).getState());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Utilities.pauseAudio();
        assertFalse(Utilities.loopMediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Utilities.resumeAudio();
        assertTrue(Utilities.loopMediaPlayer.isPlaying());
        // 400 ms played, then 1000 ms passed while paused, and the position is still 400, so
        // paused time isn't counted.
        assertEquals(400, players.get(0).getCurrentPosition());

        // One completion releases the first player, hands the completion listener to the second
        // and prepares a third, advancing the chain one step.
        shadowOf(players.get(0)).invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertNotNull(shadowOf(players.get(1)).getOnCompletionListener());
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(players.get(2)).getState());

        Utilities.stopAudio();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(2)).getState());
        assertNull(Utilities.loopMediaPlayer);
        Utilities.playAudio();
        Utilities.resumeAudio();
        // After stop, playAudio and resumeAudio create no new player, so the count stays at three.
        assertEquals(3, players.size());
    }
}
