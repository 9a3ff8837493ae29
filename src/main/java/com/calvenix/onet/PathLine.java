/*
 * Holds a connecting path of up to four pixel points, and both measures and draws it in the order
 * start, first corner, second corner, end. Missing points are skipped in both, so a path without
 * corners or ends still works. orderedPoints decides the corner order, and length sums the
 * Manhattan distance between consecutive points, which isShorterThan compares.
 */
package com.calvenix.onet;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A connecting path in pixels: start, two corners, end. Points are copied, since callers reuse
 * their objects.
 */
public class PathLine {
    private TilePosition start;
    private TilePosition cornerA;
    private TilePosition cornerB;
    private TilePosition end;

    public PathLine() {
    }

    public PathLine(PathLine other) {
        start = copy(other.start);
        cornerA = copy(other.cornerA);
        cornerB = copy(other.cornerB);
        end = copy(other.end);
    }

    private static TilePosition copy(TilePosition point) {
        return point == null ? null : point.clone();
    }

    /**
     * The two corners of the linking segment.
     */
    public void setEndpoints(TilePosition a, TilePosition b) {
        cornerA = copy(a);
        cornerB = copy(b);
    }

    public void setStart(TilePosition point) {
        start = copy(point);
    }

    public void setEnd(TilePosition point) {
        end = copy(point);
    }

    /**
     * The corner in line with the start (same x or same y) comes first.
     */
    private TilePosition[] orderedPoints() {
        TilePosition first = cornerA;
        TilePosition second = cornerB;
        if (start != null && first != null && second != null
                && first.col != start.col && first.row != start.row) {
            first = cornerB;
            second = cornerA;
        }
        return new TilePosition[]{start, first, second, end};
    }

    private float length() {
        float total = 0f;
        TilePosition previous = null;
        for (TilePosition point : orderedPoints()) {
            if (point == null) {
                continue;
            }
            if (previous != null) {
                // Manhattan distance in pixels between consecutive present points.
                total += Math.abs(point.col - previous.col) + Math.abs(point.row - previous.row);
            }
            previous = point;
        }
        return total;
    }

    /**
     * True when this path's total length (start, corner, corner, end) is less than the other's.
     */
    public boolean isShorterThan(PathLine other) {
        if (other == null) {
            // Any path counts as shorter than a missing one.
            return true;
        }
        return length() < other.length();
    }

    public void draw(Canvas canvas, Paint paint) {
        Path path = new Path();
        boolean first = true;
        for (TilePosition point : orderedPoints()) {
            if (point == null) {
                continue;
            }
            if (first) {
                path.moveTo(point.col, point.row);
                first = false;
            } else {
                path.lineTo(point.col, point.row);
            }
        }
        // Nothing is drawn when every point is null.
        if (!first) {
            canvas.drawPath(path, paint);
        }
    }
}
