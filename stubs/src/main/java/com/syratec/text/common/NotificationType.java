package com.syratec.text.common;

/**
 * Stand-in for the maker's shared enum: the notices of the cycle, in order.
 */
public enum NotificationType {
	NONE,
	INITIAL,
	SECOND,
	THIRD,
	FINAL
}
