/*
 * Holds one inventory transfer record as six parts (statistics, tag header, EPC, XPC, TID and a
 * finish marker), each an inner class whose fields are strings. When getTLVs() returns non-null,
 * toBean creates empty part objects, and every string inside them stays null until a caller fills
 * it through the part setters. valueOfTLV2Bytes then joins the parts' toString results in that
 * fixed order. Either toBean with TLVs present or all six setters must run before it.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

public class InventoryTransDataPayload extends AbsPayload {

    /**
     * Null until toBean or setStatistics runs; valueOfTLV2Bytes needs this and the five part
     * fields below to be non-null.
     */
    Statistics statistics;

    InvTagHead invTagHead;

    TagEPC tagEPC;

    TagXPC tagXPC;

    TagTID tagTID;

    InvFinished invFinished;

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    public InvTagHead getInvTagHead() {
        return invTagHead;
    }

    public void setInvTagHead(InvTagHead invTagHead) {
        this.invTagHead = invTagHead;
    }

    public TagEPC getTagEPC() {
        return tagEPC;
    }

    public void setTagEPC(TagEPC tagEPC) {
        this.tagEPC = tagEPC;
    }

    public TagXPC getTagXPC() {
        return tagXPC;
    }

    public void setTagXPC(TagXPC tagXPC) {
        this.tagXPC = tagXPC;
    }

    public TagTID getTagTID() {
        return tagTID;
    }

    public void setTagTID(TagTID tagTID) {
        this.tagTID = tagTID;
    }

    public InvFinished getInvFinished() {
        return invFinished;
    }

    public void setInvFinished(InvFinished invFinished) {
        this.invFinished = invFinished;
    }

    @Override
    public String valueOfTLV2Bytes() {
        StringBuilder builder = new StringBuilder();
        builder.append(statistics.toString())
                .append(invTagHead.toString())
                .append(tagEPC.toString())
                .append(tagXPC.toString())
                .append(tagTID.toString())
                .append(invFinished.toString());
        return builder.toString();
    }

    @Override
    public void toBean() {
        // Each call with TLVs present replaces every part with a fresh, empty instance and
        // discards values set earlier through the setters. With no TLVs, the existing parts are
        // kept as they are.
        if (null != getTLVs()) {
            statistics = new Statistics();
            invTagHead = new InvTagHead();
            tagEPC = new TagEPC();
            tagXPC = new TagXPC();
            tagTID = new TagTID();
            invFinished = new InvFinished();
        }

    }

    /**
     * Round statistics as nineteen string fields, all null in a new instance. Being a non-static
     * inner class, it can only be created with an enclosing InventoryTransDataPayload instance, as
     * toBean does.
     */
    class Statistics {
        String timestamp;

        String roundCnt;

        String tuningStatus;

        String rssiLogMean;

        String sensitivity;

        /**
         * Capitalised name, so setQ assigns it without this., because its parameter q differs in
         * case.
         */
        String Q;

        String frequency;

        String adc;

        String tagCnt;

        String emptySlotCnt;

        String slotCnt;

        String collisionCnt;

        String preambleErrCnt;

        String crcErrCnt;

        String headerErrCnt;

        String rxCountErrCnt;

        String resendAckCnt;

        String noiseSuspicionCnt;

        String temperature;

        public Statistics() {
        }


        /**
         * Appends the fields in declaration order, timestamp first and temperature last. With
         * every field null, the result is the word null repeated nineteen times.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(timestamp)
                    .append(roundCnt)
                    .append(tuningStatus)
                    .append(rssiLogMean)
                    .append(sensitivity)
                    .append(Q)
                    .append(frequency)
                    .append(adc)
                    .append(tagCnt)
                    .append(emptySlotCnt)
                    .append(slotCnt)
                    .append(collisionCnt)
                    .append(preambleErrCnt)
                    .append(crcErrCnt)
                    .append(headerErrCnt)
                    .append(rxCountErrCnt)
                    .append(resendAckCnt)
                    .append(noiseSuspicionCnt)
                    .append(temperature);

            return builder.toString();
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getRoundCnt() {
            return roundCnt;
        }

        public void setRoundCnt(String roundCnt) {
            this.roundCnt = roundCnt;
        }

        public String getTuningStatus() {
            return tuningStatus;
        }

        public void setTuningStatus(String tuningStatus) {
            this.tuningStatus = tuningStatus;
        }

        public String getRssiLogMean() {
            return rssiLogMean;
        }

        public void setRssiLogMean(String rssiLogMean) {
            this.rssiLogMean = rssiLogMean;
        }

        public String getSensitivity() {
            return sensitivity;
        }

        public void setSensitivity(String sensitivity) {
            this.sensitivity = sensitivity;
        }

        public String getQ() {
            return Q;
        }

        public void setQ(String q) {
            Q = q;
        }

        public String getFrequency() {
            return frequency;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }

        public String getAdc() {
            return adc;
        }

        public void setAdc(String adc) {
            this.adc = adc;
        }

        public String getTagCnt() {
            return tagCnt;
        }

        public void setTagCnt(String tagCnt) {
            this.tagCnt = tagCnt;
        }

        public String getEmptySlotCnt() {
            return emptySlotCnt;
        }

        public void setEmptySlotCnt(String emptySlotCnt) {
            this.emptySlotCnt = emptySlotCnt;
        }

        public String getSlotCnt() {
            return slotCnt;
        }

        public void setSlotCnt(String slotCnt) {
            this.slotCnt = slotCnt;
        }

        public String getCollisionCnt() {
            return collisionCnt;
        }

        public void setCollisionCnt(String collisionCnt) {
            this.collisionCnt = collisionCnt;
        }

        public String getPreambleErrCnt() {
            return preambleErrCnt;
        }

        public void setPreambleErrCnt(String preambleErrCnt) {
            this.preambleErrCnt = preambleErrCnt;
        }

        public String getCrcErrCnt() {
            return crcErrCnt;
        }

        public void setCrcErrCnt(String crcErrCnt) {
            this.crcErrCnt = crcErrCnt;
        }

        public String getHeaderErrCnt() {
            return headerErrCnt;
        }

        public void setHeaderErrCnt(String headerErrCnt) {
            this.headerErrCnt = headerErrCnt;
        }

        public String getRxCountErrCnt() {
            return rxCountErrCnt;
        }

        public void setRxCountErrCnt(String rxCountErrCnt) {
            this.rxCountErrCnt = rxCountErrCnt;
        }

        public String getResendAckCnt() {
            return resendAckCnt;
        }

        public void setResendAckCnt(String resendAckCnt) {
            this.resendAckCnt = resendAckCnt;
        }

        public String getNoiseSuspicionCnt() {
            return noiseSuspicionCnt;
        }

        public void setNoiseSuspicionCnt(String noiseSuspicionCnt) {
            this.noiseSuspicionCnt = noiseSuspicionCnt;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }
    }

    /**
     * Per-tag header of nine string fields. Like the other parts, it is a non-static inner class
     * created in toBean.
     */
    class InvTagHead {
        String slotId;

        String timestamp;

        String antenna;

        /**
         * Capitalised name, so setAgc assigns it without this., because its parameter agc differs
         * in case.
         */
        String Agc;

        String rssiLogI;

        String rssiLogQ;

        String rssiLinI;

        String rssiLinQ;

        String pc;

        /**
         * Appends all nine fields in declaration order, slotId first and pc last. Unset fields
         * come out as the text null.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(slotId)
                    .append(timestamp)
                    .append(antenna)
                    .append(Agc)
                    .append(rssiLogI)
                    .append(rssiLogQ)
                    .append(rssiLinI)
                    .append(rssiLinQ)
                    .append(pc);
            return builder.toString();
        }

        public String getSlotId() {
            return slotId;
        }

        public void setSlotId(String slotId) {
            this.slotId = slotId;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getAntenna() {
            return antenna;
        }

        public void setAntenna(String antenna) {
            this.antenna = antenna;
        }

        public String getAgc() {
            return Agc;
        }

        public void setAgc(String agc) {
            Agc = agc;
        }

        public String getRssiLogI() {
            return rssiLogI;
        }

        public void setRssiLogI(String rssiLogI) {
            this.rssiLogI = rssiLogI;
        }

        public String getRssiLogQ() {
            return rssiLogQ;
        }

        public void setRssiLogQ(String rssiLogQ) {
            this.rssiLogQ = rssiLogQ;
        }

        public String getRssiLinI() {
            return rssiLinI;
        }

        public void setRssiLinI(String rssiLinI) {
            this.rssiLinI = rssiLinI;
        }

        public String getRssiLinQ() {
            return rssiLinQ;
        }

        public void setRssiLinQ(String rssiLinQ) {
            this.rssiLinQ = rssiLinQ;
        }

        public String getPc() {
            return pc;
        }

        public void setPc(String pc) {
            this.pc = pc;
        }
    }

    /**
     * Length and data pair, both null until set.
     */
    class TagEPC {
        String length;

        String data;

        public TagEPC() {

        }

        /**
         * Writes length before data, so in the joined payload output each part's length precedes
         * its bytes.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(length)
                    .append(data);
            return builder.toString();
        }

        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    /**
     * Same length-then-data shape and toString output as TagEPC, with both fields null until set.
     */
    class TagXPC {
        String length;

        String data;

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(length)
                    .append(data);
            return builder.toString();
        }

        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    /**
     * Same length-then-data shape and toString output as TagEPC, with both fields null until set.
     */
    class TagTID {
        String length;

        String data;

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(length)
                    .append(data);
            return builder.toString();
        }

        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    /**
     * Has no fields. Its toString returns an empty string, so this last part adds nothing to the
     * output of valueOfTLV2Bytes.
     */
    class InvFinished {
        @Override
        public String toString() {
            return "";
        }


    }
}
