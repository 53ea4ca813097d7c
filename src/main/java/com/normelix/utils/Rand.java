/*
 * Hands out random numbers from two lazily created static generators: an unseeded one for game use
 * and a seeded one whose sequence repeats for a given seed. The seeded generator starts from seed
 * 0 if it is read before setSeededRandomSeed is called.
 */
package com.normelix.utils;

import java.util.Random;

public class Rand {

	static Random gameRandomGenerator = null;
	static Random seededRandomGenerator = null;

	public static double gameRandom() {
		if (gameRandomGenerator == null)
			gameRandomGenerator = new Random();
		return gameRandomGenerator.nextDouble();
	}

	public static float gameRandomF() {
		if (gameRandomGenerator == null)
			gameRandomGenerator = new Random();
		return gameRandomGenerator.nextFloat();
	}

	/**
	 * Both bounds are inclusive. For 1 and 6 the range is 6, the product lies in 0..5.999, the
	 * cast truncates it to 0..5, and adding lower gives 1..6.
	 */
	public static int gameRandomRangedInt(int lower, int upper) {
		int range = (upper - lower) + 1;
		return lower + (int) (gameRandom() * range);
	}

	public static float gameRandomRangedFloat(float lower, float upper) {
		float range = (upper - lower);;
		return lower + (gameRandomF() * range);
	}

	public static void setSeededRandomSeed(int seed) {
		seededRandomGenerator = new Random(seed);
	}

	public static int seededRandomRangedInt(int lower, int upper) {
		if (seededRandomGenerator == null)
			seededRandomGenerator = new Random(0);
		int range = (upper - lower) + 1;
		return lower + (int) (seededRandomGenerator.nextDouble() * range);
	}

	public static float seededRandomRangedFloat(float lower, float upper) {
		if (seededRandomGenerator == null)
			seededRandomGenerator = new Random(0);
		float range = (upper - lower);;
		return lower + (float) seededRandomGenerator.nextDouble() * range;
	}

}
