package com.daltavel.base;

import android.content.Context;

import com.velmetia.libuhf.GuoXin;
import com.velmetia.libuhf.IUHFServiceAdapter;
import com.velmetia.libuhf.bean.SpdInventoryData;
import com.velmetia.libuhf.bean.SpdReadData;
import com.velmetia.libuhf.interfaces.OnSpdInventoryListener;
import com.velmetia.libuhf.utils.DataConversionUtils;
import com.velmetia.libuhf.utils.SharedXmlUtil;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import realid.rfidlib.CommonUtil;

/**
 * GX_MODULE: the GX reader through the velmetia library's GuoXin. GuoXin reads its port and power from
 * the library's settings; this class writes there the device's values the base has (the module's port,
 * its power node as the one line to switch) and keeps the tags GuoXin reports for readTagFromBuffer as
 * {tid, epc, rssi}. GuoXin filters tags on their EPC only (from bit 32), so the tag calls use the filter
 * data as an EPC; its reads answer later through its read listener, which readTag waits for. The other
 * module of the library's API (UM_MODULE, UmUHFImpl) is driven the same way through its own adapter.
 */
public class GxUHFImpl extends UHFManager {
    private final IUHFServiceAdapter guoXin;
    private final ConcurrentLinkedQueue<String[]> tags = new ConcurrentLinkedQueue<>();
    private final LinkedBlockingQueue<SpdReadData> reads = new LinkedBlockingQueue<>();

    public GxUHFImpl(Context context) {
        this(context, new GuoXin());
    }

    /** Over another module adapter of the library. */
    GxUHFImpl(Context context, IUHFServiceAdapter adapter) {
        guoXin = adapter;
        con = context;
        // This is a static field of the library, so the context of the most recently built
        // instance applies to all instances.
        com.velmetia.libuhf.UHFManager.mContext = context;
        SharedXmlUtil settings = SharedXmlUtil.getInstance(context);
        // Written in the constructor so the settings are in place before powerOn calls openDev.
        settings.write("port", mKeyInfo.getSerialPortName());
        settings.write("power_type", CommonUtil.IDATA_UHF);
        settings.write("gpios", "0");
        // A concurrent queue, because the listener fills it while readTagFromBuffer drains it,
        // possibly from different threads.
        guoXin.setOnInventoryListener(new OnSpdInventoryListener() {
            @Override
            public void getInventoryData(SpdInventoryData data) {
                tags.add(new String[]{data.getTid(), data.getEpc(), data.getRssi()});
            }

            @Override
            public void onInventoryStatus(int status) {
            }
        });
        guoXin.setOnReadListener(reads::add);
        guoXin.setOnWriteListener(data -> { });
    }

    @Override
    public boolean powerOn() {
        // openDev is tried only when the base power-on succeeded; 0 means success.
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
        // Clearing first means the buffer holds only tags from this inventory run.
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

    @Override
    public String readTag(String accessPwd, int filterBank, int ptr, int cnt, String filterData, int bank, int start, int words) {
        // ptr and cnt are not passed on; only filterBank and filterData reach selectCard.
        guoXin.selectCard(filterBank, filterData, true);
        guoXin.setInvMode(guoXin.getInvMode(0), guoXin.getInvMode(1), words); // GuoXin reads TID and user data at this length
        guoXin.inventoryStop();
        // Stale read replies are dropped before the request, so the poll below sees no reply left
        // from an earlier call.
        reads.clear();
        guoXin.readArea(bank, start, words, accessPwd);
        try {
            // Waits up to one second; a timeout or a nonzero status gives null.
            SpdReadData r = reads.poll(1000, TimeUnit.MILLISECONDS);
            return r == null || r.getStatus() != 0 ? null : DataConversionUtils.byteArrayToString(r.getReadData());
        } catch (InterruptedException e) {
            return null;
        }
    }

    @Override
    public boolean writeTag(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, int dataLen, String writeData) {
        guoXin.selectCard(filterBank, filterData, true);
        // writeData is a hex string; success is a return code of 0, since the write listener does
        // nothing.
        return guoXin.writeArea(memBank, startAddr, dataLen, accessPassword, DataConversionUtils.HexString2Bytes(writeData)) == 0;
    }

    @Override
    public String hardwareVerGet() {
        return guoXin.getHardwareVer();
    }
}
