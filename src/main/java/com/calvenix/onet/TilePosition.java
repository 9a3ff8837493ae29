/*
 * A mutable column and row pair, copied by clone and compared by value through sameAs, which is
 * false for null.
 */
package com.calvenix.onet;

/**
 * A board cell (col, row), or a pixel point of a drawn path (col = x, row = y).
 */
public class TilePosition {
    public int col;
    public int row;

    public TilePosition() {
    }

    public TilePosition(int col, int row) {
        this.col = col;
        this.row = row;
    }

    /**
     * Decodes a tile id, col + row * GamePlayView.rowStride.
     */
    public TilePosition(int tileId) {
        // Example: if the stride were 20, id 43 would decode to col 3 and row 2.
        this.col = tileId % GamePlayView.rowStride;
        this.row = tileId / GamePlayView.rowStride;
    }

    @Override
    public TilePosition clone() {
        return new TilePosition(col, row);
    }

    public boolean sameAs(TilePosition other) {
        return other != null && other.col == col && other.row == row;
    }
}
