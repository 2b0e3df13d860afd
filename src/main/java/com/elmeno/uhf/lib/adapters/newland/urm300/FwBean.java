/*
 * Builds firmware-update frames as byte arrays. Each concrete frame class declares its body as
 * byte[] fields tagged with @Order, and the shared creteCMD reads those fields by reflection.
 * creteCMD first runs createBodyCMD, which rereads the image at mFilePath, stamps date, time, sum
 * and size into the request, start and end frames, and joins the ordered fields as hex. autoFilter
 * then bumps seq and computes len, and createTail sums header and body into the two-byte tail. The
 * image path, its content and seq are static, so all frame instances share them, and DataFrame
 * walks the image in 8192-byte chunks across successive calls.
 */
package com.elmeno.uhf.lib.adapters.newland.urm300;

import android.util.Log;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

public abstract class FwBean {
    private static final String TAG = FwBean.class.getSimpleName();
    /**
     * This counter is shared by every frame instance and raised by one in autoFilter before each
     * frame is built, so the first frame built carries 1.
     */
    protected static byte[] seq = new byte[]{0, 0};
    List<Class> subClass = Arrays.asList(RequestFrame.class, StartFrame.class, EndFrame.class,
            DataFrame.class, AckFrame.class);
    /**
     * This stays null until autoFilter runs inside creteCMD, which is why the length formula
     * counts these two bytes as a literal 2.
     */
    protected byte[] len;//frame len
    protected byte[] devId;//device id
    protected byte[] cmdId;
    protected final byte[] OTA_MG_START = {(byte) 0xA5, (byte) 0x00};
    protected final byte[] OTA_MG_RUNNING = {(byte) 0xA5, (byte) 0x01};
    protected final byte[] OTA_MG_FAILED = {(byte) 0xA5, (byte) 0x02};
    protected final byte[] OTA_MG_SUCCESS = {(byte) 0xAA, (byte) 0x55};
    protected byte[] tail; // 2 bytes checksum
    /**
     * This is the fixed size of DataFrame's data field, and so the most image bytes one data frame
     * can carry.
     */
    protected final int MAX_FW_DATA = 8 * 1024;//8KB limit

    private static final byte[] CMD_ID_CAST_FW_UPD = new byte[]{(byte) 0x80, (byte) 0x80};
    private static final byte[] CMD_ID_REQ_FW_UPD = new byte[]{(byte) 0x80, (byte) 0x8A};
    private static final byte[] CMD_ID_RES_FW_UPD = new byte[]{(byte) 0x80, (byte) 0x8B};
    private static final byte[] CMD_START = new byte[]{(byte) 0x00};
    private static final byte[] CMD_END = new byte[]{(byte) 0xFF};
    private static final byte[] CMD_DATA = new byte[]{(byte) 0x80};
    private static final byte[] Dev_ID_Sender = new byte[]{(byte) 0xFF};
    private final byte[] Dev_ID_Answer = new byte[]{(byte) 0xFE};

    protected byte[] flag = new byte[]{(byte) 0x55, (byte) 0xAA};//frame header
    /**
     * The whole image is held in memory here and replaced on every createBodyCMD call. DataFrame
     * reads its length when it is constructed, so it must be loaded first.
     */
    public static byte[] mFileContent;

    int mFileSize = 0;
    /**
     * Because this is static, a setFilePath call on any frame changes the file used by all of
     * them.
     */
    static String mFilePath = "";

    public void setFilePath(String path) {
        Log.i(TAG, "setFilePath: " + path);
        mFilePath = path;
    }

    /**
     * The int copy kept in mFileSize is exact only for files up to Integer.MAX_VALUE bytes. The
     * size becomes the 4-byte size field of request, start and end frames.
     */
    public long getFileSize() throws IOException {
        Path path = Paths.get(mFilePath);
        long len = Files.size(path);
        mFileSize = (int) len;
        return len;
    }

    byte[] mFileSum;

