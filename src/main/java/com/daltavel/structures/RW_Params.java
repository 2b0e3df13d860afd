/*
 * Collects one read or write result in public fields: antenna port, read bytes, EPC bytes, their
 * two lengths, RSS, a type code and a status code. Each field has its own setter and there is no
 * bulk setter, so unset ints stay zero and unset arrays stay null.
 */
package com.daltavel.structures;

import java.util.Arrays;

public class RW_Params {
	public int antennaPort;
	public byte[] ReadData;
	public byte[] EPCData;
	public int EPCLen;
	public int DataLen;
	public int RSS;
	public int type;
	public int status;

	public void setAntennaPort(int antennaPort) {
		this.antennaPort = antennaPort;
	}

	public void setReadData(byte[] ReadData) {
		this.ReadData = ReadData;
	}

	public void setEPCData(byte[] EPCData) {
		this.EPCData = EPCData;
	}

	public void setEPCLen(int EPCLen) {
		this.EPCLen = EPCLen;
	}

	public void setDataLen(int dataLen) {
		DataLen = dataLen;
	}

	public void setRSS(int RSS) {
		this.RSS = RSS;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// antennaPort is left out of the printed text.
		return "RW_Params{" +
				"ReadData=" + Arrays.toString(ReadData) +
				", EPCData=" + Arrays.toString(EPCData) +
				", EPCLen=" + EPCLen +
				", DataLen=" + DataLen +
				", RSS=" + RSS +
				", type=" + type +
				", status=" + status +
				'}';
	}
}
