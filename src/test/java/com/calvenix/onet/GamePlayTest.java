/*
 * Robolectric tests that play whole games through the activity from GameTestBase, drawn with
 * native graphics so rendered pixels can be counted. Each test saves settings or a board into
 * MainApp's game data, launches, and starts a mode from the menu. It then drives the game by
 * clicks, by setting private GamePlayView fields through reflection, and by idling the clock. The
 * tests cover dealing, matching and scoring, hints and shuffles, time running out with rising
 * continue costs, the options and game-over dialogs, and saving and resuming a game, including
 * from an older preferences format.
 */
package com.calvenix.onet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import games.EventServices;

/**
 * A game from the menu: the board, its buttons, the clock and the dialogs of a game.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamePlayTest extends GameTestBase {

    @Test
    public void newNormalAndClassicGamesDealTheChosenBoard() throws Exception {
        // Difficulty 0 gives a row stride of 8 and a full board of 7 columns by 8 rows.
        MainApp.getGameData().saveDifficulty(0);
        launch();
        startGame(ViewIds.newNormalGameButton);
        assertEquals(8, GamePlayView.rowStride);
        // Tallies each kind letter, which assumes fewer than 40 kinds; every count must be even so
        // all tiles can pair off.
        int[] counts = new int[40];
        for (String row : board(7, 8)) {
            assertFalse(row.contains("."));
            for (char c : row.toCharArray()) {
                counts[c - 'a']++;
            }
        }
        for (int count : counts) {
            assertEquals(0, count % 2);
        }
        assertTrue(tile(1, 1).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.livesText).getVisibility());
        // Displayed counters carry a leading space.
        assertEquals(" 10", text(ViewIds.livesText));

        // Back opens the options dialog, and its lobby button returns to the menu.
        activity.onBackPressed();
        idle();
        latestDialog().findViewById(ViewIds.lobbyButton).performClick();
        idle();
        startGame(ViewIds.newClassicGameButton);
        // The classic game hides the lives counter and starts with 15 hints, where the normal game
        // has 5.
        assertTrue(GamePlayView.challengeMode);
        assertEquals(View.GONE, activity.findViewById(ViewIds.livesText).getVisibility());
        assertEquals(" 15", helpText());
    }

    private String helpText() throws Exception {
        // Reads the hint counter from GamePlayView's private helpCountText.
        return ((TextView) field(gameView(), "helpCountText")).getText().toString();
    }

    private int greenPixels(View view) {
        // Draws the view into an ARGB bitmap and counts pixels exactly equal to Color.GREEN;
        // native graphics mode makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int green = 0;
        for (int pixel : pixels) {
            if (pixel == Color.GREEN) {
                green++;
            }
        }
        return green;
    }

    @Test
    public void pairsMatchAlongADrawnPathAndAClearedBoardGivesTheLevelBonus() throws Exception {
        saveBoard(0, false, 1, 1, "aabb");
        launch();
        GamePlayView view = startGame(ViewIds.newNormalGameButton);
        tile(1, 1).performClick();
        // Tiles a and b do not match, so the board stays as it was and the wrong sound plays.
        tile(3, 1).performClick();
        idleFor(400);
        assertEquals("aabb", board(7, 8)[0].substring(0, 4));
        assertTrue(shadowOf((android.media.SoundPool) field(ControllerActivity.soundManager, "soundPool")).wasResourcePlayed(R.raw.wrong));

        tile(1, 1).performClick();
        tile(2, 1).performClick();
        // The green connection path is drawn right after a match and is gone within 400 ms.
        assertTrue(greenPixels(view) > 0);
        idleFor(400);
        assertEquals(0, greenPixels(view));
        assertEquals("..bb", board(7, 8)[0].substring(0, 4));
        // A matched pair is worth 20 points.
        assertEquals(" 20", text(ViewIds.scoreText));

        tile(3, 1).performClick();
        tile(4, 1).performClick();
        idleFor(400);
        // 2 pairs, one point per second left (300 saved, less the seconds played) and 20 per unused hint.
        int score = Integer.parseInt(text(ViewIds.scoreText).trim());
        // The lower bound of 430 allows up to 10 seconds of play to be taken off the 300, and the
        // upper bound of 440 is reached with none taken.
        assertTrue(score > 40 + 290 + 5 * 20 && score <= 40 + 300 + 5 * 20);
        idleFor(2000);
        waitForFill();
        // Clearing the board adds a life, taking the count from 10 to 11, and moves the game to
        // level 2.
        assertEquals(" 11", text(ViewIds.livesText));
        assertTrue(text(ViewIds.levelText).contains("2"));
    }

    @Test
    public void hintButtonSpendsAHintAndAVideoRefillsThem() throws Exception {
        launch();
        startGame(ViewIds.newNormalGameButton);
        // Normal games start with 5 hints, and the first press spends one.
        click(ViewIds.hintButton);
        assertEquals(" 4", helpText());
        click(ViewIds.hintButton);
        assertEquals(" 4", helpText());

        // With no hints left and hintUsed cleared, the press opens a video dialog instead of
        // showing a hint.
        setField(gameView(), "helpRemain", 0);
        setField(gameView(), "hintUsed", false);
        click(ViewIds.hintButton);
        Dialog ad = latestDialog();
        assertTrue(ad.isShowing());
        // A view inside the game container is hidden while the dialog shows.
        assertFalse(activity.findViewById(R.id.game_container).findViewById(11).isShown());
        // Confirming closes the dialog and refills the hints to 5.
        ad.findViewById(R.id.btnOk).performClick();
        idle();
        assertFalse(ad.isShowing());
        assertEquals(" 5", helpText());
    }

    @Test
    public void shuffleSpendsACoinAndOpensTheShopWithoutOne() throws Exception {
        // Exactly one shuffle is stored.
        MainApp.getGameData().saveShuffleCount(1);
        launch();
        startGame(ViewIds.newNormalGameButton);
        String[] before = board(9, 12);
        click(ViewIds.shuffleButton);
        String[] after = board(9, 12);
        assertEquals(0, MainApp.getGameData().loadShuffleCount());
        // The shuffle keeps the same tiles, since the sorted letters are equal, but moves them.
        assertEquals(sorted(before), sorted(after));
        assertFalse(Arrays.equals(before, after));

        // With no shuffles left, the button opens the shop and hides the board layout.
        click(ViewIds.shuffleButton);
        assertTrue(activity.isShowingShop());
        assertEquals(View.INVISIBLE, ((View) tile(1, 1).getParent()).getVisibility());
    }

    private static String sorted(String[] rows) {
        char[] all = String.join("", rows).toCharArray();
        Arrays.sort(all);
        return new String(all);
    }

    @Test
    public void timeUpEndsTheGameAndEachContinueCostsTwiceAsManyGems() throws Exception {
        // Hints pay for continues here: 3 covers a cost of 1 and then 2, but not the following 4.
        saveBoard(0, false, 2, 1, "abab", "cdcd");
        MainApp.getGameData().saveHelpCount(3);
        launch();
        startGame(ViewIds.newNormalGameButton);
        // Two seconds are left, so idling three seconds runs the clock out.
        setField(gameView(), "timeRemaining", 2);
        idleFor(3000);
        waitForFill();
        assertTrue(activity.isShowingGameOver());
        Dialog over = latestDialog();
        assertEquals("1", ((TextView) over.findViewById(R.id.tv_continue_cost)).getText().toString());
        assertEquals(View.VISIBLE, over.findViewById(R.id.layout_replay).getVisibility());
        // Continuing takes the cost from the hints: 3 - 1 = 2.
        over.findViewById(R.id.btn_continue).performClick();
        waitForFill();
        assertEquals(2, MainApp.getGameData().loadHelpCount());
        assertFalse(activity.isShowingGameOver());

        // 61 idle seconds run the restored clock out again.
        idleFor(61000);
        waitForFill();
        over = latestDialog();
        assertEquals("2", ((TextView) over.findViewById(R.id.tv_continue_cost)).getText().toString());
        over.findViewById(R.id.btn_continue).performClick();
        waitForFill();
        // 2 - 2 = 0 hints are left.
        assertEquals(0, MainApp.getGameData().loadHelpCount());

        idleFor(61000);
        waitForFill();
        over = latestDialog();
        assertEquals("4", ((TextView) over.findViewById(R.id.tv_continue_cost)).getText().toString());
        // A cost of 4 against 0 hints opens the shop over the game-over dialog, which stays
        // showing.
        over.findViewById(R.id.btn_continue).performClick();
        idle();
        assertTrue(activity.isShowingShop());
        assertTrue(activity.isShowingGameOver());

        over.findViewById(R.id.btn_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        ((AlertDialog) over).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button asks for confirmation; confirming ends the game, returns to the menu
        // and stores the game as not running.
        idle();
        AlertDialog confirm = (AlertDialog) latestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(activity.findViewById(ViewIds.newNormalGameButton));
        assertFalse(MainApp.getGameData().loadGameState(0, false).running);
    }

    @Test
    public void replayLevelAndSaveAndQuitFromGameOver() throws Exception {
        saveBoard(0, false, 2, 1, "abab", "cdcd");
        launch();
        startGame(ViewIds.newNormalGameButton);
        // A score of 2000 with one second left ends the game as a new best.
        setField(gameView(), "score", 2000);
        setField(gameView(), "timeRemaining", 1);
        idleFor(2000);
        waitForFill();
        // A new best score is stored and reaches the leaderboard.
        assertEquals(2000, MainApp.getGameData().loadHighScore(0, false));
        assertEquals(activity.getString(R.string.r_new_score, 2000), ((TextView) latestDialog().findViewById(R.id.tv_score)).getText().toString());
        // The leaderboard client returns the best score submitted for the same (0, false)
        // leaderboard.
        Intent leaderboard = EventServices.getClient(activity, null)
                .getLeaderboardIntent(AppLinks.getLeaderboardId(activity, 0, false)).getResult();
        assertEquals(2000L, leaderboard.getLongExtra(EventServices.EXTRA_BEST_SCORE, 0));
        latestDialog().findViewById(R.id.btn_replay).performClick();
        waitForFill();
        // Replay deals a full 7 by 8 board and takes back its pair points: 28 pairs × 20 = 560, so
        // 2000 - 560 = 1440.
        assertEquals(" " + (2000 - 7 * 8 / 2 * 20), text(ViewIds.scoreText));
        assertFalse(board(7, 8)[7].contains("."));

        setField(gameView(), "timeRemaining", 1);
        idleFor(2000);
        waitForFill();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button leaves for the menu and keeps the game stored as running.
        idle();
        assertNotNull(activity.findViewById(ViewIds.newNormalGameButton));
        assertTrue(MainApp.getGameData().loadGameState(0, false).running);
    }

    @Test
    public void optionsPauseTheGameAndOfferItsActions() throws Exception {
        // Gives every media source a 4000 ms duration so the music player can start under
        // Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        launch();
        startGame(ViewIds.newNormalGameButton);
        // Reads the player from the shared musicManager to check that switching music off stops
        // it.
        MediaPlayer music = (MediaPlayer) field(ControllerActivity.musicManager, "player");
        assertTrue(music.isPlaying());
        click(ViewIds.optionsButton);
        Dialog options = latestDialog();
        View boardLayout = (View) tile(1, 1).getParent();
        // Opening the options hides the board layout while the game is paused.
        assertEquals(View.INVISIBLE, boardLayout.getVisibility());
        assertEquals(activity.getString(StringIds.optionsTitleFormat, activity.getString(StringIds.modeNormal)),
                ((TextView) options.findViewById(ViewIds.optionsTitle)).getText().toString());
        options.findViewById(ViewIds.soundButton).performClick();
        assertFalse(activity.isSoundState());
        options.findViewById(ViewIds.musicButton).performClick();
        assertFalse(activity.isMusicState());
        assertFalse(music.isPlaying());
        options.findViewById(ViewIds.shareButton).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        options.findViewById(ViewIds.rateAppButton).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().startsWith("market://"));
        options.findViewById(ViewIds.infoButton).performClick();
        assertNotNull(latestDialog().findViewById(ViewIds.emailLink));

        // Resuming shows the board again.
        options.findViewById(ViewIds.resumeButton).performClick();
        idle();
        assertEquals(View.VISIBLE, boardLayout.getVisibility());

        // A score of 60 makes the reset to 0 after the confirmed replay visible.
        setField(gameView(), "score", 60);
        activity.onBackPressed();
        idle();
        options = latestDialog();
        options.findViewById(ViewIds.replayButton).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(" 0", text(ViewIds.scoreText));

        activity.onBackPressed();
        idle();
        latestDialog().findViewById(ViewIds.lobbyButton).performClick();
        idle();
        // Leaving for the lobby shows a toast and brings back the menu.
        assertEquals(activity.getString(StringIds.backToLobbyToast), ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.findViewById(ViewIds.newNormalGameButton));
    }

    @Test
    public void leavingKeepsTheBoardAndTheSameModeResumesIt() throws Exception {
        launch();
        startGame(ViewIds.newNormalGameButton);
        GamePlayView view = gameView();
        // Sets score 80 and spends one hint, so pausing the activity has these values to save.
        setField(view, "score", 80);
        click(ViewIds.hintButton);
        String[] before = board(9, 12);
        controller.pause();
        // The saved state is read under (1, false), the key the normal game from the menu uses
        // here.
        assertEquals(80, MainApp.getGameData().loadGameState(1, false).score);
        controller.resume();
        activity.onBackPressed();
        idle();
        latestDialog().findViewById(ViewIds.lobbyButton).performClick();
        idle();
        // No game view remains once the menu is shown.
        assertNull(gameView());

        startGame(ViewIds.newNormalGameButton);
        // Starting the same mode restores the board, the score and the hint count into a new view.
        assertTrue(Arrays.equals(before, board(9, 12)));
        assertEquals(" 80", text(ViewIds.scoreText));
        assertEquals(" 4", helpText());
        assertNotEquals(view, gameView());
    }

    @Test
    public void aGameInTheOlderPreferencesFormatResumesToo() throws Exception {
        MainApp.getGameData().saveDifficulty(0);
        // SaveKeys supplies the preference key names; keysCheckOn and keysKind are indexed
        // [col][row].
        SaveKeys keys = new SaveKeys(0, false, 9, 10);
        android.content.SharedPreferences.Editor saved = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("DataGamePlay", 0).edit();
        saved.putBoolean(keys.keyPlaying, true).putInt(keys.keyLives, 6).putInt(keys.keyTimeRemaining, 200)
                .putInt(keys.keyHelpRemain, 2).putInt(keys.keyLevel, 2).putInt(keys.keyScore, 150);
        for (int col = 1; col <= 2; col++) {
            // Row 1 gets kind 3, which reads back as 'd'.
            saved.putBoolean(keys.keysCheckOn[col][1], true).putInt(keys.keysKind[col][1], 3);
            // a cell without a kind key holds kind 1
            saved.putBoolean(keys.keysCheckOn[col][2], true);
        }
        // commit writes synchronously, so the values are stored before launch reads them.
        saved.commit();
        launch();
        startGame(ViewIds.newNormalGameButton);
        // Kind 3 shows as 'd', and the cells with no kind key show as 'b', which is kind 1.
        assertEquals("dd.....", board(7, 8)[0]);
        assertEquals("bb.....", board(7, 8)[1]);
        assertEquals(" 150", text(ViewIds.scoreText));
        assertEquals(" 6", text(ViewIds.livesText));
        assertEquals(" 2", helpText());
        assertEquals(activity.getString(StringIds.levelLabel, 2), text(ViewIds.levelText));
    }
}
