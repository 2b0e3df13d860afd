package aidc.uhf.pda.args_comm.proto_parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aidc.uhf.pda.args_comm.NLApisModule;
import aidc.uhf.pda.args_comm.NLInvTagT;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UfcParserTest {
    private final UfcParser parser = new UfcParser("test", 4096);
    private final NLApisModule apis = new NLApisModule();

    private static byte[] frame(String head, String body, String tail) {
        return (head + body + tail).getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    public void buildsRequestAndParsesReply() {
        assertArrayEquals(frame("~\u00010000#", "URFIST1", ";\u0003"), parser.genUFCRequest("URFIST1"));
        byte[] reply = frame("\u0002\u00010000#", "URFIST1\u0006", ";\u0003");
        parser.appendRaw(apis, reply, 0, reply.length);
        UfcCmdItem item = parser.waitForResponse("URFIST1", 1000);
        assertEquals("URF", item.cmd_tag);
        assertEquals("1", item.value);
        assertEquals("\u0006", item.ack);
        // no reply: waits out the timeout without leaving threads behind
        int threads = Thread.activeCount();
        long start = System.currentTimeMillis();
        assertNull(parser.waitForResponse("URFIST1", 100));
        assertTrue(System.currentTimeMillis() - start >= 100);
        assertTrue(Thread.activeCount() <= threads + 1);
    }

    @Test
    public void asyncTlvFrameGivesOneTag() {
        List<Message> posted = new ArrayList<>();
        apis.mUIHandler = new Handler(Looper.getMainLooper(), m -> posted.add(Message.obtain(m)));
        byte[] f = {(byte) 0xAA, 0x55, (byte) 0xBB, (byte) 0xCC, 0, 14, 0x01,
                0x04, 0x04, (byte) 0xE2, 0x00, 0x12, 0x34,   // EPC
                0x05, 0x02, (byte) 0xE2, (byte) 0x80,        // TID
                0x09, 0x01, (byte) 0xC8, 0};                 // RSSI -56, then the xor
        f[f.length - 1] = UfcParser.getXor(f, 0, f.length - 1);
        parser.appendRaw(apis, f, 0, f.length);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posted.size());
        assertEquals(112, posted.get(0).arg1);
        NLInvTagT tag = (NLInvTagT) posted.get(0).obj;
        assertEquals("E2001234", NLApisModule.bytesToHexStr(tag.mEpcInfo.epc, 0, tag.mEpcInfo.epcLength));
        assertEquals("E280", NLApisModule.bytesToHexStr(tag.mTidInfo.tid, 0, tag.mTidInfo.tidLength));
        assertEquals(-56, tag.mEpcInfo.rssi);
    }
}