    /**
     * mFileSum is computed over the full image by HexUtil.addItemTo4Bytes and written later into
     * the sum field of request and start frames.
     */
    public void loadFileContent() throws IOException {
        Path path = Paths.get(mFilePath);
        //文件数据读取到内存，如果文件很大，构成OOM exception
        mFileContent = Files.readAllBytes(path);
        Log.i(TAG, "loadFileContent: " + String.format("fileLen:%s", mFileContent == null ? "null" : mFileContent.length + ""));
        Log.i(TAG, "loadFileContent: " + String.format("fContent:%s", HexUtil.bytes2HexString(mFileContent)));
        mFileSum = HexUtil.addItemTo4Bytes(new byte[][]{mFileContent});
    }

    /**
     * The order of steps matters. The body has to exist before autoFilter can size the frame, and
     * seq and len have to be updated before createTail sums them. createTail runs twice here, once
     * for the log and once for the frame, and both runs see the same fields.
     */
    public byte[] creteCMD() throws IllegalAccessException, NoSuchFieldException, IOException {
        System.out.println("----------" + getClass().getSimpleName() + "----------------");
        String cmdBody = createBodyCMD();
        //应该在组装命令帧之前，就完成长度的计算
        autoFilter(cmdBody);
        Log.i(TAG, getClass().getSimpleName() + " creteCMD: " + String.format("flag:%s,seq:%s,len:%s,devId:%s,cmdId:%s,cmdBody:%s,tail:%s",
                HexUtil.bytes2HexString(flag),
                HexUtil.bytes2HexString(seq),
                HexUtil.bytes2HexString(len),
                HexUtil.bytes2HexString(devId),
                HexUtil.bytes2HexString(cmdId),
                cmdBody,
                HexUtil.bytes2HexString((createTail()))));

        // Every header field passes through reverseByteOrder before hex encoding. The body is
        // already ordered and reversed by createBodyCMD, and the tail comes reversed from
        // createTail.
        String cmd = HexUtil.bytes2HexString(HexUtil.reverseByteOrder(this.flag))
                + HexUtil.bytes2HexString(HexUtil.reverseByteOrder(seq))
                + HexUtil.bytes2HexString(HexUtil.reverseByteOrder(len))
                + HexUtil.bytes2HexString(HexUtil.reverseByteOrder(devId))
                + HexUtil.bytes2HexString(HexUtil.reverseByteOrder(cmdId))
                + cmdBody + HexUtil.bytes2HexString(createTail());

        return com.elmeno.uhf.lib.HexUtil.hex2byte(cmd);
    }

    private void autoFilter(String cmdBody) throws NoSuchFieldException, IllegalAccessException {
        /******************更新seq和len**************************/
        /*更新len*/
        int cmdBodyLen = com.elmeno.uhf.lib.HexUtil.hex2byte(cmdBody).length;
        // This gives flag 2, seq 2, len 2, devId 1, cmdId 2 and tail 2, which is 11 bytes plus the
        // body. A DataFrame body is cmd 1, dataSeq 2 and data 8192, so its len is 8206.
        int allLen = this.flag.length + this.seq.length + 2 + this.devId.length + this.cmdId.length + cmdBodyLen + 2;

        seq = HexUtil.intTo2Bytes(HexUtil.bytes2int(seq) + 1);
        this.len = HexUtil.intTo2Bytes(allLen);
    }

