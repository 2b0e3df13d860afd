/*
 * Answers Bluetooth pairing requests for one chosen device by supplying a PIN taken from its name.
 * Only requests of pairing variant 0 for the device whose address equals the shared macPairing are
 * handled; others are logged and left alone.
 */
package aidc.uhf.pda.args_comm.nls_ble_impl;

import aidc.uhf.pda.args_comm.pub_utils.LogSdk;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NlsBlePairReceiver extends BroadcastReceiver {
    private static final String TAG = "SDK-NlsBlePairReceiver";
    /**
     * Shared across all receiver instances and read on each request; it must hold the target
     * address before the pairing request arrives, or the request is only logged.
     */
    public static String macPairing;
    @Override
    public void onReceive(Context context, Intent intent) {
        String str = intent.getAction();
        if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(str)) {
            int type = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
            // Variant 0 is BluetoothDevice.PAIRING_VARIANT_PIN; every other variant is logged and
            // left to other handlers.
            if (type!=0){
                LogSdk.e(TAG,"pairingRequestReceiver type="+type+" !=0 : "+macPairing);
                return ;
            }
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device==null){
                LogSdk.e(TAG,"pairingRequestReceiver device=NULL : "+macPairing);
                return ;
            }
            String mac = device.getAddress();
            // When either address is null the request is logged and left alone: no PIN is set and
            // the broadcast is not aborted.
            if (mac==null || macPairing ==null){
                LogSdk.e(TAG,"setPin failed: mac or macPairing is null. "+mac+" : "+macPairing);
            }else{
                if (!mac.equals(macPairing)){
                    LogSdk.e(TAG,"setPin failed: mac not fit macPairing");
                    return;
                }

                // The PIN is the last six characters of the device name
                String name = device.getName();
                if (name==null || name.length()<6){
                    LogSdk.e(TAG,"Device Name too short. ["+name+"]");
                    return ;
                }
                // For a name such as "XY-123456" (length 9), substring(3) gives "123456".
                String pin=name.substring(name.length()-6);
                boolean ret = device.setPin(pin.getBytes());
                LogSdk.w(TAG,"type:"+type+" --> setPin result : "+ret);
                // Stops the ordered broadcast so lower-priority receivers don't get this pairing
                // request; reached only after setPin was tried, whatever its result.
                abortBroadcast();
            }
        }
    }
}
