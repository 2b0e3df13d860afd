package com.daltavel.base;

import android.content.Context;

import com.velmetia.libuhf.GuoXin;
import com.velmetia.libuhf.bean.SpdInventoryData;
import com.velmetia.libuhf.interfaces.OnSpdInventoryListener;
import com.velmetia.libuhf.utils.SharedXmlUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

import realid.rfidlib.CommonUtil;

/**
 * GX_MODULE: the GX reader through the velmetia library's GuoXin. GuoXin reads its port and power from
 * the library's settings; this class writes there the device's values the base has (the module's port,
 * its power node as the one line to switch) and keeps the tags GuoXin reports for readTagFromBuffer as
 * {tid, epc, rssi}.
 */
public class GxUHFImpl extends UHFManager {
    private final GuoXin guoXin = new GuoXin();
    private final ConcurrentLinkedQueue<String[]> tags = new ConcurrentLinkedQueue<>();

    public GxUHFImpl(Context context) {
        con = context;
        com.velmetia.libuhf.UHFManager.mContext = context;
        SharedXmlUtil settings = SharedXmlUtil.getInstance(context);
        settings.write("port", mKeyInfo.getSerialPortName());
        settings.write("power_type", CommonUtil.IDATA_UHF);
        settings.write("gpios", "0");
        guoXin.setOnInventoryListener(new OnSpdInventoryListener() {
            @Override
            public void getInventoryData(SpdInventoryData data) {
                tags.add(new String[]{data.getTid(), data.getEpc(), data.getRssi()});
            }

            @Override
            public void onInventoryStatus(int status) {
            }
        });
    }

    @Override
    public boolean powerOn() {
        return super.powerOn() && guoXin.openDev() == 0;
    }

    @Override
    public boolean powerOff() {
        guoXin.closeDev();
        return super.powerOff();
    }

    @Override
    public int powerGet() {
        return guoXin.getAntennaPower();
    }

    @Override
    public boolean powerSet(int dbm) {
        return guoXin.setAntennaPower(dbm) == 0;
    }

    @Override
    public boolean frequencyModeSet(int mode) {
        return guoXin.setFreqRegion(mode) == 0;
    }

    @Override
    public boolean startInventoryTag() {
        tags.clear();
        guoXin.inventoryStart();
        return true;
    }

    @Override
    public boolean stopInventory() {
        guoXin.inventoryStop();
        return true;
    }

    @Override
    public String[] readTagFromBuffer() {
        return tags.poll();
    }
}
