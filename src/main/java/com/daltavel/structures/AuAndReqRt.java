/*
 * Holds the result of one operation as two byte arrays, epc and pHandleRn, each paired with an int
 * length kept in a separate field. setValue fills all four fields at once, and toString prints
 * both arrays in full whatever the lengths say.
 */
package com.daltavel.structures;

import java.util.Arrays;

public class AuAndReqRt {
	private byte[] epc;
	private int epcLen;
	private byte[] pHandleRn;
	private int handleRnLen;

	/**
	 * The two lengths come first and then the two arrays, which differs from the field order, so
	 * callers must not swap epc and pHandleRn. Nothing checks either length against its array's
	 * size.
	 */
	public void setValue(int epcLen, int handleRnLen, byte[] epc, byte[] pHandleRn) {
		this.epc = epc;
		this.epcLen = epcLen;
		this.pHandleRn = pHandleRn;
		this.handleRnLen = handleRnLen;
	}

	public byte[] getEpc() {
		return epc;
	}

	public void setEpc(byte[] epc) {
		this.epc = epc;
	}

	public int getEpcLen() {
		return epcLen;
	}

	public void setEpcLen(int epcLen) {
		this.epcLen = epcLen;
	}

	public byte[] getpHandleRn() {
		return pHandleRn;
	}

	public void setpHandleRn(byte[] pHandleRn) {
		this.pHandleRn = pHandleRn;
	}

	public int getHandleRnLen() {
		return handleRnLen;
	}

	public void setHandleRnLen(int handleRnLen) {
		this.handleRnLen = handleRnLen;
	}

	@Override
	public String toString() {
		return "AuAndReqRt{" +
				", epc=" + Arrays.toString(epc) +
				", epcLen=" + epcLen +
				", pHandleRn=" + Arrays.toString(pHandleRn) +
				", handleRnLen=" + handleRnLen +
				'}';
	}
}
