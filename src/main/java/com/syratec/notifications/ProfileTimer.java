/*
 * Measures milliseconds of wall-clock time elapsed since the instance was created.
 */
package com.syratec.notifications;

public class ProfileTimer {

	private long start = System.currentTimeMillis();

	public long getElapsedTime() {
		return System.currentTimeMillis() - this.start;
	}
	
}
