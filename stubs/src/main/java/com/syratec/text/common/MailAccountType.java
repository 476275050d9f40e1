package com.syratec.text.common;

/**
 * Stand-in for the maker's shared enum: which side of a profile's mail a failing account serves.
 */
public enum MailAccountType {
	INBOUND,
	OUTBOUND,
	BOTH
}
