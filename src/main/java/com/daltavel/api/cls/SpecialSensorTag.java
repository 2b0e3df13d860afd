/*
 * Decodes reader responses for sensor tags. ParseOfEPCinfo unpacks the common header (tag type,
 * RSSI, frequency, phase, PC, EPC, CRC), checks it against the type code from TagTypeE, and
 * returns the offset where the sensor payload begins. The base TagTypeE returns null, so
 * subclasses override it. ParseSpecialSensorInfo takes a buffer and a start offset of that same
 * form. Tag_SCR409 turns five signed fields into a temperature rounded to two decimals, and
 * TagType maps the codes 1 to 9 to named kinds.
 */
package com.daltavel.api.cls;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SpecialSensorTag {
    /**
     * Length byte from the header, which covers the two PC bytes, the EPC and the two CRC bytes;
     * this is why EpcId gets Epclen - 4 bytes.
     */
    public short Epclen;
    public byte[] PC;
    public byte[] EpcId;
    public byte[] CRC;
    public int RSSI;
    public int Frequency;
    public int Phase;
    protected byte datalen;
    protected byte[] data;
    protected byte[] outdata;
    protected int outdatalen;
    public int timeout;
    public byte[] accesspwd;
    protected int pos;

    public SpecialSensorTag() {
        super();
        this.PC = new byte[2];
        this.EpcId = null;
        this.CRC = new byte[2];
        // Empty arrays rather than null, so ToByteData and outdata give a zero-length result
        // before any parse.
        this.data = new byte[0];
        this.datalen = 0;
        this.outdata = new byte[0];
        this.outdatalen = 0;
    }

    public byte[] ToByteData() {
        return this.data;
    }

    public TagType TagTypeE() {
        return null;
    }

    // Returns the offset just past the CRC bytes.
    protected int ParseOfEPCinfo(final byte[] re, final int relen) throws Exception {
        int repos = 0;
        // Nine bytes is the fixed header up to and including the Epclen byte at index 8, and relen
        // may not exceed the array it describes.
        if (relen < 9 || re.length < relen) {
            throw new Exception("len<7");
        }
        // The expected code comes from the overriding TagTypeE, so parsing with the wrong subclass
        // fails here.
        if ((re[0] << 8 | re[1]) != TagTypeE().value()) {
            throw new Exception("tagtype");
        }
        // re[2] is taken as a signed byte, so RSSI ranges from -128 to 127.
        this.RSSI = re[2];
        // 24-bit big-endian value; masking each byte with 0xFF stops the sign of a byte from
        // spreading into the higher bits.
        this.Frequency = ((re[3] & 0xFF) << 16 | (re[4] & 0xFF) << 8 | (re[5] & 0xFF));
        this.Phase = ((re[6] & 0xFF) << 8 | (re[7] & 0xFF));
        this.Epclen = (short)(re[8] & 0xFF);
        // Epclen below 4 leaves no room for PC and CRC. Example: Epclen 16 puts PC at 9-10, twelve
        // EPC bytes at 11-22 and CRC at 23-24, so relen must be at least 25, and 25 is returned.
        if (this.Epclen < 4 || relen < this.Epclen + 9) {
            throw new Exception("len<7+epclen");
        }
        this.PC[0] = re[9];
        this.PC[1] = re[10];
        System.arraycopy(re, repos = 11, this.EpcId = new byte[this.Epclen - 4], 0, this.EpcId.length);
        repos += this.EpcId.length;
        this.CRC[0] = re[repos];
        this.CRC[1] = re[++repos];
        ++repos;
        // The whole response, header included, is kept in outdata as a fresh copy of relen bytes.
        System.arraycopy(re, 0, this.outdata = new byte[relen], 0, relen);
        this.outdatalen = this.outdata.length;
        return repos;
    }

    public enum TagType
    {
        NMV2D_v1_1(1),
        LTU32(2),
        FM13DT160(3),
        KX2005X_BL(4),
        E_MAN_EWIZ(5),
        FUJITSU_MB97R8110(6),
        NXP_U8_U8M(7),
        EPCV2_Auth(8),
        SCR409(9);

        int code;

        private TagType(final int acode) {
            this.code = acode;
        }

        /**
         * Overload taking the numeric code; codes outside 1 to 9 give null instead of an
         * exception, unlike the enum's generated valueOf(String).
         */
        static TagType valueOf(final int acode) {
            switch (acode) {
                case 1: {
                    return TagType.NMV2D_v1_1;
                }
                case 2: {
                    return TagType.LTU32;
                }
                case 3: {
                    return TagType.FM13DT160;
                }
                case 4: {
                    return TagType.KX2005X_BL;
                }
                case 5: {
                    return TagType.E_MAN_EWIZ;
                }
                case 6: {
                    return TagType.FUJITSU_MB97R8110;
                }
                case 7: {
                    return TagType.NXP_U8_U8M;
                }
                case 8: {
                    return TagType.EPCV2_Auth;
                }
                case 9: {
                    return TagType.SCR409;
                }
                default: {
                    return null;
                }
            }
        }

        public int value() {
            return this.code;
        }
    }

    /**
     * Non-static inner class, so creating one needs an enclosing SpecialSensorTag instance.
     */
    public class Tag_SCR409 extends SpecialSensorTag implements ParseInfo
    {
        private TagType tagtype;
        public float temperature;
        private float dX;
        private float A;
        private float B;
        private float a;
        private float X;

        public Tag_SCR409() {
            this.tagtype = TagType.SCR409;
            // NaN means no valid reading; each parse resets it to NaN first, and it stays NaN on
            // every error path.
            this.temperature = Float.NaN;
            this.timeout = 1000;
            this.accesspwd = null;
        }

        @Override
        public TagType TagTypeE() {
            return this.tagtype;
        }

        private float getTemperature() {
            return this.CalculateTemperature(this.A, this.B, this.a, this.X, this.dX);
        }

        @Override
        public Reader.READER_ERR ParseSpecialSensorInfo(final byte[] re, int repos) {
            // Reads ten bytes from repos: dX, A, B, a and X, two bytes each, high byte first.
            this.temperature = Float.NaN;
            // Each coefficient is sign-magnitude: bit 0x40 of the high byte is the sign.
            this.dX = (((re[repos] & 0x40) == 0x0) ? 1 : -1) * ((re[repos] & 0x1F) << 8 | (re[++repos] & 0xFF));
            // dX keeps only 13 magnitude bits (mask 0x1F), while A, B and a keep 14 (mask 0x3F).
            // For example, dX bytes 0x40 0x05 give -5.
            this.A = (((re[++repos] & 0x40) == 0x0) ? 1 : -1) * ((re[repos] & 0x3F) << 8 | (re[++repos] & 0xFF));
            this.B = (((re[++repos] & 0x40) == 0x0) ? 1 : -1) * ((re[repos] & 0x3F) << 8 | (re[++repos] & 0xFF));
            this.a = (((re[++repos] & 0x40) == 0x0) ? 1 : -1) * ((re[repos] & 0x3F) << 8 | (re[++repos] & 0xFF));
            // X is unsigned with 13 bits; if any of the top three bits are set, the payload is
            // rejected before the formula runs.
            if ((re[++repos] & 0xE0) != 0x0) {
                return Reader.READER_ERR.MT_MAX_INT_NUM;
            }
            this.X = ((re[repos++] & 0x1F) << 8 | (re[repos] & 0xFF));
            System.out.println("dX:" + this.dX + " A:" + this.A + " B:" + this.B + " a:" + this.a + " X:" + this.X);
            this.temperature = this.getTemperature();
            // A zero denominator in CalculateTemperature yields an infinite or NaN float, which is
            // caught here.
            if (Float.isNaN(this.temperature) || Float.isInfinite(this.temperature)) {
                this.temperature = Float.NaN;
                return Reader.READER_ERR.MT_MAX_INT_NUM;
            }
            // Builds a BigDecimal from the float's exact binary value and rounds half-up to two
            // decimals, so 23.456f becomes 23.46.
            this.temperature = new BigDecimal(this.temperature).setScale(2, RoundingMode.HALF_UP).floatValue();
            return Reader.READER_ERR.MT_OK_ERR;
        }

        private float CalculateTemperature(final float A, final float B1, final float a, final float X, final float dX) {
            // Computes A*a / ((X + dX)*39.0672689537297 + 10*a) + B/10. Example: A 100, a 10, X 0,
            // dX 0 and B 20 give 1000/100 + 2 = 12.
            return (float)(A * a / ((X + dX) * 39.0672689537297 + a * 10.0f) + B1 * 0.1);
        }
    }
}
