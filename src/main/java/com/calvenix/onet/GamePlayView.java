/*
 * Runs a pair-matching tile board inside an Android view. The constructor sizes a bordered grid
 * and a top panel, and startNewLevel deals the tile kinds in pairs. A click goes through onClick,
 * checkSelectedMatch and findConnectionPath to a delayed message; that message removes the pair
 * and slides the remaining tiles by the level's strategy. The route searches share the minCol,
 * minRow, maxCol and maxRow fields, which each caller sets before it searches. tileGroups is kept
 * listing every present tile under its current kind, because the move check and the shuffle read
 * only that list. A GameHandler carries timer ticks, fill passes and level changes, and
 * Gson-encoded ModeConfig snapshots save a game.
 */
package com.calvenix.onet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.calvenix.onet.ads.AdsRewardedVideoHelper;

import com.google.gson.Gson;
import app.database.ModeConfig;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

public class GamePlayView extends View implements View.OnClickListener {

    public static String TAG = "GamePlayInner";
    // tile ids are encoded as col + row * rowStride
    public static int rowStride = 10;
    /**
     * Points for each removed pair. onLevelComplete also pays this amount for each unused help.
     * resumeGame takes back a full board's worth, for example 9 x 12 cells / 2 x 20 = 1080.
     */
    private static int pointsPerMatch = 20;
    /**
     * When set, findAndShowHint plays the first connectable pair it finds through showHintPath,
     * rather than only storing it for the hint button.
     */
    public static boolean autoPlay;
    /**
     * Static, so every instance shares it; the constructor and startLevel overwrite it. In this
     * mode pairs are removed without sliding, lives start at 9999, and getHelpRemain gives larger
     * help refills.
     */
    public static boolean challengeMode;

    private BackgroundImageHolder rightCardBackground;
    /**
     * Id of the most recent click, encoded as col + row * rowStride. checkSelectedMatch,
     * showHintPath and the same-line route cases pair it with firstTileId.
     */
    private int secondId;
    private TextView helpCountText;
    private TextView coinText;
    private LinearLayout hintButton;
    /**
     * minCol, minRow, maxCol and maxRow hold the two ends of the pair being routed.
     * findConnectionPath and tryConnect fill them: ordered by column before the column search and
     * by row before the row search. Every route helper reads them, so they must stay unchanged for
     * the length of one search.
     */
    private int minCol;
    private LinearLayout backButton;
    private int minRow;
    private LinearLayout shopButton;
    private int maxCol;
    private ProgressBar timerBar;
    private int maxRow;
    /**
     * Set by findVerticalRoute only for a straight column or a shared middle column.
     * findConnectionPath then takes pathB at once and skips the row search.
     */
    private boolean hintFound;
    private int score;
    /**
     * Falls by one when a match leaves no move outside challenge mode. The timer and loadGameData
     * end the game once it reaches 0.
     */
    private int livesLeft;
    /**
     * False after startLevel and true after nextLevel. It is saved and restored with the rest of
     * the state.
     */
    private boolean levelStarted;
    /**
     * Level banner. onDraw draws it while elapsedTime is below its duration, and startLevelTimers
     * sets its text.
     */
    private HintPanel levelPanel;
    /**
     * Goes into every save. stopAndSave clears it before saving, so loadGameData later rejects
     * that save and a new game is dealt.
     */
    private boolean running;
    /**
     * Seconds for a full level, set by computeMaxTime. tickTimer divides by it, so it must be
     * nonzero before the first tick.
     */
    private int maxTime;
    /**
     * Counts down by one per timer tick, that is once a second, from maxTime. It never ends below
     * 0.
     */
    private int timeRemaining;

    /**
     * The board has an empty one-cell border on every side.
     */
    private TileView[][] tiles;
    private TextView scoreText;
    private TextView levelText;
    private TextView livesText;
    /**
     * Number of tile kinds for the level, and also the length of tileGroups. Every kind stored on
     * a tile must be below it.
     */
    private int kindCount;
    /**
     * Present tiles. It starts at gridColumns * gridRows, drops by 2 for each pair, and completes
     * the level at 0.
     */
    private int tilesLeft;
    /**
     * Hints left. showHint spends one per hinted pair, onLevelComplete pays 20 points for each one
     * left, and refreshHelpButton refills it every level.
     */
    private int helpRemain;
    private Paint linePaint;
    private Paint textPaint;
    private TilePosition firstHintPoint;
    /**
     * pathA is the result of the row-based search and pathB the result of the column-based search.
     * pathHint holds whichever one findConnectionPath chose, and showHintPath queues pathHint for
     * drawing.
     */
    private PathLine pathA;
    private TilePosition secondHintPoint;
    private PathLine pathB;
    /**
     * Ad dialog for more hints. While it shows, resumeFromPause without force does nothing.
     */
    private Dialog hintDialog;
    private PathLine pathHint;
    /**
     * Paths drawn by onDraw. showHintPath appends one, and onPairConnected removes index 0, so
     * paths leave in the order they arrived.
     */
    private ArrayList animations;
    /**
     * Indexed by kind. Each entry lists the positions of the present tiles of that kind. Slides,
     * removals, shuffles, deals and loads all update it together with the tile views.
     */
    private ItemListHolder[] tileGroups;
    private BackgroundImageHolder leftCardBackground;
    /**
     * Playable size. These defaults remain only when levelType is outside 0–2; for those three
     * types the constructor reads the size from resources.
     */
    private int gridColumns = 9;
    private int gridRows = 12;
    private int levelNumber = 1;
    /**
     * Picks how resolvePair slides tiles. It equals levelNumber up to 15, then is drawn at random
     * from 0–39.
     */
    private int levelStrategy = 1;
    /**
     * Milliseconds between showing a matched path and removing the pair in onPairConnected.
     */
    private int hintDelayMs = 300;
    /**
     * While set, clicks on tiles, hint and shuffle only reopen the game-over screen.
     */
    private boolean gameOver = false;
    private boolean paused = false;
    /**
     * 0, 1 or 2. It picks grid size, kind count, time, lives and which top panel is built; only 2
     * counts as large.
     */
    private int levelType = 1;

