/*
 * Defines the reader's text commands and the framing that sends them over ICommunication. Each
 * BaseCMD subclass supplies a sub-tag and a data string. BaseCMD joins the two, strips whitespace,
 * hex-encodes the ASCII and wraps it in a fixed prefix, storage byte and suffix. It then writes
 * the bytes and returns what readNormalBuffer gives back. setResponse sends the command's own
 * data, getResponse sends "*" in its place and getNoData sends nothing. Most enum settings are
 * sent as ordinals, so the order of their constants is part of the wire format. Building the first
 * command of any kind starts one background thread that runs keepReading, guarded by the static
 * KEEP_READING flag.
 */
package com.elmeno.uhf.lib.adapters.newland.urf520;

import android.util.Log;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class URF520CMDs {

    public static class SetGetBatteryPower extends BaseCMD {
        int power;

        public SetGetBatteryPower(int power, ICommunication mCommunication) {
            super(mCommunication);
            this.power = power;
        }

        @Override
        String tagSubTag() {
            return "URFPAP";
        }

        @Override
        String data() {
            // Power goes out as a plain decimal, so 30 gives "URFPAP30".
            return power + "";
        }
    }

    public static class SetGetRFMode extends BaseCMD {
        int idx;

        public SetGetRFMode(ICommunication mCommunication) {
            super(mCommunication);
            // The no-argument form sends index 10, so setResponse gives "URFGRF10".
            this.idx = 10;
        }

        public SetGetRFMode(int idx, ICommunication mCommunication) {
            super(mCommunication);
            this.idx = idx;
        }

        @Override
        String tagSubTag() {
            return "URFGRF";
        }

        @Override
        String data() {
            return idx + "";
        }
    }

    public static class StoppedInvAsync extends BaseCMD {
        public StoppedInvAsync(ICommunication mCommunication) {
            super(mCommunication);
        }

        @Override
        String tagSubTag() {
            // The flag is set here because getCMD calls tagSubTag before sendCMD reads
            // isStopInvCmd, so it already applies on the first send. It stays true for every later
            // send from this object.
            isStopInvCmd = true;
            return "URFIST";
        }

        @Override
        String data() {
            return "0";
        }
    }

    public static class StopInvAsync extends BaseCMD {
        public StopInvAsync(ICommunication mCommunication) {
            super(mCommunication);
        }

        @Override
        String tagSubTag() {
            // This sets the stop flag while sending the same "URFIST0" payload as StoppedInvAsync.
            isStopInvCmd = true;
            return "URFIST";
        }

        @Override
        String data() {
            return "0";
        }
    }

    public static class StartInvAsync extends BaseCMD {
        public StartInvAsync(ICommunication mCommunication) {
            super(mCommunication);
        }

        @Override
        String tagSubTag() {
            // Set for the same reason as the stop flag; start and stop share the "URFIST" tag and
            // differ only in data "1" versus "0".
            isStartInvCmd = true;
            return "URFIST";
        }

        @Override
        String data() {
            return "1";
        }
    }
    public static class StartInvSync extends BaseCMD {
        private int mTimeout;
        public StartInvSync(ICommunication mCommunication) {
            super(mCommunication);
            // The default timeout is 1000, sent as "URFISY1000"; the other constructor takes the
            // value in milliseconds.
            this.mTimeout = 1000;
        }

        public StartInvSync(int timeOutMs, ICommunication mCommunication) {
            super(mCommunication);
            this.mTimeout = timeOutMs;
        }

        @Override
        String tagSubTag() {
            return "URFISY";
        }

        @Override
        String data() {
            return mTimeout + "" ;
        }
    }

    public static class SetInvMode extends BaseCMD {
        InvMode invMode;

        public SetInvMode(InvMode invMode, ICommunication mCommunication) {
            super(mCommunication);
            this.invMode = invMode;
        }

        @Override
        String tagSubTag() {
            return "URFIMD";
        }

        @Override
        String data() {
            // Normal is 0, Mass is 1 and Few is 2, so Few gives "URFIMD2".
            return invMode.ordinal() + "";
        }

    }

    public enum InvMode{
        Normal,Mass,Few
    }

    public static class FastIDEnable extends EnableSetting {

        public FastIDEnable(boolean enable,ICommunication mCommunication) {
            super(enable,mCommunication);
        }
        @Override
        String tagSubTag() {
            return "URFFID";
        }
    }

    public static class EmbeddedReadParam extends BaseCMD {
        String accessPwd;
        MemoryArea memoryArea;
        int startAddress;
        int len;

        public EmbeddedReadParam(String accessPwd, MemoryArea memoryArea, int startAddress, int len, ICommunication mCommunication) {
            super(mCommunication);
            this.accessPwd = accessPwd;
            this.memoryArea = memoryArea;
            this.startAddress = startAddress;
            this.len = len;
        }

        @Override
        String tagSubTag() {
            return "URFIRP";
        }

        @Override
        String data() {
            // For example, "00000000", USER, start 0 and length 4 give "00000000W3M0P4L". The area
            // uses the MemoryArea ordinal, where USER is 3.
            return accessPwd + "W" + memoryArea.ordinal() + "M" + startAddress + "P" + len + "L";
        }
    }

    /**
     * Here EPC is 0, while in MemoryArea EPC is 1, so filters and read/write areas must each use
     * their own enum.
     */
    public enum MemoryAreaFilter{
        EPC, TID, USER
    }

    public enum MemoryArea{
        RFU, EPC, TID, USER
    }

    public static class EmbeddedRead extends EnableSetting {

        public EmbeddedRead(boolean enable, ICommunication mCommunication) {
            super(enable,mCommunication);
        }

        @Override
        String tagSubTag() {
            return "URFIER";
        }
    }

    public static class TagFilterParamInv extends BaseCMD {
        /**
         * Shares the "URFIFP" sub-tag with TagFilterParam; the only difference in what is sent is
         * the reverse flag appended by TagOperationFilterInv.
         */
        protected TagOperation.TagOperationFilterInv filter;

        public TagFilterParamInv(TagOperation.TagOperationFilterInv filter,ICommunication mCommunication) {
            super(mCommunication);
            this.filter = filter;
        }

        @Override
        String tagSubTag() {
            return "URFIFP";
        }

        @Override
        String data() {
            return filter.toString();
        }
    }

    public static class TagFilterParam extends BaseCMD {
        protected TagOperation.TagOperationFilter filter;

        public TagFilterParam(TagOperation.TagOperationFilter filter,ICommunication mCommunication) {
            super(mCommunication);
            this.filter = filter;
        }

        @Override
        String tagSubTag() {
            return "URFIFP";
        }

        @Override
        String data() {
            return filter.toString();
        }
    }

    public static class TagFilterEnable extends EnableSetting {

        public TagFilterEnable(boolean enable, ICommunication communication) {
            super(enable, communication);
        }

        @Override
        String tagSubTag() {
            return "URFITF";
        }
    }

    public static class TakeTidWithTag extends EnableSetting {

        public TakeTidWithTag(boolean enable, ICommunication communication) {
            super(enable, communication);
        }

        @Override
        String tagSubTag() {
            return "URFTMG";
        }
    }

    public static class SetFreqWithTag extends EnableSetting {

        public SetFreqWithTag(boolean enable, ICommunication communication) {
            super(enable, communication);
        }

        @Override
        String tagSubTag() {
            return "URFTMC";
        }
    }

    public static class SetRssiWithTag extends EnableSetting {

        public SetRssiWithTag(boolean enable, ICommunication communication) {
            super(enable, communication);
        }

        @Override
        String tagSubTag() {
            return "URFTMA";
        }
    }

    /**
     * Subclasses only name the sub-tag; the data is always "1" or "0", so FastIDEnable(true) sends
     * "URFFID1".
     */
    public static abstract class EnableSetting extends BaseCMD {
        boolean enable;

        public EnableSetting(boolean enable, ICommunication mCommunication) {
            super(mCommunication);
            this.enable = enable;
        }

        @Override
        String data() {
            if (enable)
                return "1";
            return "0";
        }
    }

    public static class SetGetQValue extends BaseCMD {
        QValue qValue;

        public SetGetQValue(QValue qValue, ICommunication mCommunication) {
            super(mCommunication);
            this.qValue = qValue;
        }

        @Override
        String tagSubTag() {
            return "URFGQV";
        }

        @Override
        String data() {
            return qValue.ordinal() + "";
        }

    }

    public enum QValue {
        /**
         * The ordinal equals the Q number, so _7 sends "URFGQV7".
         */
        _0, _1, _2, _3, _4, _5, _6, _7, _8, _9, _10, _11, _12, _13, _14, _15
    }

    public static class SetGetQMode extends BaseCMD {
        QMode qMode;

        public SetGetQMode(QMode qMode, ICommunication mCommunication) {
            super(mCommunication);
            this.qMode = qMode;
        }

        @Override
        String tagSubTag() {
            return "URFGQM";
        }

        @Override
        String data() {
            return qMode.ordinal() + "";
        }

    }

    public enum QMode {
        /**
         * Sent by ordinal: Dynamic is 0 and Static is 1.
         */
        Dynamic, Static,
    }

    public static class SetGetTarget extends BaseCMD {
        Target target;

        public SetGetTarget(Target target, ICommunication mCommunication) {
            super(mCommunication);
            this.target = target;
        }

        @Override
        String tagSubTag() {
            return "URFGTA";
        }

        @Override
        String data() {
            return target.ordinal() + "";
        }
    }

    public enum Target {
        /**
         * Sent by ordinal, from A as 0 to BA as 3, so AB gives "URFGTA2".
         */
        A, B, AB, BA
    }

    public static class SetGetSession extends BaseCMD {
        Session session;

        public SetGetSession(Session session, ICommunication mCommunication) {
            super(mCommunication);
            this.session = session;
        }

        @Override
        String tagSubTag() {
            return "URFGSE";
        }

        @Override
        String data() {
            return session.ordinal() + "";
        }
    }

    public enum Session {
        /**
         * Sent by ordinal, so S2 gives "URFGSE2".
         */
        S0, S1, S2, S3;
    }

    public static class SetTagProtocol extends BaseCMD {
        TagProtocol tagProtocol;

        public SetTagProtocol(TagProtocol tagProtocol, ICommunication mCommunication) {
            super(mCommunication);
            this.tagProtocol = tagProtocol;
        }

        @Override
        String tagSubTag() {
            return "URFPRO";
        }

        @Override
        String data() {
            return tagProtocol.ordinal() + "";
        }

    }

    public enum TagProtocol {
        /**
         * Sent by ordinal, so GB_T29768 gives "URFPRO2".
         */
        ISO18000_6C, ISO18000_6B, GB_T29768,
    }


    public static class SetGetRegionFreqs extends BaseCMD {
        FreqRegion freqRegion;
        String freqS;

        public SetGetRegionFreqs(FreqRegion freqRegion, String freqS, ICommunication mCommunication) {
            super(mCommunication);
            this.freqRegion = freqRegion;
            this.freqS = freqS;
            Log.i(TAG, "SetGetRegionFreqs: construct1");
        }

        /**
         * freqS stays null with this constructor; getResponse and getNoData do not use it.
         */
        public SetGetRegionFreqs(FreqRegion freqRegion, ICommunication mCommunication) {
            super(mCommunication);
            this.freqRegion = freqRegion;
            Log.i(TAG, "SetGetRegionFreqs: construct2");
        }

        @Override
        String tagSubTag() {
            // The region travels in the tag as its letter, so Europe builds "URFHPC" followed by
            // the data.
            return "URFHP" + freqRegion.getHoppingSymbol();
        }

        @Override
        String data() {
            // The data is taken as given; deleteWhitespace later removes any spaces inside it.
            return freqS;
        }

        private String getRegion(){
            switch (freqRegion){
                case NorthAmerica:
                    return "A";
                case China_H:
                    return "B";
                case Europe:
                    return "C";
                case China_L:
                    return "D";
                case ALL:
                    return "E";
            }
            return "";
        }

    }

    public static class SetGetRegion extends BaseCMD {
        /**
         * 0 is the ordinal of NorthAmerica, so the no-region constructor sends "URFFRE0" from
         * setResponse.
         */
        int region = 0;

        public SetGetRegion(ICommunication mCommunication) {
            super(mCommunication);
        }

        public SetGetRegion(FreqRegion region, ICommunication mCommunication) {
            super(mCommunication);
            this.region = region.ordinal();
        }

        @Override
        String tagSubTag() {
            return "URFFRE";
        }

        @Override
        String data() {
            // Unlike SetGetRegionFreqs, the region is sent as an ordinal, so Europe gives
            // "URFFRE2".
            return region + "";
        }

    }

    public enum FreqRegion {
        /**
         * Each letter is the hopping symbol that SetGetRegionFreqs appends to "URFHP".
         */
        NorthAmerica('A'), China_H('B'), Europe('C'), China_L('D'), ALL('E');

        char hopping;

        FreqRegion(char c) {
            hopping = c;
        }

        char getHoppingSymbol() {
            return hopping;
        }
    }

    public static class SetGetAntPower extends BaseCMD {
        String antPowers = "";

        public SetGetAntPower(List<Bean.AntPower> antPowers, ICommunication mCommunication) {
            super(mCommunication);

            // A null or empty list leaves the data as "". Entries are joined in list order with no
            // separator, so their toString output must delimit itself.
            for (int i = 0; antPowers != null && i < antPowers.size(); i++) {
                this.antPowers += antPowers.get(i).toString();
            }
        }

        @Override
        String tagSubTag() {
            return "URFAPW";
        }

        @Override
        String data() {
            return antPowers;
        }
    }

    public static class SetAntEnable extends BaseCMD {
        String ants = "";

        public SetAntEnable(List<AntEnable> antEnables, ICommunication mCommunication) {
            super(mCommunication);

            // Entries are joined in list order, so enabling antenna '1' and disabling '2' gives
            // data "1102".
            for (int i = 0; antEnables != null && i < antEnables.size(); i++) {
                this.ants += antEnables.get(i).toString();
            }
        }

        @Override
        String tagSubTag() {
            return "URFANU";
        }

        @Override
        String data() {
            return ants;
        }
    }

    public static class AntEnable {
        public boolean enable;
        public char antNumber;

        public AntEnable(boolean enable, char antNumber) {
            this.enable = enable;
            this.antNumber = antNumber;
        }

        @Override
        public String toString() {
            // The flag digit comes first and the antenna character second, so (true, '3') gives
            // "13".
            return (enable ? "1" : "0") + antNumber;
        }
    }

    public static class QueryPdn extends BaseCMD {

        public QueryPdn(ICommunication mCommunication) {
            super(mCommunication);
        }

        @Override
        String tagSubTag() {
            return "QRYPDN";
        }

        @Override
        String data() {
            // With no data, setResponse sends just "QRYPDN", while getResponse sends "QRYPDN*".
            return "";
        }
    }

    public static class QueryAnt extends BaseCMD {

        public QueryAnt(ICommunication mCommunication) {
            super(mCommunication);
        }

        @Override
        String tagSubTag() {
            return "URFAQY";
        }

        @Override
        String data() {
            return "";
        }
    }

    public static class Version extends BaseCMD {

        public Version(ICommunication mCommunication) {
            super(mCommunication);
        }

        @Override
        String tagSubTag() {
            return "QRYSYS";
        }

        @Override
        String data() {
            return "";
        }
    }

    public static class CommonCmd extends BaseCMD {

        public CommonCmd(ICommunication mCommunication) {
            super(mCommunication);
        }

        @Override
        String tagSubTag() {
            // Both tag and data are empty, so the framed methods send only prefix, storage and
            // suffix; the public sendCMD(byte[], ...) sends bytes built by the caller.
            return "";
        }

        @Override
        String data() {
            return "";
        }

    }

    public abstract static class BaseCMD {
        protected static final String TAG = BaseCMD.class.getSimpleName();
        /**
         * This flag is static and shared by every command type; it is true until the first
         * constructor starts the reader thread.
         */
        public static boolean KEEP_READING = true;
        /**
         * The spaces in the prefix and suffix are removed in getCMD before hex decoding.
         */
        final String preFix = "7E 01 30 30 30 30 ";
        final String subFix = "3b 03";
        String tag;
        String subTag;
        String data;
        String storage = "23";

        ICommunication mCommunication;
        /**
         * Holds the reply from the most recent sendCMD; each send overwrites it.
         */
        byte[] mResponse;
        public boolean isStartInvCmd = false;
        public boolean isStopInvCmd = false;

        public ICommunication getCommunication() {
            return mCommunication;
        }

        public BaseCMD(ICommunication mCommunication) {
            this.mCommunication = mCommunication;
            Log.i(TAG, "BaseCMD: " +
                    String.format("mCommunication is null ? %s,ins is %s,KEEP_READING:%b", mCommunication == null ? "yes" : "no", this.getClass().getSimpleName(), KEEP_READING)
            );
            // the first command created starts the background reader once
            if (KEEP_READING) {
                // The check and the reset are not atomic, so two commands built on different
                // threads at once could each start a reader. The reset comes before the start, as a
                // reader that ends at once (no port open) sets the flag again.
                KEEP_READING = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "run: start keep reading");
                        // The thread keeps the communication object of the command that started
                        // it, even after that command is no longer used.
                        BaseCMD.this.mCommunication.keepReading();
                    }
                }).start();
            }
        }

        abstract String data();

        abstract String tagSubTag();

        private String getCMD(String data) {


            // The order is prefix, storage, hex of the ASCII sub-tag and data, then suffix. For
            // SetGetSession(S1), the text "URFGSE1" is hex-encoded between the fixed parts.
            String cmd = preFix + storage //storage: 0x23
                    + HexUtil.bytes2HexString(deleteWhitespace(tagSubTag() + data).getBytes(StandardCharsets.US_ASCII))
                    + subFix;
            // Removes the spaces left by the prefix, suffix and hex conversion so hex2bytes gets
            // one unbroken hex string.
            String genCMD = deleteWhitespace(cmd);


            Log.i(TAG, getClass().getSimpleName() + " | genCMD:" + genCMD + " | ASCII:" + new String(HexUtil.hex2bytes(genCMD)));
            return genCMD;
        }

        public byte[] setResponse() {
            // Sends the command's own parameters, for example "URFGSE1".
            return sendCMD(data());
        }

        public byte[] getResponse() {
            // Sends "*" as the data in place of the parameters, so the same sub-tag carries a
            // query, for example "URFGSE*".
            return sendCMD("*");
        }
        public byte[] getNoData() {
            // Sends the sub-tag alone, with no data.
            return sendCMD("");
        }

        private byte[] sendCMD(String data) {
            // getCMD runs first and calls tagSubTag, which sets the inventory flags read on the
            // next line.
            byte[] sendBytes = HexUtil.hex2bytes(getCMD(data));
            return sendCMD(sendBytes,isStartInvCmd,isStopInvCmd);
        }

        public byte[] sendCMD(byte[] sendBytes,boolean isInv,boolean isStopInv) {
            // Writes and then reads in sequence on the caller's thread; the reply is whatever
            // readNormalBuffer returns after the write.
            mCommunication.write(sendBytes,isInv,isStopInv);
            mResponse = mCommunication.readNormalBuffer();
            Log.i(TAG, "getResp " + HexUtil.bytes2HexString(mResponse) + " ASCII:" + new String(mResponse) + "- send cmd is : " + HexUtil.bytes2HexString(sendBytes) + " send ASCII:" + new String(sendBytes)+ String.format("data is [%s]", data));
            return mResponse;
        }


        String deleteWhitespace(String st) {
            // The regex removes every whitespace run, including any inside data, so data strings
            // cannot carry spaces to the reader.
            return st.replaceAll("\\s+", "");
        }
    }


}
