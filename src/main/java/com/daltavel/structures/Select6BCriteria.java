/*
 * Holds a status, a length and a mask buffer. Both constructors start with length 0 and a zeroed
 * 64-byte mask.
 */
package com.daltavel.structures;

public class Select6BCriteria {
	public int status;
	public int length;
	public byte[] maskData;

	public Select6BCriteria() {
		status = 0;
		length = 0;
		this.maskData = new byte[64];
	}

	public Select6BCriteria(int status) {
		this.status = status;
		length = 0;
		this.maskData = new byte[64];
	}

	/**
	 * Replaces the buffer reference, so the mask is no longer guaranteed to be 64 bytes.
	 */
	public void setValue(int status, int length, byte[] maskData) {
		this.status = status;
		this.length = length;
		this.maskData = maskData;
	}
}
