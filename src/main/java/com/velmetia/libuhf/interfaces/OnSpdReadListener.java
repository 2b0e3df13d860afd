/*
 * Receives a read's SpdReadData, whose status is 0 on success and -1 on failure.
 */
package com.velmetia.libuhf.interfaces;

import com.velmetia.libuhf.bean.SpdReadData;

public interface OnSpdReadListener {
    void getReadData(SpdReadData spdReadData);
}
