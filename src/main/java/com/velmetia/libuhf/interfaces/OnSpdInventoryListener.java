/*
 * Receives each tag an inventory finds, plus status codes for the inventory.
 */
package com.velmetia.libuhf.interfaces;

import com.velmetia.libuhf.bean.SpdInventoryData;

public interface OnSpdInventoryListener {
    void getInventoryData(SpdInventoryData spdInventoryData);

    void onInventoryStatus(int status);
}
