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
        assertEquals(3, database.loadHelpCount());
        assertEquals(3, database.loadShuffleCount());
        assertEquals(1, database.loadDifficulty());
        assertEquals(0, database.loadMusicState());
        assertEquals(0, database.loadHighScore(1, false));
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
        saved.flagF = true;
        saved.flagM = true;
        saved.flagJ = true;
        saved.counterK = 4;
        saved.counterL = 1260;
        saved.counterH = 7;
        saved.counterG = 215;
        saved.counterI = 2;
        saved.counterO = 9;
        saved.counterE = 3;
        saved.counterD = 1;
        saved.primaryLevel = 8;
        saved.tertiaryLevel = 10;
        saved.labelP = "[[false,true]]";
        saved.labelQ = "[[0,5]]";
        database.saveGameState(saved);
        saved.counterL = 1300;
        database.saveGameState(saved);

        ModeConfig loaded = database.loadGameState(2, true);
        assertTrue(loaded.flagF && loaded.flagM && loaded.flagJ);
        assertEquals(4, loaded.counterK);
        assertEquals(1300, loaded.counterL);
        assertEquals(7, loaded.counterH);
        assertEquals(215, loaded.counterG);
        assertEquals(2, loaded.counterI);
        assertEquals(9, loaded.counterO);
        assertEquals(3, loaded.counterE);
        assertEquals(1, loaded.counterD);
        assertEquals(8, loaded.primaryLevel);
        assertEquals(10, loaded.tertiaryLevel);
        assertEquals("[[false,true]]", loaded.labelP);
        assertEquals("[[0,5]]", loaded.labelQ);
        assertNull(database.loadGameState(2, false));

        database.saveHighScore(2, true, 500);
        database.saveHighScore(2, true, 800);
        assertEquals(800, database.loadHighScore(2, true));
        assertEquals(0, database.loadHighScore(2, false));
        assertTrue(database.hasHighScore(2, true));
    }

    @Test
    public void luckyHintCountsEachOfferAndKeepsItsCooldown() {
        assertEquals(0, database.getNextRewardTime());
        assertEquals(1, database.getCounter());
        assertEquals(2, database.getCounter());
        database.setStoredValue(5);
        assertEquals(6, database.getCounter());
        assertEquals(6, database.getStoredValue());
        database.setNextRewardTime(123456789L);
        assertEquals(123456789L, database.getNextRewardTime());
        assertEquals(6, database.getStoredValue());
    }

    @Test
    public void languageIsStoredAndApplied() {
        assertEquals("en", LocaleHelper.getLanguage2(context));
        assertEquals(context, LocaleHelper.ensureLocale(context));
        Context spanish = LocaleHelper.setLocale(context, "es", true);
        assertEquals("es", LocaleHelper.getLanguage2(context));
        assertEquals("es", spanish.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("es", LocaleHelper.ensureLocale(context).getResources().getConfiguration().getLocales().get(0).getLanguage());
        LocaleHelper.setLocale(context, "en", false);
        assertEquals("es", LocaleHelper.getLanguage2(context));
    }
}
