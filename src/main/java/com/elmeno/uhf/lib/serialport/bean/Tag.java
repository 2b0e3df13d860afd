/*
 * Represents a tag read, identified by its EPC and TID strings, with a read counter invTimes.
 * TagBuilder creates instances and sets only the two identifiers.
 */
package com.elmeno.uhf.lib.serialport.bean;

import java.util.Objects;

public class Tag {
    String EPC;
    String TID;

    /**
     * Starts at 1 so that a freshly built tag counts its first read, and the builder never changes
     * it.
     */
    int invTimes =1;//标签盘点到的次数

    public int getInvTimes() {
        return invTimes;
    }

    public void setInvTimes(int invTimes) {
        this.invTimes = invTimes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Tag tag = (Tag) o;
        // Equality ignores invTimes, so two reads with the same EPC and TID are equal and collide
        // in hash-based sets or maps even when their counts differ.
        return Objects.equals(EPC, tag.EPC) && Objects.equals(TID, tag.TID);

    }

    @Override
    public int hashCode() {

        return Objects.hash(EPC, TID);
    }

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