    /**
     * For request, start and end frames, the first loop finds fields by name. date and time arrays
     * are read so time() can fill them in place, and sum and size are overwritten with values from
     * the file.
     */
    private String createBodyCMD() throws IllegalAccessException, IOException, NoSuchFieldException {
        loadFileContent();
        String simpleName = getClass().getSimpleName();
        getFileSize();
        if (RequestFrame.class.getSimpleName().equals(simpleName) ||
                StartFrame.class.getSimpleName().equals(simpleName) ||
                EndFrame.class.getSimpleName().equals(simpleName))
        {
            Field[] body = getClass().getDeclaredFields();
            byte[] date={};
            byte[] time={};
            for (int i = 0; body != null && i < body.length; i++) {

                if (body[i].getName().equals("date")) {
                    body[i].setAccessible(true);
                    date = (byte[]) body[i].get(this);
                }
                if (body[i].getName().equals("time")) {
                    body[i].setAccessible(true);
                    time = (byte[]) body[i].get(this);
                }
                if (body[i].getName().equals("sum"))
                {
                    body[i].setAccessible(true);
                    body[i].set(this,mFileSum);
                }
                if (body[i].getName().equals("size"))
                {
                    body[i].setAccessible(true);
                    body[i].set(this,HexUtil.intTo4Bytes(mFileSize));
                }
            }
            // An EndFrame has no date or time field, so both stay empty arrays and the length
            // check in time() skips them.
            time(date, time);
        }

        Field[] bodyF = getClass().getDeclaredFields();
        // getDeclaredFields lists only this class's own fields, including non-byte[] ones such as
        // DataFrame's offset or an inner class's enclosing reference. Slots start as empty arrays.
        byte[][] bodyB = new byte[bodyF == null ? 0 : bodyF.length][0];
        Log.i(TAG, "createBodyCMD: " + String.format("bodyF len : %s,orderFields size is : %s", bodyF == null ? "null" : bodyF.length, bodyB == null ? "null" : bodyB.length));

        String cmdBody = "";
        int order = 0;
        int count = 0;
        String msg = "";
        for (int i = 0; bodyF != null && i < bodyF.length; i++) {
            Class cls = bodyF[i].getType();
            if (byte[].class.equals(cls)) {
                if (AckFrame.class.getSimpleName().equals(this.getClass().getSimpleName())) {
                    if ("ackSrc".equals(bodyF[i].getName()))
                        continue;
                }
                // Every byte[] field that reaches this line needs @Order, or getAnnotation returns
                // null and value() throws. The value is used directly as the slot index.
                order = bodyF[i].getAnnotation(Order.class).value();
                String fieldName = bodyF[i].getName();
                bodyF[i].setAccessible(true);
                byte[] content = (byte[]) bodyF[i].get(this);
                // Only the field named data is passed true as reverseByteOrder's second argument.
                bodyB[order] = HexUtil.reverseByteOrder(content, "data".equals(fieldName));
                count++;
                msg += (fieldName + ":" + HexUtil.bytes2HexString(content) + " idx " + order);
            }
        }
        // Only slots 0 to count-1 are joined, so the @Order values of the included fields must run
        // from 0 without gaps. AckFrame's skipped ackSrc holds the last index, 3, so slots 0 to 2
        // cover it.
        for (int i = 0; i < count; i++)
            cmdBody = cmdBody + HexUtil.bytes2HexString(bodyB[i]);
        Log.i(TAG, msg);
        Log.i(TAG, "createBodyCMD: " + String.format("linked : %s", cmdBody));
        return cmdBody;
    }

    /**
     * The tail is the byte sum of the header fields plus the byte sum of every included body
     * field, with each byte taken unsigned. ackSrc is skipped here exactly as it is in the body.
     */
    protected byte[] createTail() throws IllegalAccessException, NoSuchFieldException {
        Log.i(TAG, "createTail: " + String.format("f:%s,s:%s,l:%s,d:%s,c:%s",
                HexUtil.bytes2HexString(flag),
                HexUtil.bytes2HexString(seq),
                HexUtil.bytes2HexString(len),
                HexUtil.bytes2HexString(devId),
                HexUtil.bytes2HexString(cmdId)));
        // addBytes folds the header into two bytes, so a header sum above 65535 loses its upper
        // bits here.
        byte[] header = addBytes(this.flag,
                seq,
                len,
                devId,
                cmdId
        );

        Field[] bodyF = getClass().getDeclaredFields();

        int totalSum = 0;
        String name = "";
        for (Field f : bodyF) {
            Class cls = f.getType();
            if (byte[].class.equals(cls)) {
                if (AckFrame.class.getSimpleName().equals(this.getClass().getSimpleName())) {
                    if ("ackSrc".equals(f.getName()))
                        continue;
                }
                name += (f.getName() + ",");
                f.setAccessible(true);
                byte[] fValue = (byte[]) f.get(this);
                for (byte b : fValue) {
                    totalSum += b & 0xFF;
                }
            }
        }

        Log.i(TAG, "createTail: " + String.format("h:%s,s:%s", HexUtil.bytes2HexString(header), HexUtil.bytes2HexString(HexUtil.intTo2Bytes(totalSum))));
        // The body sum is added to the header sum read back through bytes2int, and the result is
        // converted to two bytes and reversed.
        int reverseTail = totalSum + HexUtil.bytes2int(header);
        return HexUtil.reverseByteOrder(HexUtil.intTo2Bytes(reverseTail));
    }

