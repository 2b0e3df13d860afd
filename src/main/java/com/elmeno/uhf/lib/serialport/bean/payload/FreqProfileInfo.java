/*
 * Models a frequency-profile response laid out in ten bytes from offset tl. Those bytes are a
 * one-byte profile, a four-byte minimum frequency, a four-byte maximum frequency and a one-byte
 * frequency count. toBean cuts these out of the payload held by AbsPayload and keeps each as a
 * HexUtil string. valueOfTLV2Bytes concatenates them back in the same order. The nested builder
 * sets fields and raw bytes directly without calling toBean, so byte parsing happens only on a
 * later toBean call. The class is marked deprecated.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

/**
 * 回应添加此频表
 * Response to add this table
 */
@Deprecated
public class FreqProfileInfo extends AbsPayload {
    
    String profile;
    String minFrequency;
    String maxFrequency;
    String numFrequencies;

    public FreqProfileInfo() {
    }

    @Override
    public String valueOfTLV2Bytes() {
        // The concatenation order mirrors the byte order read in toBean, so a parsed payload
        // yields its four hex pieces end to end. Null fields appear as "null".
        return profile+minFrequency+maxFrequency+numFrequencies;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getMinFrequency() {
        return minFrequency;
    }

    public void setMinFrequency(String minFrequency) {
        this.minFrequency = minFrequency;
    }

    public String getMaxFrequency() {
        return maxFrequency;
    }

    public void setMaxFrequency(String maxFrequency) {
        this.maxFrequency = maxFrequency;
    }

    public String getNumFrequencies() {
        return numFrequencies;
    }

    public void setNumFrequencies(String numFrequencies) {
        this.numFrequencies = numFrequencies;
    }

    //1	BYTE	Hexadecimal	Frequency Profile
    //4	DWORD	Hexadecimal	Min Frequency
    //4	DWORD	Hexadecimal	Max Frequency
    //1	BYTE	Hexadecimal	Number of Frequencies
    @Override
    public void toBean() {
        // A null getTLVs() result leaves every field untouched.
        if(getTLVs()!=null){
            profile= HexUtil.byte2HexString(this.payLoadContent[tl]);
            // Worked offsets for tl = 3: profile is index 3, the minimum frequency is 4 to 7, the
            // maximum is 8 to 11, and the count is index 12. The payload needs at least tl + 10
            // bytes, or the direct index at tl + 9 throws ArrayIndexOutOfBoundsException.
            minFrequency= HexUtil.bytes2HexString(subOfOriginByte(tl+1,4));
            maxFrequency= HexUtil.bytes2HexString(subOfOriginByte(tl+5,4));
            // The count is read by direct indexing rather than through subOfOriginByte, like the
            // profile byte.
            numFrequencies= HexUtil.byte2HexString(this.payLoadContent[tl+9]);
        }
    }
    @SuppressWarnings("unused")
    public static final class FreqProfileInfoBuilder {
        private String profile;
        private String minFrequency;
        private String maxFrequency;
        private String numFrequencies;
        private byte[] originByte;
        private int tl;

        private FreqProfileInfoBuilder() {
        }

        public static FreqProfileInfoBuilder aFreqProfileInfo() {
            return new FreqProfileInfoBuilder();
        }

        public FreqProfileInfoBuilder withProfile(String profile) {
            this.profile = profile;
            return this;
        }

        public FreqProfileInfoBuilder withMinFrequency(String minFrequency) {
            this.minFrequency = minFrequency;
            return this;
        }

        public FreqProfileInfoBuilder withMaxFrequency(String maxFrequency) {
            this.maxFrequency = maxFrequency;
            return this;
        }

        public FreqProfileInfoBuilder withNumFrequencies(String numFrequencies) {
            this.numFrequencies = numFrequencies;
            return this;
        }

        public FreqProfileInfoBuilder withOriginByte(byte[] originByte) {
            this.originByte = originByte;
            return this;
        }

        public FreqProfileInfoBuilder withTl(int tl) {
            this.tl = tl;
            return this;
        }

        public FreqProfileInfo build() {
            FreqProfileInfo freqProfileInfo = new FreqProfileInfo();
            freqProfileInfo.setProfile(profile);
            freqProfileInfo.setMinFrequency(minFrequency);
            freqProfileInfo.setMaxFrequency(maxFrequency);
            freqProfileInfo.setNumFrequencies(numFrequencies);
            // The raw bytes are handed to the base class so that toBean can parse them later; the
            // field strings set just above are kept as given until then.
            freqProfileInfo.setPayLoadContent(originByte);
            return freqProfileInfo;
        }
    }
}
