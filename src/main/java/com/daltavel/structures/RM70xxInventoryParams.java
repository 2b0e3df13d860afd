/*
 * Holds six int inventory settings as public fields with plain accessors: mode, trigger input
 * port, trigger level, ignore and inventory times in milliseconds, and a mask flag. It implements
 * Serializable, so Java object streams can write instances and read them back. toString prints all
 * six values.
 */
package com.daltavel.structures;

import java.io.Serializable;

public class RM70xxInventoryParams implements Serializable{
	/**
	 * A fixed id keeps deserialization from rejecting stored instances after compatible edits.
	 * Changing this number makes earlier serialized data fail to load.
	 */
	private static final long serialVersionUID = 4545736116634019310L;
	public int mode;
	public int triggerDInPort;
	public int triggerLevel;
	public int ignoreTimeMs;
	public int inventoryTimeMs;
	public int maskFlag;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getTriggerDInPort() {
		return triggerDInPort;
	}

	public void setTriggerDInPort(int triggerDInPort) {
		this.triggerDInPort = triggerDInPort;
	}

	public int getTriggerLevel() {
		return triggerLevel;
	}

	public void setTriggerLevel(int triggerLevel) {
		this.triggerLevel = triggerLevel;
	}

	public int getIgnoreTimeMs() {
		return ignoreTimeMs;
	}

	public void setIgnoreTimeMs(int ignoreTimeMs) {
		this.ignoreTimeMs = ignoreTimeMs;
	}

	public int getInventoryTimeMs() {
		return inventoryTimeMs;
	}

	public void setInventoryTimeMs(int inventoryTimeMs) {
		this.inventoryTimeMs = inventoryTimeMs;
	}

	public int getMaskFlag() {
		return maskFlag;
	}

	public void setMaskFlag(int maskFlag) {
		this.maskFlag = maskFlag;
	}

	@Override
	public String toString() {
		return "RM70xxInventoryParams{" +
				"mode=" + mode +
				", triggerDInPort=" + triggerDInPort +
				", triggerLevel=" + triggerLevel +
				", ignoreTimeMs=" + ignoreTimeMs +
				", inventoryTimeMs=" + inventoryTimeMs +
				", maskFlag=" + maskFlag +
				'}';
	}
}
