/*
 * Countdown timer with random jitter: update subtracts elapsed time while the count is positive,
 * and expired reports a count at or below zero.
 */
package com.normelix.base;

import com.normelix.utils.Rand;

public class TaskTimer {
	int countdown;
	int initialTime;
	float initialRandomAmount ;
	
	public TaskTimer (int time, float randomAmount) {
		initialTime = time;
		initialRandomAmount = randomAmount;
		reset(time, randomAmount);
	}
	
	public void reset(int time, float randomAmount) {	
		// For example, time 1000 and randomAmount 0.2 give randSection 200 and a countdown of 800
		// plus a seeded random value from 0 to 200.
		int randSection = (int)((float)time*randomAmount);
		countdown = time - randSection;
		countdown += Rand.seededRandomRangedInt( 0, randSection);
	}
	
	public void reset() {	
		reset(initialTime, initialRandomAmount);
	}
	
	public void update(int time) {
		if (countdown>0) {
			countdown -= time; 
		}
	}
	
	public boolean expired() {
		if (countdown > 0) {
			return false;
		} else {
			return true;		
		}
	}
}
