/*
 * Wraps one SLR-type UHF module instance, fetched in the constructor, and forwards power,
 * write-mode, tag read/write and inventory calls to it. Tag reads and writes shift the word
 * address by a fixed constant and pass fixed values for the other arguments. Writes are retried on
 * failure.
 */
package custom.interfaces;

import android.os.SystemClock;
import android.util.Log;

import com.daltavel.base.UHFManager;
import com.daltavel.base.UHFModuleType;

public class Eink {
    public UHFManager uhfManager;

    public Eink() {
        uhfManager = UHFManager.getUHFImplSigleInstance(UHFModuleType.SLR_MODULE);
    }

    public boolean powerOn() {
        return uhfManager.powerOn();
    }

    public boolean powerOff() {
        return uhfManager.powerOff();
    }

    public boolean powerSet(int power) {
        return uhfManager.powerSet(power);
    }

    public int powerGet() {
        return uhfManager.powerGet();
    }

    public boolean setWriteMode(int mode) {
        return uhfManager.setWriteMode(mode);
    }

    public boolean writeTag(int wordAddr, String data) {
        // The word count is the data length divided by four, truncated, so 8 characters give 2
        // words and 10 characters also give 2.
        int num = data.length() / 4;
        int ap = wordAddr + 0x25000000;
        boolean ret = uhfManager.writeTag("00000000", 0, 0, 0, "00000000", 3, ap, num, data);
        Log.e("TAG", "writeTag: " + ret);
        // After a failed first write, retries up to ten more times with a 200 ms sleep before
        // each, returning true on a success or false after the eleventh failure.
        if (!ret) {
            for (int i = 0; i < 10; i++) {
                SystemClock.sleep(200);
                if (ret) {
                    break;
                }
                ret = uhfManager.writeTag("00000000", 0, 0, 0, "00000000", 3, ap, num, data);
                Log.e("TAG", "writeTag: " + ret);
                if (i >= 9) {
                    if (!ret)
                        return false;
                    break;
                }
            }
        }
        return ret;
    }

    public String readTag(int wordAddr, int wordCnt) {
        int ap = wordAddr + 0x25000000;
        return uhfManager.readTag("00000000", 0, 0, 0, "00000000", 3, ap, wordCnt);
    }

    public void startInventoryTag() {
        uhfManager.slrInventoryModeSet(4);
        uhfManager.startInventoryTag();
    }

    public String[] readTagFromBuffer() {
        return uhfManager.readTagFromBuffer();
    }

    public boolean stopInventory() {
        return uhfManager.stopInventory();
    }

}
