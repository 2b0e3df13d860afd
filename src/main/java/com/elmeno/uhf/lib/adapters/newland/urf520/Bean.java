/*
 * Parses reader response frames into typed values. Each concrete nested subclass supplies an ASCII
 * tag through tagSubtag, and most getBean methods follow one path: getTagSubTagData strips the
 * 7-byte header and 2-byte trailer, killTagSubtag splits the payload at the tag, and the bytes
 * after the tag are read, usually as ASCII decimal digits with the last byte dropped. The result
 * code is the last payload byte and is kept in mRstCode on the instance that read it. SingleTag
 * subclasses add a success check for tag operations. AntPower turns a letter-delimited payload
 * into per-antenna read and write powers, and its toString writes the same format back.
 */
package com.elmeno.uhf.lib.adapters.newland.urf520;

import android.util.Log;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class Bean<T> {

    private static final String TAG = Bean.class.getSimpleName();
    /**
     * Last result code read by getResultCode on this instance. It stays 0 until a non-empty
     * payload is seen and keeps its previous value when a later payload is null or empty.
     */
    protected byte mRstCode = 0;

    public abstract T getBean(byte[] tagSubTagData);
    public byte getResultCode(byte[] tagSubTagData) {
        byte[] rst = getTagSubTagData(tagSubTagData);
        // The result code is the final payload byte, which is the byte just before the 2-byte
        // trailer of the full frame. When HexUtil.isArrayEmpty reports the payload empty, mRstCode
        // is left unchanged, so a reused instance returns its earlier code.
        if (!HexUtil.isArrayEmpty(rst)) {
            mRstCode = rst[rst.length-1];
        }
        Log.i(TAG, "getResultCode: "+ HexUtil.byte2HexString(mRstCode));
        return mRstCode;
    }

    /**
     * Strips the 7-byte header and 2-byte trailer from a response.
     */
    protected byte[] getTagSubTagData(byte[] resp) {

        byte[] rst = null;
        // A null frame or one shorter than 9 bytes gives null, and exactly 9 bytes gives an empty
        // array. Example: a 20-byte frame yields 11 bytes, copied from indexes 7 through 17.
        if (resp != null && resp.length >= 9) {
            rst = new byte[resp.length - 9];
            System.arraycopy(resp, 7, rst, 0, rst.length);
            Log.i(TAG, "getTagSubTagData: " + HexUtil.bytes2HexString(rst)+" ASCII : "+new String(rst) );
        }
        return rst;
    }

    protected byte[] killTagSubtag(byte[] resp) {
        String tagSubtag = tagSubtag();
        System.out.println("tagSubtag " + tagSubtag + " cls is : " + this.getClass().getSimpleName());
        // The payload is split at the tag's US-ASCII bytes, and the piece at index 1 is taken as
        // the data following the tag.
        List<byte[]> splitRst = HexUtil.splitBytes(resp, new byte[][]{tagSubtag.getBytes(StandardCharsets.US_ASCII)});
        if (splitRst == null || splitRst.size() < 1) {
            System.out.println("split rst no");
        }
        for (int i = 0; splitRst != null && i < splitRst.size(); i++) {
            byte[] cell = splitRst.get(i);
            System.out.println(i + " split " + HexUtil.bytes2HexString(cell));
        }
        byte[] rst = null;
        // Fewer than two pieces yield an empty array rather than null. The getBean methods rely on
        // this when they read dataField.length without a null test.
        if (splitRst != null && splitRst.size() >= 2) {
            rst = splitRst.get(1);
        } else {
            rst = new byte[0];
        }
        return rst;
    }

    protected abstract String tagSubtag();

    protected byte[] getData(byte[] resp) {

        byte[] tagSubtaggData = getTagSubTagData(resp);
        byte[] tagData = killTagSubtag(tagSubtaggData);
        // The last byte of the tag's data is dropped, so at least two bytes are needed, and
        // shorter or null data returns null. Example: data of 4 bytes returns its first 3.
        if(tagData==null||tagData.length<2){
            return null;
        }

        byte[] rst = new byte[tagData.length - 1];
        System.arraycopy(tagData, 0, rst, 0, rst.length);

        Log.i(TAG, "getData: " + String.format("data:%s,asc:%s",HexUtil.bytes2HexString(rst),new String(rst)));
        return rst;
    }

    public static byte[] getDataField(byte[] resp, String tagSubtag) {

        byte[] tagData = null;

        // The split runs on the full frame passed in, and the last 3 bytes of the piece after the
        // tag are dropped. A null frame or one under 9 bytes returns null, and a piece of 3 bytes
        // or fewer returns an empty array. Example: a 5-byte piece returns its first 2 bytes.
        if (resp != null && resp.length >= 9) {
            byte[] rst = new byte[resp.length - 9];
            System.arraycopy(resp, 7, rst, 0, rst.length);

            List<byte[]> splitRst = HexUtil.splitBytes(resp, new byte[][]{tagSubtag.getBytes(StandardCharsets.US_ASCII)});
            if (splitRst == null || splitRst.size() < 1) {
                System.out.println("split rst no");
            }
            for (int i = 0; splitRst != null && i < splitRst.size(); i++) {
                byte[] cell = splitRst.get(i);
                System.out.println(i + " split " + HexUtil.bytes2HexString(cell));
            }
            byte[] rst1 = null;
            if (splitRst != null && splitRst.size() >= 2) {
                rst1 = splitRst.get(1);
            } else {
                rst1 = new byte[0];
            }
            if (rst1 == null || rst1.length <= 3) {
                rst1 = new byte[0];
                return rst1;
            }
            tagData = new byte[rst1.length - 3];

            System.arraycopy(rst1, 0, tagData, 0, tagData.length);
        }

        return tagData;
    }

    public static class Session extends Bean<Session> {

        int session;


        public int getSession() {
            return session;
        }

        public void setSession(String session) {
            this.session = Integer.parseInt(session);
        }

        @Override
        public Session getBean(byte[] tagSubTagData) {
            byte[] resp = tagSubTagData;
            // Takes only the first data byte as one ASCII digit. An empty dataField returns
            // null, and a non-digit throws NumberFormatException.
            byte[] dataField = killTagSubtag(getTagSubTagData(resp));
            if (dataField.length < 1) {
                return null;
            }
            byte[] session = new byte[1];
            System.arraycopy(dataField, 0, session, 0, 1);
            String ascii = new String(session);
            Session rst = new Session();
            rst.setSession(ascii);
            return rst;
        }

        @Override
        protected String tagSubtag() {
            return "URFGSE";
        }
    }

    public static class QMode extends Bean<QMode> {
        int mode;

        public int getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = Integer.parseInt(mode);
        }

        @Override
        public QMode getBean(byte[] tagSubTagData) {
            byte[] resp = tagSubTagData;
            byte[] dataField = killTagSubtag(getTagSubTagData(resp));
            if (dataField.length < 1) {
                return null;
            }
            // As in Session, only the first data byte is read as one decimal digit, and later
            // bytes are ignored. Example: a field starting with '3' gives mode 3.
            byte[] digits = new byte[1];
            System.arraycopy(dataField, 0, digits, 0, 1);
            String ascii = new String(digits);
            QMode rst = new QMode();
            rst.setMode(ascii);
            return rst;
        }

        @Override
        protected String tagSubtag() {
            return "URFGQM";
        }
    }

    public static class QValue extends Bean<QValue> {
        int q;

        public int getQ() {
            return q;
        }

        public void setQ(String q) {
            this.q = Integer.parseInt(q);
        }

        @Override
        public QValue getBean(byte[] tagSubTagData) {

            byte[] resp = tagSubTagData;
            byte[] dataField = killTagSubtag(getTagSubTagData(resp));
            // Multi-digit value: every byte but the trailing one is parsed. An empty dataField
            // returns null.
            if (dataField.length < 1) {
                return null;
            }
            // A one-byte field leaves digits empty, and Integer.parseInt of an empty string throws
            // NumberFormatException. Example: a 3-byte field '1','5',x gives q 15.
            byte[] digits = new byte[dataField.length - 1];
            System.arraycopy(dataField, 0, digits, 0, digits.length);
            String ascii = new String(digits);
            QValue rst = new QValue();
            rst.setQ(ascii);
            return rst;
        }

        @Override
        protected String tagSubtag() {
            return "URFGQV";
        }
    }

    public static class Target extends Bean<Target> {
        int t;

        public int getT() {
            return t;
        }

        public void setT(String t) {
            this.t = Integer.parseInt(t);
        }

        @Override
        public Target getBean(byte[] tagSubTagData) {

            byte[] resp = tagSubTagData;
            byte[] dataField = killTagSubtag(getTagSubTagData(resp));
            if (dataField.length < 1) {
                return null;
            }
            // Single-digit field as in Session: only byte 0 is parsed, and an empty field returns
            // null.
            byte[] digits = new byte[1];
            System.arraycopy(dataField, 0, digits, 0, 1);
            String ascii = new String(digits);
            Target rst = new Target();
            rst.setT(ascii);
            return rst;
        }

        @Override
        protected String tagSubtag() {
            return "URFGTA";
        }
    }

    public static class RFMode extends Bean<RFMode> {
        int v;

        public int getV() {
            return v;
        }

        public void setV(String s) {
            this.v = Integer.parseInt(s);
        }

        @Override
        public RFMode getBean(byte[] tagSubTagData) {

            byte[] resp = tagSubTagData;
            byte[] dataField = killTagSubtag(getTagSubTagData(resp));
            if (dataField.length < 1) {
                return null;
            }
            // All bytes but the last form the number, as in QValue. Example: '1','0',x gives 10,
            // while a one-byte field makes parseInt throw NumberFormatException.
            byte[] digits = new byte[dataField.length - 1];
            System.arraycopy(dataField, 0, digits, 0, digits.length);
            String ascii = new String(digits);
            RFMode rst = new RFMode();
            rst.setV(ascii);
            return rst;
        }

        @Override
        protected String tagSubtag() {
            return "URFGRF";
        }
    }

    public static class Region extends Bean<Region> {
        int region;

        public int getRegion() {
            return region;
        }

        public void setRegion(String region) {
            Log.i(TAG, "setRegion: " + region);
            // A non-numeric string is caught and printed, which leaves region at its previous
            // value, 0 on a fresh instance.
            try {
                this.region = Integer.parseInt(region);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @Override
        public Region getBean(byte[] tagSubTagData) {

            byte[] resp = tagSubTagData;
            byte[] dataField = killTagSubtag(getTagSubTagData(resp));
            // temp starts as one zero byte and is never filled when the field is null or empty.
            // The resulting one-character string then fails to parse, so the returned Region keeps
            // region 0. Unlike the other getBean methods here, this one never returns null.
            byte[] temp = new byte[1];
            try {
                if (dataField == null || dataField.length < temp.length) {
                    Log.e(TAG, "Region getBean: " + String.format("bytes=%s,rst=%s",dataField == null ? "null" : dataField.length,temp.length));
                } else {
                    System.arraycopy(dataField, 0, temp, 0, temp.length);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String ascii = new String(temp);

            Region rst = new Region();
            rst.setRegion(ascii);
            return rst;
        }

        @Override
        protected String tagSubtag() {
            return "URFFRE";
        }
    }

    public static class Freqs extends Bean<Freqs> {
        /**
         * Must be set before tagSubtag runs, because the switch in getRegion reads it. A null
         * value makes that switch throw NullPointerException.
         */
        URF520CMDs.FreqRegion freqRegion;
        String freqs;

        public void setFreqRegion(URF520CMDs.FreqRegion freqRegion) {
            this.freqRegion = freqRegion;
        }

        public String getFreqs() {
            return freqs;
        }

        public void setFreqs(String freqs) {
            this.freqs = freqs;
        }

        @Override
        public Freqs getBean(byte[] tagSubTagData) {
            byte[] resp = tagSubTagData;
            byte[] dataField = killTagSubtag(getTagSubTagData(resp));
            // Fewer than two bytes returns null. Otherwise all but the last byte are kept as text,
            // not parsed. The returned Freqs is a new object whose freqRegion is not set.
            if (dataField == null || dataField.length < 2) {
                return null;
            }
            byte[] temp = new byte[dataField.length - 1];
            System.arraycopy(dataField, 0, temp, 0, temp.length);
            String ascii = new String(temp);
            Freqs rst = new Freqs();
            rst.setFreqs(ascii);

            return rst;
        }

        @Override
        protected String tagSubtag() {
            // The tag ends with a letter chosen by region, so parsing a response needs the region
            // it was requested for. Example: NorthAmerica gives URFHPA.
            return "URFHP" + getRegion();
        }

        private String getRegion() {
            switch (freqRegion) {
                case ALL:
                    return "E";
                case NorthAmerica:
                    return "A";
                case Europe:
                    return "C";
                case China_H:
                    return "B";
                case China_L:
                    return "D";
            }
            // Any constant not listed gives no letter, leaving the tag as URFHP.
            return "";
        }
    }

    public static class RSSI extends Bean<RSSI> {
        int rssi;

        public int getRssi() {
            return rssi;
        }

        public void setRssi(String rssi) {
            this.rssi = Integer.parseInt(rssi);
        }

        @Override
        public RSSI getBean(byte[] tagSubTagData) {

            byte[] resp = tagSubTagData;
            byte[] dataField = killTagSubtag(getTagSubTagData(resp));
            if (dataField.length < 1) {
                return null;
            }
            // Only the first data byte is parsed, so the value is a single digit from 0 to 9, or
            // parseInt throws NumberFormatException; later bytes are ignored.
            byte[] digits = new byte[1];
            System.arraycopy(dataField, 0, digits, 0, digits.length);
            String ascii = new String(digits);
            RSSI rst = new RSSI();
            rst.setRssi(ascii);
            return rst;
        }

        @Override
        protected String tagSubtag() {
            return "URFTMA";
        }
    }

    public static class BatteryPower extends Bean<BatteryPower> {
        int power;

        public int getPower() {
            return power;
        }

        public void setPower(String power) {
            this.power = Integer.parseInt(power);
        }

        @Override
        public BatteryPower getBean(byte[] tagSubTagData) {
            byte[] resp = tagSubTagData;
            byte[] dataField = killTagSubtag(getTagSubTagData(resp));
            if (dataField.length < 1) {
                return null;
            }
            // Every byte but the last forms the number, and a one-byte field makes parseInt throw
            // NumberFormatException.
            byte[] digits = new byte[dataField.length - 1];
            System.arraycopy(dataField, 0, digits, 0, digits.length);
            String ascii = new String(digits);
            BatteryPower rst = new BatteryPower();
            rst.setPower(ascii);

            return rst;
        }

        @Override
        protected String tagSubtag() {
            return "URFPAP";
        }
    }

    public static class ProductName extends Bean<ProductName> {
        public String name = "";

        @Override
        public ProductName getBean(byte[] tagSubTagData) {
            ProductName rst = new ProductName();
            Log.i(TAG, "getBean: " + String.format("src:%s,asc:%s",HexUtil.bytes2HexString(tagSubTagData),new String(tagSubTagData)));
            // Reads the raw input without stripping the header or splitting at the tag. The text
            // after the first ':' (0x3a), up to a carriage return (0x0D) or the end, becomes the
            // trimmed name. Example: bytes 'X',':',' ','a','b','\r' give name ab.
            for (int i = 0; i < tagSubTagData.length; i++) {
                if (tagSubTagData[i] == 0x3a) {
                    Log.i(TAG, "getBean: equal colon");
                    StringBuilder builder = new StringBuilder();
                    // The inner loop advances the same index, and the return below ends the outer
                    // scan, so only the first colon counts.
                    for (i = i + 1; i < tagSubTagData.length; i++) {
                        byte b = tagSubTagData[i];
                        if (b == 0x0D) {
                            Log.i(TAG, "getBean: equal end");
                            break;
                        } else {
                            builder.append((char) b);
                        }
                    }
                    rst.name = builder.toString().trim();
                    Log.i(TAG, "getBean: " + String.format("name:[%s]",rst.name));
                    return rst;

                }
            }
            // With no colon the name stays empty, never null.
            return rst;
        }

        @Override
        protected String tagSubtag() {
            return "QRYPDN";
        }
    }

    public static abstract class SingleTag<T> extends Bean<T> {
        /**
         * @return true if the result code is 6 and the status byte (before an optional trailing 'R') is '0'
         */
        public boolean isSuccess(byte[] resp) {


            // getResultCode also stores the code in mRstCode on this instance.
            byte resultCode = getResultCode(resp);

            if (6 == resultCode) {
                // Assumes getData returns at least one byte here, and at least two when the last
                // byte is 'R'; a null or shorter result would throw.
                byte[] data = getData(resp);

                byte rstValue = data[data.length - 1];
                if (rstValue == 0x52) {
                    rstValue = data[data.length - 2];
                }
                Log.i(TAG, "isSuccess: " + rstValue);
                // Any other status byte gives false.
                if (rstValue == 0x30) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class TagValueRead extends SingleTag<TagValueRead> {
        byte[] value;

        public byte[] getValue() {
            return value;
        }

        @Override
        public TagValueRead getBean(byte[] tagSubTagData) {
            byte[] resp = tagSubTagData;
            // value is the tag's data minus its last byte. It is null when that data is shorter
            // than two bytes.
            byte[] dataField = getData(resp);
            TagValueRead rst = new TagValueRead();
            rst.value = dataField;
            return rst;
        }

        @Override
        protected String tagSubtag() {
            return "URFTRD";
        }
    }

    public static class TagValueWrite extends SingleTag<TagValueWrite> {

        @Override
        public TagValueWrite getBean(byte[] tagSubTagData) {
            // Write, lock and kill decode nothing: getBean returns null, and only the tag and the
            // inherited isSuccess carry behavior.
            return null;
        }

        @Override
        protected String tagSubtag() {
            return "URFTWR";
        }
    }

    public static class TagValueLock extends SingleTag<TagValueLock> {
        @Override
        public TagValueLock getBean(byte[] tagSubTagData) {
            return null;
        }

        @Override
        protected String tagSubtag() {
            return "URFTLK";
        }
    }

    public static class TagValueKill extends SingleTag<TagValueKill> {
        @Override
        public TagValueKill getBean(byte[] tagSubTagData) {
            return null;
        }

        @Override
        protected String tagSubtag() {
            return "URFTKL";
        }
    }

    public static class FastID extends Bean<FastID> {

        @Override
        public FastID getBean(byte[] tagSubTagData) {
            // getBean always returns null; the class only supplies its tag.
            return null;
        }

        @Override
        protected String tagSubtag() {
            return "URFFID";
        }
    }

    public static class TagFilterParam extends Bean<TagFilterParam> {

        @Override
        public TagFilterParam getBean(byte[] tagSubTagData) {
            byte[] resp = tagSubTagData;
            // getData is called only for its logging. Its result is discarded and null is
            // returned.
            getData(resp);
            return null;
        }

        @Override
        protected String tagSubtag() {
            return "URFIFP";
        }
    }

    public static class TagFilterEnable extends Bean<TagFilterEnable> {

        boolean enable = false;

        @Override
        public TagFilterEnable getBean(byte[] tagSubTagData) {
            byte[] resp = tagSubTagData;
            byte[] dataField = getData(resp);

            TagFilterEnable f = new TagFilterEnable();
            // enable is true only when the first data byte is 0x01. getData must return at least
            // one byte, since a null or empty result throws here.
            f.enable = dataField[0] == 0x01;
            return f;
        }

        @Override
        protected String tagSubtag() {
            return "URFITF";
        }
    }

    public static class TID extends Bean<TID> {

        @Override
        public TID getBean(byte[] tagSubTagData) {
            // getBean always returns null; the class only supplies its tag.
            return null;
        }

        @Override
        protected String tagSubtag() {
            return "URFTMG";
        }
    }

    public static class AntPower extends Bean<List<AntPower>> {

        /**
         * Antenna number, 1 to 4 in parsed results. It alone decides equality, so list lookups
         * match entries by antenna.
         */
        public int antNumber;
        /**
         * Read and write powers default to 30 for beans built with the no-arg or single-argument
         * constructor.
         */
        public int powerR = 30;
        public int powerW = 30;

        public AntPower() {
        }

        public AntPower(int antN) {
            antNumber = antN;
        }

        public AntPower(int antN, int powerR, int powerW) {
            antNumber = antN;
            this.powerR = powerR;
            this.powerW = powerW;
        }

        public int getAntNumber() {
            return antNumber;
        }

        public void setAntNumber(int antNumber) {
            this.antNumber = antNumber;
        }

        public int getPowerR() {
            return powerR;
        }

        public void setPowerR(int powerR) {
            this.powerR = powerR;
        }

        public int getPowerW() {
            return powerW;
        }

        public void setPowerW(int powerW) {
            this.powerW = powerW;
        }

        @Override
        public List<AntPower> getBean(byte[] tagSubTagData) {

            final String A = "A";
            final String B = "B";
            final String C = "C";
            final String D = "D";
            final String E = "E";
            final String F = "F";
            final String G = "G";
            final String H = "H";

            byte[] resp = tagSubTagData;
            // The payload after the tag is split at each letter A to H. Each piece is expected to
            // end with its letter, which names the antenna and the direction, with the decimal
            // power before it.
            resp = killTagSubtag(getTagSubTagData(resp));

            List<byte[]> splitRst = HexUtil.splitBytesWithDelimiters(resp, A.getBytes(StandardCharsets.US_ASCII),
                    B.getBytes(StandardCharsets.US_ASCII),
                    C.getBytes(StandardCharsets.US_ASCII),
                    D.getBytes(StandardCharsets.US_ASCII),
                    E.getBytes(StandardCharsets.US_ASCII),
                    F.getBytes(StandardCharsets.US_ASCII),
                    G.getBytes(StandardCharsets.US_ASCII),
                    H.getBytes(StandardCharsets.US_ASCII));
            System.out.println(splitRst.size());
            for (byte[] cell : splitRst) {
                System.out.println(HexUtil.bytes2HexString(cell));
            }

            List<AntPower> antPwrList = new ArrayList<>();
            for (int i = 0; splitRst != null && i < splitRst.size(); i++) {
                byte[] cell = splitRst.get(i);

                // A piece of one byte or less holds no digits and is skipped.
                if (cell == null || cell.length <= 1) {
                    continue;
                }

                // Example: pieces '3','0','A' and '2','5','B' set antenna 1 read power 30 and
                // write power 25. A/B, C/D, E/F and G/H are read/write for antennas 1 to 4, and
                // any other last byte is ignored.
                byte tag = cell[cell.length - 1];
                byte[] temp = new byte[cell.length - 1];
                System.arraycopy(cell, 0, temp, 0, temp.length);

                switch (tag) {
                    case 0x41:
                        addRToListOnce(antPwrList, 1, new String(temp));
                        break;
                    case 0x42:
                        addWToListOnce(antPwrList, 1, new String(temp));
                        break;
                    case 0x43:
                        addRToListOnce(antPwrList, 2, new String(temp));
                        break;
                    case 0x44:
                        addWToListOnce(antPwrList, 2, new String(temp));
                        break;
                    case 0x45:
                        addRToListOnce(antPwrList, 3, new String(temp));
                        break;
                    case 0x46:
                        addWToListOnce(antPwrList, 3, new String(temp));
                        break;
                    case 0x47:
                        addRToListOnce(antPwrList, 4, new String(temp));
                        break;
                    case 0x48:
                        addWToListOnce(antPwrList, 4, new String(temp));
                        break;
                }
            }


            return antPwrList;
        }

        /**
         * A non-numeric read value is printed and skipped. A new entry keeps the default write
         * power 30 until a later write piece for that antenna replaces it, so "30A" alone gives
         * read 30 and write 30.
         */
        private void addRToListOnce(List<AntPower> antPwrList, int antN, String asicR) {
            int powerR = 0;
            try {
                powerR = Integer.parseInt(asicR);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            AntPower antpwr = new AntPower(antN);

            // contains and indexOf use equals, which compares only antNumber, so an existing entry
            // for this antenna is updated in place.
            if (antPwrList.contains(antpwr)) {
                AntPower antPower = antPwrList.get(antPwrList.indexOf(antpwr));
                antPower.setPowerR(powerR);
            } else {
                antpwr.setPowerR(powerR);
                antPwrList.add(antpwr);
            }
        }

        private void addWToListOnce(List<AntPower> antPwrList, int antN, String asicW) {
            // A new entry starts with read power 0, so "25B" alone gives read 0 and write 25 until
            // a read piece arrives. A non-numeric value is not caught here, so
            // NumberFormatException propagates out of getBean.
            AntPower antpwr = new AntPower(antN, 0, 0);
            if (antPwrList.contains(antpwr)) {
                AntPower antPower = antPwrList.get(antPwrList.indexOf(antpwr));
                antPower.setPowerW(Integer.parseInt(asicW));
            } else {
                antpwr.setPowerW(Integer.parseInt(asicW));
                antPwrList.add(antpwr);
            }
        }

        @Override
        protected String tagSubtag() {
            return "URFAPW";
        }

        @Override
        public String toString() {

            // Writes the same letter format that getBean parses. Example: antenna 2 with read 30
            // and write 25 gives 30C25D. Any number outside 1 to 4 uses A and B like antenna 1.
            switch (antNumber) {
                case 1:
                    return powerR + "A" + powerW + "B";
                case 2:
                    return powerR + "C" + powerW + "D";
                case 3:
                    return powerR + "E" + powerW + "F";
                case 4:
                    return powerR + "G" + powerW + "H";
                default:
                    return powerR + "A" + powerW + "B";
            }

        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            AntPower antPower = (AntPower) o;
            // Only antNumber is compared, and hashCode hashes the same field, so two beans with
            // different powers for one antenna are equal.
            return antNumber == antPower.antNumber;
        }

        @Override
        public int hashCode() {
            return Objects.hash(antNumber);
        }
    }

}