    /**
     * Each byte is added as 0 to 255 and the result keeps the low 16 bits, high byte first. For
     * example, 0x55+0xAA gives 0x00FF.
     */
    private byte[] addBytes(byte[]... src) {
        int sum = 0;
        for (byte[] a : src) {
            for (byte b : a) {
                sum += b & 0xFF;
            }
        }
        return new byte[]{
                (byte) (sum >> 8 & 0xFF),
                (byte) (sum & 0xFF)
        };
    }

    /**
     * The arrays passed in are filled in place, so the frame's own date and time fields change.
     * Nothing happens unless both are at least 4 bytes long.
     */
    public void time(byte[] date, byte[] time) {

        if (!(HexUtil.isArrayEmpty(date) || HexUtil.isArrayEmpty(time)))
            if (date.length >= 4 && time.length >= 4) {
                LocalDateTime localDateTime = LocalDateTime.now();
                int y = localDateTime.getYear();
                int mo = localDateTime.getMonthValue();
                int d = localDateTime.getDayOfMonth();
                int h = localDateTime.getHour();
                int M = localDateTime.getMinute();
                int s = localDateTime.getSecond();
                System.out.println(String.format("y:%d,m:%d,d:%d,h:%d,M:%d,s:%d", y, mo, d, h, M, s));
                String _y = y + "";
                // The year is split into its first and last two decimal digits, which assumes a
                // four-digit year, and each part is stored as a plain number.
                String y1 = _y.substring(0, 2);
                String y2 = _y.substring(2, 4);
                date[0] = HexUtil.intToByte(Integer.parseInt(y1));
                date[1] = HexUtil.intToByte(Integer.parseInt(y2));
                date[2] = HexUtil.intToByte(mo);
                date[3] = HexUtil.intToByte(d);
                time[0] = HexUtil.intToByte(h);
                time[1] = HexUtil.intToByte(M);
                time[2] = HexUtil.intToByte(s);
                time[3] = HexUtil.intToByte(0x00);
            }
    }

    /**
     * This is a non-static inner class, so it needs an enclosing FwBean instance. Its devId and
     * cmdId come from Answerer.
     */
    public class AckFrame extends Answerer {
        @Order(0)
        private byte[] cmd = new byte[1];
        @Order(1)
        private byte[] result = new byte[1];
        @Order(2)
        private byte[] dataSeq = new byte[2];//DataFrame的包序号
        /**
         * These 15 bytes are excluded from both the body and the tail.
         */
        @Order(3)
        private byte[] ackSrc = new byte[15];

        /**
         * A result byte with value 1 counts as success, and any other value does not.
         */
        public boolean isSuccess() {
            return HexUtil.bytes2int(result) == 1;
        }
    }

    /**
     * Each creteCMD call sends the next slice of the image. A 20000-byte file goes out as 8192,
     * 8192 and 3616 bytes, and the last slice is zero-padded to the full 8192-byte field.
     */
    public static class DataFrame extends Sender {
        @Order(0)
        private final byte[] cmd = CMD_DATA;
        @Order(1)
        private byte[] dataSeq = new byte[]{0x00, 0x00};//DataFrame的包序号
        @Order(2)
        private byte[] data = new byte[MAX_FW_DATA];//升级包在这里

