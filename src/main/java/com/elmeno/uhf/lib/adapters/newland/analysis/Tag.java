/*
 * Holds one tag read as strings filled in field by field, plus a sighting counter that starts at
 * 1. Identity rests on EPC and TID alone, so two reads of the same tag with different RSSI,
 * antenna or timestamp compare equal; TagsPool relies on this to merge repeats and raise invTimes.
 * Fields are package-private so TagParcelable and same-package rule classes set them directly.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

import java.util.Objects;

public class Tag {

    String swr;

    /**
     * Only EPC and TID are compared; every other field, swr and invTimes included, is ignored, and
     * two tags whose EPC and TID are both null are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            System.out.println("same object instance");
            return true;
        }

        if (o == null || getClass() != o.getClass()) return false;
        Tag tag = (Tag) o;
        return Objects.equals(EPC, tag.EPC) && Objects.equals(TID, tag.TID);
    }

    /**
     * Must stay in step with equals: hashing the same two fields keeps equal tags in one bucket.
     * Changing EPC or TID on a tag already held in a hash-based collection leaves it filed under
     * its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(EPC, TID);
    }

    String EPC;
    String TID;
    String RSSI;
    String antNum;
    String freq;
    String timeStamp;
    String phaseValueStart;
    String phaseValueEnd;

    public String getSwr() {
        return swr;
    }

    public void setSwr(String swr) {
        this.swr = swr;
    }

    String embedData;
    /**
     * Counts how often this EPC/TID pair was seen; a new tag is its first sighting, hence 1 rather
     * than 0.
     */
    int invTimes = 1;

    public int getInvTimes() {
        return invTimes;
    }

    public void setInvTimes(int invTimes) {
        this.invTimes = invTimes;
    }

    public Tag() {}

    public String getEPC() {
        return EPC;
    }

    public void setEPC(String EPC) {
        this.EPC = EPC;
    }

    public String getTID() {
        return TID;
    }

    public void setTID(String TID) {
        this.TID = TID;
    }

    public String getRSSI() {
        return RSSI;
    }

    public void setRSSI(String RSSI) {
        this.RSSI = RSSI;
    }

    public String getAntNum() {
        return antNum;
    }

    public void setAntNum(String antNum) {
        this.antNum = antNum;
    }

    public String getFreq() {
        return freq;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPhaseValueStart() {
        return phaseValueStart;
    }

    public void setPhaseValueStart(String phaseValueStart) {
        this.phaseValueStart = phaseValueStart;
    }

    public String getPhaseValueEnd() {
        return phaseValueEnd;
    }

    public void setPhaseValueEnd(String phaseValueEnd) {
        this.phaseValueEnd = phaseValueEnd;
    }

    public String getEmbedData() {
        return embedData;
    }

    public void setEmbedData(String embedData) {
        this.embedData = embedData;
    }

    @Override
    public String toString() {
        return "Tag{" +
                "EPC='" + EPC + '\'' +
                ", TID='" + TID + '\'' +
                ", RSSI='" + RSSI + '\'' +
                ", antNum='" + antNum + '\'' +
                ", freq='" + freq + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", phaseValueStart='" + phaseValueStart + '\'' +
                ", phaseValueEnd='" + phaseValueEnd + '\'' +
                ", embedData='" + embedData + '\'' +
                ", invTimes=" + invTimes +
                ", swr='" + swr + '\'' +
                '}';
    }

    /**
     * Sets only EPC and TID, which is enough for a key that equals a pooled tag; every other field
     * stays null and invTimes stays 1.
     */
    public static final class TagBuilder {
        private String EPC;
        private String TID;

        private TagBuilder() {
        }

        public static TagBuilder aTag() {
            return new TagBuilder();
        }

        public TagBuilder withEPC(String EPC) {
            this.EPC = EPC;
            return this;
        }

        public TagBuilder withTID(String TID) {
            this.TID = TID;
            return this;
        }

        public Tag build() {
            Tag tag = new Tag();
            tag.setEPC(EPC);
            tag.setTID(TID);
            return tag;
        }
    }
}
