/*
 * Runs one test suite on two adapters, NewlandURM500 and NewlandURM300V2, each against the same
 * simulated URM module with two tags. open writes the serial settings, builds the adapter for the
 * current parameter and opens it, and close shuts it and removes the tag property. Inventory is
 * started on a separate thread, while the helper keeps idling Robolectric's main looper so that
 * reports posted there reach the listener. The helper then stops the inventory and returns the
 * last report for each EPC. The adapters have their own return codes, which differ from those of
 * GuoXinTest.
 */
package com.velmetia.libuhf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.serialport.DeviceControlSpd;

import com.velmetia.libuhf.bean.HoptableData;
import com.velmetia.libuhf.bean.InvTemperatureData;
import com.velmetia.libuhf.bean.SpdInventoryData;
import com.velmetia.libuhf.bean.SpdReadData;
import com.velmetia.libuhf.interfaces.OnSpdInventoryListener;
import com.velmetia.libuhf.utils.DataConversionUtils;
import com.velmetia.libuhf.utils.SharedXmlUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import sim.SimUrmModule;

/** NewlandURM500 and NewlandURM300V2 on the simulated URM module. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class NewlandURMTest {
    /**
     * USER1 is 8 bytes, which makes 4 user words, 0102 0304 0506 0708; the access and kill
     * passwords follow it in the tag property.
     */
    static final String EPC1 = "E2801160600002040000A1B2", TID1 = "E2801160200010A1B2C3D4E5", USER1 = "0102030405060708";
    static final String EPC2 = "300833B2DDD9014000000000", TID2 = "E28011602000AAAA00000001";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> modules() {
        // Each test runs once per module name, and the name appears in the test's display name.
        return Arrays.asList(new Object[]{"URM500"}, new Object[]{"URM300V2"});
    }

    private final String module;
    private IUHFServiceAdapter urm;
    private final List<SpdReadData> reads = new ArrayList<>();

    public NewlandURMTest(String module) {
        this.module = module;
    }

    @Before
    public void open() {
        System.setProperty("sim.urm.tags", EPC1 + ":" + TID1 + ":" + USER1 + ":11111111:22222222," + EPC2 + ":" + TID2);
        Context context = RuntimeEnvironment.getApplication();
        SharedXmlUtil settings = SharedXmlUtil.getInstance(context);
        settings.write("port", "/dev/ttyS1");
        settings.write("power_type", "MAIN");
        settings.write("gpios", "12");
        urm = module.equals("URM500") ? new NewlandURM500(context) : new NewlandURM300V2(context);
        urm.setOnReadListener(reads::add);
        assertEquals(0, urm.openDev());
    }

    @After
    public void close() {
        urm.closeDev();
        System.clearProperty("sim.urm.tags");
    }

    /** EPC -> tid field of the tags the inventory reports within ms, started off the main thread. */
    private Map<String, SpdInventoryData> inventory(int ms) throws Exception {
        // A TreeMap keeps EPCs sorted, so EPC2 (3008...) comes before EPC1 (E280...); a repeated
        // report replaces the earlier one.
        Map<String, SpdInventoryData> tags = new TreeMap<>();
        urm.setOnInventoryListener(new OnSpdInventoryListener() {
            @Override
            public void getInventoryData(SpdInventoryData d) {
                tags.put(d.getEpc(), d);
            }

            @Override
            public void onInventoryStatus(int status) {
            }
        });
        Thread starter = new Thread(urm::inventoryStart);
        starter.start();
        // The join only waits for inventoryStart to return; reports keep arriving while the loop
        // below idles the main looper every 10 ms.
        starter.join();
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10))
            shadowOf(Looper.getMainLooper()).idle();
        urm.inventoryStop();
        return tags;
    }

    @Test
    public void inventoryDeliversEpcTidAndRssi() throws Exception {
        Map<String, SpdInventoryData> tags = inventory(300);
        assertEquals(Arrays.asList(EPC2, EPC1), new ArrayList<>(tags.keySet()));
        assertEquals(TID1, tags.get(EPC1).getTid());
        assertEquals(TID2, tags.get(EPC2).getTid());
        // The simulated RSSI is reported as a negative integer string.
        assertTrue(Integer.parseInt(tags.get(EPC1).getRssi()) < 0);
    }

    @Test
    public void invModeWithUserDataPutsTheWordsRead() throws Exception {
        assertEquals(0, urm.setInvMode(2, 1, 2));
        assertEquals(2, urm.getInvMode(0));
        Map<String, SpdInventoryData> tags = inventory(300);
        // Mode 2 reading 2 words from word 1 of USER1 gives words 0304 and 0506, which come back
        // in the tid field as "03040506".
        assertEquals("03040506", tags.get(EPC1).getTid());
        // A tag without user memory reports an empty string here, where GuoXin reports null.
        assertEquals("", tags.get(EPC2).getTid()); // no user memory
    }

    @Test
    public void filtersDropTheTagsTheyExclude() throws Exception {
        // The first 8 hex digits of EPC1 form the prefix; EPC2 starts differently, so it is not
        // reported.
        assertEquals(0, urm.setMultiSelectors(new String[]{EPC1.substring(0, 8)}, 1));
        assertEquals(Arrays.asList(EPC1), new ArrayList<>(inventory(300).keySet()));
        // a filter over the stored CRC, bits 0-15 of the EPC bank
        byte[] epcBank = DataConversionUtils.HexString2Bytes("00003000" + EPC2);
        // The EPC bank is a zero CRC word, PC 3000 and the EPC; the CRC is computed from byte 2 to
        // the end, so the zero placeholder is left out.
        String crc = String.format("%04X", SimUrmModule.crc16(epcBank, 2, epcBank.length) & 0xFFFF);
        // This call reports success as 1, not 0.
        assertEquals(1, urm.setFil(0, crc, "0", true, 0));
        assertEquals(Arrays.asList(EPC2), new ArrayList<>(inventory(300).keySet()));
    }

    @Test
    public void readWriteLockKill() {
        assertEquals(0, urm.selectCard(1, EPC1, true));
        assertEquals(0, urm.writeArea(3, 0, 2, "00000000", DataConversionUtils.HexString2Bytes("1234ABCD")));
        assertEquals(0, urm.readArea(3, 0, 4, "00000000"));
        // The 2-word write replaces the first 4 bytes, and the last 4 bytes of USER1 remain.
        assertEquals("1234ABCD05060708", DataConversionUtils.byteArrayToString(reads.get(0).getReadData()));
        // Locking needs the access password; a zero password gives -1.
        assertEquals(-1, urm.setLock(1, 4, "00000000"));
        assertEquals(0, urm.setLock(1, 4, "11111111"));
        // Writing locked user memory without the password gives 6.
        assertEquals(6, urm.writeArea(3, 0, 2, "00000000", new byte[4]));
        assertEquals(0, urm.writeArea(3, 0, 2, "11111111", new byte[4]));
        assertEquals(-1, urm.setKill("", "00000000"));
        assertEquals(0, urm.setKill("", "22222222"));
        // The selected tag is killed, so the TID read gets 4, the no-answer code, instead of data.
        assertEquals(4, urm.readArea(2, 0, 6, "00000000"));
    }

    @Test
    public void readAndWriteByEpcSelectTheTag() {
        SpdReadData tid = urm.readAreaByEpc(EPC1, 2, 0, 6, "00000000");
        assertEquals(0, tid.getStatus());
        // Only the first getDataLen bytes of the read buffer are compared.
        assertEquals(TID1, DataConversionUtils.byteArrayToString(Arrays.copyOf(tid.getReadData(), tid.getDataLen())));
        assertEquals(0, urm.writeAreaByEpc(EPC1, 3, 0, 2, "00000000", DataConversionUtils.HexString2Bytes("1234ABCD")).getStatus());
        SpdReadData user = urm.readAreaByEpc(EPC1, 3, 0, 4, "00000000");
        assertEquals("1234ABCD05060708", DataConversionUtils.byteArrayToString(Arrays.copyOf(user.getReadData(), user.getDataLen())));
    }

    @Test
    public void powerRegionAndGen2SettingsReadBack() {
        assertEquals(0, urm.setAntennaPower(25));
        assertEquals(25, urm.getAntennaPower());
        assertEquals(0, urm.setFreqRegion(1));
        assertEquals(1, urm.getFreqRegion());
        assertEquals(0, urm.setGen2QValue(5));
        assertEquals(0, urm.setGen2Target(3));
        assertEquals(0, urm.setGen2Code(241));
        assertEquals(0, urm.setQueryTagGroup(0, 2, 0));
        // Q comes first in the pair and target second.
        assertArrayEquals(new int[]{5, 3}, urm.getGen2AllValue());
        assertEquals(241, urm.getGen2Code());
        assertEquals(2, urm.getQueryTagGroup());
        InvTemperatureData t = new InvTemperatureData();
        assertEquals(0, urm.getTemperature(t));
        // The simulated module reports at least 25 degrees.
        assertTrue(t.temperature >= 25);
    }

    @Test
    public void freqHoptableReachesTheSwrListener() {
        List<HoptableData> swr = new ArrayList<>();
        urm.setOnSwrListener(swr::addAll);
        assertEquals(0, urm.setFreqRegion(2));
        // Region 2 gives a four-channel hop table.
        assertEquals(4, urm.getFreqHoptable().size());
        // The SWR data reaches the listener through the main looper, so idling it delivers the
        // four entries.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, swr.size());
        assertEquals(865700, swr.get(0).getFreq());
        assertTrue(swr.get(0).getVrwr() > 1);
    }

    @Test
    public void closingDuringAnInventoryLetsTheReopenedModuleInventory() throws Exception {
        Thread starter = new Thread(urm::inventoryStart);
        starter.start();
        starter.join();
        urm.closeDev();
        // Runs whatever the stopped inventory still had posted before the module is opened again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, urm.openDev());
        assertFalse(inventory(300).isEmpty());
    }

    @Test
    public void anEmptyGpioSettingFailsTheOpen() {
        SharedXmlUtil.getInstance(RuntimeEnvironment.getApplication()).write("gpios", "");
        IUHFServiceAdapter other = module.equals("URM500") ? new NewlandURM500(RuntimeEnvironment.getApplication())
                : new NewlandURM300V2(RuntimeEnvironment.getApplication());
        // A fresh adapter is built so that it reads the empty GPIO list; urm is already open.
        assertEquals(-1, other.openDev());
    }

    @Test
    public void aResultBroadcastWithoutTagsIsIgnored() {
        // Contains no tag extras; the test passes as long as delivering the broadcast does not
        // throw.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(NewlandURM500.ACTION_UHF_RESULT_SEND));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void closeDevPowersOff() {
        assertTrue(DeviceControlSpd.isPowered());
        urm.closeDev();
        assertFalse(DeviceControlSpd.isPowered());
        // After close the adapter no longer reaches the module, so the power query gives -1.
        assertEquals(-1, urm.getAntennaPower());
    }
}