        int offset = 0;
        /**
         * This reads the static image when the object is constructed, so loadFileContent must
         * already have run.
         */
        int bytesLeft = mFileContent.length;

        /**
         * The chunk is copied in before the frame is built, and dataSeq rises only afterwards, so
         * the first data frame carries sequence 0.
         */
        @Override
        public byte[] creteCMD() throws IllegalAccessException, NoSuchFieldException, IOException {
            copyFileContent2DataField();
            byte[] result = super.creteCMD();
            //update data num
            this.dataSeq = HexUtil.intTo2Bytes(HexUtil.bytes2int(dataSeq) + 1);
            resetDataValue();
            return result;
        }

        public boolean isFileLeft() {
            return bytesLeft > 0;
        }

        /**
         * This copies at most data.length bytes, starting at offset, into the front of data.
         */
        private void copyFileContent2DataField() {

            if (bytesLeft > 0) {
                int maxCopyBytes = Math.min(bytesLeft, data.length);
                System.arraycopy(mFileContent, offset, data, 0, maxCopyBytes);
                offset += maxCopyBytes;
                bytesLeft -= maxCopyBytes;
                return;
            }
            // Once the image is exhausted, a call copies nothing and rewinds to the start. That
            // frame's data field is all zeros.
            offset = 0;
            bytesLeft = mFileContent.length;
        }

        /**
         * A new zeroed array makes sure a short final chunk is not followed by bytes from the
         * previous chunk.
         */
        private void resetDataValue() {
            this.data = new byte[MAX_FW_DATA];
        }
    }

    /**
     * Its size field is filled by createBodyCMD, which gives a body of cmd 1 plus size.
     */
    public static class EndFrame extends Sender {
        @Order(0)
        private final byte[] cmd = CMD_END;
        @Order(1)
        private byte[] size;//新原的固件总长度
    }

    public static class StartFrame extends Sender {
        @Order(0)
        private final byte[] cmd = CMD_START;
        @Order(1)
        public byte[] date = new byte[4];
        @Order(2)
        public byte[] time = new byte[4];
        @Order(3)
        public byte[] sum;//升级全部校验和标志
        @Order(4)
        public byte[] size;//新原的固件总长度
        @Order(5)
        public byte[] magic = OTA_MG_START;//魔术数字解析
    }

    /**
     * Start, data and end frames use the request command id and the sender device id.
     */
    static class Sender extends FwBean {
        public Sender() {
            this.cmdId = CMD_ID_REQ_FW_UPD;
            this.devId = Dev_ID_Sender;
        }
    }

    static class Answerer extends FwBean {
        public Answerer() {
            this.cmdId = CMD_ID_RES_FW_UPD;
            // Dev_ID_Answer is a private instance field of FwBean. Private members are not
            // inherited, so the cast is needed to reach it through this.
            this.devId = ((FwBean) this).Dev_ID_Answer;
        }
    }

    /**
     * This class extends FwBean directly, uses the broadcast command id, and has no leading cmd
     * byte in its body.
     */
    public static class RequestFrame extends FwBean {

        public RequestFrame() {
            devId = Dev_ID_Sender;
            this.cmdId = CMD_ID_CAST_FW_UPD;
        }

        @Order(0)
        public byte[] date = new byte[4];
        @Order(1)
        public byte[] time = new byte[4];
        @Order(2)
        public byte[] sum;//升级包校验和标志
        @Order(3)
        public byte[] size;//新原的固件总长度
        @Order(4)
        public byte[] magic = OTA_MG_START;//魔术数字解析
    }

    // position of a field inside the command body
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Order {
        /**
         * This is the slot index in createBodyCMD. Values must be unique and contiguous from 0,
         * and runtime retention is what lets getAnnotation see them.
         */
        int value();
    }
}
