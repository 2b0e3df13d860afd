package android.rmapi;

import android.rmapi.listener.CallbackListener;
import android.rmapi.listener.RFID_Callbacklistener;
import android.rmapi.listener.Read_Callbacklistener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sim.SimTag;

/**
 * Stand-in for the RM UHF module's serial SDK, a device driver that cannot be had here: a simulated RM module
 * behind the port. It keeps the module's state (power, region and frequency points, duty cycle, protocol
 * mask, modes, select mask) and the tags in its field, which come from the caller of the run
 * (SimTag.field("sim.rm.tags"), read when the port opens). Measurements it cannot make come from
 * sim.rm.version ("HW,FW"), sim.rm.temperature and sim.rm.losspower, and fail when not given. Each command is
 * answered on the module's own thread, in the texts the module sends; a closed port answers nothing.
 */
public class RmMoudleApi {
    private static final int REPLY_MS = 10, ROUND_MS = 50;

    private final ExecutorService module = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rm-module");
        t.setDaemon(true);
        return t;
    });
    private String port;
    private volatile boolean opened, inventory;
    private List<SimTag> field = new ArrayList<>();
    private int power, dutyOn, dutyOff, protoMask, readMode, inventoryModel, battery, maskBank;
    private String region, mask = "";
    private int[] points = new int[0], powerScale = new int[6], query = new int[4];

    public void setPort(String port) {
        this.port = port;
    }

    public void setBaudRate(int baudRate) {
    }

    public boolean open() {
        opened = port != null;
        if (opened) field = SimTag.field("sim.rm.tags");
        return opened;
    }

    public void close() {
        opened = false;
        inventory = false;
    }

    private void send(Runnable reply) {
        if (!opened) return;
        module.execute(() -> {
            pause(REPLY_MS);
            reply.run();
        });
    }

    private static void pause(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    private static String join(int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int v : values) sb.append(sb.length() == 0 ? "" : ",").append(v);
        return sb.toString();
    }

    private void measured(String property, String prefix, CallbackListener l) {
        String value = System.getProperty(property);
        send(() -> l.callback(value != null, value == null ? "" : prefix + value));
    }

    // power, region, frequency points, duty cycle, power scale, module info

    public void HSURM_Set_ANT_PWR(int dbm, CallbackListener l) {
        send(() -> {
            power = dbm;
            l.callback(true, "设置天线功率成功");
        });
    }

    public void HSURM_Get_ANT_PWR(CallbackListener l) {
        send(() -> l.callback(true, "功率:" + power));
    }

    /** Region code, first channel in MHz, channel spacing in kHz, channel count. */
    public void HSURM_Multi_Set_Fre(int code, String start, int spacing, int count, CallbackListener l) {
        send(() -> {
            String name = code == 0x00 ? "CHINA-2" : code == 0x01 ? "FCC" : code == 0x04 ? "ETSI" : code == 0x05 ? "CHINA-1" : null;
            if (name != null) {
                region = name;
                points = new int[count];
                for (int i = 0; i < count; i++) points[i] = (int) Math.round(Double.parseDouble(start) * 1000) + i * spacing;
            }
            l.callback(name != null, "设置射频工作频率" + (name != null ? "成功" : "失败"));
        });
    }

    public void HSURM_Multi_Get_Fre(CallbackListener l) {
        send(() -> l.callback(region != null, "地域索引:" + region));
    }

    /** Custom channels in kHz. */
    public void HSURM_SETFREQUENCY_POINT(int[] fre, int max, int spacing, CallbackListener l) {
        send(() -> {
            points = fre.clone();
            region = "自定义";
            l.callback(true, "设置频点成功");
        });
    }

    public void HSURM_GETFREQUENCY_POINT(CallbackListener l) {
        send(() -> l.callback(true, join(points)));
    }

    public void HSURM_SET_DUTY_CYCLE(int onTime, int offTime, boolean order, CallbackListener l) {
        send(() -> {
            dutyOn = onTime;
            dutyOff = offTime;
            l.callback(true, "设置占空比成功");
        });
    }

    public void HSURM_GET_DUTY_CYCLE(CallbackListener l) {
        send(() -> l.callback(true, dutyOn + "," + dutyOff));
    }

    public void HSURM_POWER_SCALE_SET_TEST(int r1, int r2, int r3, int r4, int r5, int r6, CallbackListener l) {
        send(() -> {
            powerScale = new int[]{r1, r2, r3, r4, r5, r6};
            l.callback(true, "");
        });
    }

    public void HSURM_POWER_SCALE_GET_TEST(CallbackListener l) {
        send(() -> l.callback(true, join(powerScale)));
    }

    public void HSURM_LOSSPOWER_TEST(int type, CallbackListener l) {
        measured("sim.rm.losspower", "", l);
    }

    public void HSURM_TEMPERATURE_GET(CallbackListener l) {
        measured("sim.rm.temperature", "获取温度:", l);
    }

    public void HSURM_GET_INFO(CallbackListener l) {
        String[] v = System.getProperty("sim.rm.version", "").split(",");
        send(() -> l.callback(v.length == 2, v.length == 2 ? "HW:" + v[0] + ",FW:" + v[1] : ""));
    }

    public void HSURM_Down_LoadFw(String deviceType, String filePath, CallbackListener l) {
        boolean ok = new File(filePath).isFile();
        send(() -> l.callback(ok, ok ? "升级成功" : "升级失败"));
    }

    // protocol and modes

    public void GET_PROTO_MASK(CallbackListener l) {
        send(() -> l.callback(true, String.valueOf(protoMask)));
    }

    public void SET_PROTO_MASK(int mask, CallbackListener l) {
        send(() -> {
            protoMask = mask;
            l.callback(true, "");
        });
    }

    public void IDATA_SET_READ_MODE(int mode, int param2, int param3, CallbackListener l) {
        send(() -> {
            readMode = mode;
            l.callback(true, "");
        });
    }

    public void IDATA_GET_READ_MODE(CallbackListener l) {
        send(() -> l.callback(true, "盘点模式:" + readMode));
    }

    public void IDATA_INVENTORY_MODEL_SET(int flag, CallbackListener l) {
        send(() -> {
            inventoryModel = flag;
            l.callback(true, "");
        });
    }

    public void IDATA_INVENTORY_MODEL_GET(CallbackListener l) {
        send(() -> l.callback(true, "盘点模式:" + inventoryModel));
    }

    /** The third value is the session. */
    public void IDATA_SET_QUERY(int a, int b, int session, int d, CallbackListener l) {
        send(() -> {
            query = new int[]{a, b, session, d};
            l.callback(true, "");
        });
    }

    public void IDATA_GET_QUERY(int which, CallbackListener l) {
        send(() -> l.callback(true, query[0] + "," + query[1] + "," + query[2]));
    }

    /** The battery level; the module does not answer. */
    public void IDATA_Quantity_Notification(int level) {
        send(() -> battery = level);
    }

    // select mask: the area's low two bits name the bank (0 reserved, 1 EPC from the EPC's first bit, 2 TID, 3 USER)

    public void HSURM_SELECTMASK(String data, int area, CallbackListener l) {
        send(() -> {
            mask = data;
            maskBank = area & 3;
            l.callback(true, "");
        });
    }

    public void IDATA_SET_SELECTMASK(String data, int area, CallbackListener l) {
        HSURM_SELECTMASK(data, area, l);
    }

    private List<SimTag> selected() {
        byte[] m = SimTag.hex(mask);
        List<SimTag> tags = new ArrayList<>();
        for (SimTag t : field) if (!t.killed && t.matches(maskBank, maskBank == SimTag.EPC ? 32 : 0, 8 * m.length, m)) tags.add(t);
        return tags;
    }

    private SimTag tag() {
        List<SimTag> tags = selected();
        return tags.isEmpty() ? null : tags.get(0);
    }

    // inventory: each round reports every selected tag as "PC,EPC" until stopped

    public void HSURM_INVENTORYISO_CONTINUE(int a, int b, RFID_Callbacklistener l) {
        if (!opened) return;
        inventory = true;
        module.execute(() -> {
            while (inventory) {
                for (SimTag t : selected()) l.rfid_Callback(true, SimTag.hex(t.pc()) + "," + SimTag.hex(t.epc()));
                pause(ROUND_MS);
            }
            l.rfid_Callback(true, "盘点结束");
        });
    }

    public void IDATA_INVENTORY_GB(int a, int b, RFID_Callbacklistener l) {
        HSURM_INVENTORYISO_CONTINUE(a, b, l);
    }

    public void HSURM_STOP_INVENTORY() {
        inventory = false;
    }

    public void IDATA_STOP_INVENTORY_GB() {
        inventory = false;
    }

    // tag access, on the first selected tag

    public void HSURM_READ_TAG(String pwd, int bank, int start, int count, Read_Callbacklistener l) {
        send(() -> {
            SimTag t = tag();
            byte[] data = t == null ? null : t.read(bank, start, count);
            l.read_Callback(data != null, data == null ? "" : SimTag.hex(data));
        });
    }

    public void IDATA_READ_GB_TAG(String pwd, int bank, int start, int count, Read_Callbacklistener l) {
        HSURM_READ_TAG(pwd, bank, start, count, l);
    }

    /** Writes count words of data. */
    public void HSURM_WRITEISO_TAG(String pwd, int bank, int start, int count, String data, CallbackListener l) {
        send(() -> {
            SimTag t = tag();
            byte[] d = SimTag.hex(data);
            boolean ok = t != null && d.length == 2 * count && t.write(bank, start, d, SimTag.hex(pwd));
            l.callback(ok, "写入" + (ok ? "成功" : "失败"));
        });
    }

    public void IDATA_WRITE_GB_TAG(String pwd, int bank, int start, int count, String data, CallbackListener l) {
        HSURM_WRITEISO_TAG(pwd, bank, start, count, data, l);
    }

    /** action 0 unlocks the bank's writes, any other locks them; needs the access password. */
    public void HSURM_LOCKISO_TAG(String pwd, int bank, int action, CallbackListener l) {
        send(() -> {
            SimTag t = tag();
            boolean ok = t != null && Arrays.equals(SimTag.hex(pwd), t.accessPassword());
            if (ok) t.locked[bank & 3] = action != 0;
            l.callback(ok, "锁定解锁" + (ok ? "成功" : "失败"));
        });
    }

    public void IDATA_LOCK_GB_TAG(String pwd, int area, int type, int partecc, CallbackListener l) {
        HSURM_LOCKISO_TAG(pwd, area, type, l);
    }

    /** Needs the tag's kill password, which must not be zero. */
    public void HSURM_KILLISO_TAG(String pwd, CallbackListener l) {
        send(() -> {
            SimTag t = tag();
            boolean ok = t != null && Arrays.equals(SimTag.hex(pwd), t.killPassword()) && !Arrays.equals(t.killPassword(), new byte[4]);
            if (ok) t.killed = true;
            l.callback(ok, "灭活" + (ok ? "成功" : "失败"));
        });
    }

    public void IDATA_KILL_GB_TAG(String pwd, CallbackListener l) {
        HSURM_KILLISO_TAG(pwd, l);
    }
}
