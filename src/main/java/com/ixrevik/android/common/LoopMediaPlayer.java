/*
 * Plays one asset file in a seamless loop by chaining two MediaPlayer instances. Creating an
 * instance opens the asset and starts the current player. It then prepares a second player and
 * links it through setNextMediaPlayer, so playback passes across without a gap. When the current
 * player completes, its listener releases it, promotes the next player and prepares a fresh one,
 * so the pair keeps rolling forward. The public controls act only on the current player and do
 * nothing once it is null.
 */
package com.ixrevik.android.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class LoopMediaPlayer {
    public static final String TAG = "LoopMediaPlayer";

    private Context mContext;
    private int mResId = 0;
    private int mCounter = 1;
    private String audioId;
    /**
     * Position in milliseconds saved by pauseAudio and restored by resumeAudio.
     */
    private int length = 0;
    private MediaPlayer mCurrentPlayer = null;
    private MediaPlayer mNextPlayer = null;

    private LoopMediaPlayer(Context context, String audioId) {
        mContext = context;
        this.audioId = audioId;
        try {
            mCurrentPlayer = new MediaPlayer();
            AssetFileDescriptor afd = mContext.getAssets().openFd(audioId);
            mCurrentPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            // The descriptor can be closed once setDataSource has taken it.
            afd.close();
            mCurrentPlayer.prepare();
            mCurrentPlayer.start();
            createNextMediaPlayer();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static LoopMediaPlayer create(Context context, String audioId) {
        return new LoopMediaPlayer(context, audioId);
    }

    /**
     * Builds the follow-on player from the same asset and links it to the current player; the
     * completion listener calls it again after each loop.
     */
    private void createNextMediaPlayer() {
        try {
            mNextPlayer = new MediaPlayer();
            AssetFileDescriptor afd = mContext.getAssets().openFd(audioId);
            mNextPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            afd.close();
            mNextPlayer.prepare();
            // The listener is attached to whichever player is current at this call, so each newly
            // promoted player gets its own listener.
            mCurrentPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // By the time of completion, playback has already passed to mNextPlayer. The
                    // finished player is released, the next one becomes current, and only then is
                    // a new next player prepared.
                    mCurrentPlayer.release();
                    mCurrentPlayer = null;
                    mCurrentPlayer = mNextPlayer;
                    createNextMediaPlayer();

                }
            });
            mCurrentPlayer.setNextMediaPlayer(mNextPlayer);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void playAudio() {
        if (mCurrentPlayer != null) {
            Log.d(TAG + " ", "start");
            mCurrentPlayer.start();
        }

    }

    /**
     * After this, both players are released and null, so playAudio and resumeAudio do nothing
     * until a new instance is created.
     */
    public void stopAudio() {
        Log.d(TAG + " ", "stop");
        if (mCurrentPlayer != null) {
            mCurrentPlayer.stop();
            mCurrentPlayer.release();
            mCurrentPlayer = null;

            if (mNextPlayer != null) {
                mNextPlayer.stop();
                mNextPlayer.release();
                mNextPlayer = null;

            }
        }
    }

    public void pauseAudio() {
        Log.d(TAG + " ", "pause");

        if (mCurrentPlayer != null) {
            mCurrentPlayer.pause();

            // Reading the position right after pausing lets resumeAudio seek back to the same
            // point.
            length = mCurrentPlayer.getCurrentPosition();
        }
    }

    public void resumeAudio() {
        Log.d(TAG + " ", "resume");
        if (mCurrentPlayer != null) {
            // Seeks to the position saved by pauseAudio; if no pause happened, length is still 0,
            // so playback starts from the beginning.
            mCurrentPlayer.seekTo(length);
            mCurrentPlayer.start();
        }
    }

    public boolean isPlaying() {
        // There is no current player after stopAudio, so the result is false.
        if (mCurrentPlayer == null) {
            return false;
        }
        return mCurrentPlayer.isPlaying();
    }
}
