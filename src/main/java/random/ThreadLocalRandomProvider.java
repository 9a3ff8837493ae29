/*
 * Supplies Kotlin's platform Random, backed by the calling thread's ThreadLocalRandom.
 */
package random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends kotlin.random.AbstractPlatformRandom {
	@Override
	public Random getImpl() {
		return ThreadLocalRandom.current();
	}
}
