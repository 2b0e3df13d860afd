/*
 * Holds one antenna reflection measurement (frequency, antenna number, return loss and VSWR, all
 * as strings) and can pass through an Android Parcel. onCustomData fills the fields from a
 * little-endian byte record. It estimates reflected power from an ADC reading with the swr_fac
 * polynomial, compares that with transmit power to get a reflection ratio, and derives return loss
 * and VSWR from the ratio. All fields stay null until onCustomData succeeds.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmeno.uhf.lib.PubFunc;

public class SWRParcelable implements Parcelable {

    String freq;
    String antNum;
    String rl;
    String vSwr;

    public String getFreq() {
        return freq;
    }

    public String getAntNum() {
        return antNum;
    }

    public String getRl() {
        return rl;
    }

    public String getvSwr() {
        return vSwr;
    }

    public SWRParcelable() {
    }


    /**
     * Reads the fields in the same order writeToParcel writes them, so the two must change
     * together.
     */
    protected SWRParcelable(Parcel in) {
        freq = in.readString();
        antNum = in.readString();
        rl = in.readString();
        vSwr = in.readString();
    }

    public static final Creator<SWRParcelable> CREATOR = new Creator<SWRParcelable>() {
        @Override
        public SWRParcelable createFromParcel(Parcel in) {
            return new SWRParcelable(in);
        }

        @Override
        public SWRParcelable[] newArray(int size) {
            return new SWRParcelable[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(freq);
        parcel.writeString(antNum);
        parcel.writeString(rl);
        parcel.writeString(vSwr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Record layout: bytes 0-3 hold the frequency in kHz, bytes 4-5 the transmit power in
     * centi-dBm, bytes 6-15 five ADC shorts and byte 16 the antenna, so at least 17 bytes are
     * read.
     */
    public void onCustomData(byte[] customData) {

        VSWR_RESULT_T result = new VSWR_RESULT_T();

        result.frequency_khz = PubFunc.Bytes4Int_LE(customData, 0);
        result.tx_power_cdbm = PubFunc.Bytes2Short_LE(customData, 4);

        // A zero frequency or zero power leaves the existing field values untouched.
        if (result.frequency_khz == 0 || result.tx_power_cdbm == 0) {
            return;
        }

        int pos = 6;
        for (int j = 0; j < 5; j++) {
            result.rx_power_adc[j] = PubFunc.Bytes2Short_LE(customData, pos);
            pos += 2;
        }

        result.antenna = customData[pos];

        double txPower_dbm = result.tx_power_cdbm / 100.0;
        // Only the fifth ADC reading is used, and it is capped at 650 before it goes into the
        // polynomial.
        if (result.rx_power_adc[4] > 650) {
            result.rx_power_adc[4] = 650;
        }

        // reflected power from the ADC reading via the fitted polynomial
        double rfl_rx_dbm = 0.0;

        // Coefficient i multiplies the reading raised to the power 5 - i, so swr_fac lists the
        // highest power first.
        for (int i = 0; i < swr_fac.length; i++) {

            rfl_rx_dbm += swr_fac[i] * Math.pow(result.rx_power_adc[4], swr_fac.length - 1 - i);

        }

        // Converts dBm to watts with 10^((dBm - 30) / 10), e.g. 30 dBm gives 1 W; the reflected
        // estimate gets 11 dB added before the same conversion.
        double txW = Math.pow(10.0, (txPower_dbm - 30) / 10);
        double rflTxW = Math.pow(10.0, (rfl_rx_dbm + 11 - 30) / 10.0);

        // The square root of the reflected-to-transmitted power ratio is the reflection magnitude;
        // e.g. 0.1 gives return loss 20.00 and VSWR 1.1/0.9, formatted as 1.22.
        double swr_ant = Math.sqrt(rflTxW / txW);
        double rl_db = -20 * Math.log10(swr_ant);
        double vswr_db = ((1 + swr_ant) / (1 - swr_ant));

        // String.format uses the default locale here, so the decimal separator can vary by device.
        this.rl = String.format("%.2f", rl_db);
        this.vSwr = String.format("%.2f", vswr_db);
        this.antNum = "" + result.antenna;
        this.freq = "" + result.frequency_khz;
    }

    @Override
    public String toString() {
        return "{" +
                "freq='" + freq + '\'' +
                ", antNum='" + antNum + '\'' +
                ", rl='" + rl + '\'' +
                ", vSwr='" + vSwr + '\'' +
                '}';
    }

    /**
     * Fifth-degree polynomial coefficients, highest power first, that turn an ADC reading into
     * reflected dBm.
     */
    static final double[] swr_fac = new double[]
            {
                    6.04590606047625E-12,
                    -1.046873136698087E-08,
                    6.819862723682632E-06,
                    -0.002066184626781256,
                    0.3281724461271851,
                    -29.86635936689919
            };

}
