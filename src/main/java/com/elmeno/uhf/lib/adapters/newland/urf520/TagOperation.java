/*
 * Builds the data strings for the reader's tag kill, lock, write and read commands. Each operation
 * is a BaseCMD whose data() joins a filter string with a detail string, and tagSubTag() supplies
 * the command name. The filter picks the target tag and carries the access password; the detail
 * carries the operation's own parameters. Every field is written as its value followed by a
 * one-letter marker (X, Y, Z, T, N, K or W, M, P, L, V, R). The detail classes form a chain
 * (TagOperationDetail, then _RWL, then _RW) that adds timeout and antenna, then memory area, then
 * start word; BaseCMD frames the result for sending.
 */
package com.elmeno.uhf.lib.adapters.newland.urf520;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public abstract class TagOperation extends URF520CMDs.BaseCMD {


    /**
     * Sent by ordinal through getLockType, so LOCK is 0 and UNLOCK_PEM is 3; reordering the
     * constants changes what the reader receives.
     */
    public enum LockOperator {
        LOCK, UNLOCK, LOCK_PEM, UNLOCK_PEM
    }

    /**
     * Sent by ordinal with an "X" marker, from EPC as 0 to KILL_PWD as 3; this numbering is
     * separate from URF520CMDs.MemoryArea.
     */
    public enum MemoryAreaLock {
        EPC, USER, ACCESS_PWD, KILL_PWD
    }

    protected TagOperationFilter filter;

    public TagOperation(TagOperationFilter filter, ICommunication mCommunication) {
        super(mCommunication);
        this.filter = filter;
    }

    @Override
    String data() {
        // The filter must come before the detail; for example, a read gives "<pwd hex>W0M32P96L<v
        // hex>V" followed by "1X2Y6Z1000T1N".
        return getFilter() + getDetail();
    }

    protected String getFilter() {
        return filter.toString();
    }
    protected abstract String getDetail();

    public static class TagKill extends TagOperation {
        TagOperation.KillOperationDetail detail;

        /**
         * The parameter type is narrowed to TagOperationFilterKill because the filter's toString
         * checks the class name and writes "K" instead of "W" only for that type.
         */
        public TagKill(TagOperation.TagOperationFilterKill filter, TagOperation.KillOperationDetail detail, ICommunication mCommunication) {
            super(filter,mCommunication);
            this.detail = detail;
        }

        @Override
        protected String getDetail() {
            // A kill carries only timeout and antenna, so the default detail is "1000T1N".
            return detail.getTO() + detail.getAntId();
        }
        @Override
        String tagSubTag() {
            return "URFTKL";
        }
    }

    public static class TagLock extends TagOperation {
        TagOperation.LockOperationDetail detail;

        public TagLock(TagOperation.TagOperationFilter filter, TagOperation.LockOperationDetail detail, ICommunication mCommunication) {
            super(filter,mCommunication);
            this.detail = detail;
        }

        @Override
        protected String getDetail() {
            // Order is area, lock type, timeout, antenna; LockOperationDetail(USER, LOCK) gives
            // "1X0Y1000T1N".
            return detail.getMemoryAreaLock()+ detail.getLockType() +detail.getTO() + detail.getAntId();
        }
        @Override
        String tagSubTag() {
            return "URFTLK";
        }
    }

    public static class TagWrite extends TagOperation {
        TagOperation.WriteOperationDetail detail;

        public TagWrite(TagOperation.TagOperationFilter filter,TagOperation.WriteOperationDetail detail, ICommunication mCommunication) {
            super(filter,mCommunication);
            this.detail = detail;
        }

        @Override
        String tagSubTag() {
            return "URFTWR";
        }

        @Override
        protected String getDetail() {
            // Order is area, start word, value, timeout, antenna; MemoryArea.USER, start word 2
            // and the bytes {0x12, 0x34} give "3X2Y" + hex of the bytes + "Z1000T1N".
            return detail.getM() + detail.getStartWord() + detail.getValueWord() + detail.getTO() + detail.getAntId();
        }
    }

    public static class TagRead extends TagOperation {
        TagOperation.ReadOperationDetail detail;

        public TagRead(TagOperation.TagOperationFilter filter, TagOperation.ReadOperationDetail detail, ICommunication mCommunication) {
            super(filter,mCommunication);
            this.detail = detail;
        }

        @Override
        protected String getDetail() {
            // Order is area, start word, word count, timeout, antenna; MemoryArea.EPC, start 2,
            // length 6 give "1X2Y6Z1000T1N".
            return detail.getM() + detail.getStartWord() + detail.getLenWord() + detail.getTO() + detail.getAntId() ;
        }

        @Override
        String tagSubTag() {
            return "URFTRD";
        }
    }

    public static class KillOperationDetail extends TagOperationDetail {

        public KillOperationDetail(int to, int antId) {
            super(to, antId);
        }

        public KillOperationDetail(){
            // Both defaults are also used by the other detail classes: timeout 1000 and antenna 1.
            this(1000,1);
        }
    }

    public static class LockOperationDetail extends TagOperationDetail {
        private MemoryAreaLock target;
        private LockOperator operator;

        public LockOperationDetail(int to, int antId, MemoryAreaLock target, LockOperator operator) {
            super(to, antId);
            this.target = target;
            this.operator = operator;
        }

        public LockOperationDetail(MemoryAreaLock target, LockOperator operator) {
            this(1000,1,target,operator);
        }

        protected String getMemoryAreaLock(){
            // This is the ordinal of MemoryAreaLock, so ACCESS_PWD gives "2X".
            return target.ordinal() + "X";
        }

        private String getLockType(){
            // This is the ordinal of LockOperator, so UNLOCK_PEM gives "3Y".
            return operator.ordinal() + "Y";
        }
    }

    public static class WriteOperationDetail extends TagOperationDetail_RW {
        private byte[] valueWord;

        public WriteOperationDetail(int to, int antId, URF520CMDs.MemoryArea m, int startWord, byte[] valueWord) {
            super(to, antId, m, startWord);
            this.valueWord = valueWord;
        }
        public WriteOperationDetail(URF520CMDs.MemoryArea m, int startWord, byte[] valueWord) {
            this(1000,1,m,startWord,valueWord);
        }

        protected String getValueWord(){
            // The bytes become hex text closed by "Z"; the word count the reader writes comes from
            // this data, not from a separate length field.
            return HexUtil.bytes2HexString(valueWord) + "Z";
        }
    }

    public static class ReadOperationDetail extends TagOperationDetail_RW{
        private int lenWord;

        public ReadOperationDetail(int to, int antId, URF520CMDs.MemoryArea m, int startWord, int lenWord) {
            super(to, antId, m, startWord);
            this.lenWord = lenWord;
        }

        public ReadOperationDetail(URF520CMDs.MemoryArea m, int startWord, int lenWord) {
            this(1000,1,m,startWord,lenWord);
        }

        protected String getLenWord(){
            // The length is a decimal word count closed by "Z", so 6 gives "6Z".
            return lenWord + "Z";
        }
    }

    /**
     * Adds the start word as a decimal value with "Y" (2 gives "2Y") on top of the area and the
     * timeout/antenna fields.
     */
    static class TagOperationDetail_RW extends TagOperationDetail_RWL {
        private int startWord;

        public TagOperationDetail_RW(int to, int antId, URF520CMDs.MemoryArea m, int startWord) {
            super(to, antId, m);
            this.startWord = startWord;
        }
        protected String getStartWord(){
            return startWord + "Y";
        }
    }
    /**
     * Adds the memory area, written as its MemoryArea ordinal with "X", so EPC gives "1X" and USER
     * gives "3X".
     */
    static class TagOperationDetail_RWL extends TagOperationDetail {
        private URF520CMDs.MemoryArea m;

        public TagOperationDetail_RWL(int to, int antId, URF520CMDs.MemoryArea m) {
            super(to, antId);
            this.m = m;
        }
        protected String getM(){
            return m.ordinal() + "X";
        }
    }

    /**
     * Base of every detail: timeout and antenna as decimal values, written as "<to>T" and
     * "<antId>N".
     */
    static class TagOperationDetail{
        private int to;
        private int antId;

        public TagOperationDetail(int to, int antId) {
            this.to = to;
            this.antId = antId;
        }
        protected String getTO(){
            return to + "T";
        }

        protected String getAntId() {
            return antId + "N";
        }
    }

    public static class TagOperationFilterKill extends TagOperationFilter{
        public TagOperationFilterKill(URF520CMDs.MemoryAreaFilter m, int startBit, int lenBit, byte[] v, byte[] pwd) {
            super(m, startBit, lenBit, v, pwd);
        }
        public TagOperationFilterKill(TagOperationFilter t) {
            // Copies the fields of any filter so it is tagged "K"; the v and pwd arrays are passed
            // by reference, so both filters share them.
            this(t.m, t.startBit, t.lenBit,t.v,t.pwd);
        }
    }

    public static class TagOperationFilterInv extends TagOperationFilter{
        boolean isReverse;
        public TagOperationFilterInv(URF520CMDs.MemoryAreaFilter m, int startBit, int lenBit, byte[] v, byte[] pwd,boolean isReverse) {
            super(m, startBit, lenBit, v, pwd);
            this.isReverse = isReverse;
        }
        public TagOperationFilterInv(TagOperationFilter t,boolean isReverse) {
            this(t.m, t.startBit, t.lenBit,t.v,t.pwd,isReverse);
        }

        @Override
        public String toString() {
            // Appends the reverse flag after the "V" field, so the string ends "...V1R" when
            // reversed and "...V0R" otherwise.
            return super.toString() + (isReverse?"1":"0") + "R";
        }
    }

    public static class TagOperationFilter{
        URF520CMDs.MemoryAreaFilter m;
        int startBit;
        int lenBit;
        public byte[] v;
        public byte[] pwd;

        public TagOperationFilter(URF520CMDs.MemoryAreaFilter m, int startBit, int lenBit, byte[] v, byte[] pwd) {
            this.m = m;
            this.startBit = startBit;
            this.lenBit = lenBit;
            this.v = v;
            this.pwd = pwd;
        }

        public TagOperationFilter(byte[] v) {
            // Defaults are area EPC, start bit 32, length 96 bits and a four-byte zero password;
            // only the value to match is supplied.
            this(URF520CMDs.MemoryAreaFilter.EPC, 32, 96,v,new byte[]{0,0,0,0});
        }

        // Kill filters are marked with "K", all others with "W"
        @Override
        public String toString() {
            // The field order is password hex, K/W, area ordinal + "M", start bit + "P", bit
            // length + "L", value hex + "V". The comparison uses simple names, so
            // TagOperationFilterInv and any subclass of TagOperationFilterKill get "W". For
            // example, new TagOperationFilter(v) gives the hex of four zero bytes, then
            // "W0M32P96L", then the hex of v and "V".
            return HexUtil.bytes2HexString(pwd) + (TagOperationFilterKill.class.getSimpleName().equals(getClass().getSimpleName())?"K":"W") +  m.ordinal() + "M" + startBit + "P" + lenBit + "L" + HexUtil.bytes2HexString(v) + "V";
        }
    }

}
