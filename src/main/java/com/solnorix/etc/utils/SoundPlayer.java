/*
 * Plays sound clips bundled under assets/sound through one MediaPlayer kept in a static field.
 * Each named method hands an asset path to playAsset, which stops any sound in progress, loads the
 * new file and starts it once asynchronous preparation finishes. The player is released and
 * cleared on completion or by stopSound, and the next call creates a fresh one.
 */
package com.solnorix.etc.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public final class SoundPlayer {

    private static MediaPlayer player = null;

    public static void playReading(Context context) {
        playAsset(context, "sound/reading.mp3");
    }

    public static void playReadSuccess(Context context) {
        playAsset(context, "sound/read_success.mp3");
    }

    public static void playReread(Context context) {
        playAsset(context, "sound/reread.mp3");
    }

    public static void playPrinting(Context context) {
        playAsset(context, "sound/printing.mp3");
    }

    public static void playChargeSuccess(Context context) {
        playAsset(context, "sound/charge_success.mp3");
    }

    public static void playChooseReader(Context context) {
        playAsset(context, "sound/choose_reader.mp3");
    }

    public static void playChargeFail(Context context) {
        playAsset(context, "sound/charge_fail.mp3");
    }

    public static void playWarning(Context context) {
        playAsset(context, "sound/waring.mp3");
    }

    public static void playAsset(Context context, String assetName) {
        if (null == player) {
            player = new MediaPlayer();
        }
        try {
            // A clip that is still playing is stopped and its player replaced, so a new sound cuts
            // off the current one instead of overlapping it.
            if (player.isPlaying()) {
                player.stop();
                player.release();
                player = null;
                player = new MediaPlayer();
            }
            // reset returns a reused player to the idle state, which setDataSource requires.
            player.reset();
            // 打开指定音频文件
            AssetFileDescriptor afd = context.getAssets().openFd(assetName);
            if (player != null) {
                try {
                    player.setDataSource(afd.getFileDescriptor(),
                            afd.getStartOffset(), afd.getLength());
                } finally {
                    // The descriptor is closed once the data source is set, whether or not
                    // setDataSource succeeded.
                    afd.close();
                }
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                    }
                });
            }
            // Preparation runs asynchronously, and the prepared listener set above starts
            // playback.
            player.prepareAsync();
        } catch (IllegalArgumentException | IllegalStateException | IOException | SecurityException e) {
            e.printStackTrace();
        }
        // On completion the shared field is released and cleared, so a later call builds a new
        // player.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (null != player) {
                    player.release();
                    player = null;
                }
            }
        });
    }

    /**
     * Stops playback if it is active and releases the player; the cleared field makes the next
     * playAsset create a new one.
     */
    public static void stopSound() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
