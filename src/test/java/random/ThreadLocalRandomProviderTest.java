/*
 * Checks that ThreadLocalRandomProvider draws from ThreadLocalRandom.current() and keeps
 * nextInt(6) within 0 to 5.
 */
package random;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Under Robolectric: kotlin.random looks up android.os.Build when the Android classes are present.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadLocalRandomProviderTest {

    @Test
    public void drawsFromThisThreadsGenerator() {
        ThreadLocalRandomProvider random = new ThreadLocalRandomProvider();
        // getImpl must be the generator for the calling thread, the same instance that
        // ThreadLocalRandom.current() returns here.
        assertSame(ThreadLocalRandom.current(), random.getImpl());
        for (int i = 0; i < 100; i++) {
            int value = random.nextInt(6);
            // The bound is exclusive, so 100 draws must all fall in 0 to 5.
            assertTrue(value >= 0 && value < 6);
        }
    }
}
