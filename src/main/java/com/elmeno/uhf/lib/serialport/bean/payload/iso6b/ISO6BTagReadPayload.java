package com.elmeno.uhf.lib.serialport.bean.payload.iso6b;

/**
 * ISO6B标签读取
 */
public class ISO6BTagReadPayload {
}
