/*
 * Unit tests of IntRange's bounds, equality, hash and text form, and of IntProgressionIterator
 * stepping up, down and over an empty span.
 */
package app.ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.NoSuchElementException;

public class IntRangeTest {

    @Test
    public void rangesCompareByBoundsAndAllEmptyRangesAreEqual() {
        IntRange range = new IntRange(1, 3);
        assertTrue(range.contains(1) && range.contains(3));
        assertFalse(range.contains(0) || range.contains(4));
        assertEquals(new IntRange(1, 3), range);
        // Matches 31 * first + last for 1..3: 31 + 3 = 34.
        assertEquals(34, range.hashCode());
        assertNotEquals(new IntRange(1, 4), range);
        assertEquals("1..3", range.toString());

        IntRange empty = new IntRange(1, 0);
        assertTrue(empty.isEmpty());
        assertFalse(empty.contains(1));
        // Bounds stop mattering once first exceeds last, so 5..3 equals 1..0.
        assertEquals(new IntRange(5, 3), empty);
        // Every empty range hashes to -1, which agrees with all empty ranges being equal.
        assertEquals(-1, empty.hashCode());
        assertNotEquals(empty, range);
    }

    @Test
    public void progressionIteratorStepsToItsLastValueOnce() {
        // Start 1, end 7 and step 3 yield 1, 4 and 7; the last value comes exactly once, and then
        // nextInt throws.
        IntProgressionIterator up = new IntProgressionIterator(1, 7, 3);
        assertEquals(1, up.nextInt());
        assertEquals(4, up.nextInt());
        assertTrue(up.hasNext());
        assertEquals(7, up.nextInt());
        assertFalse(up.hasNext());
        try {
            up.nextInt();
            fail();
        } catch (NoSuchElementException expected) {
        }

        // A negative step walks down: 5, 3, 1.
        IntProgressionIterator down = new IntProgressionIterator(5, 1, -2);
        assertEquals(5, down.nextInt());
        assertEquals(3, down.nextInt());
        assertEquals(1, down.nextInt());
        assertFalse(down.hasNext());

        // A positive step with start above end yields nothing, so nextInt throws at once.
        IntProgressionIterator empty = new IntProgressionIterator(5, 1, 1);
        assertFalse(empty.hasNext());
        try {
            empty.nextInt();
            fail();
        } catch (NoSuchElementException expected) {
        }
    }
}
