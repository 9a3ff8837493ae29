/*
 * Wraps one looping MediaPlayer for the background track. play and pause act only when the player
 * exists and is not already in the target state, and release frees it, after which every call does
 * nothing.
 */
package com.calvenix.onet;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The looping background track. Without a player (the track could not be opened) it stays silent.
 */
public class MusicManager {

    private MediaPlayer player;

    public MusicManager(Context context) {
        player = MediaPlayer.create(context, R.raw.music);
        if (player != null) {
            player.setLooping(true);
        }
    }

    public void play() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
