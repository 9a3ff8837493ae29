/*
 * Walks an int progression from first toward last by step, returning last itself and then
 * stopping. hasRemaining turns false once the value equal to end has been returned. For first 1,
 * last 7 and step 3, it yields 1, 4 and 7.
 */
package app.ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    private final int step;
    private boolean hasRemaining;
    private int next;
    private final int end;


    /**
     * last must be reachable from first in whole steps, since iteration stops only on an exact
     * match.
     */
    public IntProgressionIterator(int first,
                                  int last,
                                  int step) {
        super();
        this.step = step;
        this.end = last;
        // For a negative step the progression counts down, so it is non-empty when first >= last.
        this.hasRemaining = step > 0 ? first <= last : first >= last;
        // An empty progression starts at its end so the first call throws.
        this.next = this.hasRemaining ? first : this.end;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        if (value == this.end) {
            if (!this.hasRemaining) {
                throw new NoSuchElementException();
            }

            this.hasRemaining = false;
        } else {
            this.next += this.step;
        }

        return value;
    }


    @Override
    public boolean hasNext() {
        return this.hasRemaining;
    }
}
