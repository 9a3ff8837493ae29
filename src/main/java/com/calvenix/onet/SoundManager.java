/*
 * Loads six effects into one SoundPool at construction and plays them by id through one private
 * method that checks the enabled flag, so every play method goes silent while sound is off.
 */
package com.calvenix.onet;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * The game's short sounds. Silent while sound is off.
 */
public class SoundManager {

    private final SoundPool soundPool;
    private final int click;
    private final int match;
    private final int wrong;
    private final int help;
    private final int levelComplete;
    private final int gameOver;
    private boolean enabled = true;

    public SoundManager(Context context) {
        // At most four effects play at once; SoundPool stops a lower-priority stream to start
        // another.
        soundPool = new SoundPool.Builder().setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
        // load returns an id at once and decodes in the background, so a play call made before
        // decoding finishes produces no sound.
        click = soundPool.load(context, R.raw.click, 1);
        match = soundPool.load(context, R.raw.match, 1);
        wrong = soundPool.load(context, R.raw.wrong, 1);
        help = soundPool.load(context, R.raw.hint, 1);
        levelComplete = soundPool.load(context, R.raw.level_complete, 1);
        gameOver = soundPool.load(context, R.raw.game_over, 1);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void play(int soundId) {
        if (enabled) {
            // Full volume on both channels, priority 1, no loop (0) and normal rate (1f).
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    public void playClickSound() {
        play(click);
    }

    public void playMatchSound() {
        play(match);
    }

    public void playWrongSound() {
        play(wrong);
    }

    public void playHelpSound() {
        play(help);
    }

    public void playLevelCompleteSound() {
        play(levelComplete);
    }

    public void playGameOverSound() {
        play(gameOver);
    }
}
