/*
 * Converts a reflected-power ADC reading and the transmit power into a standing-wave ratio: a
 * fitted polynomial gives reflected power, and the power ratio gives the reflection coefficient
 * rho.
 */
package aidc.uhf.pda.args_comm.proto_parser;

public class UrmSWRConvert {
    private static final double URMXXX_DEF_RX_ATTENUATION = 11;

    private static double urmxxx_adc_cdbm_matlab(int adc_sensor_value) {
        double[] p = new double[]{6.04590606047625e-12, -1.046873136698087e-08, 6.819862723682632e-06, -0.002066184626781256, 0.3281724461271851, -29.86635936689919, 0};

        if(adc_sensor_value > 650)
        {
            adc_sensor_value = 650;
        }

        double sum = 0.0;
        for(int i=p.length-2; i >=0; i--)
        {
            sum += p[p.length - i -2]*Math.pow(adc_sensor_value, i);
        }

        return (sum + URMXXX_DEF_RX_ATTENUATION);
    }

    public static float nl_urm_trans_swr_urmxxx(short sensor_val, short pwr_cdbm) {
        double model_adc_cdbm = 0.0f;

        if (sensor_val == 0){
            return  10f;
        }else{
            model_adc_cdbm = urmxxx_adc_cdbm_matlab(sensor_val);
        }

        // Both powers drop the same 30, leaving their ratio unchanged; reflected power 20 dB below
        // transmit gives rho 0.1 and SWR 1.1 / 0.9 ≈ 1.22.
        double trans_rho_mw = Math.pow(10, ((double)pwr_cdbm / 100 - 30) / 10);
        double refs_rho_mw = Math.pow(10, (model_adc_cdbm - 30) / 10);

        double rho = Math.sqrt(refs_rho_mw / trans_rho_mw);

        return (float) ((1 + rho) / (1 - rho));
    }
}