    /**
     * One clock tick per second on the handler's thread. It reposts itself before doing any work,
     * so the chain keeps going even if a later step throws. When time runs out with tiles left, or
     * no lives remain, it marks the game over, stops the clock, saves a snapshot and queues the
     * game-over message.
     */
    private final Runnable timerRunnable = new WeakRunnable(this) {
        @Override
        public void execute(GamePlayView reference) {
            super.execute(reference);
            try {
                // After release the handler is null, so a tick that was already scheduled stops
                // here.
                if (reference.handler == null) {
                    return;
                }
                // Once the game is over nothing is reposted, which ends the chain.
                if (reference.gameOver) {
                    return;
                }
                // Removing first leaves a single pending tick even when startTimer posts while
                // another tick is queued. The clock therefore cannot run two chains at once.
                reference.handler.removeCallbacks(reference.timerRunnable);
                reference.handler.postDelayed(reference.timerRunnable, 1000L);
                // Under 30 seconds, each tick starts a fresh one-second blink of the bar.
                if (reference.timeRemaining < 30) {
                    reference.startBlinkTimer();
                }
                reference.tickTimer();
                // By operator precedence this reads (out of time and tiles left) or (no lives
                // left).
                if (reference.timeRemaining <= 0 && reference.tilesLeft > 0 || reference.livesLeft <= 0) {
                    reference.gameOver = true;
                    reference.stopTimer();
                    ModeConfig saveData = reference.buildSaveData();
                    MainApp.getGameData().saveGameState(saveData);
                    Log.i(GamePlayView.TAG, "SCORE: " + GamePlayView.this.score);
                    Message message = new Message();
                    message.what = 6323123;
                    if (reference.handler != null) {
                        // Dropping any queued copy first means the game-over sequence runs once,
                        // even when several paths reach this point.
                        reference.handler.removeMessages(6323123);
                        reference.handler.sendMessageDelayed(message, 0L);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    int frameCount = 0;
    /**
     * Steps the level-start panel every 30 ms. Once elapsedTime passes levelPanel.duration it
     * sends message 7, which shows the board and starts the fill pass and the clock.
     */
    private final Runnable hintRunnable = new WeakRunnable(this) {
        @Override
        public void execute(GamePlayView reference) {
            super.execute(reference);
            try {
                if (reference.levelPanel == null || reference.handler == null) {
                    return;
                }
                // speedFactor is duration / 50, at least 1, so the banner ends after about 50
                // frames of 30 ms. Example: duration 200 gives steps of 4; after 51 frames
                // elapsedTime is 204, past the duration.
                reference.elapsedTime += reference.speedFactor;
                reference.frameCount++;
                if (reference.elapsedTime > reference.levelPanel.duration) {
                    reference.handler.sendEmptyMessage(7);
                    // This final redraw lets onDraw see elapsedTime past the duration, and onDraw
                    // then stops drawing the banner.
                    GamePlayView.this.invalidate();
                    return;
                }
                reference.handler.removeCallbacks(reference.hintRunnable);
                reference.handler.postDelayed(reference.hintRunnable, 30L);
                reference.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Background pass over every playable cell in random order. Each cell is sent to the UI thread
     * as message 0 (resetTile), about 2 ms apart, and message 1 (showBoard) follows. startGameLoop
     * runs it on a new thread, and the game-over message starts one as well.
     */
    private final Runnable fillRunnable = new WeakRunnable(this) {
        @Override
        public void execute(GamePlayView reference) {
            super.execute(reference);
            try {
                // While the lock is held, startNewLevel, which deals from the same list under the
                // same lock, waits until this pass has drained it.
                synchronized (reference.fillQueue) {
                    for (int i = 1; i <= reference.gridColumns; i++) {
                        for (int j = 1; j <= reference.gridRows; j++) {
                            reference.fillQueue.add(new TilePosition(i, j));
                        }
                    }
                    while (!reference.fillQueue.isEmpty()) {
                        // Taking a random index and removing it visits each queued cell exactly
                        // once, in shuffled order.
                        int randIndex = reference.random.nextInt(reference.fillQueue.size());
                        Message msg = new Message();
                        msg.what = 0;
                        msg.arg1 = ((TilePosition) reference.fillQueue.get(randIndex)).col;
                        msg.arg2 = ((TilePosition) reference.fillQueue.get(randIndex)).row;
                        reference.fillQueue.remove(randIndex);
                        if (reference.handler != null) {
                            reference.handler.sendMessage(msg);
                        }
                        try {
                            // Paces the messages. A 9 x 12 board takes at least about 216 ms to
                            // pass through.
                            Thread.sleep(2L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (reference.handler != null) {
                        // Sent after every cell message on the same handler, so showBoard runs
                        // after all the resets queued before it.
                        reference.handler.sendEmptyMessage(1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            try {
                Activity activity = (ControllerActivity) GamePlayView.this.context;
                if (activity == null) {
                    return;
                }
                if (activity.isFinishing()) {
                    return;
                }
                synchronized (GamePlayView.this.fillQueue) {
                    for (int i = 1; i <= GamePlayView.this.gridColumns; i++) {
                        for (int j = 1; j <= GamePlayView.this.gridRows; j++) {
                            GamePlayView.this.fillQueue.add(new TilePosition(i, j));
                        }
                    }
                    while (!GamePlayView.this.fillQueue.isEmpty()) {
                        int randIndex = GamePlayView.this.random.nextInt(GamePlayView.this.fillQueue.size());
                        Message msg = new Message();
                        msg.what = 0;
                        msg.arg1 = ((TilePosition) GamePlayView.this.fillQueue.get(randIndex)).col;
                        msg.arg2 = ((TilePosition) GamePlayView.this.fillQueue.get(randIndex)).row;
                        GamePlayView.this.fillQueue.remove(randIndex);
                        if (GamePlayView.this.handler != null) {
                            GamePlayView.this.handler.sendMessage(msg);
                        }
                        try {
                            Thread.sleep(2L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (GamePlayView.this.handler != null) {
                        GamePlayView.this.handler.sendEmptyMessage(1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Amount added to elapsedTime in each 30 ms banner frame. startLevelTimers sets it.
     */
    float speedFactor = 1.0f;
    /**
     * Progress of the level banner. pauseGame sets it back to 0.
     */
    private float elapsedTime = 0f;
    /**
     * Milliseconds into the current one-second blink of the timer bar.
     */
    private float blinkTime = 0f;
    /**
     * Alpha of the timer bar scaled by 1000, so 1000 is fully opaque.
     */
    float alphaValue = 1000f;
    /**
     * Fades the timer bar in ten steps of 100 ms. Alpha falls by 100 while blinkTime is below 500
     * and rises after that: 900, 800, 700, 600, 500, then back up to 1000. blinkTime then reaches
     * 1000 and the runnable stops reposting.
     */
    private final Runnable blinkRunnable = new WeakRunnable(this) {
        @Override
        public void execute(GamePlayView reference) {
            super.execute(reference);
            try {
                if (reference.blinkTime >= 0 && reference.blinkTime < 500) {
                    reference.alphaValue = reference.alphaValue - 100f;
                } else {
                    reference.alphaValue = reference.alphaValue + 100f;
                }
                Log.d("Tomas", "alphaTemp=" + reference.alphaValue);
                reference.timerBar.setAlpha(reference.alphaValue / 1000f);
                reference.blinkTime = reference.blinkTime + 100;
                if (reference.blinkTime < 1000) {
                    // Removing before posting keeps a single blink chain even if startBlinkTimer
                    // posts again while a step is pending.
                    reference.handler.removeCallbacks(reference.blinkRunnable);
                    reference.handler.postDelayed(reference.blinkRunnable, 100L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Height kept free below the board for ads. getRealAdsHeight ignores it on large levels.
     */
    private int adsHeight = 0;
    /**
     * Set once a help is spent on the current hint pair. Later presses show the same pair at no
     * cost until onPairConnected clears it.
     */
    private boolean hintUsed = false;
    private boolean helpGiven = false;
    /**
     * Shuffle count, copied from storage through loadShuffleCount. useShuffle spends one and
     * writes the new count back.
     */
    private int coins = 0;
    private final int baseKindsSmall;
    private final int baseKindsMedium;
    private final int baseKindsLarge;
    private int themeIndex;
    private int savedVariant;
    /**
     * Id of the first selected tile, with 0 meaning none. Id 0 decodes to border cell (0,0), so
     * resetting "the first tile" to normal with no selection touches only a border cell.
     */
    private int firstTileId;
    /**
     * Counts continueGame calls within a level and is passed to showGameOver. nextLevel,
     * resumeGame and stopAndSave reset it.
     */
    private int comboCount;
    private AssetManager assets;
    private GamePlayFragment.iPLayingListener listener;
    private SharedPreferences preferences;
    private Context context;
    /**
     * Set to null by release. The runnables and most callers check it before use.
     */
    private GameHandler handler;
    private FrameLayout outerContainer;
    private Random random;
    private boolean tileSelected;
    /**
     * firstSelected and secondSelected hold the connectable pair found by the last move check.
     * showHint, useShuffle and the game-over highlight read them.
     */
    private TilePosition firstSelected;
    private TilePosition secondSelected;
    private SaveKeys saveKeys;
    /**
     * Work list of cells shared by the deal in startNewLevel and by the fill pass. Both hold its
     * lock while they use it.
     */
    private final ArrayList fillQueue;
    /**
     * Button size in pixels. Icon sizes derive from it: 3/5 for the info icons and 3/4 for the
     * button icons.
     */
    private int tileSize;
    private int controlsTopMargin;
    private int topBarHeight;
    private FrameLayout boardLayout;
    private FrameLayout topBar;
    /**
     * Pixel size of one cell, computed in the constructor. initPaints derives the path stroke
     * width from cellWidth.
     */
    public int cellWidth, cellHeight;

    /**
     * Two-stage slide used by strategy 11 on small levels and 15 on large ones. In each tile's row
     * the gap is closed by pulling tiles left from the right, the tile with the larger column
     * going first. The two cells left empty at the ends of those runs then go to linkUpDown, which
     * fills them from above.
     */
    private void linkRightThenUp(TilePosition first, TilePosition second) {
        TilePosition localTile1;
        TilePosition localTile2;
        // Sliding the larger column first changes only cells at or right of it. A tile further
        // left, even one in the same row, therefore keeps its place for the second slide.
        if (first.col > second.col) {
            localTile1 = shiftTileRight(first);
            markTileRemoved(localTile1);
            localTile2 = shiftTileRight(second);
        } else {
            localTile2 = shiftTileRight(second);
            markTileRemoved(localTile2);
            localTile1 = shiftTileRight(first);
        }
        linkUpDown(localTile1, localTile2);
    }

    /**
     * Same horizontal first step as linkRightThenUp. The two emptied cells are then filled from
     * below through linkTopBottom. Used by strategy 8 on small levels and 12 on large ones.
     */
    private void linkRightThenDown(TilePosition first, TilePosition second) {
        TilePosition localTile1;
        TilePosition localTile2;
        if (first.col > second.col) {
            localTile1 = shiftTileRight(first);
            markTileRemoved(localTile1);
            localTile2 = shiftTileRight(second);
        } else {
            localTile2 = shiftTileRight(second);
            markTileRemoved(localTile2);
            localTile1 = shiftTileRight(first);
        }
        linkTopBottom(localTile1, localTile2);
    }

    /**
     * Removes a matched pair and, outside challenge mode, slides the remaining tiles as
     * levelStrategy says. Most cases choose one slide for small levels (type 0 or 1) and another
     * for large ones. Strategy 1 and any value outside 2–15 reach default, which only clears the
     * two tiles. After level 15 the strategy is random in 0–39, so 14 of the 40 values slide and
     * 26 do not.
     */
    private void resolvePair(TilePosition first, TilePosition second) {
        if (challengeMode) {
            clearTile(first);
            clearTile(second);
            return;
        }
        switch (levelStrategy) {
            case 2:
                if (!isLargeLevel()) {
                    linkLeftRight(first, second);
                    return;
                }
                // Case 2 on large levels and case 5 on small ones leave the switch here and reach
                // the linkTopBottom call at the end.
                break;
            case 3:
                if (!isLargeLevel()) {
                    linkVerticalEdges(first, second);
                    return;
                }
                linkUpDown(first, second);
                return;
            case 4:
                if (!isLargeLevel()) {
                    linkMixedColumns(first, second);
                    return;
                }
                linkMixedRows(first, second);
                return;
            case 5:
                if (!isLargeLevel()) {
                    break;
                }
                linkLeftRight(first, second);
                return;
            case 6:
                if (!isLargeLevel()) {
                    linkUpDown(first, second);
                    return;
                }
                linkVerticalEdges(first, second);
                return;
            case 7:
                if (!isLargeLevel()) {
                    linkMixedRows(first, second);
                    return;
                }
                linkMixedColumns(first, second);
                return;
            case 8:
                if (!isLargeLevel()) {
                    linkRightThenDown(first, second);
                    return;
                }
                linkDownThenRight(first, second);
                return;
            case 9:
                if (!isLargeLevel()) {
                    linkLeftThenDown(first, second);
                    return;
                }
                linkDownThenLeft(first, second);
                return;
            case 10:
                if (!isLargeLevel()) {
                    linkLeftThenUp(first, second);
                    return;
                }
                linkUpThenLeft(first, second);
                return;
            case 11:
                if (!isLargeLevel()) {
                    linkRightThenUp(first, second);
                    return;
                }
                linkUpThenRight(first, second);
                return;
            case 12:
                if (!isLargeLevel()) {
                    linkDownThenRight(first, second);
                    return;
                }
                linkRightThenDown(first, second);
                return;
            case 13:
                if (!isLargeLevel()) {
                    linkDownThenLeft(first, second);
                    return;
                }
                linkLeftThenDown(first, second);
                return;
            case 14:
                if (!isLargeLevel()) {
                    linkUpThenLeft(first, second);
                    return;
                }
                linkLeftThenUp(first, second);
                return;
            case 15:
                if (!isLargeLevel()) {
                    linkUpThenRight(first, second);
                    return;
                }
                linkRightThenUp(first, second);
                return;
            default:
                clearTile(first);
                clearTile(second);
                return;
        }
        linkTopBottom(first, second);
    }

    /**
     * Closes the gap by moving every tile above it one cell down, within the unbroken
     * run of present tiles. Returns the top cell of that run, which is left empty. The scan stops
     * at the first cell that is not checked on, at worst border row 0, so it cannot leave the
     * array. Example: tiles at rows 1-5 and a removal at row 4: rows 3, 2, 1 move to 4, 3, 2 and
     * row 1 is returned. Every moved cell leaves the group of its old kind and joins the group of
     * its new kind, which keeps tileGroups in step with the board.
     */
    private TilePosition shiftTileUp(TilePosition gap) {
        int i = gap.row;
        while (true) {
            TileView[] column = tiles[gap.col];
            int above = i - 1;
            if (!column[above].getCheckOn()) {
                // setVacant goes to the starting cell, not to the returned one; the caller marks
                // the returned cell removed.
                tiles[gap.col][gap.row].setVacant();
                removeFromGroup(new TilePosition(gap.col, i));
                return new TilePosition(gap.col, i);
            }
            removeFromGroup(new TilePosition(gap.col, i));
            column[i].setKind(column[above].getKind());
            tileGroups[tiles[gap.col][i].getKind()].items.add(tiles[gap.col][i].getXY());
            i--;
        }
    }

    /**
     * Row version of shiftTileUp. Tiles right of the gap move one column left within the unbroken
     * run, and the run's right end is returned. Example: tiles in columns 2–6 and a gap at 3;
     * columns 4, 5 and 6 move to 3, 4 and 5, and column 6 comes back. The scan relies on the right
     * border column reading as not checked on.
     */
    private TilePosition shiftTileRight(TilePosition gap) {
        int i = gap.col;
        while (true) {
            int next = i + 1;
            if (!tiles[next][gap.row].getCheckOn()) {
                tiles[gap.col][gap.row].setVacant();
                removeFromGroup(new TilePosition(i, gap.row));
                return new TilePosition(i, gap.row);
            }
            // The old kind's group entry is removed before the kind is overwritten, because
            // removeFromGroup finds the group through the tile's current kind.
            removeFromGroup(new TilePosition(i, gap.row));
            tiles[i][gap.row].setKind(tiles[next][gap.row].getKind());
            tileGroups[tiles[i][gap.row].getKind()].items.add(tiles[i][gap.row].getXY());
            i = next;
        }
    }

    /**
     * Tiles left of the gap move one column right, and the left end of the run is returned to be
     * emptied. Example: a run in columns 1–4 with a gap at 4; columns 3, 2 and 1 move to 4, 3 and
     * 2, and column 1 comes back.
     */
    private TilePosition shiftTileLeft(TilePosition gap) {
        int i = gap.col;
        while (true) {
            int previous = i - 1;
            if (!tiles[previous][gap.row].getCheckOn()) {
                tiles[gap.col][gap.row].setVacant();
                removeFromGroup(new TilePosition(i, gap.row));
                return new TilePosition(i, gap.row);
            }
            removeFromGroup(new TilePosition(i, gap.row));
            tiles[i][gap.row].setKind(tiles[previous][gap.row].getKind());
            tileGroups[tiles[i][gap.row].getKind()].items.add(tiles[i][gap.row].getXY());
            i--;
        }
    }

    /**
     * Tiles below the gap move one row up, and the bottom end of the run is returned. Example: a
     * run in rows 5–9 with a gap at 6; rows 7, 8 and 9 move to 6, 7 and 8, and row 9 comes back.
     */
    private TilePosition shiftTileDown(TilePosition gap) {
        int i = gap.row;
        while (true) {
            TileView[] column = tiles[gap.col];
            int below = i + 1;
            if (!column[below].getCheckOn()) {
                tiles[gap.col][gap.row].setVacant();
                removeFromGroup(new TilePosition(gap.col, i));
                return new TilePosition(gap.col, i);
            }
            removeFromGroup(new TilePosition(gap.col, i));
            column[i].setKind(column[below].getKind());
            tileGroups[tiles[gap.col][i].getKind()].items.add(tiles[gap.col][i].getXY());
            i = below;
        }
    }

    /**
     * Removes both tiles with shiftTileLeft, so the tiles in each row move right into the gap. The
     * smaller column goes first: that slide changes only cells at or left of it, which leaves the
     * other tile in place even in the same row. Strategy 3 on small levels and 6 on large ones use
     * it directly.
     */
    private void linkVerticalEdges(TilePosition first, TilePosition second)
    {
        TilePosition localTile;
        if (first.col < second.col)
        {
            markTileRemoved(shiftTileLeft(first));
            localTile = shiftTileLeft(second);
        }
        else
        {
            markTileRemoved(shiftTileLeft(second));
            localTile = shiftTileLeft(first);
        }
        markTileRemoved(localTile);
    }

    /**
     * Strategy 10 on small levels and 14 on large ones. Each row gap is closed from the left,
     * smaller column first, and the two emptied cells are then filled from above through
     * linkUpDown.
     */
    private void linkLeftThenUp(TilePosition first, TilePosition second) {
        TilePosition localTile1;
        TilePosition localTile2;
        if (first.col < second.col) {
            localTile1 = shiftTileLeft(first);
            markTileRemoved(localTile1);
            localTile2 = shiftTileLeft(second);
        } else {
            localTile2 = shiftTileLeft(second);
            markTileRemoved(localTile2);
            localTile1 = shiftTileLeft(first);
        }
        linkUpDown(localTile1, localTile2);
    }

    /**
     * Strategy 9 on small levels and 13 on large ones. Each row gap is closed from the left,
     * smaller column first, and the two emptied cells are then filled from below through
     * linkTopBottom.
     */
    private void linkLeftThenDown(TilePosition first, TilePosition second) {
        TilePosition localTile1;
        TilePosition localTile2;
        if (first.col < second.col) {
            localTile1 = shiftTileLeft(first);
            markTileRemoved(localTile1);
            localTile2 = shiftTileLeft(second);
        } else {
            localTile2 = shiftTileLeft(second);
            markTileRemoved(localTile2);
            localTile1 = shiftTileLeft(first);
        }
        linkTopBottom(localTile1, localTile2);
    }

    /**
     * Removes both tiles with shiftTileDown, so tiles below each gap move up. The larger row goes
     * first, because its slide changes only cells at or below it. It runs for strategy 2 on large
     * levels and 5 on small ones, by the break in resolvePair.
     */
    private void linkTopBottom(TilePosition first, TilePosition second)
    {
        TilePosition localTile;
        if (first.row > second.row)
        {
            markTileRemoved(shiftTileDown(first));
            localTile = shiftTileDown(second);
        }
        else
        {
            markTileRemoved(shiftTileDown(second));
            localTile = shiftTileDown(first);
        }
        markTileRemoved(localTile);
    }

    /**
     * Strategy 12 on small levels and 8 on large ones. Column gaps are closed from below, larger
     * row first, and the two emptied cells are then passed to linkLeftRight.
     */
    private void linkDownThenRight(TilePosition first, TilePosition second) {
        TilePosition localTile1;
        TilePosition localTile2;
        if (first.row > second.row) {
            localTile1 = shiftTileDown(first);
            markTileRemoved(localTile1);
            localTile2 = shiftTileDown(second);
        } else {
            localTile2 = shiftTileDown(second);
            markTileRemoved(localTile2);
            localTile1 = shiftTileDown(first);
        }
        linkLeftRight(localTile1, localTile2);
    }

    /**
     * Strategy 13 on small levels and 9 on large ones. Column gaps are closed from below, larger
     * row first, and the two emptied cells are then passed to linkVerticalEdges.
     */
    private void linkDownThenLeft(TilePosition first, TilePosition second) {
        TilePosition localTile1;
        TilePosition localTile2;
        if (first.row > second.row) {
            localTile1 = shiftTileDown(first);
            markTileRemoved(localTile1);
            localTile2 = shiftTileDown(second);
        } else {
            localTile2 = shiftTileDown(second);
            markTileRemoved(localTile2);
            localTile1 = shiftTileDown(first);
        }
        linkVerticalEdges(localTile1, localTile2);
    }

    /**
     * Plays a found pair. pathHint is queued for onDraw, both tiles are marked selected, and after
     * hintDelayMs message 3 carries the two ids to onPairConnected. firstTileId, secondId and
     * pathHint must have been set by a successful findConnectionPath just before this call.
     */
    private void showHintPath(){
        animations.add(new PathLine(pathHint));
        markTileSelected(new TilePosition(firstTileId));
        markTileSelected(new TilePosition(secondId));
        ControllerActivity.soundManager.playMatchSound();
        invalidate();
        Message localMessage = new Message();
        localMessage.what = 3;
        localMessage.arg1 = firstTileId;
        localMessage.arg2 = secondId;
        handler.sendMessageDelayed(localMessage, hintDelayMs);
    }

    /**
     * Shows the level banner and starts its 30 ms animation; the board and the clock wait for
     * hintRunnable's message 7. speedFactor is duration / 50, at least 1. Example: duration 30
     * gives 0.6, raised to 1, so the banner runs about 31 frames.
     */
    private void startLevelTimers(){
        levelPanel.setMessage(String.format(getResources().getString(StringIds.levelBanner), Integer.valueOf(levelNumber)));
        speedFactor = (levelPanel.duration / 50f);
        if (speedFactor < 1f){
            speedFactor = 1f;
        }
        handler.post(hintRunnable);
    }

    /**
     * Checks that the board still holds a connectable pair. Starting at a random kind, it tries
     * every pair inside each kind's group and goes through all groups once with wraparound. The
     * first hit is stored in firstSelected and secondSelected, or played at once under autoPlay.
     * If nothing connects, isAuto costs a life, a toast explains, and shuffleTiles reshuffles and
     * calls back here with isAuto false.
     */
    private void findAndShowHint(boolean isAuto) {
        int groupCount = tileGroups.length;
        // A random starting group means the pair offered can change between calls on the same
        // board.
        int groupIndex = random.nextInt(groupCount);
        int checked = -1;
        while (++checked < groupCount) {
            int next;
            for (int first = 0; first < tileGroups[groupIndex].items.size() - 1; first = next) {
                int second;
                next = second = first + 1;
                for (; second < tileGroups[groupIndex].items.size(); second++) {
                    TilePosition firstPosition = (TilePosition) tileGroups[groupIndex].items.get(first);
                    TilePosition secondPosition = (TilePosition) tileGroups[groupIndex].items.get(second);
                    // autoPlay needs a path it can draw, so it uses findConnectionPath, which also
                    // fills pathHint. The plain check needs only tryConnect's yes or no.
                    if (autoPlay) {
                        firstTileId = firstPosition.col + firstPosition.row * rowStride;
                        int toId = secondId = secondPosition.col + secondPosition.row * rowStride;
                        if (findConnectionPath(firstTileId, toId)) {
                            firstSelected = firstPosition.clone();
                            secondSelected = secondPosition.clone();
                            showHintPath();
                            return;
                        }
                    } else if (tryConnect(firstPosition.col + firstPosition.row * rowStride,
                            secondPosition.col + secondPosition.row * rowStride)) {
                        firstSelected = firstPosition.clone();
                        secondSelected = secondPosition.clone();
                        return;
                    }
                }
            }
            if (++groupIndex == groupCount) {
                groupIndex = 0;
            }
        }
        // After a match, isAuto is !challengeMode, so only normal mode charges a life for a board
        // with no moves.
        if (isAuto) {
            livesLeft--;
            updateLevelLabel();
        }
        showResultToast(isAuto);
        shuffleTiles();
    }

    /**
     * Starts one fill pass on a new thread and the one-second clock. Called when the banner ends,
     * from resumeGame and from resumeFromPause.
     */
    private void startGameLoop() {
        new Thread(fillRunnable).start();
        startTimer();
    }

    /**
     * The fields are reset after posting. When this is called from a tick on the handler's own
     * thread, the posted step cannot run before this method returns, so each blink starts at
     * blinkTime 0 and full opacity.
     */
    private void startBlinkTimer() {
        handler.post(blinkRunnable);
        blinkTime = 0f;
        alphaValue = 1000f;
    }

    /**
     * TileView's image ids are static, so changing the theme switches the picture set of every
     * tile at once. themeIndex must be valid in all three arrays.
     */
    private void applyTheme() {
        TileView.imageIdA = ImageResourceIds.cardImageSetA[themeIndex];
        TileView.imageIdB = ImageResourceIds.cardImageSetB[themeIndex];
        TileView.imageIdC = ImageResourceIds.cardImageSetC[themeIndex];
    }

    /**
     * Kinds grow with the level up to a cap: type 0 gives level + 12 up to 19, type 1 gives level
     * + 22 up to 29, and type 2 gives level + 32 up to 39. Example: type 0 at level 3 gives 15,
     * and from level 7 on it gives 19. Any other type keeps the previous count.
     */
    private void computeKindCount() {
        switch (levelType){
            case 0:
                this.kindCount = this.levelNumber + 12;
                if (this.kindCount > 19) {
                    this.kindCount = 19;
                }
                break;
            case 1:
                this.kindCount = this.levelNumber + 22;
                if (this.kindCount > 29) {
                    this.kindCount = 29;
                }
                break;
            case 2:
                this.kindCount = this.levelNumber + 32;
                if (this.kindCount > 39) {
                    this.kindCount = 39;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Seconds per level, since the clock ticks once a second: 360, 480 or 600 by level type. Any
     * other type keeps the previous value.
     */
    private void computeMaxTime() {
        switch (levelType){
            case 0:
                this.maxTime = 6*60;
                break;
            case 1:
                this.maxTime = 8*60;
                break;
            case 2:
                this.maxTime = 10*60;
                break;
            default:
                break;
        }
    }

    /**
     * Target of message 0 from the fill pass. A failure for one cell is printed and does not stop
     * the cells that follow.
     */
    private void resetTile(int col, int row) {
        try {
            tiles[col][row].resetState();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Captures the game in a ModeConfig. The mode, flags, strategy, theme, counters and the
     * present and kind maps of the board all go in, so that loadGameData can rebuild the same
     * position.
     */
    private ModeConfig buildSaveData() {
        ModeConfig data = new ModeConfig(this.levelType, challengeMode);
        data.running = running;
        data.gameOver = gameOver;
        data.levelStrategy = levelStrategy;
        data.themeIndex = themeIndex;
        Gson codec = new Gson();
        // The maps are sized with the border, like tiles, so saved indices equal board indices.
        // Border cells stay false and 0, and loadGameData reads back only the inner cells.
        boolean[][] boolMap = new boolean[gridColumns + 2][gridRows + 2];
        int[][] intMap = new int[gridColumns + 2][gridRows + 2];
        for (int i = 1; i <= gridColumns; i++) {
            for (int j = 1; j <= gridRows; j++) {
                boolMap[i][j] = tiles[i][j].getCheckOn();
                intMap[i][j] = tiles[i][j].getKind();
            }
        }
        data.checkMapJson = codec.toJson(boolMap);
        data.kindMapJson = codec.toJson(intMap);
        data.gridColumns = this.gridColumns;
        data.gridRows = this.gridRows;
        data.timeRemaining = this.timeRemaining;
        data.helpRemain = this.helpRemain;
        data.helpGiven = this.helpGiven;
        data.levelNumber = this.levelNumber;
        data.score = this.score;
        data.livesLeft = this.livesLeft;
        data.levelStarted = this.levelStarted;
        data.comboCount = this.comboCount;
        return data;
    }

    /**
     * Returns true when a shuffle cannot be paid for. The game pauses and the listener opens the
     * shop, given the current running flag.
     */
    private boolean showShopIfNoCoins(){
        if (coins <= 0) {
            pauseGame();
            if (this.listener != null) {
                this.listener.showShopDialog(running);
            }
            return true;
        } else {
            return false;
        }
    }

    private void showGameOverDialog(){
        if (this.listener != null) {
            this.listener.showGameOver(challengeMode, levelNumber, score, comboCount, livesLeft);
        }
    }

    /**
     * Reloads coins from storage and shows the count. resumeFromPause calls it so the label
     * matches storage after a pause.
     */
    private void refreshCoinCount() {
        coins = MainApp.getGameData().loadShuffleCount();
        if (coinText != null) {
            coinText.setText("" + coins);
        }
    }

    /**
     * Custom centred toast for a board with no moves. With isHintUsed it says a life was lost and
     * appends the lives icon at 3/4 of tileSize; otherwise it shows the shuffled text.
     */
    private void showResultToast(boolean isHintUsed){
        Context localContext = this.context;
        FrameLayout localFrameLayout = new FrameLayout(localContext);
        localFrameLayout.setBackgroundResource(ImageIds.toastBackground);
        TextView localTextView = new TextView(localContext);
        localTextView.setGravity(Gravity.CENTER);
        localTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-2, -2);
        localTextView.setTextColor(ContextCompat.getColor(localContext, ColorIds.toastText));
        localTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenIds.hudTextSize));
        localTextView.setLayoutParams(localLayoutParams);
        if (isHintUsed){
            SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder(getResources().getString(StringIds.noMovesLifeLost) + " ");
            Bitmap localBitmap = AppLinks.getBitmap(localContext, ImageIds.livesIcon);
            int i = tileSize;
            localBitmap = Bitmap.createScaledBitmap(localBitmap, i * 3 / 4, i * 3 / 4, true);
            ImageSpan localImageSpan = new ImageSpan(localContext, localBitmap);
            // The image span covers only the trailing space added above.
            localSpannableStringBuilder.setSpan(localImageSpan, -1 + localSpannableStringBuilder.length(), localSpannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            localTextView.setText(localSpannableStringBuilder, TextView.BufferType.SPANNABLE);
        }
        else{
            localTextView.setText(StringIds.noMovesShuffled);
        }
        localFrameLayout.addView(localTextView);
        Toast localToast = new Toast(localContext);
        localToast.setDuration(Toast.LENGTH_SHORT);
        localToast.setView(localFrameLayout);
        localToast.setGravity(Gravity.CENTER, 0, 0);
        localToast.show();
    }

    /**
     * Message 1, sent after a fill pass. It refreshes the level and lives labels, shows the top
     * panel that startNewLevel hid, and enables the hint button.
     */
    private void showBoard(){
        updateLevelLabel();
        if (topBar != null) {
            topBar.setVisibility(View.VISIBLE);
        }
        if (this.hintButton != null) {
            hintButton.setEnabled(true);
        }
    }

    /**
     * Removal without sliding, used in challenge mode and by the default strategy.
     */
    private void clearTile(TilePosition tile){
        markTileRemoved(tile);
        removeFromGroup(tile);
    }

    /**
     * livesText holds the lives count. Returns early until the top panel is built. The StyleSpan
     * bolds the first character of the level label.
     */
    private void updateLevelLabel()
    {
        if (livesText == null)
            return;
        livesText.setText(" " + livesLeft);
        String str = String.format(getResources().getString(StringIds.levelLabel), Integer.valueOf(levelNumber));
        SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder(str);
        localSpannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        levelText.setText(localSpannableStringBuilder);
    }

    /**
     * Callers pass 0 only to redraw the label after setting score directly.
     */
    private void addScore(int points) {
        score += points;
        if (scoreText != null) {
            scoreText.setText(" " + this.score);
        }
    }

    private void markTileRemoved(TilePosition tile){
        tiles[tile.col][tile.row].setRemoved();
    }

    /**
     * Rewards a cleared board with one life, one point per remaining second and 20 points per
     * unused help, then pauses and moves on through message 19995 (nextLevel). Example: 95 s and 2
     * helps left add 95 + 40 = 135 points.
     */
    private void onLevelComplete() {
        livesLeft++;
        addScore(timeRemaining);
        addScore(helpRemain * pointsPerMatch);
        pauseGame();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(19995, 1L);
        }
    }

    private void markTileSelected(TilePosition tile){
        tiles[tile.col][tile.row].setSelected();
    }

    /**
     * Must run after cellWidth is known, because the line width is cellWidth / 8 in integer
     * division; 100 px gives 12. It also creates the path holders and the animation list that
     * onDraw and showHintPath use.
     */
    private void initPaints() {
        this.leftCardBackground = new BackgroundImageHolder(context);
        this.rightCardBackground = new BackgroundImageHolder(context);
        this.levelPanel = new HintPanel(context);
        this.pathA = new PathLine();
        this.pathB = new PathLine();
        this.pathHint = new PathLine();
        this.animations = new ArrayList();
        this.linePaint = new Paint();
        this.linePaint.setAntiAlias(true);
        this.linePaint.setColor(Color.GREEN);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(cellWidth / 8);
        this.linePaint.setStrokeJoin(Paint.Join.ROUND);
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTypeface(ResourcesCompat.getFont(context, FontIds.gameFont));
    }

    private boolean isLargeLevel() {
        return this.levelType > 1;
    }

    /**
     * Returns true only when no helps are left. In that case the game pauses and the ad dialog
     * opens, which stops showHint. Closing the dialog or running out of ads resumes with force.
     * Completing the dialog refills helpRemain from getHelpRemain and updates the count without
     * resuming.
     */
    private boolean showHintDialogIfNeeded() {
        ControllerActivity controllerActivity = (ControllerActivity) context;
        AdsRewardedVideoHelper helper = controllerActivity.adsRewardedVideoHelper;
        // Starts loading a rewarded ad whenever one is not ready, even when helps remain, so one
        // may be ready when the dialog is needed.
        if (helper != null && !helper.isReady()) {
            controllerActivity.adsRewardedVideoHelper.loadAd();
        }

        if (this.helpRemain <= 0) {
            pauseGame();
            this.hintDialog = Dialogs.createAdHintDialog(context, new Dialogs.OnHintDialogListener() {
                @Override
                public void onAdsLeft() {
                    GamePlayView.this.resumeFromPause(true);
                }

                @Override
                public void onCloseClick() {
                    GamePlayView.this.resumeFromPause(true);
                }

                @Override
                public void onComplete(boolean success) {
                    GamePlayView view = GamePlayView.this;
                    view.helpRemain = view.getHelpRemain();
                    if (GamePlayView.this.helpCountText != null) {
                        GamePlayView.this.helpCountText.setText(" " + GamePlayView.this.helpRemain);
                    }
                }
            });
            this.hintDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Strategy 4 on small levels and 7 on large ones: tiles move toward the vertical middle, split
     * at half = gridColumns / 2. A pair in the left half uses linkVerticalEdges and a pair in the
     * right half uses linkLeftRight. Example: 9 columns give half 4, so columns 1–4 count as left.
     */
    private void linkMixedColumns(TilePosition first, TilePosition second)
    {
        int half = gridColumns / 2;
        if ((first.col <= half) && (second.col <= half))
        {
            linkVerticalEdges(first, second);
        }
        else if ((first.col > half) && (second.col > half))
        {
            linkLeftRight(first, second);
        }
        else
        {
            TilePosition localTile;
            // A split pair slides its left tile with shiftTileLeft and its right tile with
            // shiftTileRight. Those slides touch disjoint columns, so the order between them does
            // not matter.
            if (first.col > half && second.col <= half)
            {
                markTileRemoved(shiftTileLeft(second));
                localTile = shiftTileRight(first);
            }
            else
            {
                markTileRemoved(shiftTileLeft(first));
                localTile = shiftTileRight(second);
            }
            markTileRemoved(localTile);
        }
    }

    /**
     * Strategy 7 on small levels and 4 on large ones: tiles move toward the horizontal middle,
     * split at half = gridRows / 2. The top half uses linkUpDown and the bottom half uses
     * linkTopBottom; a split pair drops its upper tile's column down and lifts its lower tile's
     * column up. Example: 12 rows give half 6.
     */
    private void linkMixedRows(TilePosition first, TilePosition second)
    {
        int half = gridRows / 2;
        if ((first.row <= half) && (second.row <= half))
        {
            linkUpDown(first, second);
        }
        else if ((first.row > half) && (second.row > half))
        {
            linkTopBottom(first, second);
        }
        else
        {
            TilePosition localTile;
            if (first.row <= half && second.row > half)
            {
                markTileRemoved(shiftTileDown(second));
                localTile = shiftTileUp(first);
            }
            else
            {
                markTileRemoved(shiftTileDown(first));
                localTile = shiftTileUp(second);
            }
            markTileRemoved(localTile);
        }
    }

    /**
     * Removes both tiles with shiftTileUp, so tiles above each gap drop down. The smaller row goes
     * first, because its slide changes only cells at or above it. Strategy 3 on large levels and 6
     * on small ones use it directly.
     */
    private void linkUpDown(TilePosition first, TilePosition second)
    {
        TilePosition localTile;
        if (first.row < second.row)
        {
            markTileRemoved(shiftTileUp(first));
            localTile = shiftTileUp(second);
        }
        else
        {
            markTileRemoved(shiftTileUp(second));
            localTile = shiftTileUp(first);
        }
        markTileRemoved(localTile);
    }

    /**
     * Strategy 15 on small levels and 11 on large ones. Column gaps are filled from above, smaller
     * row first, and the two emptied top cells are then passed to linkLeftRight.
     */
    private void linkUpThenRight(TilePosition first, TilePosition second) {
        TilePosition localTile1;
        TilePosition localTile2;
        if (first.row < second.row) {
            localTile1 = shiftTileUp(first);
            markTileRemoved(localTile1);
            localTile2 = shiftTileUp(second);
        } else {
            localTile2 = shiftTileUp(second);
            markTileRemoved(localTile2);
            localTile1 = shiftTileUp(first);
        }
        linkLeftRight(localTile1, localTile2);
    }

    /**
     * Strategy 14 on small levels and 10 on large ones. Column gaps are filled from above, smaller
     * row first, and the two emptied top cells are then passed to linkVerticalEdges.
     */
    private void linkUpThenLeft(TilePosition first, TilePosition second) {
        TilePosition localTile1;
        TilePosition localTile2;
        if (first.row < second.row) {
            localTile1 = shiftTileUp(first);
            markTileRemoved(localTile1);
            localTile2 = shiftTileUp(second);
        } else {
            localTile2 = shiftTileUp(second);
            markTileRemoved(localTile2);
            localTile1 = shiftTileUp(first);
        }
        linkVerticalEdges(localTile1, localTile2);
    }

    /**
     * Removes both tiles with shiftTileRight, so tiles right of each gap move left. The larger
     * column goes first. Strategy 2 on small levels and 5 on large ones use it directly.
     */
    private void linkLeftRight(TilePosition first, TilePosition second)
    {
        TilePosition localTile;
        if (first.col > second.col)
        {
            markTileRemoved(shiftTileRight(first));
            localTile = shiftTileRight(second);
        }
        else
        {
            markTileRemoved(shiftTileRight(second));
            localTile = shiftTileRight(first);
        }
        markTileRemoved(localTile);
    }

    /**
     * Builds the panel for level types 0 and 1. A controls row of tileSize height, placed below
     * controlsTopMargin, holds the options, hint and shuffle buttons from the end side and a
     * level/lives/score row at the start; the timer bar is a separate strip above it. It creates
     * the text views that updateLevelLabel, addScore and loadGameData write to, so it must run
     * before any of them.
     */
    public void setupTopPanel() {
        int iconSize = this.tileSize * 3 / 5;
        RelativeLayout controls = new RelativeLayout(context);
        FrameLayout.LayoutParams controlsParams = new FrameLayout.LayoutParams(-1, this.tileSize);
        controlsParams.topMargin = controlsTopMargin;
        controls.setLayoutParams(controlsParams);
        topBar.addView(controls);
        int buttonMargin = getResources().getDimensionPixelSize(DimenIds.buttonMargin);
        backButton = new LinearLayout(context);
        TooltipCompat.setTooltipText(backButton, getResources().getString(StringIds.optionsTooltip));
        backButton.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        backButton.setId(ViewIds.optionsButton);
        backButton.setBackgroundResource(ImageIds.optionsButtonBackground);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(this.tileSize, this.tileSize);
        // RelativeLayout rules 15, 11 and 21 are CENTER_VERTICAL, ALIGN_PARENT_RIGHT and
        // ALIGN_PARENT_END, which pin the options button to the trailing edge.
        backParams.addRule(15);
        backParams.addRule(11);
        backParams.addRule(21);
        backParams.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
        ImageView optionsIcon = new ImageView(context);
        optionsIcon.setImageResource(ImageIds.optionsIcon);
        LinearLayout.LayoutParams optionsIconParams = new LinearLayout.LayoutParams(-2, -2, 17.0F);
        optionsIconParams.gravity = 17;
        optionsIcon.setLayoutParams(optionsIconParams);
        backButton.addView(optionsIcon);
        controls.addView(backButton);
        // Set after addView. It replaces the plain LinearLayout params given at creation with the
        // RelativeLayout rules above.
        backButton.setLayoutParams(backParams);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GamePlayView.this.pauseGame();
                GamePlayView.this.showOptionsDialog();
                ControllerActivity.soundManager.playClickSound();
            }
        });

        helpCountText = new TextView(context);
        helpCountText.setText("" + helpRemain);
        helpCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenIds.counterTextSize));
        helpCountText.setTextColor(ContextCompat.getColor(context, ColorIds.hudText));
        LinearLayout.LayoutParams helpCountParams = new LinearLayout.LayoutParams(-2, -2);
        // Gravity 16 is CENTER_VERTICAL in each of these child params.
        helpCountParams.gravity = 16;
        helpCountText.setLayoutParams(helpCountParams);
        ImageView hintIcon = new ImageView(context);
        LinearLayout.LayoutParams hintIconParams = new LinearLayout.LayoutParams(this.tileSize * 3 / 4, this.tileSize * 3 / 4);
        hintIconParams.gravity = 16;
        hintIcon.setLayoutParams(hintIconParams);
        hintIcon.setImageResource(ImageIds.hintIcon);
        hintButton = new LinearLayout(context);
        TooltipCompat.setTooltipText(hintButton, getResources().getString(StringIds.hintTooltip));
        hintButton.setPadding(3, 3, 3, 3);
        hintButton.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        hintButton.setOrientation(LinearLayout.HORIZONTAL);
        hintButton.setId(ViewIds.hintButton);
        hintButton.setBackgroundResource(ImageIds.buttonBackground);
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(-2, this.tileSize);
        hintParams.addRule(15);
        // Rules 0 and 16 are LEFT_OF and START_OF, which place the hint button before the options
        // button. The shuffle button is placed before the hint button in the same way.
        hintParams.addRule(0, backButton.getId());
        hintParams.addRule(16, backButton.getId());
        hintParams.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
        hintButton.addView(hintIcon);
        hintButton.addView(helpCountText);
        controls.addView(hintButton);
        hintButton.setLayoutParams(hintParams);
        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the board empty there is no pair to hint, so the click is ignored.
                if (GamePlayView.this.tilesLeft == 0) {
                    return;
                }
                GamePlayView.this.showHint();
            }
        });

        coinText = new TextView(context);
        coinText.setText("" + coins);
        coinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenIds.counterTextSize));
        coinText.setTextColor(ContextCompat.getColor(context, ColorIds.hudText));
        LinearLayout.LayoutParams coinParams = new LinearLayout.LayoutParams(-2, -2);
        coinParams.gravity = 16;
        coinText.setLayoutParams(coinParams);
        ImageView shuffleIcon = new ImageView(context);
        LinearLayout.LayoutParams shuffleIconParams = new LinearLayout.LayoutParams(this.tileSize * 3 / 4, this.tileSize * 3 / 4);
        shuffleIconParams.gravity = 16;
        shuffleIcon.setLayoutParams(shuffleIconParams);
        shuffleIcon.setImageResource(ImageIds.shuffleIcon);
        shopButton = new LinearLayout(context);
        TooltipCompat.setTooltipText(shopButton, getResources().getString(StringIds.shuffleTooltip));
        shopButton.setPadding(3, 3, 3, 3);
        shopButton.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        shopButton.setOrientation(LinearLayout.HORIZONTAL);
        shopButton.setId(ViewIds.shuffleButton);
        shopButton.setBackgroundResource(ImageIds.buttonBackground);
        RelativeLayout.LayoutParams shopParams = new RelativeLayout.LayoutParams(-2, this.tileSize);
        shopParams.addRule(15);
        shopParams.addRule(0, hintButton.getId());
        shopParams.addRule(16, hintButton.getId());
        shopParams.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
        shopButton.addView(shuffleIcon);
        shopButton.addView(coinText);
        controls.addView(shopButton);
        shopButton.setLayoutParams(shopParams);
        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GamePlayView.this.useShuffle();
            }
        });

        LinearLayout infoRow = new LinearLayout(context);
        infoRow.setId(ViewIds.infoRow);
        infoRow.setOrientation(LinearLayout.HORIZONTAL);
        infoRow.setLayoutParams(new RelativeLayout.LayoutParams(-2, this.tileSize));
        levelText = new TextView(context);
        levelText.setId(ViewIds.levelText);
        levelText.setSingleLine();
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenIds.hudTextSize));
        levelText.setTextColor(getResources().getColor(ColorIds.hudText));
        levelText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams levelParams = new LinearLayout.LayoutParams(-2, -2);
        levelParams.gravity = 16;
        levelParams.leftMargin = getResources().getDimensionPixelSize(DimenIds.hudItemMargin);
        levelText.setLayoutParams(levelParams);
        infoRow.addView(levelText);
        levelText.setFocusable(true);
        livesText = new TextView(context);
        livesText.setId(ViewIds.livesText);
        livesText.setSingleLine();
        livesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenIds.hudTextSize));
        livesText.setTextColor(getResources().getColor(ColorIds.hudText));
        livesText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        Bitmap livesBitmap = AppLinks.getBitmap(context, ImageIds.livesIcon);
        BitmapDrawable livesDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(livesBitmap, iconSize, iconSize, true));
        livesText.setCompoundDrawablesWithIntrinsicBounds(livesDrawable, null, null, null);
        livesText.setCompoundDrawablesRelativeWithIntrinsicBounds(livesDrawable, null, null, null);
        LinearLayout.LayoutParams livesParams = new LinearLayout.LayoutParams(-2, -2);
        livesParams.gravity = 16;
        livesParams.leftMargin = getResources().getDimensionPixelSize(DimenIds.hudItemMargin);
        livesText.setLayoutParams(livesParams);
        infoRow.addView(livesText);
        livesText.setFocusable(true);
        scoreText = new TextView(context);
        scoreText.setId(ViewIds.scoreText);
        scoreText.setSingleLine();
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenIds.hudTextSize));
        scoreText.setTextColor(getResources().getColor(ColorIds.hudText));
        scoreText.setText(" 0");
        scoreText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        Bitmap scoreBitmap = AppLinks.getBitmap(context, ImageIds.scoreIcon);
        BitmapDrawable scoreDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(scoreBitmap, iconSize, iconSize, true));
        scoreText.setCompoundDrawablesWithIntrinsicBounds(scoreDrawable, null, null, null);
        scoreText.setCompoundDrawablesRelativeWithIntrinsicBounds(scoreDrawable, null, null, null);
        LinearLayout.LayoutParams scoreParams = new LinearLayout.LayoutParams(-2, -2);
        scoreParams.gravity = 16;
        scoreParams.leftMargin = getResources().getDimensionPixelSize(DimenIds.hudItemMargin);
        infoRow.addView(scoreText);
        scoreText.setMinWidth(getResources().getDimensionPixelSize(DimenIds.scoreMinWidth));
        scoreText.setLayoutParams(scoreParams);
        scoreText.setFocusable(true);
        controls.addView(infoRow);

        // The range 0–100 matches the percentage tickTimer sets. The 50 here is only a starting
        // value until refreshHelpButton sets 100.
        timerBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        timerBar.setId(ViewIds.timerBar);
        timerBar.setMax(100);
        timerBar.setProgress(50);
        timerBar.setProgressDrawable(getResources().getDrawable(ImageIds.timerProgress));
        int barTopMargin = getResources().getDimensionPixelSize(DimenIds.timerBarTopMargin);
        // The bar fills the gap between barTopMargin and the controls row, so controlsTopMargin
        // must exceed barTopMargin for a positive height.
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(-1, controlsTopMargin - barTopMargin);
        barParams.topMargin = barTopMargin;
        topBar.addView(timerBar);
        timerBar.setLayoutParams(barParams);
        // Added after boardLayout in the same FrameLayout, so the panel draws above the board.
        outerContainer.addView(topBar);
    }

    /**
     * Large-level variant with the same buttons and info row. Here the controls row sits at the
     * top, and the timer bar goes inside it instead of above it.
     */
    public void setupTopPanelLarge() {
        int iconSize = this.tileSize * 3 / 5;
        RelativeLayout controls = new RelativeLayout(context);
        FrameLayout.LayoutParams controlsParams = new FrameLayout.LayoutParams(-1, this.tileSize);
        controlsParams.topMargin = 0;
        controls.setLayoutParams(controlsParams);
        topBar.addView(controls);
        int buttonMargin = getResources().getDimensionPixelSize(DimenIds.buttonMargin);
        backButton = new LinearLayout(context);
        TooltipCompat.setTooltipText(backButton, getResources().getString(StringIds.optionsTooltip));
        backButton.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        backButton.setId(ViewIds.optionsButton);
        backButton.setBackgroundResource(ImageIds.optionsButtonBackground);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(this.tileSize, this.tileSize);
        backParams.addRule(15);
        backParams.addRule(11);
        backParams.addRule(21);
        backParams.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
        ImageView optionsIcon = new ImageView(context);
        optionsIcon.setImageResource(ImageIds.optionsIcon);
        LinearLayout.LayoutParams optionsIconParams = new LinearLayout.LayoutParams(-2, -2, 17.0F);
        optionsIconParams.gravity = 17;
        optionsIcon.setLayoutParams(optionsIconParams);
        backButton.addView(optionsIcon);
        controls.addView(backButton);
        backButton.setLayoutParams(backParams);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GamePlayView.this.pauseGame();
                GamePlayView.this.showOptionsDialog();
                ControllerActivity.soundManager.playClickSound();
            }
        });

        helpCountText = new TextView(context);
        helpCountText.setText("" + helpRemain);
        helpCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenIds.counterTextSize));
        helpCountText.setTextColor(ContextCompat.getColor(context, ColorIds.hudText));
        LinearLayout.LayoutParams helpCountParams = new LinearLayout.LayoutParams(-2, -2);
        helpCountParams.gravity = 16;
        helpCountText.setLayoutParams(helpCountParams);
        ImageView hintIcon = new ImageView(context);
        LinearLayout.LayoutParams hintIconParams = new LinearLayout.LayoutParams(this.tileSize * 3 / 4, this.tileSize * 3 / 4);
        hintIconParams.gravity = 16;
        hintIcon.setLayoutParams(hintIconParams);
        hintIcon.setImageResource(ImageIds.hintIcon);
        hintButton = new LinearLayout(context);
        TooltipCompat.setTooltipText(hintButton, getResources().getString(StringIds.hintTooltip));
        hintButton.setPadding(3, 3, 3, 3);
        hintButton.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        hintButton.setOrientation(LinearLayout.HORIZONTAL);
        hintButton.setId(ViewIds.hintButton);
        hintButton.setBackgroundResource(ImageIds.buttonBackground);
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(-2, this.tileSize);
        hintParams.addRule(15);
        hintParams.addRule(0, backButton.getId());
        hintParams.addRule(16, backButton.getId());
        hintParams.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
        hintButton.addView(hintIcon);
        hintButton.addView(helpCountText);
        controls.addView(hintButton);
        hintButton.setLayoutParams(hintParams);
        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GamePlayView.this.tilesLeft == 0) {
                    return;
                }
                GamePlayView.this.showHint();
            }
        });

        coinText = new TextView(context);
        coinText.setText("" + coins);
        coinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenIds.counterTextSize));
        coinText.setTextColor(ContextCompat.getColor(context, ColorIds.hudText));
        LinearLayout.LayoutParams coinParams = new LinearLayout.LayoutParams(-2, -2);
        coinParams.gravity = 16;
        coinText.setLayoutParams(coinParams);
        ImageView shuffleIcon = new ImageView(context);
        LinearLayout.LayoutParams shuffleIconParams = new LinearLayout.LayoutParams(this.tileSize * 3 / 4, this.tileSize * 3 / 4);
        shuffleIconParams.gravity = 16;
        shuffleIcon.setLayoutParams(shuffleIconParams);
        shuffleIcon.setImageResource(ImageIds.shuffleIcon);
        shopButton = new LinearLayout(context);
        TooltipCompat.setTooltipText(shopButton, getResources().getString(StringIds.shuffleTooltip));
        shopButton.setPadding(3, 3, 3, 3);
        shopButton.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        shopButton.setOrientation(LinearLayout.HORIZONTAL);
        shopButton.setId(ViewIds.shuffleButton);
        shopButton.setBackgroundResource(ImageIds.buttonBackground);
        RelativeLayout.LayoutParams shopParams = new RelativeLayout.LayoutParams(-2, this.tileSize);
        shopParams.addRule(15);
        shopParams.addRule(0, hintButton.getId());
        shopParams.addRule(16, hintButton.getId());
        shopParams.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
        shopButton.addView(shuffleIcon);
        shopButton.addView(coinText);
        controls.addView(shopButton);
        shopButton.setLayoutParams(shopParams);
        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GamePlayView.this.useShuffle();
            }
        });

        LinearLayout infoRow = new LinearLayout(context);
        infoRow.setId(ViewIds.infoRow);
        infoRow.setOrientation(LinearLayout.HORIZONTAL);
        infoRow.setLayoutParams(new RelativeLayout.LayoutParams(-2, this.tileSize));
        levelText = new TextView(context);
        levelText.setId(ViewIds.levelText);
        levelText.setSingleLine();
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenIds.hudTextSize));
        levelText.setTextColor(getResources().getColor(ColorIds.hudText));
        levelText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams levelParams = new LinearLayout.LayoutParams(-2, -2);
        levelParams.gravity = 16;
        levelParams.leftMargin = getResources().getDimensionPixelSize(DimenIds.hudItemMargin);
        levelText.setLayoutParams(levelParams);
        infoRow.addView(levelText);
        levelText.setFocusable(true);
        livesText = new TextView(context);
        livesText.setId(ViewIds.livesText);
        livesText.setSingleLine();
        livesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenIds.hudTextSize));
        livesText.setTextColor(getResources().getColor(ColorIds.hudText));
        livesText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        Bitmap livesBitmap = AppLinks.getBitmap(context, ImageIds.livesIcon);
        BitmapDrawable livesDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(livesBitmap, iconSize, iconSize, true));
        livesText.setCompoundDrawablesWithIntrinsicBounds(livesDrawable, null, null, null);
        livesText.setCompoundDrawablesRelativeWithIntrinsicBounds(livesDrawable, null, null, null);
        LinearLayout.LayoutParams livesParams = new LinearLayout.LayoutParams(-2, -2);
        livesParams.gravity = 16;
        livesParams.leftMargin = getResources().getDimensionPixelSize(DimenIds.hudItemMargin);
        livesText.setLayoutParams(livesParams);
        infoRow.addView(livesText);
        livesText.setFocusable(true);
        scoreText = new TextView(context);
        scoreText.setId(ViewIds.scoreText);
        scoreText.setSingleLine();
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenIds.hudTextSize));
        scoreText.setTextColor(getResources().getColor(ColorIds.hudText));
        scoreText.setText(" 0");
        scoreText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        Bitmap scoreBitmap = AppLinks.getBitmap(context, ImageIds.scoreIcon);
        BitmapDrawable scoreDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(scoreBitmap, iconSize, iconSize, true));
        scoreText.setCompoundDrawablesWithIntrinsicBounds(scoreDrawable, null, null, null);
        scoreText.setCompoundDrawablesRelativeWithIntrinsicBounds(scoreDrawable, null, null, null);
        LinearLayout.LayoutParams scoreParams = new LinearLayout.LayoutParams(-2, -2);
        scoreParams.gravity = 16;
        scoreParams.leftMargin = getResources().getDimensionPixelSize(DimenIds.hudItemMargin);
        infoRow.addView(scoreText);
        scoreText.setMinWidth(getResources().getDimensionPixelSize(DimenIds.scoreMinWidth));
        scoreText.setLayoutParams(scoreParams);
        scoreText.setFocusable(true);
        controls.addView(infoRow);

        timerBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        timerBar.setId(ViewIds.timerBar);
        timerBar.setMax(100);
        timerBar.setProgress(50);
        timerBar.setProgressDrawable(getResources().getDrawable(ImageIds.timerProgress));
        int barMargin = getResources().getDimensionPixelSize(DimenIds.timerBarMargin);
        // Width -1 is MATCH_PARENT. The rules below limit it to the space between the info row and
        // the shuffle button.
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(-1, this.tileSize);
        barParams.addRule(15);
        barParams.addRule(0, shopButton.getId());
        barParams.addRule(16, shopButton.getId());
        // Rules 1 and 17 are RIGHT_OF and END_OF, which start the bar after the info row.
        barParams.addRule(1, infoRow.getId());
        barParams.addRule(17, infoRow.getId());
        barParams.setMargins(barMargin, barMargin, barMargin, barMargin);
        controls.addView(timerBar);
        timerBar.setLayoutParams(barParams);
        outerContainer.addView(topBar);
    }

    /**
     * Builds tiles as (gridColumns + 2) x (gridRows + 2), indexed [col][row]. Inner cells use this
     * view as click listener. onClick reads the clicked view's id as col + row * rowStride, so the
     * inner tiles' ids are expected in that form.
     */
    public void layoutTiles() {
        tiles = new TileView[gridColumns + 2][gridRows + 2];
        // Border cells are created without click handling and are not added to boardLayout.
        for (int i = 0; i <= gridColumns + 1; i++) {
            tiles[i][gridRows + 1] = new TileView(context, i, gridRows + 1, cellWidth, cellHeight);
            tiles[i][gridRows + 1].setBottomBorder();
            tiles[i][0] = new TileView(context, i, 0, cellWidth, cellHeight);
            tiles[i][0].setTopBorder();
        }
        // The four corners were made by the loop above; this loop replaces them with left and
        // right border cells.
        for (int j = 0; j <= gridRows + 1; j++) {
            tiles[0][j] = new TileView(context, 0, j, cellWidth, cellHeight);
            tiles[0][j].setLeftBorder();
            tiles[gridColumns + 1][j] = new TileView(context, gridColumns + 1, j, cellWidth, cellHeight);
            tiles[gridColumns + 1][j].setRightBorder();
        }
        for (int i = 1; i <= gridColumns; i++) {
            for (int j = 1; j <= gridRows; j++) {
                tiles[i][j] = new TileView(context, 0, cellWidth, cellHeight);
                tiles[i][j].setOnClickListener(this);
                boardLayout.addView(tiles[i][j]);
                tiles[i][j].setPosition(i, j);
            }
        }
    }

    /**
     * Final teardown. It pauses, then empties and drops the containers, the fill queue, the tiles
     * and the animations, and clears every pending callback and message before dropping the
     * handler. Runnables that fire later find handler null and return.
     */
    public void release() {
        // Runs first, while boardLayout and the handler still exist.
        pauseGame();
        ViewGroup container = outerContainer;
        if (container != null) {
            container.removeAllViews();
            outerContainer = null;
        }
        ViewGroup panel = topBar;
        if (panel != null) {
            panel.removeAllViews();
            topBar = null;
        }
        ArrayList queue = fillQueue;
        if (queue != null) {
            queue.clear();
        }
        if (tiles != null) {
            tiles = null;
        }
        ArrayList animations = this.animations;
        if (animations != null) {
            animations.clear();
            this.animations = null;
        }
        Handler gameHandler = handler;
        if (gameHandler != null) {
            gameHandler.removeCallbacks(blinkRunnable);
            handler.removeCallbacks(timerRunnable);
            handler.removeCallbacks(hintRunnable);
            handler.removeCallbacks(fillRunnable);
            handler.removeMessages(7);
            handler.removeMessages(3);
            handler.removeMessages(1);
            handler.removeMessages(6323123);
            handler.removeMessages(19995);
            // Passing null clears anything that the specific removals above did not.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Saves with running false, so the next loadGameData for this mode returns false and a new
     * game is dealt. comboCount is zeroed first, so it is not carried into that save.
     */
    public void stopAndSave() {
        running = false;
        comboCount = 0;
        ModeConfig saveData = buildSaveData();
        MainApp.getGameData().saveGameState(saveData);
    }

    /**
     * Hides the board and stops the clock and any blink. elapsedTime goes back to 0, which
     * restarts the banner's progress. Play comes back through resumeFromPause, which runs a fill
     * pass and the clock again.
     */
    public void pauseGame() {
        boardLayout.setVisibility(INVISIBLE);
        this.elapsedTime = 0;
        stopTimer();
    }

    /**
     * Redeals the present tiles among their own positions. Every position and kind is taken out of
     * tileGroups, the groups are emptied, and a random kind is placed on a random position until
     * both lists are empty. Each kind keeps its count and empty cells stay empty. It ends with
     * findAndShowHint(false), which shuffles again if the new layout still has no move.
     */
    public void shuffleTiles(){
        ArrayList arrayOfTile = new ArrayList();
        ArrayList arrayOfInteger = new ArrayList();
        for (int i = 0; i < tileGroups.length; i += 1)
            for (int j = 0; j < tileGroups[i].items.size(); j += 1) {
                TilePosition position = (TilePosition) tileGroups[i].items.get(j);
                arrayOfTile.add(position.clone());
                arrayOfInteger.add(Integer.valueOf(tiles[position.col][position.row].getKind()));
            }

        for (int k = 0; k < tileGroups.length; k += 1)
            tileGroups[k].items.clear();
        // Both lists shrink together, so they run out at the same time, and every position
        // receives exactly one kind.
        while (arrayOfInteger.size() != 0) {
            int m = random.nextInt(arrayOfInteger.size());
            int n = random.nextInt(arrayOfTile.size());
            TilePosition localTile = (TilePosition)arrayOfTile.get(n);
            tiles[localTile.col][localTile.row].setKind(((Integer)arrayOfInteger.get(m)).intValue());
            tileGroups[((Integer)arrayOfInteger.get(m)).intValue()].items.add(((TilePosition)arrayOfTile.get(n)).clone());
            arrayOfInteger.remove(m);
            arrayOfTile.remove(n);
        }

        findAndShowHint(false);
    }

    /**
     * Finds the group through the tile's current kind, so it must run before that kind changes. It
     * removes only the first equal position and does nothing when the position is not listed.
     */
    public void removeFromGroup(TilePosition tile){
        int color = tiles[tile.col][tile.row].getKind();
        for (int i = 0; i < tileGroups[color].items.size(); i += 1) {
            if (((TilePosition) tileGroups[color].items.get(i)).sameAs(tile)) {
                tileGroups[color].items.remove(i);
                break;
            }
        }
    }

    /**
     * Builds a drawable route through a shared row, with minRow at most maxRow as
     * findConnectionPath sets them. Otherwise lowEnd is the lowest row reachable going down column
     * minCol, and highStart is the highest row reachable going up column maxCol. Any row from
     * highStart to lowEnd with an empty span between the columns links them. Example: (2,3) and
     * (5,6), with column 2 empty down to row 6 and column 5 empty up to row 3, test rows 3–6 for
     * empty columns 3 and 4.
     */
    public PathLine findHorizontalRoute(int fromId, int toId) {
        int leftCol = minCol;
        int rightCol = maxCol;
        if (leftCol > rightCol) {
            int swap = rightCol;
            rightCol = leftCol;
            leftCol = swap;
        }
        if (minRow == maxRow) {
            int col = leftCol + 1;
            while (col < rightCol && !tiles[col][minRow].getCheckOn()) {
                col++;
            }
            if (col >= rightCol) {
                // In the same-row case the endpoints come from secondId and firstTileId, not from
                // the arguments.
                pathA.setEndpoints(
                        new TilePosition(tiles[secondId % rowStride][secondId / rowStride].getXPath(),
                                tiles[secondId % rowStride][secondId / rowStride].getYPath()),
                        new TilePosition(tiles[firstTileId % rowStride][firstTileId / rowStride].getXPath(),
                                tiles[firstTileId % rowStride][firstTileId / rowStride].getYPath()));
                return pathA;
            }
        }
        int lowEnd;
        int nextRow;
        // Stops at maxRow or just above the first present cell below (minCol, minRow).
        for (lowEnd = minRow; lowEnd < maxRow; lowEnd = nextRow) {
            nextRow = lowEnd + 1;
            if (tiles[minCol][nextRow].getCheckOn()) {
                break;
            }
        }
        int highStart;
        // Climbs from maxRow while the cell above in column maxCol is empty, stopping at minRow.
        for (highStart = maxRow; highStart > minRow && !tiles[maxCol][highStart - 1].getCheckOn(); highStart--) {
        }
        // If no row is reachable from both columns, the outer routes are impossible too: lowEnd <
        // highStart means lowEnd is below maxRow and highStart is above minRow. Returning null
        // here misses nothing.
        if (lowEnd < highStart) {
            return null;
        }
        int row = highStart;
        rowLoop:
        while (row <= lowEnd) {
            for (int col = leftCol + 1; col < rightCol; col++) {
                if (tiles[col][row].getCheckOn()) {
                    row++;
                    continue rowLoop;
                }
            }
            pathA.setEndpoints(new TilePosition(tiles[leftCol][row].getXPath(), tiles[leftCol][row].getYPath()),
                    new TilePosition(tiles[rightCol][row].getXPath(), tiles[rightCol][row].getYPath()));
            return pathA;
        }
        PathLine downRoute;
        // A route below maxRow needs column minCol open all the way down to maxRow. A route above
        // minRow needs column maxCol open all the way up to minRow.
        if (lowEnd == maxRow) {
            downRoute = findDownRoute(leftCol, rightCol);
        } else {
            downRoute = null;
        }
        PathLine upRoute;
        if (highStart == minRow) {
            upRoute = findUpRoute(leftCol, rightCol);
        } else {
            upRoute = null;
        }
        try {
            // A null route throws on setStart and the catch moves on, so only routes that were
            // found get the real tile endpoints.
            downRoute.setStart(new TilePosition(tiles[fromId % rowStride][fromId / rowStride].getXPath(), tiles[fromId % rowStride][fromId / rowStride].getYPath()));
            downRoute.setEnd(new TilePosition(tiles[toId % rowStride][toId / rowStride].getXPath(), tiles[toId % rowStride][toId / rowStride].getYPath()));
        } catch (NullPointerException e) {
            // no route below
        }
        try {
            upRoute.setStart(new TilePosition(tiles[fromId % rowStride][fromId / rowStride].getXPath(), tiles[fromId % rowStride][fromId / rowStride].getYPath()));
            upRoute.setEnd(new TilePosition(tiles[toId % rowStride][toId / rowStride].getXPath(), tiles[toId % rowStride][toId / rowStride].getYPath()));
        } catch (NullPointerException e) {
            // no route above
        }
        if (downRoute == null && upRoute == null) {
            return null;
        }
        if (downRoute == null && upRoute != null) {
            return upRoute;
        }
        if (downRoute != null && upRoute == null) {
            return downRoute;
        }
        // With both sides found, upRoute is returned when downRoute.isShorterThan(upRoute) holds,
        // and downRoute otherwise.
        if (downRoute.isShorterThan(upRoute)) {
            return upRoute;
        }
        return downRoute;
    }

    /**
     * Deals a fresh level 1 in the current mode.
     */
    public void restartGame() {
        startLevel(challengeMode);
    }

    /**
     * Walks the rows below maxRow, which both end columns must reach through empty cells. The
     * first row with an empty span between col1 and col2 gives the route.
     */
    public PathLine findDownRoute(int col1, int col2) {
        PathLine localPathLine = new PathLine();
        int i = maxRow;
        rowLoop:
        while (true) {
            i++;
            // Ends with null at the first blocked end column, or after the bottom border row
            // gridRows + 1, so a route may run along the border.
            if (i >= gridRows + 2 || tiles[minCol][i].getCheckOn() || tiles[maxCol][i].getCheckOn()) {
                return null;
            }
            for (int j = col1 + 1; j < col2; j++) {
                if (tiles[j][i].getCheckOn()) {
                    continue rowLoop;
                }
            }
            localPathLine.setEndpoints(new TilePosition(tiles[col1][i].getXPath(), tiles[col1][i].getYPath()),
                    new TilePosition(tiles[col2][i].getXPath(), tiles[col2][i].getYPath()));
            return localPathLine;
        }
    }

    /**
     * Message 5342919: restarts the same level after a game over with a new deal. Lives return to
     * 5 when exhausted. The score loses a full board's worth, gridColumns * gridRows / 2 pairs at
     * 20 points each; 9 x 12 gives 54 x 20 = 1080.
     */
    public void resumeGame() {
        gameOver = false;
        comboCount = 0;
        running = true;
        if (livesLeft <= 0) {
            livesLeft = 5;
        }
        score -= gridColumns * gridRows / 2 * pointsPerMatch;
        View board = boardLayout;
        if (board != null) {
            board.setVisibility(VISIBLE);
        }
        addScore(0);
        startNewLevel();
        startGameLoop();
    }

    /**
     * Mirror of findDownRoute above the pair. It walks up from minRow - 1 to the top border row 0
     * while both end columns stay empty, and returns the first row with an empty span between col1
     * and col2, or null.
     */
    public PathLine findUpRoute(int col1, int col2) {
        PathLine localPathLine = new PathLine();
        int i = minRow - 1;
        rowLoop:
        while (i >= 0 && !tiles[minCol][i].getCheckOn() && !tiles[maxCol][i].getCheckOn()) {
            for (int j = col1 + 1; j < col2; j++) {
                if (tiles[j][i].getCheckOn()) {
                    i--;
                    continue rowLoop;
                }
            }
            localPathLine.setEndpoints(new TilePosition(tiles[col1][i].getXPath(), tiles[col1][i].getYPath()),
                    new TilePosition(tiles[col2][i].getXPath(), tiles[col2][i].getYPath()));
            return localPathLine;
        }
        return null;
    }

    /**
     * Resets hints and the clock for each level, but only once the panel exists: helpRemain from
     * getHelpRemain, helpGiven cleared, timeRemaining set to the full time for the level type, and
     * the bar at 100.
     */
    public void refreshHelpButton() {
        if (this.helpCountText != null && this.timerBar != null) {
            this.helpRemain = getHelpRemain();
            this.helpGiven = false;
            this.helpCountText.setText(" " + this.helpRemain);
            computeMaxTime();
            this.timeRemaining = this.maxTime;
            this.timerBar.setProgress(100);
        }
    }

    /**
     * Handles the second click of a pair. The tiles match if their kinds are equal and
     * findConnectionPath finds a route; both are then marked matched and showHintPath plays the
     * removal. Any other outcome returns both tiles to normal, clears the selection and plays the
     * wrong sound.
     */
    public void checkSelectedMatch() {
        int kind1 = tiles[secondId % rowStride][secondId / rowStride].getKind();
        int kind2 = tiles[firstTileId % rowStride][firstTileId / rowStride].getKind();

        // findConnectionPath also fills pathHint, which showHintPath then queues for drawing.
        if (kind1 == kind2 && findConnectionPath(secondId, firstTileId)) {
            if (tiles[secondId % rowStride][secondId / rowStride].getCheckOn()) {
                tiles[(secondId % rowStride)][(secondId / rowStride)].setHighlighted();
                tiles[(secondId % rowStride)][(secondId / rowStride)].setMatched();
                tiles[(firstTileId % rowStride)][(firstTileId / rowStride)].setMatched();

                showHintPath();

                tileSelected = false;
                return;
            }
        }
        // Reached on a kind mismatch or when no route exists.
        tiles[(secondId % rowStride)][(secondId / rowStride)].setNormal();
        tiles[(firstTileId % rowStride)][(firstTileId / rowStride)].setNormal();
        firstTileId = 0;
        tileSelected = false;
        ControllerActivity.soundManager.playWrongSound();
    }

    /**
     * Yes/no form of findConnectionPath, used by the move check. Both tiles must be present. A
     * shared column is tried with the ends ordered by column, then a shared row with the ends
     * ordered by row. It builds no routes, though pathA and pathB are replaced with new objects.
     */
    public boolean tryConnect(int currentSelected, int previouslySelected) {
        if (tiles[(currentSelected % rowStride)][(currentSelected / rowStride)].getCheckOn()) {
            if (tiles[(previouslySelected % rowStride)][(previouslySelected / rowStride)].getCheckOn()) {
                this.pathA = new PathLine();
                this.pathB = new PathLine();
                if (previouslySelected % rowStride >= currentSelected % rowStride) {
                    minCol = currentSelected % rowStride;
                    minRow = currentSelected / rowStride;
                    maxCol = previouslySelected % rowStride;
                    maxRow = previouslySelected / rowStride;
                } else {
                    maxCol = currentSelected % rowStride;
                    maxRow = currentSelected / rowStride;
                    minCol = previouslySelected % rowStride;
                    minRow = previouslySelected / rowStride;
                }

                // Returning here skips the row search when the column search already connects the
                // pair.
                if (hasStraightPathY()) {
                    return true;
                }

                // The ends are reordered by row because hasStraightPathX assumes minRow is at most
                // maxRow.
                if (previouslySelected / rowStride >= currentSelected / rowStride) {
                    minCol = currentSelected % rowStride;
                    minRow = currentSelected / rowStride;
                    maxCol = previouslySelected % rowStride;
                    maxRow = previouslySelected / rowStride;
                } else {
                    maxCol = currentSelected % rowStride;
                    maxRow = currentSelected / rowStride;
                    minCol = previouslySelected % rowStride;
                    minRow = previouslySelected / rowStride;
                }

                return hasStraightPathX();
            }
        }

        return false;
    }

    /**
     * Same search as findHorizontalRoute without building paths. It tries a straight line in one
     * row, then a shared reachable row between the end columns, then rows below maxRow down to the
     * border and rows above minRow up to row 0.
     */
    public boolean hasStraightPathX() {
        int leftCol = minCol;
        int rightCol = maxCol;
        if (leftCol > rightCol) {
            int swap = rightCol;
            rightCol = leftCol;
            leftCol = swap;
        }
        // The same-row test checks only the cells strictly between the two tiles.
        if (minRow == maxRow) {
            int col = leftCol + 1;
            while (col < rightCol && !tiles[col][minRow].getCheckOn()) {
                col++;
            }
            if (col >= rightCol) {
                return true;
            }
        }
        int lowEnd;
        int nextRow;
        for (lowEnd = minRow; lowEnd < maxRow; lowEnd = nextRow) {
            nextRow = lowEnd + 1;
            if (tiles[minCol][nextRow].getCheckOn()) {
                break;
            }
        }
        int highStart;
        for (highStart = maxRow; highStart > minRow && !tiles[maxCol][highStart - 1].getCheckOn(); highStart--) {
        }
        if (lowEnd < highStart) {
            return false;
        }
        int row = highStart;
        rowLoop:
        while (row <= lowEnd) {
            for (int col = leftCol + 1; col < rightCol; col++) {
                if (tiles[col][row].getCheckOn()) {
                    row++;
                    continue rowLoop;
                }
            }
            return true;
        }
        // A row below both tiles can be used only when column minCol is open all the way to
        // maxRow.
        if (lowEnd == maxRow) {
            int below = lowEnd + 1;
            belowLoop:
            while (below < gridRows + 2 && !tiles[minCol][below].getCheckOn() && !tiles[maxCol][below].getCheckOn()) {
                for (int col = leftCol + 1; col < rightCol; col++) {
                    if (tiles[col][below].getCheckOn()) {
                        below++;
                        continue belowLoop;
                    }
                }
                return true;
            }
        }
        // A row above both tiles can be used only when column maxCol is open all the way up to
        // minRow.
        if (highStart == minRow) {
            int above = highStart - 1;
            aboveLoop:
            while (above >= 0 && !tiles[minCol][above].getCheckOn() && !tiles[maxCol][above].getCheckOn()) {
                for (int col = leftCol + 1; col < rightCol; col++) {
                    if (tiles[col][above].getCheckOn()) {
                        above--;
                        continue aboveLoop;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the current state without touching running or comboCount, unlike stopAndSave.
     */
    public void saveGame() {
        ModeConfig saveData = buildSaveData();
        MainApp.getGameData().saveGameState(saveData);
    }

    /**
     * Column counterpart of hasStraightPathX. rightEnd is how far right row minRow stays empty
     * from minCol, and leftStart is how far left row maxRow stays empty from maxCol; together they
     * bound the columns that can carry the vertical leg. Example: (2,4) and (6,1), with row 4
     * empty through column 6 and row 1 empty back to column 2, test columns 2–6 for empty rows 2
     * and 3.
     */
    public boolean hasStraightPathY() {
        int topRow = minRow;
        int bottomRow = maxRow;
        if (topRow > bottomRow) {
            int swap = bottomRow;
            bottomRow = topRow;
            topRow = swap;
        }
        // The same-column test checks only the cells strictly between the two tiles.
        if (minCol == maxCol) {
            int row = topRow + 1;
            while (row < bottomRow && !tiles[minCol][row].getCheckOn()) {
                row++;
            }
            if (row >= bottomRow) {
                return true;
            }
        }
        int rightEnd;
        int nextCol;
        // Stops at maxCol or just left of the first present cell in row minRow.
        for (rightEnd = minCol; rightEnd < maxCol; rightEnd = nextCol) {
            nextCol = rightEnd + 1;
            if (tiles[nextCol][minRow].getCheckOn()) {
                break;
            }
        }
        int leftStart;
        for (leftStart = maxCol; leftStart > minCol && !tiles[leftStart - 1][maxRow].getCheckOn(); leftStart--) {
        }
        // As in the row search, no shared column also rules out both outer sides.
        if (rightEnd < leftStart) {
            return false;
        }
        int col = leftStart;
        colLoop:
        while (col <= rightEnd) {
            for (int row = topRow + 1; row < bottomRow; row++) {
                if (tiles[col][row].getCheckOn()) {
                    col++;
                    continue colLoop;
                }
            }
            return true;
        }
        // Columns right of the pair, up to the border column gridColumns + 1, need rows minRow and
        // maxRow both empty and the rows between clear.
        if (rightEnd == maxCol) {
            int right = maxCol + 1;
            rightLoop:
            while (right < gridColumns + 2 && !tiles[right][minRow].getCheckOn() && !tiles[right][maxRow].getCheckOn()) {
                for (int row = topRow + 1; row < bottomRow; row++) {
                    if (tiles[right][row].getCheckOn()) {
                        right++;
                        continue rightLoop;
                    }
                }
                return true;
            }
        }
        if (leftStart == minCol) {
            int left = minCol - 1;
            leftLoop:
            while (left >= 0 && !tiles[left][minRow].getCheckOn() && !tiles[left][maxRow].getCheckOn()) {
                for (int row = topRow + 1; row < bottomRow; row++) {
                    if (tiles[left][row].getCheckOn()) {
                        left--;
                        continue leftLoop;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Drawable form of hasStraightPathY. It sets hintFound only for the straight and shared-column
     * cases, so findConnectionPath can stop there. Side routes come from findRightRoute and
     * findLeftRoute and leave hintFound false, so findConnectionPath still weighs them against the
     * row search.
     */
    public PathLine findVerticalRoute(int fromId, int toId) {
        int topRow = minRow;
        int bottomRow = maxRow;
        if (topRow > bottomRow) {
            int swap = bottomRow;
            bottomRow = topRow;
            topRow = swap;
        }
        if (minCol == maxCol) {
            int row = topRow + 1;
            while (row < bottomRow && !tiles[minCol][row].getCheckOn()) {
                row++;
            }
            if (row >= bottomRow) {
                // In the same-column case the endpoints come from secondId and firstTileId, not
                // from the arguments.
                pathB.setEndpoints(
                        new TilePosition(tiles[secondId % rowStride][secondId / rowStride].getXPath(),
                                tiles[secondId % rowStride][secondId / rowStride].getYPath()),
                        new TilePosition(tiles[firstTileId % rowStride][firstTileId / rowStride].getXPath(),
                                tiles[firstTileId % rowStride][firstTileId / rowStride].getYPath()));
                hintFound = true;
                return pathB;
            }
        }
        int rightEnd;
        int nextCol;
        for (rightEnd = minCol; rightEnd < maxCol; rightEnd = nextCol) {
            nextCol = rightEnd + 1;
            if (tiles[nextCol][minRow].getCheckOn()) {
                break;
            }
        }
        int leftStart;
        for (leftStart = maxCol; leftStart > minCol && !tiles[leftStart - 1][maxRow].getCheckOn(); leftStart--) {
        }
        if (rightEnd < leftStart) {
            return null;
        }
        int col = leftStart;
        colLoop:
        while (col <= rightEnd) {
            for (int row = topRow + 1; row < bottomRow; row++) {
                if (tiles[col][row].getCheckOn()) {
                    col++;
                    continue colLoop;
                }
            }
            pathB.setEndpoints(new TilePosition(tiles[col][topRow].getXPath(), tiles[col][topRow].getYPath()),
                    new TilePosition(tiles[col][bottomRow].getXPath(), tiles[col][bottomRow].getYPath()));
            hintFound = true;
            return pathB;
        }
        PathLine rightRoute;
        if (rightEnd == maxCol) {
            rightRoute = findRightRoute(topRow, bottomRow);
        } else {
            rightRoute = null;
        }
        PathLine leftRoute;
        if (leftStart == minCol) {
            leftRoute = findLeftRoute(topRow, bottomRow);
        } else {
            leftRoute = null;
        }
        try {
            rightRoute.setStart(new TilePosition(tiles[fromId % rowStride][fromId / rowStride].getXPath(), tiles[fromId % rowStride][fromId / rowStride].getYPath()));
            rightRoute.setEnd(new TilePosition(tiles[toId % rowStride][toId / rowStride].getXPath(), tiles[toId % rowStride][toId / rowStride].getYPath()));
        } catch (NullPointerException e) {
            // no route on the right
        }
        try {
            leftRoute.setStart(new TilePosition(tiles[fromId % rowStride][fromId / rowStride].getXPath(), tiles[fromId % rowStride][fromId / rowStride].getYPath()));
            leftRoute.setEnd(new TilePosition(tiles[toId % rowStride][toId / rowStride].getXPath(), tiles[toId % rowStride][toId / rowStride].getYPath()));
        } catch (NullPointerException e) {
            // no route on the left
        }
        if (leftRoute == null && rightRoute == null) {
            return null;
        }
        if (leftRoute == null && rightRoute != null) {
            return rightRoute;
        }
        if (leftRoute != null && rightRoute == null) {
            return leftRoute;
        }
        // With both sides found, leftRoute is returned when rightRoute.isShorterThan(leftRoute)
        // holds, and rightRoute otherwise.
        if (rightRoute.isShorterThan(leftRoute)) {
            return leftRoute;
        }
        return rightRoute;
    }

    /**
     * Walks the columns left of minCol down to border column 0 while rows minRow and maxRow stay
     * empty. It returns the first column whose rows between row1 and row2 are clear, or null.
     */
    public PathLine findLeftRoute(int row1, int row2)
    {
        PathLine localPathLine = new PathLine();
        int i = minCol - 1;
        colLoop:
        while (i >= 0 && !tiles[i][minRow].getCheckOn() && !tiles[i][maxRow].getCheckOn())
        {
            for (int j = row1 + 1; j < row2; j++)
            {
                if (tiles[i][j].getCheckOn())
                {
                    i--;
                    continue colLoop;
                }
            }
            localPathLine.setEndpoints(new TilePosition(tiles[i][row1].getXPath(), tiles[i][row1].getYPath()), new TilePosition(tiles[i][row2].getXPath(), tiles[i][row2].getYPath()));
            return localPathLine;
        }
        return null;
    }

    /**
     * Deals a new board for levelNumber, but only while the queue and panel exist. The panel is
     * hidden until the next fill pass ends, hints and clock are reset, and a theme is drawn. Kinds
     * 1, 2, 3 and so on go in as pairs on random free cells; once kind reaches kindCount, a random
     * kind in 0 to kindCount - 1 is used for each remaining pair. The deal ends with the move
     * check.
     */
    public void startNewLevel() {
        ArrayList queue = fillQueue;
        // The queue's lock keeps a running fill pass from taking cells out of the deal.
        if (queue != null && topBar != null) synchronized (queue) {
            queue.clear();
            topBar.setVisibility(View.GONE);
            refreshHelpButton();
            pickRandomTheme();
            firstTileId = 0;
            computeKindCount();
            this.tileGroups = new ItemListHolder[kindCount];
            for (int i = 0; i < tileGroups.length; i++) {
                tileGroups[i] = new ItemListHolder();
            }
            // Pairs are dealt, so gridColumns * gridRows must be even; an odd cell count would
            // leave one cell for the second tile of a pair to look for.
            tilesLeft = gridColumns * gridRows;
            int kind = 1;
            for (int i = 1; i <= gridColumns; i++) {
                for (int j = 1; j <= gridRows; j++) {
                    fillQueue.add(new TilePosition(i, j));
                }
            }
            while (fillQueue.size() != 0) {
                int nextKind = kind + 1;
                int kinds = kindCount;
                // Example: 9 x 12 with 15 kinds deals kinds 1–14 once each, then 40 more pairs of
                // random kinds. Every kind ends up with an even count, so every tile has a
                // possible partner.
                if (kind >= kinds) {
                    kind = random.nextInt(kinds);
                }
                // each kind is placed as a pair
                for (int pair = 0; pair < 2; pair++) {
                    int randIndex = random.nextInt(fillQueue.size());
                    TilePosition position = (TilePosition) fillQueue.get(randIndex);
                    tiles[position.col][position.row].setNewImage(kind);
                    tileGroups[kind].items.add(position.clone());
                    fillQueue.remove(randIndex);
                }
                kind = nextKind;
            }
            // The deal is random, so it may have no move; findAndShowHint then shuffles without
            // costing a life.
            findAndShowHint(false);
        }
    }

    /**
     * Walks the columns right of maxCol up to border column gridColumns + 1 while rows minRow and
     * maxRow stay empty. It returns the first column whose rows between row1 and row2 are clear,
     * or null.
     */
    public PathLine findRightRoute(int row1, int row2)
    {
        PathLine localPathLine = new PathLine();
        int i = maxCol;
        colLoop:
        while (true)
        {
            i++;
            if ((i >= 2 + gridColumns) || (tiles[i][minRow].getCheckOn()) || (tiles[i][maxRow].getCheckOn()))
                return null;
            for (int j = row1 + 1; j < row2; j++)
            {
                if (tiles[i][j].getCheckOn())
                {
                    continue colLoop;
                }
            }
            localPathLine.setEndpoints(new TilePosition(tiles[i][row1].getXPath(), tiles[i][row1].getYPath()), new TilePosition(tiles[i][row2].getXPath(), tiles[i][row2].getYPath()));
            return localPathLine;
        }
    }

    /**
     * Takes off a second only while tiles remain, and redraws the bar as a percentage of maxTime.
     * timeRemaining is floored at 0. loadGameData also calls it, which costs one second on each
     * load.
     */
    public void tickTimer() {
        if (tilesLeft > 0) {
            int remaining = timeRemaining = timeRemaining - 1;
            int percent = remaining * 100 / maxTime;
            // A nonzero remainder that rounds down to 0 is shown as 1, so the bar reads empty only
            // at 0. Example: 3 s of 360 gives 300 / 360 = 0, shown as 1.
            if (percent == 0 && remaining >= 1) {
                percent = 1;
            }
            ProgressBar bar = timerBar;
            if (bar != null) {
                bar.setProgress(percent);
            }
        }
        if (timeRemaining <= 0) {
            timeRemaining = 0;
        }
    }

    /**
     * Full route search that also fills pathHint for drawing. The column search runs first and
     * wins outright when it finds a straight or shared-column route; otherwise the row search runs
     * and the two results are weighed. Returns false if either tile is absent or neither search
     * finds a route.
     */
    public boolean findConnectionPath(int fromId, int toId) {
        hintFound = false;
        if (tiles[fromId % rowStride][fromId / rowStride].getCheckOn()
                && tiles[toId % rowStride][toId / rowStride].getCheckOn()) {
            this.pathA = new PathLine();
            this.pathB = new PathLine();
            // The column search needs minCol at most maxCol, so the ends are ordered by column
            // here.
            if (toId % rowStride >= fromId % rowStride) {
                minCol = fromId % rowStride;
                minRow = fromId / rowStride;
                maxCol = toId % rowStride;
                maxRow = toId / rowStride;
            } else {
                maxCol = fromId % rowStride;
                maxRow = fromId / rowStride;
                minCol = toId % rowStride;
                minRow = toId / rowStride;
            }
            // Assigning the result to pathB drops the empty path made above. The catch takes the
            // place of a null check when no route was found.
            PathLine verticalRoute = this.pathB = findVerticalRoute(fromId, toId);
            try {
                verticalRoute.setStart(new TilePosition(tiles[fromId % rowStride][fromId / rowStride].getXPath(), tiles[fromId % rowStride][fromId / rowStride].getYPath()));
                this.pathB.setEnd(new TilePosition(tiles[toId % rowStride][toId / rowStride].getXPath(), tiles[toId % rowStride][toId / rowStride].getYPath()));
            } catch (NullPointerException e) {
                // no vertical route
            }
            if (hintFound) {
                pathHint = this.pathB;
                return true;
            }
            // The ends are reordered by row for the row search, which needs minRow at most maxRow.
            if (toId / rowStride >= fromId / rowStride) {
                minCol = fromId % rowStride;
                minRow = fromId / rowStride;
                maxCol = toId % rowStride;
                maxRow = toId / rowStride;
            } else {
                maxCol = fromId % rowStride;
                maxRow = fromId / rowStride;
                minCol = toId % rowStride;
                minRow = toId / rowStride;
            }
            PathLine horizontalRoute = this.pathA = findHorizontalRoute(fromId, toId);
            try {
                horizontalRoute.setStart(new TilePosition(tiles[fromId % rowStride][fromId / rowStride].getXPath(), tiles[fromId % rowStride][fromId / rowStride].getYPath()));
                this.pathA.setEnd(new TilePosition(tiles[toId % rowStride][toId / rowStride].getXPath(), tiles[toId % rowStride][toId / rowStride].getYPath()));
            } catch (NullPointerException e) {
                // no horizontal route
            }
            PathLine best = this.pathA;
            if (best == null && this.pathB == null) {
                return false;
            }
            // Reached with pathA null and pathB set, or with both set. When both are set, pathB is
            // kept if pathA.isShorterThan(pathB) holds, and pathA otherwise. With pathA set and
            // pathB null this block is skipped and pathA stays.
            if (best == null || this.pathB != null) {
                if (best == null) {
                    PathLine other = this.pathB;
                    if (other != null) {
                        pathHint = other;
                        return true;
                    }
                }
                if (best.isShorterThan(this.pathB)) {
                    best = this.pathB;
                } else {
                    best = this.pathA;
                }
            }
            pathHint = best;
            return true;
        }
        return false;
    }

    /**
     * A resume without force waits while the options, shop or game-over screen or the hint dialog
     * is up. The forced callers are the hint dialog's buttons and continueGame. Resuming shows the
     * board, reloads the coin count and runs a fill pass and the clock again.
     */
    public void resumeFromPause(boolean force) {
        if (!force) {
            GamePlayFragment.iPLayingListener currentListener = listener;
            if (currentListener != null && (currentListener.isShowingGameOption() || listener.isShowingShop() || listener.isShowingGameOver())) {
                return;
            }
            Dialog dialog = this.hintDialog;
            if (dialog != null && dialog.isShowing()) {
                return;
            }
        }
        View board = boardLayout;
        if (board != null) {
            board.setVisibility(VISIBLE);
        }
        refreshCoinCount();
        running = true;
        startGameLoop();
    }

    public void showOptionsDialog() {
        GamePlayFragment.iPLayingListener currentListener = listener;
        if (currentListener != null) {
            currentListener.showOptionsDialog(challengeMode, running);
        }
    }

    /**
     * Continues after a game over with 60 more seconds, capped at maxTime, and at least 3 lives.
     * With maxTime 360: 100 s becomes 160, 320 becomes 360, and 0 becomes 60. comboCount counts
     * each continue. The highlight of the remaining move is cleared and the move check runs again.
     */
    public void continueGame() {
        int time = timeRemaining;
        int max = maxTime;
        if (time + 60 >= max) {
            timeRemaining = max;
        } else if (time <= 0) {
            timeRemaining = 60;
        } else {
            timeRemaining = time + 60;
        }
        gameOver = false;
        comboCount++;
        running = true;
        if (livesLeft <= 0) {
            livesLeft = 3;
        }
        addScore(0);
        resumeFromPause(true);
        setBackGroundWhenEndGame(false);
        findAndShowHint(false);
    }

    /**
     * Picks a theme index within cardImageSetA and applies it to every tile through applyTheme.
     */
    public void pickRandomTheme() {
        themeIndex = random.nextInt(ImageResourceIds.cardImageSetA.length);
        applyTheme();
    }

    /**
     * Paid shuffle. After a game over it opens the game-over screen, and with no coins it opens
     * the shop. Otherwise it clears the selection and the hint marks, reshuffles, then spends and
     * stores one coin.
     */
    public void useShuffle() {
        if (gameOver) {
            showGameOverDialog();
            return;
        }
        if (showShopIfNoCoins()) {
            return;
        }
        tileSelected = false;
        firstTileId = 0;
        // firstSelected and secondSelected come from the last move check. They are set back to
        // normal before the shuffle moves kinds under them.
        firstHintPoint = tiles[firstSelected.col][firstSelected.row].getXandY().clone();
        secondHintPoint = tiles[secondSelected.col][secondSelected.row].getXandY().clone();
        tiles[firstSelected.col][firstSelected.row].setNormal();
        tiles[secondSelected.col][secondSelected.row].setNormal();
        shuffleTiles();
        coins--;
        ControllerActivity.soundManager.playHelpSound();
        MainApp.getGameData().saveShuffleCount(coins);
        refreshCoinCount();
    }

    /**
     * Resets to level 1 with strategy 1, which slides nothing. Lives are 10, 15 or 18 by level
     * type; challenge mode sets 9999 and hides the lives counter. hintButton and livesText must
     * already exist.
     */
    public void startLevel(boolean isChallengeMode) {
        gameOver = false;
        running = true;
        levelNumber = 1;
        levelStrategy = 1;
        challengeMode = isChallengeMode;
        levelStarted = false;
        View board = boardLayout;
        if (board != null) {
            board.setVisibility(VISIBLE);
        }
        startNewLevel();
        // The clock does not start here; the banner's message 7 starts it when the banner ends.
        startLevelTimers();
        if (levelType == 0) {
            livesLeft = 10;
        } else if (levelType == 1) {
            livesLeft = 15;
        } else if (levelType == 2) {
            livesLeft = 18;
        }
        hintButton.setVisibility(VISIBLE);
        if (challengeMode) {
            livesLeft = 9999;
            livesText.setVisibility(GONE);
        }
        score = 0;
        addScore(0);
    }

    /**
     * Starts the tick chain only once both the handler and the timer bar exist. The bar's alpha
     * goes back to 1 because stopTimer can end a blink while the bar is dimmed.
     */
    protected final void startTimer() {
        Handler gameHandler = handler;
        if (gameHandler != null) {
            Runnable runnable = timerRunnable;
            if (runnable != null && timerBar != null) {
                gameHandler.post(runnable);
                View bar = timerBar;
                if (bar != null) {
                    bar.setAlpha(1.0F);
                }
                Log.i(TAG, "startTimer timeRemaining=" + timeRemaining);
            }
        }
    }

    /**
     * Message 19995. It raises levelNumber, resets comboCount and deals the new board, then starts
     * the banner, whose message 7 shows the board hidden by onLevelComplete and restarts the
     * clock.
     */
    public void nextLevel() {
        View panel = topBar;
        if (panel != null) {
            panel.setVisibility(GONE);
        }
        levelStarted = true;
        int level = levelNumber + 1;
        levelNumber = level;
        comboCount = 0;
        levelStrategy = level;
        // Past level 15 the strategy is random in 0–39. For example, a draw of 0 or 16 reaches
        // default in resolvePair and slides nothing.
        if (level > 15) {
            levelStrategy = random.nextInt(40);
        }
        startNewLevel();
        startLevelTimers();
    }

    /**
     * Cancels the pending tick and any blink. timeRemaining keeps its value for the next
     * startTimer.
     */
    protected final void stopTimer() {
        Handler gameHandler = handler;
        if (gameHandler == null) {
            return;
        }
        Runnable runnable = timerRunnable;
        if (runnable != null && blinkRunnable != null) {
            gameHandler.removeCallbacks(runnable);
            handler.removeCallbacks(blinkRunnable);
            Log.i(TAG, "stopTimer timeRemaining=" + timeRemaining);
        }
    }

    /**
     * Marks the pair found by the last move check. The first press for a pair spends a help, and
     * when none are left it opens the ad dialog instead. Later presses before the pair is removed
     * repeat the marks at no cost, since only onPairConnected clears hintUsed. A half-made
     * selection is dropped first.
     */
    public void showHint() {
        if (gameOver) {
            showGameOverDialog();
            return;
        }
        if (!hintUsed && showHintDialogIfNeeded()) {
            return;
        }
        // With no selection, firstTileId 0 decodes to border cell (0,0), so this touches only that
        // cell.
        tiles[firstTileId % rowStride][firstTileId / rowStride].setNormal();
        tileSelected = false;
        firstTileId = 0;
        firstHintPoint = tiles[firstSelected.col][firstSelected.row].getXandY().clone();
        secondHintPoint = tiles[secondSelected.col][secondSelected.row].getXandY().clone();
        tiles[firstSelected.col][firstSelected.row].setHinted();
        tiles[secondSelected.col][secondSelected.row].setHinted();
        if (!hintUsed) {
            helpRemain--;
            hintUsed = true;
            ControllerActivity.soundManager.playHelpSound();
        }
        helpCountText.setText(" " + helpRemain);
    }

    /**
     * Message 3, after the path has shown for hintDelayMs. It scores 20 points, makes the next
     * hint cost a help again, drops the oldest drawn path, and removes and slides the pair. It
     * then either completes the level when tilesLeft reaches 0 or runs the move check, which costs
     * a life outside challenge mode when no move exists.
     */
    public void onPairConnected(TilePosition first, TilePosition second) {
        addScore(pointsPerMatch);
        hintUsed = false;
        ArrayList animations = this.animations;
        if (animations != null) {
            // Removes the path showHintPath queued for this pair; paths leave in the order they
            // were added.
            animations.remove(0);
        }
        invalidate();
        resolvePair(first, second);
        // The count drops after the slide, and a cleared board skips the move check entirely.
        if ((tilesLeft -= 2) == 0) {
            ControllerActivity.soundManager.playLevelCompleteSound();
            onLevelComplete();
            return;
        }
        findAndShowHint(!challengeMode);
    }

    /**
     * Restores a saved game, or returns false so the caller deals a new one. A ModeConfig from
     * game data comes first; failing that, SaveKeys preference entries are read, using the JSON
     * maps when both exist and per-cell keys otherwise. Each path rebuilds tileGroups and
     * tilesLeft from present cells, then completes the level, ends the game or runs the move
     * check, as the restored state requires.
     */
    public boolean loadGameData() {
        this.tilesLeft = 0;
        ModeConfig data = MainApp.getGameData().loadGameState(levelType, challengeMode);
        if (data != null) {
            // A save marked not running, as stopAndSave writes it, means a new game.
            if (!data.running) {
                return false;
            }
            topBar.setVisibility(GONE);
            if (challengeMode) {
                livesText.setVisibility(GONE);
            }
            gameOver = data.gameOver;
            levelStarted = data.levelStarted;
            comboCount = data.comboCount;
            livesLeft = data.livesLeft;
            this.levelStrategy = data.levelStrategy;
            themeIndex = data.themeIndex;
            applyTheme();
            timeRemaining = data.timeRemaining;
            helpRemain = data.helpRemain;
            helpGiven = data.helpGiven;
            levelNumber = data.levelNumber;
            computeKindCount();
            computeMaxTime();
            this.tileGroups = new ItemListHolder[kindCount];
            for (int i = 0; i < tileGroups.length; i++) {
                tileGroups[i] = new ItemListHolder();
            }
            Gson codec = new Gson();
            // The maps are read at the current gridColumns and gridRows, which follow levelType,
            // so a save must come from a board of the same level type.
            boolean[][] checkMap = (boolean[][]) codec.fromJson(data.checkMapJson, boolean[][].class);
            int[][] kindMap = (int[][]) codec.fromJson(data.kindMapJson, int[][].class);
            for (int i = 1; i <= gridColumns; i++) {
                for (int j = 1; j <= gridRows; j++) {
                    if (!checkMap[i][j]) {
                        tiles[i][j].setRemoved();
                    } else {
                        int kind = kindMap[i][j];
                        tiles[i][j].setNewImage(kind);
                        this.tileGroups[kind].items.add(tiles[i][j].getXY());
                        this.tilesLeft++;
                    }
                }
            }
            score = data.score;
            scoreText.setText(" " + score);
            helpCountText.setText(" " + helpRemain);
            // tickTimer redraws the bar and, with tiles left, also takes one second off
            // timeRemaining.
            tickTimer();
            updateLevelLabel();
            Log.i(TAG, "loadGameData(), timeRemaining1 = " + timeRemaining);
            int remaining = this.tilesLeft;
            if (remaining == 0) {
                onLevelComplete();
                return true;
            }
            // Same end test as the timer's: out of time with tiles left, or no lives.
            if (timeRemaining <= 0 && remaining > 0 || livesLeft <= 0) {
                gameOver = true;
                stopTimer();
                Log.i(TAG, "SCORE: " + score);
                Message message = new Message();
                message.what = 6323123;
                handler.sendMessageDelayed(message, 0L);
                return true;
            }
            findAndShowHint(false);
            Log.i(TAG, "loadGameData(), timeRemaining = " + timeRemaining);
            return true;
        }
        // Fallback on per-mode preference keys, with SaveKeys sized to the bordered board.
        SaveKeys keys = saveKeys = new SaveKeys(levelType, challengeMode, gridColumns + 2, gridRows + 2);
        if (!preferences.getBoolean(keys.keyPlaying, false)) {
            return false;
        }
        topBar.setVisibility(GONE);
        if (challengeMode) {
            livesText.setVisibility(GONE);
        }
        this.tilesLeft = 0;
        levelStarted = preferences.getBoolean(saveKeys.keyLevelStarted, false);
        // Missing keys fall back to 10 lives, level 1, no time and no helps.
        livesLeft = preferences.getInt(saveKeys.keyLives, 10);
        savedVariant = preferences.getInt(saveKeys.keyVariant, 0);
        themeIndex = preferences.getInt(saveKeys.keyTheme, themeIndex);
        applyTheme();
        timeRemaining = preferences.getInt(saveKeys.keyTimeRemaining, 0);
        helpRemain = preferences.getInt(saveKeys.keyHelpRemain, 0);
        helpGiven = preferences.getBoolean(saveKeys.keyHelpGiven, false);
        levelNumber = preferences.getInt(saveKeys.keyLevel, 1);
        computeKindCount();
        computeMaxTime();
        Log.i(TAG, "loadGameData(), setNumberPokemonOfLevel = " + kindCount);
        this.tileGroups = new ItemListHolder[kindCount];
        for (int i = 0; i < tileGroups.length; i++) {
            tileGroups[i] = new ItemListHolder();
        }
        Log.i(TAG, "loadGameData, load json string start");
        Gson codec = new Gson();
        String checkJson = preferences.getString(saveKeys.keyCheckMap, "");
        String kindJson = preferences.getString(saveKeys.keyKindMap, "");
        Log.i(TAG, "loadGameData, load json string end");
        // TextUtils.isEmpty treats null and "" alike, so a missing map of either kind switches to
        // the per-cell keys.
        if (!TextUtils.isEmpty(checkJson) && !TextUtils.isEmpty(kindJson)) {
            boolean[][] checkMap = (boolean[][]) codec.fromJson(checkJson, boolean[][].class);
            int[][] kindMap = (int[][]) codec.fromJson(kindJson, int[][].class);
            for (int i = 1; i <= gridColumns; i++) {
                for (int j = 1; j <= gridRows; j++) {
                    if (!checkMap[i][j]) {
                        tiles[i][j].setRemoved();
                    } else {
                        int kind = kindMap[i][j];
                        tiles[i][j].setNewImage(kind);
                        this.tileGroups[kind].items.add(tiles[i][j].getXY());
                        this.tilesLeft++;
                    }
                }
            }
            Log.i(TAG, "loadGameData, load json convert to array");
        } else {
            for (int i = 1; i <= gridColumns; i++) {
                for (int j = 1; j <= gridRows; j++) {
                    if (!preferences.getBoolean(saveKeys.keysCheckOn[i][j], false)) {
                        tiles[i][j].setRemoved();
                    } else {
                        // A present cell without a stored kind falls back to kind 1.
                        int kind = preferences.getInt(saveKeys.keysKind[i][j], 1);
                        tiles[i][j].setNewImage(kind);
                        this.tileGroups[kind].items.add(tiles[i][j].getXY());
                        this.tilesLeft++;
                    }
                }
            }
        }
        Log.i(TAG, "loadGameData(), NUMBER_POKEMON_HORIZOLTAL = " + gridColumns + ", NUMBER_POKEMON_VERTICAL=" + gridRows);
        score = preferences.getInt(saveKeys.keyScore, 0);
        scoreText.setText(" " + score);
        helpCountText.setText(" " + helpRemain);
        tickTimer();
        updateLevelLabel();
        int remaining = this.tilesLeft;
        if (remaining == 0) {
            onLevelComplete();
            return true;
        }
        if (timeRemaining <= 0 && remaining > 0 || livesLeft <= 0) {
            gameOver = true;
            stopTimer();
            Log.i(TAG, "SCORE: " + score);
            Message message = new Message();
            message.what = 6323123;
            handler.sendMessageDelayed(message, 0L);
            return true;
        }
        findAndShowHint(false);
        return true;
    }

    /**
     * Order matters here. Grid size and rowStride are set first. The top panel is built before
     * cell sizes are derived from the panel height. initPaints needs cellWidth, and layoutTiles
     * needs both cell sizes and boardLayout.
     */
    public GamePlayView(Context context, FrameLayout outerContainer, GamePlayFragment.iPLayingListener listener,
            int levelType, boolean isChallengeMode, int adsHeight, SharedPreferences preferences) {
        super(context);
        baseKindsSmall = 12;
        baseKindsMedium = 22;
        baseKindsLarge = 32;
        themeIndex = 1;
        savedVariant = 0;
        firstTileId = 0;
        comboCount = 0;
        Log.d("TomasGamlePlay", "adsBottomHeight = " + adsHeight);
        assets = context.getAssets();
        this.listener = listener;
        this.preferences = preferences;
        this.context = context;
        handler = new GameHandler(this);
        this.outerContainer = outerContainer;
        random = new Random();
        tileSelected = false;
        firstSelected = new TilePosition();
        secondSelected = new TilePosition();
        this.levelType = levelType;
        challengeMode = isChallengeMode;
        saveKeys = new SaveKeys(levelType, isChallengeMode, 0, 0);
        fillQueue = new ArrayList<>();
        int mode = this.levelType;
        if (mode == 0) {
            gridColumns = getResources().getInteger(IntegerIds.columnsSmall);
            gridRows = getResources().getInteger(IntegerIds.rowsSmall);
        } else if (mode == 1) {
            gridColumns = getResources().getInteger(IntegerIds.columnsMedium);
            gridRows = getResources().getInteger(IntegerIds.rowsMedium);
        } else if (mode == 2) {
            gridColumns = getResources().getInteger(IntegerIds.columnsLarge);
            gridRows = getResources().getInteger(IntegerIds.rowsLarge);
        }
        // rowStride is static and one more than the column count, so inner ids decode uniquely.
        // Example: 9 columns give stride 10, and tile (3,4) has id 3 + 4 x 10 = 43, which decodes
        // as 43 % 10 = 3 and 43 / 10 = 4.
        rowStride = gridColumns + 1;
        coins = MainApp.getGameData().loadShuffleCount();
        tileSize = getResources().getDimensionPixelSize(DimenIds.buttonSize);
        controlsTopMargin = getResources().getDimensionPixelSize(DimenIds.controlsTopMargin);
        topBarHeight = getResources().getDimensionPixelSize(DimenIds.topPanelHeight);
        this.adsHeight = adsHeight;
        boardLayout = new FrameLayout(context);
        boardLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.outerContainer.addView(boardLayout);
        topBar = new FrameLayout(context);
        FrameLayout.LayoutParams topBarParams = new FrameLayout.LayoutParams(-1, topBarHeight);
        topBar.setLayoutParams(topBarParams);
        if (!isLargeLevel()) {
            setupTopPanel();
        } else {
            setupTopPanelLarge();
        }
        // Cell sizes divide up the screen left over after padding, the top panel and, on small
        // levels, the ad strip. Integer division drops any remainder.
        cellWidth = (ControllerActivity.screenWidth - getResources().getDimensionPixelSize(DimenIds.boardHorizontalPadding)) / gridColumns;
        cellHeight = (ControllerActivity.screenHeight - topBarHeight - getRealAdsHeight() - getResources().getDimensionPixelSize(DimenIds.boardVerticalPadding)) / gridRows;
        initPaints();
        layoutTiles();
        setWillNotDraw(false);
    }

    /**
     * Hints per level: 5 normally, and in challenge mode 15, 20 or 25 by level type. Any other
     * type gets 5.
     */
    private int getHelpRemain() {
        if (challengeMode) {
            if (levelType == 0) {
                return 15;
            }
            if (levelType == 1) {
                return 20;
            }
            if (levelType == 2) {
                return 25;
            }
        }
        return 5;
    }

    /**
     * Large levels leave no room for ads.
     */
    private int getRealAdsHeight() {
        if (isLargeLevel()) {
            return 0;
        }
        return adsHeight;
    }

    /**
     * With highlight it shows the pair from the last move check, as the game-over message does.
     * Without it, that pair and any first selection go back to normal so play can continue.
     */
    private void setBackGroundWhenEndGame(boolean highlight) {
        try {
            if (highlight) {
                tiles[firstTileId % rowStride][firstTileId / rowStride].setNormal();
                tiles[firstSelected.col][firstSelected.row].setHighlighted();
                tiles[secondSelected.col][secondSelected.row].setHighlighted();
            } else {
                tiles[firstTileId % rowStride][firstTileId / rowStride].setNormal();
                tiles[firstSelected.col][firstSelected.row].setNormal();
                tiles[secondSelected.col][secondSelected.row].setNormal();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (gameOver) {
            showGameOverDialog();
            return;
        }
        tiles[firstSelected.col][firstSelected.row].setNormal();
        tiles[secondSelected.col][secondSelected.row].setNormal();
        int vid = v.getId();
        // secondId is overwritten before the empty-cell test, even when the click is then ignored.
        secondId = vid;
        if (!tiles[vid % rowStride][vid / rowStride].getCheckOn()) {
            return;
        }
        // v.getId() equals secondId here, so this branch is a repeat click on the selected tile.
        if (firstTileId == v.getId() && tileSelected) {
            tiles[secondId % rowStride][secondId / rowStride].setNormal();
            tileSelected = false;
            firstTileId = 0;
        } else if (!tileSelected) {
            firstTileId = secondId;
            tileSelected = true;
            tiles[firstTileId % rowStride][firstTileId / rowStride].setHighlighted();
        } else {
            checkSelectedMatch();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        HintPanel panel = levelPanel;
        if (panel != null) {
            float elapsed = elapsedTime;
            if (elapsed < panel.duration) {
                panel.draw(canvas, textPaint, elapsed);
            }
        }
        linePaint.setAlpha(255);
        if (animations != null) {
            for (int i = 0; i < animations.size(); i++) {
                ((PathLine) animations.get(i)).draw(canvas, linePaint);
            }
        }
    }

    public void setListener(GamePlayFragment.iPLayingListener listener) {
        this.listener = listener;
    }

    /**
     * Dispatches game messages on the thread that created it. It holds the view weakly, so pending
     * messages do not keep the view alive, and messages are dropped once the view is gone. Each
     * step's exception is caught and printed, so one failure does not block later messages.
     */
    private static class GameHandler extends Handler {
        private WeakReference<GamePlayView> viewRef;

        private GameHandler(GamePlayView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            GamePlayView view = viewRef.get();
            if (view != null) {
                try {
                    switch (message.what) {
                        // In this class, codes 0 and 1 come from the fill pass, 3 from
                        // showHintPath, 7 from the banner, 19995 from onLevelComplete, and 6323123
                        // from the timer and loadGameData.
                        case 0:
                            view.resetTile(message.arg1, message.arg2);
                            return;
                        case 1:
                            view.showBoard();
                            return;
                        case 2:
                        case 8:
                            view.tickTimer();
                            return;
                        case 3:
                            view.onPairConnected(new TilePosition(message.arg1), new TilePosition(message.arg2));
                            return;
                        // Ends the banner: unhides the board that pauseGame hid and starts the
                        // fill pass and the clock.
                        case 7:
                            if (view.boardLayout != null) {
                                view.boardLayout.setVisibility(View.VISIBLE);
                            }
                            view.startGameLoop();
                            return;
                        case 19995:
                            view.nextLevel();
                            return;
                        case 525214:
                            view.setBackGroundWhenEndGame(true);
                            return;
                        case 5342919:
                            view.resumeGame();
                            return;
                        // Game over: plays the sound, runs a fill pass, marks a remaining move and
                        // asks the listener for the game-over screen.
                        case 6323123:
                            ControllerActivity.soundManager.playGameOverSound();
                            new Thread(view.fillRunnable).start();
                            view.setBackGroundWhenEndGame(true);
                            if (view.listener != null) {
                                view.listener.showGameOver(GamePlayView.challengeMode, view.levelNumber, view.score, view.comboCount, view.livesLeft);
                            }
                            return;
                        default:
                            return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Base for the view's repeating tasks. run forwards to execute only while the view is still
     * reachable, so subclasses override execute. A subclass that overrides run itself skips this
     * check.
     */
    public abstract static class WeakRunnable implements Runnable {
        private final WeakReference<GamePlayView> viewRef;

        /**
         * Does nothing by default; each subclass here calls it through super.execute before its
         * own work.
         */
        public void execute(GamePlayView reference) {}

        public WeakRunnable(GamePlayView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            Reference<GamePlayView> ref = viewRef;
            if (ref != null) {
                GamePlayView view = ref.get();
                if (view != null) {
                    execute(view);
                }
            }
        }
    }
}
