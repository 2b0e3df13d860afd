/*
 * Receives the SpdWriteData of a write, lock or kill, whose status is 0 on success.
 */
package com.velmetia.libuhf.interfaces;

import com.velmetia.libuhf.bean.SpdWriteData;

public interface OnSpdWriteListener {
    void getWriteData(SpdWriteData spdWriteData);
}
