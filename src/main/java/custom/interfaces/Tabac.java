/*
 * Adapts a UHF module instance of the type chosen at construction to integer statuses: operations
 * return 0 on success and 1 on failure, and reads add their results to caller-supplied lists and
 * maps. Reads and writes take an even length and pass half of it to the module as the word count.
 */
package custom.interfaces;

import android.text.TextUtils;

import com.daltavel.base.UHFManager;
import com.daltavel.base.UHFModuleType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tabac {

    public UHFManager uhfManager;

    public Tabac(UHFModuleType type) {
        uhfManager = UHFManager.getUHFImplSigleInstance(type);
    }

    public int powerOn() {//0 successed，1 failed
        boolean ret = uhfManager.powerOn();
        if (!ret)
            return 1;
        return 0;
    }

    public int powerOff() {//0 successed，1 failed
        boolean ret = uhfManager.powerOff();
        if (!ret)
            return 1;
        return 0;
    }

    public int readTagTids(List<String> tids) {
        // Reads six words from bank 2 at word 0; only null counts as failure, so an empty result
        // is still added to the list.
        String tid = uhfManager.readTag("00000000", 0, 0, 0, "", 2, 0, 6);
        if (tid == null)
            return 1;
        tids.add(tid);
        return 0;
    }

    public int readTags(int bank, int ptr, int len, String epc, List<Map<String, String>> maps) {
        if (len % 2 != 0)
            return 1;
        // A len of 8 reads 4 words; an odd len such as 7 was already rejected above.
        String data = uhfManager.readTag(epc, 0, 0, 0, "", bank, ptr, len / 2);
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(data))
            return 1;
        String tid = "";
        if (bank == 2) {
            tid = data;
        } else {
            // The TID read filters on the data just read, with ptr scaled by 16 and len by 8, so
            // ptr 2 and len 4 pass 32 and 32.
            tid = uhfManager.readTag(epc, bank, ptr * 16, len * 8, data, 2, 0, 6);
            if (TextUtils.isEmpty(tid))
                return 1;
        }
        map.put("tid", tid);
        map.put("data", data);
        maps.add(map);
        return 0;
    }

    public int writeTag(int bank, int ptr, int len, String epc, String data) {
        if (len % 2 != 0)
            return 1;
        boolean ret = uhfManager.writeTag(epc, 0, 0, 0, "", bank, ptr, len / 2, data);
        if (!ret)
            return 1;
        return 0;
    }

    public int setPower(int power) {
        boolean ret = uhfManager.powerSet(power);
        if (!ret)
            return 1;
        return 0;
    }

    public int getPower(Map map) {
        int ret = uhfManager.powerGet();
        if (ret == -1)
            return 1;
        // The power is stored under the key "powder", so callers must read that exact key; a
        // module result of -1 is the only failure.
        map.put("powder", ret);
        return 0;
    }

    public int getPowerRange(Map map) {
        // Ranges follow the type reported by UHFManager.getType(), not this instance; for a type
        // other than SLR or UM the map is left untouched and 0 is still returned.
        if (UHFManager.getType() == UHFModuleType.SLR_MODULE) {
            String moduleType = uhfManager.getUHFModuleType();
            if (TextUtils.isEmpty(moduleType))
                return 1;
            if (moduleType.contains("5100")) {
                map.put("min", 5);
                map.put("max", 30);
            } else {
                map.put("min", 5);
                map.put("max", 33);
            }
        } else if (UHFManager.getType() == UHFModuleType.UM_MODULE) {
            String hardWareVer = uhfManager.hardwareVerGet();
            if (TextUtils.isEmpty(hardWareVer))
                return 1;
            char ver = hardWareVer.charAt(0);
            if (ver == '7' || ver == '4' || ver == '5') {
                map.put("min", 5);
                map.put("max", 33);
            } else {
                map.put("min", 0);
                map.put("max", 25);
            }
        }
        return 0;
    }

    /**
     * 串口连接
     */
    public int connectCom(String com, int port) {
        return 0;
    }

    /**
     * 断开串口
     */
    public int disconnectCom() {
        return 0;
    }

}
