/*
 * Checks what GameDatabase returns before and after values are stored: counters, difficulty, music
 * state, high scores, the lucky-hint count and its cooldown, and one saved game for each mode. It
 * also checks that LocaleHelper keeps the chosen language and applies it to a context. Each test
 * creates its own GameDatabase on the application context.
 */
package com.calvenix.onet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.database.GameDatabase;
import app.database.ModeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the game keeps between runs: GameDatabase and the stored language.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredStateTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final GameDatabase database = new GameDatabase(context);

    @Test
    public void settingsHaveDefaultsUntilStored() {
        // Before anything is stored, hints and shuffles read 3, difficulty reads 1 and scores read
        // 0.
        assertEquals(3, database.loadHelpCount());
        assertEquals(3, database.loadShuffleCount());
        assertEquals(1, database.loadDifficulty());
        assertEquals(0, database.loadMusicState());
        assertEquals(0, database.loadHighScore(1, false));
        // hasShuffleCount shows whether a value was ever stored, so a stored 0 can be told apart
        // from the default 3.
        assertFalse(database.hasShuffleCount());

        database.saveShuffleCount(0);
        database.saveHelpCount(9);
        database.saveDifficulty(2);
        database.saveMusicState(0);
        assertEquals(0, database.loadShuffleCount());
        assertTrue(database.hasShuffleCount());
        assertEquals(9, database.loadHelpCount());
        assertEquals(2, database.loadDifficulty());
        assertEquals(1, database.loadMusicState());
    }

    @Test
    public void aGameRoundTripsPerModeAndHighScoresPerMode() {
        ModeConfig saved = new ModeConfig(2, true);
        saved.running = true;
        saved.gameOver = true;
        saved.helpGiven = true;
        saved.levelNumber = 4;
        saved.score = 1260;
        saved.livesLeft = 7;
        saved.timeRemaining = 215;
        saved.helpRemain = 2;
        saved.levelStrategy = 9;
        saved.themeIndex = 3;
        saved.comboCount = 1;
        saved.gridColumns = 8;
        saved.gridRows = 10;
        saved.checkMapJson = "[[false,true]]";
        saved.kindMapJson = "[[0,5]]";
        // Saving the same mode twice keeps a single game, and the later score, 1300, is the one
        // read back.
        database.saveGameState(saved);
        saved.score = 1300;
        database.saveGameState(saved);

        ModeConfig loaded = database.loadGameState(2, true);
        assertTrue(loaded.running && loaded.gameOver && loaded.helpGiven);
        assertEquals(4, loaded.levelNumber);
        assertEquals(1300, loaded.score);
        assertEquals(7, loaded.livesLeft);
        assertEquals(215, loaded.timeRemaining);
        assertEquals(2, loaded.helpRemain);
        assertEquals(9, loaded.levelStrategy);
        assertEquals(3, loaded.themeIndex);
        assertEquals(1, loaded.comboCount);
        assertEquals(8, loaded.gridColumns);
        assertEquals(10, loaded.gridRows);
        assertEquals("[[false,true]]", loaded.checkMapJson);
        assertEquals("[[0,5]]", loaded.kindMapJson);
        // Games are stored per difficulty and classic flag, so the normal mode of the same
        // difficulty has no game and returns null.
        assertNull(database.loadGameState(2, false));

        database.saveHighScore(2, true, 500);
        database.saveHighScore(2, true, 800);
        // After 500 and then 800 are saved, 800 is read back, and the other mode of the same
        // difficulty still reads 0.
        assertEquals(800, database.loadHighScore(2, true));
        assertEquals(0, database.loadHighScore(2, false));
        assertTrue(database.hasHighScore(2, true));
    }

    @Test
    public void luckyHintCountsEachOfferAndKeepsItsCooldown() {
        assertEquals(0, database.getNextRewardTime());
        // incrementLuckyCount returns the new count: from 0 it returns 1, then 2.
        assertEquals(1, database.incrementLuckyCount());
        assertEquals(2, database.incrementLuckyCount());
        database.saveLuckyCount(5);
        // After the count is stored as 5, the next increment returns 6.
        assertEquals(6, database.incrementLuckyCount());
        assertEquals(6, database.loadLuckyCount());
        database.setNextRewardTime(123456789L);
        assertEquals(123456789L, database.getNextRewardTime());
        // Storing the reward time does not change the lucky count.
        assertEquals(6, database.loadLuckyCount());
    }

    @Test
    public void languageIsStoredAndApplied() {
        assertEquals("en", LocaleHelper.getLanguage(context));
        // With English stored, ensureLocale returns a context equal to the one it was given.
        assertEquals(context, LocaleHelper.ensureLocale(context));
        Context spanish = LocaleHelper.setLocale(context, "es", true);
        assertEquals("es", LocaleHelper.getLanguage(context));
        assertEquals("es", spanish.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The stored language is what ensureLocale applies to a context.
        assertEquals("es", LocaleHelper.ensureLocale(context).getResources().getConfiguration().getLocales().get(0).getLanguage());
        LocaleHelper.setLocale(context, "en", false);
        // With false, setLocale does not store the language, so "es" stays stored.
        assertEquals("es", LocaleHelper.getLanguage(context));
    }
}
