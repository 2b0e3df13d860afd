/*
 * Bundles EPC, TID and rt byte arrays, each with a separately held length, plus two ints, handle
 * and rn16. setValue fills all eight fields in one call, and single getters and setters cover each
 * field. Ints start at zero and arrays at null.
 */
package com.daltavel.structures;

import java.util.Arrays;

public class RtAndTid {
	private byte[] epc;
	private int epcLen = 0;
	private byte[] tid;
	private int tidLen = 0;
	private byte[] rt;
	private int rtLen = 0;
	private int handle = 0;
	private int rn16 = 0;

	/**
	 * The five ints come first, in the order epcLen, tidLen, rtLen, handle, rn16, followed by the
	 * arrays epc, tid, rt. Because the ints share one type, swapping two of them still compiles.
	 */
	public void setValue(int epcLen, int tidLen, int rtLen, int handle, int rn16, byte[] epc, byte[] tid, byte[] rt) {
		this.epc = epc;
		this.epcLen = epcLen;
		this.tid = tid;
		this.tidLen = tidLen;
		this.rt = rt;
		this.rtLen = rtLen;
		this.handle = handle;
		this.rn16 = rn16;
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

	public byte[] getTid() {
		return tid;
	}

	public void setTid(byte[] tid) {
		this.tid = tid;
	}

	public int getTidLen() {
		return tidLen;
	}

	public void setTidLen(int tidLen) {
		this.tidLen = tidLen;
	}

	public byte[] getRt() {
		return rt;
	}

	public void setRt(byte[] rt) {
		this.rt = rt;
	}

	public int getRtLen() {
		return rtLen;
	}

	public void setRtLen(int rtLen) {
		this.rtLen = rtLen;
	}

	public int getHandle() {
		return handle;
	}

	public void setHandle(int handle) {
		this.handle = handle;
	}

	public int getRn16() {
		return rn16;
	}

	public void setRn16(int rn16) {
		this.rn16 = rn16;
	}

	@Override
	public String toString() {
		return "RtAndTid{" +
				", epc=" + Arrays.toString(epc) +
				", epcLen=" + epcLen +
				", tid=" + Arrays.toString(tid) +
				", tidLen=" + tidLen +
				", rt=" + Arrays.toString(rt) +
				", rtLen=" + rtLen +
				", handle=" + handle +
				", rn16=" + rn16 +
				'}';
	}
}
