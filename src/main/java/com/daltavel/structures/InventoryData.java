/*
 * Carries one inventory result in public fields: the antenna port, RSSI, EPC bytes, an extra data
 * array and a length for each array. setValue fills only RSSI and the EPC pair, so the port, data
 * and dataLength each need their own setter.
 */
package com.daltavel.structures;

import java.util.Arrays;

public class InventoryData {
	public int antennaPortNum;
	public int RSSI;
	public byte[] EPC_Data;
	public byte[] data;
	public int epcLength;
	public int dataLength;

	public void setValue(int rssi, int epcLength, byte[] epcData) {
		RSSI = rssi;
		EPC_Data = epcData;
		this.epcLength = epcLength;
	}

	public void setAntennaPortNum(int antennaPort) {
		antennaPortNum = antennaPort;
	}

	public void setRSSI(int rssi) {
		RSSI = rssi;
	}

	public void setEPC_Data(byte[] epcData) {
		EPC_Data = epcData;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setEpcLength(int epcLength) {
		this.epcLength = epcLength;
	}

	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}


	@Override
	public String toString() {
		// The output labels data as TID_Data and dataLength as tidLength, so log lines show those
		// names.
		return "InventoryData{" +
				"antennaPortNum=" + antennaPortNum +
				", RSSI=" + RSSI +
				", EPC_Data=" + Arrays.toString(EPC_Data) +
				", TID_Data=" + Arrays.toString(data) +
				", epcLength=" + epcLength +
				", tidLength=" + dataLength +
				'}';
	}
}
