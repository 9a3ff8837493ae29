/*
 * Gives Robolectric tests one way to start ControllerActivity, run its paused main looper, click
 * views by id and read them back. A test calls launch first, because click, text, tile, gameView
 * and board all go through the activity field that launch sets. startGame and waitForFill then
 * need a GamePlayView inside game_container. saveBoard stores a game and board reads the screen,
 * both as the same letter rows, so a test can seed a board and compare the screen with it. Static
 * switches are reset around each test so one test's state does not leak into the next.
 */
package com.calvenix.onet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.database.ModeConfig;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts ControllerActivity as Android's launcher does and drives it from the screen.
 */
public abstract class GameTestBase {

    /**
     * Set by launch; MenuTest.settingsStoreSoundMusicAndLanguage calls recreate on it and then
     * reassigns activity.
     */
    protected ActivityController<ControllerActivity> controller;
    /**
     * Every view lookup in this class goes through this field, so it must point at the current
     * activity instance.
     */
    protected ControllerActivity activity;

    @Before
    public void resetStatics() {
        // Statics outlive a test: the database helper keeps the first test's context.
        MainApp.gameData = null;
    }

    /**
     * Tests set these static flags directly, and statics survive from one test to the next, so
     * each one is turned off after every test.
     */
    @After
    public void resetSwitches() {
        GamePlayView.autoPlay = false;
        com.google.android.gms.ads.MobileAds.failLoads = false;
    }

    protected ControllerActivity launch() {
        // The intent carries the launcher action and category, so the activity receives the same
        // intent that a home-screen start would give it.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), ControllerActivity.class.getName());
        // setup() takes the activity through create, start and resume in one call.
        controller = Robolectric.buildActivity(ControllerActivity.class, intent).setup();
        activity = controller.get();
        // Robolectric holds posted work on a paused main looper, so work posted during startup
        // runs only when the looper is idled here.
        idle();
        return activity;
    }

    /**
     * Runs every message that is already due on the main looper, without moving the clock forward.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper clock forward by millis and runs the delayed messages that become due in
     * that window, such as timer ticks.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void click(int id) {
        View view = activity.findViewById(id);
        // The view must exist, or performClick throws a NullPointerException; the idle call after
        // it runs anything the click handler posted before the test asserts.
        view.performClick();
        idle();
    }

    /**
     * Starts a game from the menu and lets the level banner and the fill pass run until the board
     * shows.
     */
    protected GamePlayView startGame(int newGameButton) throws InterruptedException {
        click(newGameButton);
        // Two simulated seconds must cover the delay before the game view exists; if they do not,
        // gameView() returns null in waitForFill and the test fails with an AssertionError.
        idleFor(2000);
        waitForFill();
        return gameView();
    }

    /**
     * The fill pass runs on its own thread and posts one message per cell: waits until no thread
     * runs it any more, then lets the main looper handle what it posted.
     */
    protected void waitForFill() throws InterruptedException {
        String fill;
        try {
            // The runnable's class name is what isRunning looks for in thread stacks; any
            // reflection failure, including a null game view, becomes an AssertionError.
            fill = field(gameView(), "fillRunnable").getClass().getName();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // This short real-time pause gives the fill thread time to start, so the first isRunning
        // check does not miss a thread that has not begun yet.
        Thread.sleep(20);
        // The loop polls every 5 ms for at most 5 real seconds; once the time is up it goes on
        // without failing.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && isRunning(fill)) {
            Thread.sleep(5);
        }
        // The cell messages the fill thread posted wait on the paused main looper until this call
        // runs them.
        idle();
    }

    /**
     * Returns true while any live thread has a frame from that class on its stack, meaning a
     * method of the fill runnable is still executing.
     */
    private static boolean isRunning(String runnableClass) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(runnableClass)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first GamePlayView child of game_container, or null when the container is absent
     * or holds no game view.
     */
    protected GamePlayView gameView() {
        ViewGroup container = activity.findViewById(R.id.game_container);
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof GamePlayView) {
                return (GamePlayView) container.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Tile view ids are col + row * GamePlayView.rowStride, with columns and rows counted as
     * board() counts them, starting at 1.
     */
    protected TileView tile(int col, int row) {
        return activity.findViewById(col + row * GamePlayView.rowStride);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Dialog latestDialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /**
     * Stores a running game of this mode whose board is drawn by rows: a letter is a tile of kind
     * letter - 'a', anything else an empty cell. Board sizes: 7 x 8, 9 x 12, 10 x 14.
     */
    protected static void saveBoard(int difficulty, boolean classic, int level, int strategy, String... rows) {
        // difficulty picks the size: 0 gives 7 x 8, 1 gives 9 x 12 and 2 gives 10 x 14; any other
        // value throws ArrayIndexOutOfBoundsException.
        int cols = new int[]{7, 9, 10}[difficulty];
        int height = new int[]{8, 12, 14}[difficulty];
        // The arrays are indexed [column][row] and carry one extra cell on every side, so an empty
        // ring surrounds the board.
        boolean[][] present = new boolean[cols + 2][height + 2];
        int[][] kinds = new int[cols + 2][height + 2];
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length(); c++) {
                char ch = rows[r].charAt(c);
                if (ch >= 'a' && ch <= 'z') {
                    // Because of that ring, character c of row string r lands at [c + 1][r + 1]:
                    // in the row "ab", 'a' goes to [1][1] with kind 0 and 'b' goes to [2][1] with
                    // kind 1.
                    present[c + 1][r + 1] = true;
                    kinds[c + 1][r + 1] = ch - 'a';
                }
            }
        }
        ModeConfig config = new ModeConfig(difficulty, classic);
        config.running = true;
        config.levelNumber = level;
        config.levelStrategy = strategy;
        // The lives, time and help values are fixed for every stored board, so tests can rely on
        // them.
        config.livesLeft = 10;
        config.timeRemaining = 300;
        config.helpRemain = 5;
        // Gson writes the two arrays as nested JSON arrays in [column][row] order, the same form
        // that StoredStateTest round-trips.
        config.checkMapJson = new Gson().toJson(present);
        config.kindMapJson = new Gson().toJson(kinds);
        // The difficulty is saved along with the game, and the game state is stored under its
        // difficulty and classic flag.
        MainApp.getGameData().saveDifficulty(difficulty);
        MainApp.getGameData().saveGameState(config);
    }

    /**
     * The board by rows as saveBoard draws it.
     */
    protected String[] board(int cols, int rows) {
        // Rows and columns start at 1 to skip the border ring that saveBoard adds.
        String[] lines = new String[rows];
        for (int r = 1; r <= rows; r++) {
            StringBuilder line = new StringBuilder();
            for (int c = 1; c <= cols; c++) {
                TileView t = tile(c, r);
                // A present tile prints as 'a' plus its kind and an empty one as '.', so kind 2
                // prints 'c'.
                line.append(t.getCheckOn() ? (char) ('a' + t.getKind()) : '.');
            }
            lines[r - 1] = line.toString();
        }
        return lines;
    }

    protected static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    protected static void setField(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
