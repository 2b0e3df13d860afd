/*
 * Groups three int timings: highPerformanceTime, inventoryOnTime and inventoryOffTime. They can be
 * set through a constructor, setValue or the single setters. The fields are also public, and the
 * accessors add no checks, so any int, including a negative one, is kept as given.
 */
package com.daltavel.structures;

public class LowpowerParams {
	public int highPerformanceTime;
	public int inventoryOnTime;
	public int inventoryOffTime;

	public void setValue(int highPerformanceTime, int inventoryOnTime, int inventoryOffTime) {
		this.highPerformanceTime = highPerformanceTime;
		this.inventoryOnTime = inventoryOnTime;
		this.inventoryOffTime = inventoryOffTime;
	}

	/**
	 * Leaves all three timings at zero until setValue or the setters run.
	 */
	public LowpowerParams() {
	}

	/**
	 * Assigns the fields the same way setValue does, so either route gives the same state for the
	 * same arguments.
	 */
	public LowpowerParams(int highPerformanceTime, int inventoryOnTime, int inventoryOffTime) {
		this.highPerformanceTime = highPerformanceTime;
		this.inventoryOnTime = inventoryOnTime;
		this.inventoryOffTime = inventoryOffTime;
	}

	public int getHighPerformanceTime() {
		return highPerformanceTime;
	}

	public void setHighPerformanceTime(int highPerformanceTime) {
		this.highPerformanceTime = highPerformanceTime;
	}

	public int getInventoryOnTime() {
		return inventoryOnTime;
	}

	public void setInventoryOnTime(int inventoryOnTime) {
		this.inventoryOnTime = inventoryOnTime;
	}

	public int getInventoryOffTime() {
		return inventoryOffTime;
	}

	public void setInventoryOffTime(int inventoryOffTime) {
		this.inventoryOffTime = inventoryOffTime;
	}

	@Override
	public String toString() {
		return "LowpowerParams{" +
				"highPerformanceTime=" + highPerformanceTime +
				", inventoryOnTime=" + inventoryOnTime +
				", inventoryOffTime=" + inventoryOffTime +
				'}';
	}
}
