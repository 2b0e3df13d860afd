/*
 * Receives the hop-table channels of an SWR scan as one list.
 */
package com.velmetia.libuhf.interfaces;

import com.velmetia.libuhf.bean.HoptableData;

import java.util.List;

public interface OnSpdSwrListener {
    void getSwrData(List<HoptableData> swrData);
}
