/*
 * A closed integer range from start to endInclusive with step 1, built on IntProgression. Any two
 * empty ranges are equal and hash to -1. Otherwise equality and hashing use first and last, and
 * toString prints them as "first..last".
 */
package app.ranges;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression {

    @Override
    public boolean equals(Object o) {
        if (o instanceof IntRange) {
            // The bounds are compared only if at least one range is non-empty, so 5..1 equals
            // 3..2.
            if (!this.isEmpty() || !((IntRange) o).isEmpty()) {
                IntRange other = (IntRange) o;
                if (this.getFirst() != other.getFirst() || this.getLast() != other.getLast()) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }


    @Override
    public int hashCode() {
        // For example, 2..5 hashes to 31 * 2 + 5 = 67.
        return this.isEmpty() ? -1 : 31 * this.getFirst() + this.getLast();
    }


    @Override
    public boolean isEmpty() {
        return this.getFirst() > this.getLast();
    }

    public boolean contains(int value) {
        // An empty range always returns false, since no value is both at least first and at most a
        // smaller last.
        return this.getFirst() <= value && value <= this.getLast();
    }

    @Override
    public String toString() {
        return getFirst() + ".." + getLast();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {

        }
    }

    static {
        Companion = new Companion();
    }

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    public static final Companion Companion;
    /**
     * 1..0 is empty because first exceeds last.
     */
    private static final IntRange EMPTY = new IntRange(1, 0);

}
