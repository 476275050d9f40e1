/*
 * Checks that ProfileTimer counts from its construction: after a 50 ms sleep, getElapsedTime must
 * be at least 50 and below 5000.
 */
package com.syratec.notifications;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ProfileTimerTest {

	@Test
	void elapsedTimeCountsFromCreation() throws InterruptedException {
		ProfileTimer timer = new ProfileTimer();
		Thread.sleep(50);
		long elapsed = timer.getElapsedTime();
		assertTrue(elapsed >= 50 && elapsed < 5000, "elapsed " + elapsed);
	}

}
