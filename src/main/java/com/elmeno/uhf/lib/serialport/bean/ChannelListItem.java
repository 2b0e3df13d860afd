/*
 * Groups a frequency string, two Caps and two rfu strings into one channel entry, built by the
 * constructor or by the nested builder. toString joins the fields with no separators in the order
 * freq, caps1, caps2, rfu1, rfu2, so each Caps adds its three characters.
 */
package com.elmeno.uhf.lib.serialport.bean;

public class ChannelListItem {
    String freq;
    Caps caps1;
    Caps caps2;
    String rfu1;
    String rfu2;

    public ChannelListItem(String freq, Caps caps1, Caps caps2, String rfu1, String rfu2) {
        this.freq = freq;
        this.caps1 = caps1;
        this.caps2 = caps2;
        this.rfu1 = rfu1;
        this.rfu2 = rfu2;
    }

    @Override
    public String toString() {
        // Both Caps must be set, because calling toString on a null caps1 or caps2 throws
        // NullPointerException, while null strings print as "null".
        return freq+caps1.toString()+caps2.toString()+rfu1+rfu2;
    }

    public String getFreq() {
        return freq;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public Caps getCaps1() {
        return caps1;
    }

    public void setCaps1(Caps caps1) {
        this.caps1 = caps1;
    }

    public Caps getCaps2() {
        return caps2;
    }

    public void setCaps2(Caps caps2) {
        this.caps2 = caps2;
    }

    public String getRfu1() {
        return rfu1;
    }

    public void setRfu1(String rfu1) {
        this.rfu1 = rfu1;
    }

    public String getRfu2() {
        return rfu2;
    }

    public void setRfu2(String rfu2) {
        this.rfu2 = rfu2;
    }

    /**
     * Fields left unset by the with-methods stay null, and build passes them to the constructor as
     * null.
     */
    public static final class ChannelListItemBuilder {
        private String freq;
        private Caps caps1;
        private Caps caps2;
        private String rfu1;
        private String rfu2;

        private ChannelListItemBuilder() {
        }

        /**
         * The builder's constructor is private, so this is the only way to get one, and each call
         * returns a fresh builder.
         */
        public static ChannelListItemBuilder aChannelListItem() {
            return new ChannelListItemBuilder();
        }

        public ChannelListItemBuilder withFreq(String freq) {
            this.freq = freq;
            return this;
        }

        public ChannelListItemBuilder withCaps1(Caps caps1) {
            this.caps1 = caps1;
            return this;
        }

        public ChannelListItemBuilder withCaps2(Caps caps2) {
            this.caps2 = caps2;
            return this;
        }

        public ChannelListItemBuilder withRfu1(String rfu1) {
            this.rfu1 = rfu1;
            return this;
        }

        public ChannelListItemBuilder withRfu2(String rfu2) {
            this.rfu2 = rfu2;
            return this;
        }

        public ChannelListItem build() {
            return new ChannelListItem(freq, caps1, caps2, rfu1, rfu2);
        }
    }
}
