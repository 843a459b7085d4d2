package unnamed;

import java.util.Random;

/**
 * Random numbers for the deck and the computer players.
 */
public final class RandomGenerator {

	private final Random random;

	public RandomGenerator() {
		random = new Random();
	}

	/**
	 * @return a number from 0 to n - 1 (n must be positive)
	 */
	public int nextInt(int n) {
		return (random.nextInt() >>> 1) % n;
	}
}
