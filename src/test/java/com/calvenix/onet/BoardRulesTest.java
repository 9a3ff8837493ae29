/*
 * Robolectric tests of the board rules, run through a real game activity from GameTestBase. Boards
 * are saved as rows of letters, one letter per tile kind and '.' for an empty cell, then played by
 * clicks or by direct tryConnect and findConnectionPath calls. The tests cover paths with at most
 * two turns, including paths around the outer border. They also cover reshuffling a board with no
 * moves at the cost of a life, sliding tiles into gaps, and the rule that the per-kind tile groups
 * and tilesLeft always match the tiles on the board.
 */
package com.calvenix.onet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The rules under a game: the path search, the slides and the board without moves.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest extends GameTestBase {

    /**
     * Tile view id for a column and row is col + row * rowStride; with rowStride 8, (4, 8) is 68.
     */
    private static int id(int col, int row) {
        return col + row * GamePlayView.rowStride;
    }

    @Test
    public void pathsHaveAtMostTwoTurnsAndMayRunAroundTheBorder() throws Exception {
        saveBoard(0, false, 1, 1,
                "d.e.d..",
                "fffff..",
                ".......",
                ".g.h.i.",
                "gcg....",
                ".g.i.hc",
                "b......",
                "a..a.b.");
        launch();
        GamePlayView view = startGame(ViewIds.newNormalGameButton);
        // straight along the bottom row
        assertTrue(view.tryConnect(id(1, 8), id(4, 8)));
        // one turn through the empty corner (6, 7)
        assertTrue(view.tryConnect(id(1, 7), id(6, 8)));
        // A connection must hold in both argument orders.
        assertTrue(view.tryConnect(id(6, 8), id(1, 7)));
        // two turns around both blocked corners, through row 5
        assertTrue(view.tryConnect(id(4, 4), id(6, 6)));
        // around the top border: the row between and the row below are blocked
        assertTrue(view.tryConnect(id(1, 1), id(5, 1)));
        // findConnectionPath agrees with tryConnect for the path over the top border.
        assertTrue(view.findConnectionPath(id(1, 1), id(5, 1)));
        // enclosed on all four sides
        assertFalse(view.tryConnect(id(2, 5), id(7, 6)));
        // The c at (2, 5) has a g on every side, so neither check reaches the other c at (7, 6).
        assertFalse(view.findConnectionPath(id(2, 5), id(7, 6)));
        // a removed tile joins nothing
        tile(4, 8).setRemoved();
        assertFalse(view.tryConnect(id(1, 8), id(4, 8)));
    }

    @Test
    public void aBoardWithoutMovesIsShuffledAndCostsALife() throws Exception {
        saveBoard(0, false, 1, 1,
                "aa.....",
                ".......",
                "..bc...",
                "..cb...");
        launch();
        startGame(ViewIds.newNormalGameButton);
        // Matching the two a tiles leaves b c over c b, where each same-kind pair needs three
        // turns to connect, so no move remains.
        tile(1, 1).performClick();
        tile(2, 1).performClick();
        // Gives the match time to finish and the no-move check time to run.
        idleFor(400);
        assertEquals(" 9", text(ViewIds.livesText));
        // The first toast tells of the lost life; a shuffle that again leaves no move adds another.
        Toast lifeLost = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().get(0);
        // The toast uses a custom view whose first child holds the message text.
        TextView toast = (TextView) ((ViewGroup) lifeLost.getView()).getChildAt(0);
        // The shown message carries a trailing space after the string resource.
        assertEquals(activity.getString(StringIds.noMovesLifeLost) + " ", toast.getText().toString());
        // The shuffle keeps the four tiles and ends with a pair that connects.
        int[] block = {id(3, 3), id(4, 3), id(3, 4), id(4, 4)};
        // Collects each tile's kind as a letter and tries every ordered pair of same-kind tiles in
        // the block.
        StringBuilder kinds = new StringBuilder();
        boolean connects = false;
        for (int a : block) {
            TileView first = activity.findViewById(a);
            kinds.append((char) ('a' + first.getKind()));
            for (int b : block) {
                TileView second = activity.findViewById(b);
                // a != b keeps a tile from matching itself.
                connects |= a != b && first.getKind() == second.getKind() && gameView().tryConnect(a, b);
            }
        }
        char[] sorted = kinds.toString().toCharArray();
        Arrays.sort(sorted);
        // Sorting the letters checks that the shuffle kept the same tiles: two b and two c.
        assertEquals("bbcc", new String(sorted));
        assertTrue(connects);
    }

    @Test
    public void levelTwoSlidesTilesLeftIntoTheGap() throws Exception {
        saveBoard(0, false, 2, 2, "aabbcc.", "d.....d");
        launch();
        startGame(ViewIds.newNormalGameButton);
        tile(1, 1).performClick();
        tile(2, 1).performClick();
        idleFor(400);
        // Removing the a pair at columns 1 and 2 shifts b b c c left by two places, leaving the
        // gap at the end of the row.
        assertEquals("bbcc...", board(7, 8)[0]);
        // The slide must also update the kind groups and the tile count.
        assertGroupsMatchBoard(gameView());
    }

    @Test
    public void everySlideKeepsTheTileGroupsInStepWithTheBoard() throws Exception {
        // Each difficulty gets its own launched activity and board.
        for (int difficulty : new int[]{1, 2}) {
            MainApp.getGameData().saveDifficulty(difficulty);
            launch();
            GamePlayView view = startGame(ViewIds.newNormalGameButton);
            // The last playable column: ids are col + row * rowStride, so columns run from 1 to
            // rowStride - 1.
            int cols = GamePlayView.rowStride - 1;
            // Forces each levelStrategy value from 2 to 15 through reflection on the same running
            // game.
            for (int strategy = 2; strategy <= 15; strategy++) {
                setField(view, "levelStrategy", strategy);
                for (int pair = 0; pair < 3; pair++) {
                    // The board must keep offering a connectable pair, and three pairs are matched
                    // per strategy.
                    int[] found = connectablePair(view, cols);
                    assertNotNull(found);
                    activity.findViewById(found[0]).performClick();
                    activity.findViewById(found[1]).performClick();
                    // Lets the match and any slide finish before the groups are checked.
                    idleFor(400);
                    assertGroupsMatchBoard(view);
                }
            }
            // The activity is torn down before the next difficulty launches a new one.
            controller.pause().stop().destroy();
        }
    }

    private int[] connectablePair(GamePlayView view, int cols) {
        // Scans ids from (1, 1) up to just below (cols, 20), with 20 rows as the search limit; ids
        // in that span that are not a TileView are skipped.
        for (int a = id(1, 1); a < id(cols, 20); a++) {
            for (int b = a + 1; b < id(cols, 20); b++) {
                if (activity.findViewById(a) instanceof TileView && activity.findViewById(b) instanceof TileView) {
                    TileView first = activity.findViewById(a);
                    TileView second = activity.findViewById(b);
                    // Both tiles must still be present and of the same kind before the path check;
                    // the first such pair in id order is returned.
                    if (first.getCheckOn() && second.getCheckOn() && first.getKind() == second.getKind() && view.tryConnect(a, b)) {
                        return new int[]{a, b};
                    }
                }
            }
        }
        // Null when no pair connects; the caller asserts that the result is non-null.
        return null;
    }

    /**
     * Each present tile stands once in the group of its kind, and the groups hold nothing else.
     */
    private void assertGroupsMatchBoard(GamePlayView view) throws Exception {
        // tileGroups is indexed by kind, and each group holds TilePosition items.
        ItemListHolder[] groups = (ItemListHolder[]) field(view, "tileGroups");
        int cols = GamePlayView.rowStride - 1;
        int entries = 0;
        for (int kind = 0; kind < groups.length; kind++) {
            for (Object item : groups[kind].items) {
                TilePosition position = (TilePosition) item;
                TileView tile = tile(position.col, position.row);
                // Every listed position must still hold a present tile of its group's kind.
                assertTrue("stale " + position.col + "," + position.row, tile.getCheckOn());
                assertEquals(kind, tile.getKind());
                entries++;
            }
        }
        int present = 0;
        for (int c = 1; c <= cols; c++) {
            // Rows are counted down each column until tile returns null, which marks the end of
            // the board.
            for (int r = 1; tile(c, r) != null; r++) {
                if (tile(c, r).getCheckOn()) {
                    present++;
                }
            }
        }
        // The group entries, the present tiles and tilesLeft must all be equal.
        assertEquals(present, entries);
        assertEquals(present, (int) (Integer) field(view, "tilesLeft"));
    }
}
