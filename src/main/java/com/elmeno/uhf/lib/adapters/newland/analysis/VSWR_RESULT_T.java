/*
 * Plain field holder; rx_power_adc starts as five zeros.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

class VSWR_RESULT_T {
    byte antenna;
    int tx_power_cdbm;
    int frequency_khz;
    int[] rx_power_adc = new int[5];
}
