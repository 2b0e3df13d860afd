/*
 * Static helpers for Android Bluetooth pairing and BLE GATT use. Bond checks and removals scan the
 * default adapter's bonded devices and match them by address string. Pairing steps such as
 * createBond, removeBond, setPin and cancelBondProcess are called through reflection on
 * BluetoothDevice by method name, and their boolean results are returned. enableNotification turns
 * on characteristic notifications both locally and on the remote device, and isBleBusy reads
 * BluetoothGatt's private busy flag by reflection.
 */
package aidc.uhf.pda.args_comm.nls_ble_impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

public class BleFuncUtils {

    /**
     * True when the device's address equals that of any bonded device; the match is exact and
     * case-sensitive on the address string.
     */
    public static boolean isDevHasBonded(BluetoothDevice device) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> set = mBluetoothAdapter.getBondedDevices();
        String dstMac = device.getAddress();
        for (BluetoothDevice btDevice : set) {
            if (btDevice.getAddress().equals(dstMac)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unbonds every bonded device whose address differs from currentMac; a null currentMac matches
     * nothing, so all bonds are removed. The first reflective failure is rethrown unchecked and
     * stops the loop, leaving later devices bonded.
     */
    public static void removeOtherBleBonded(String currentMac) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> set = mBluetoothAdapter.getBondedDevices();
        for (BluetoothDevice btDevice : set) {
            if (!btDevice.getAddress().equals(currentMac)) {
                try {
                    removeBond(btDevice.getClass(), btDevice);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Calls the device's isConnected method by reflection; any failure, such as a missing method
     * or denied access, is printed and reported as not connected.
     */
    public static boolean isDevHasConnected(BluetoothDevice bdev) {
        try {
            Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
            isConnectedMethod.setAccessible(true);
            boolean isConnected = (boolean) isConnectedMethod.invoke(bdev);
            if (isConnected) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 自动配对，设置Pin值
     */
    public static boolean autoBond(Class btClass,
                                   BluetoothDevice device, String strPin) throws Exception {
        // getMethod finds only public methods, including inherited ones. The PIN string becomes
        // bytes in the platform default charset before the call.
        Method autoBondMethod = btClass.getMethod("setPin",
                new Class[]{byte[].class});
        Boolean result = (Boolean) autoBondMethod.invoke(device, new Object[]{strPin.getBytes()});
        return result.booleanValue();
    }

    /**
     * 与设备配对
     */
    public static boolean createBond(Class btClass, BluetoothDevice device)
            throws Exception {
        // Exceptions from lookup or invocation propagate to the caller; invoke wraps errors thrown
        // by createBond itself in InvocationTargetException.
        Method createBondMethod = btClass.getMethod("createBond");
        Boolean returnValue = (Boolean) createBondMethod.invoke(device);
        return returnValue.booleanValue();
    }

    /**
     * 与设备解除配对
     */
    public static boolean removeBond(Class<?> btClass, BluetoothDevice btDevice)
            throws Exception {
        // Returns the boolean the device's removeBond call gives back.
        Method removeBondMethod = btClass.getMethod("removeBond");
        Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }

    /**
     * Unbonds only the first bonded device whose address equals dstMac and then returns; when
     * nothing matches it does nothing.
     */
    public static void removeBond(String dstMac) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> set = mBluetoothAdapter.getBondedDevices();
        for (BluetoothDevice btDevice : set) {
            if (btDevice.getAddress().equals(dstMac)) {
                try {
                    removeBond(btDevice.getClass(), btDevice);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
    }

    /**
     * 根据Pin值配对
     */
    public static boolean setPin(Class<? extends BluetoothDevice> clsShow,
                                 BluetoothDevice device, String str) throws Exception {
        try {
            // getDeclaredMethod looks only at methods declared on clsShow itself, not inherited
            // ones.
            Method setPinMethod = clsShow.getDeclaredMethod("setPin",
                    byte[].class);
            Boolean returnValue = (Boolean) setPinMethod.invoke(device,
                    str.getBytes());
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // 取消用户输入
    public static boolean cancelPairingUserInput(Class<?> btClass,
                                                 BluetoothDevice device)
            throws Exception {
        // Looked up with getMethod, so it must be public on btClass or a superclass.
        Method createBondMethod = btClass.getMethod("cancelPairingUserInput");
        Boolean returnValue = (Boolean) createBondMethod.invoke(device);
        return returnValue.booleanValue();
    }

    // 取消配对
    public static boolean cancelBondProcess(Class<?> btClass,
                                            BluetoothDevice device)
            throws Exception {
        // Returns the boolean of the device's cancelBondProcess call; lookup and invocation errors
        // reach the caller.
        Method createBondMethod = btClass.getMethod("cancelBondProcess");
        Boolean returnValue = (Boolean) createBondMethod.invoke(device);
        return returnValue.booleanValue();
    }

    public static void printAllInform(Class clsShow) {
        try {
            // 取得所有方法
            Method[] hideMethod = clsShow.getMethods();
            int i = 0;
            for (; i < hideMethod.length; i++) {
            }
            // 取得所有常量
            Field[] allFields = clsShow.getFields();
            for (i = 0; i < allFields.length; i++) {
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPairingConfirmation(Class<?> clsShow,
                                              BluetoothDevice device, boolean confirm) throws Exception {
        // Uses getDeclaredMethod, so clsShow must be the class that declares
        // setPairingConfirmation(boolean) itself.
        Method setPairingConfirmation = clsShow.getDeclaredMethod("setPairingConfirmation", boolean.class);
        setPairingConfirmation.invoke(device, confirm);
    }

    /**
     * 开关BLE的NOTIFICATION。
     */
    public static boolean enableNotification(
            BluetoothGatt bluetoothGatt,
            boolean enabled,
            BluetoothGattCharacteristic characteristic,
            UUID descriptorUUID) {

        // Each step below returns false at the first failure, so true means every step succeeded
        // up to the descriptor write.
        if (bluetoothGatt == null || characteristic == null) {
            return false;
        }

        // Only the notify property counts: a characteristic whose properties are 0x20 (indicate
        // only) gives 0x20 & 0x10 = 0 and is refused.
        if ((characteristic.getProperties() &
                BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
            return false;
        }

        // This only turns on local delivery of change callbacks; the remote side sends nothing
        // until the descriptor write below, so the order matters.
        if (!bluetoothGatt.setCharacteristicNotification(
                characteristic, enabled)) {
            return false;
        }

        // The descriptor is looked up by the caller's UUID; if the characteristic has no such
        // descriptor, local notification stays switched to the requested state but the method
        // still returns false.
        BluetoothGattDescriptor clientConfig = characteristic
                .getDescriptor(descriptorUUID);
        if (clientConfig == null) {
            return false;
        }

        if (enabled) {
            clientConfig
                    .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            clientConfig
                    .setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        // True here means the write was started; its outcome arrives later through the GATT
        // callback.
        return bluetoothGatt.writeDescriptor(clientConfig);
    }

    /**
     * getDeclaredField searches only the runtime class of ojb, not its superclasses, so the field
     * must be declared on that exact class.
     */
    public static Object readBleBusyField(Object ojb, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Class bgClazz = ojb.getClass();
        Field field = bgClazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(ojb);
    }

    /**
     * Reads BluetoothGatt's private mDeviceBusy flag. If the field can't be found or read, the
     * error is printed and the GATT is reported as not busy.
     */
    public static boolean isBleBusy(BluetoothGatt bluetoothGatt) {
        try {
            Object object = BleFuncUtils.readBleBusyField(bluetoothGatt, "mDeviceBusy");
            return (boolean) object;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return false;
    }

}
