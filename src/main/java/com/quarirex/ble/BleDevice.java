/*
 * Adapts a BLE peripheral to the inherited CommunicationInterface so reader messages travel over
 * GATT. The caller should set serviceUuid before open, because open connects with the internal
 * peripheralCallback and the characteristics are picked only from the matching service once
 * services are discovered. A successful connection update turns on notifications and starts the
 * inherited processing once. Notified bytes go into the inherited ringBuffer under lockRingBuffer.
 * send splits outgoing data to fit the MTU, and close clears the characteristics, stops receiving
 * and wakes any thread waiting on the lock.
 */
package com.quarirex.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;

import com.gg.reader.api.dal.communication.CommunicationInterface;
import com.gg.reader.api.protocol.gx.Message;
import com.gg.reader.api.utils.ThreadPoolUtils;

import java.net.Socket;
import java.util.Arrays;

public class BleDevice extends CommunicationInterface {
    //服务回调接口
    private BleServiceCallback serviceCallback;
    /**
     * Compared with UUID.toString output using equals, so it must be in that lowercase, hyphenated
     * form.
     */
    private String serviceUuid = null;
    private ScanResult scanResult;
    private BluetoothCentralManager central;
    private BluetoothPeripheral mPeripheral;
    /**
     * The three characteristics are picked by findCharacteristic, each taking the first match, and
     * are cleared by close.
     */
    private BluetoothGattCharacteristic readCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;


    public BleServiceCallback getServiceCallback() {
        return serviceCallback;
    }

    public void setServiceCallback(BleServiceCallback serviceCallback) {
        this.serviceCallback = serviceCallback;
    }

    /**
     * Returns false when there is no peripheral; otherwise it returns whatever requestMtu reports.
     */
    public boolean setMtu(int mtu) {
        return mPeripheral != null ? mPeripheral.requestMtu(mtu) : false;
    }

    public boolean isNotifying() {
        return mPeripheral != null && notifyCharacteristic != null ? mPeripheral.isNotifying(notifyCharacteristic) : false;
    }

    public boolean setNotify(boolean notify) {
        return mPeripheral != null && notifyCharacteristic != null ? mPeripheral.setNotify(notifyCharacteristic, notify) : false;
    }

    public void setDataDispose() {
        // The keepReceived guard means startProcess runs once per connection, even though
        // connection updates can arrive many times; close resets the flag.
        if (!keepReceived) {
            keepReceived = true;
            startProcess();
        }
    }

    /**
     * The null checks keep the first characteristic found for each role, and one characteristic
     * can fill several roles, for example write and notify. The fields are not reset here, so a
     * later call keeps the earlier picks.
     */
    public void findCharacteristic(BluetoothGattService gattService){
        for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
            if(CharacteristicProperty.isREAD(characteristic.getProperties())&&readCharacteristic==null){
                Logger.e(characteristic.getUuid().toString(),"READ");
                readCharacteristic=characteristic;
            }
            if((CharacteristicProperty.isWRITE(characteristic.getProperties())||CharacteristicProperty.isWRITE_NO_RESPONSE(characteristic.getProperties()))&&writeCharacteristic==null){
                Logger.e(characteristic.getUuid().toString(),"WRITE");
                writeCharacteristic=characteristic;
            }
            if((CharacteristicProperty.isNOTIFY(characteristic.getProperties())||CharacteristicProperty.isINDICATE(characteristic.getProperties()))&&notifyCharacteristic==null){
                Logger.e(characteristic.getUuid().toString(),"NOTIFY,INDICATE");
                notifyCharacteristic=characteristic;
            }
        }
    }


    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public void setServiceUuid(String serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public BluetoothPeripheral getmPeripheral() {
        return mPeripheral;
    }

    public void setmPeripheral(BluetoothPeripheral mPeripheral) {
        this.mPeripheral = mPeripheral;
    }

    public BluetoothCentralManager getCentral() {
        return central;
    }

    public void setCentral(BluetoothCentralManager central) {
        this.central = central;
    }

    public BluetoothGattCharacteristic getReadCharacteristic() {
        return readCharacteristic;
    }

    public void setReadCharacteristic(BluetoothGattCharacteristic readCharacteristic) {
        this.readCharacteristic = readCharacteristic;
    }

    public BluetoothGattCharacteristic getWriteCharacteristic() {
        return writeCharacteristic;
    }

    public void setWriteCharacteristic(BluetoothGattCharacteristic writeCharacteristic) {
        this.writeCharacteristic = writeCharacteristic;
    }

    public BluetoothGattCharacteristic getNotifyCharacteristic() {
        return notifyCharacteristic;
    }

    public void setNotifyCharacteristic(BluetoothGattCharacteristic notifyCharacteristic) {
        this.notifyCharacteristic = notifyCharacteristic;
    }

    public BleDevice(BluetoothCentralManager centralManager, BluetoothPeripheral peripheral) {
        this.central = centralManager;
        this.mPeripheral = peripheral;
    }
    /**
     * Passed to connectPeripheral in open; its callbacks feed both the characteristic fields and
     * the ring buffer.
     */
    private BluetoothPeripheralCallback peripheralCallback = new BluetoothPeripheralCallback() {
        @Override
        public void onServicesDiscovered(BluetoothPeripheral peripheral) {
            // Without a serviceUuid, no characteristic is picked, so send writes nothing and
            // notifications cannot be turned on.
            if(serviceUuid!=null)
            {
                for (final BluetoothGattService service:peripheral.getServices()){
                    String s = service.getUuid().toString();
                    if (s.equals(serviceUuid)){
                        findCharacteristic(service);
                    }
                }
            }
            // The client is told only after the characteristics are picked, so it can already use
            // them.
            if (serviceCallback != null) {
                serviceCallback.onServicesDiscovered(peripheral);
            }
        }

        @Override
        public void onCharacteristicUpdate(BluetoothPeripheral peripheral, byte[] value, BluetoothGattCharacteristic characteristic, GattStatus status) {
            // 处理BLE特征更新的回调数据
            try {
                synchronized (lockRingBuffer) {
                    //判断剩余的io buffer是否够存取
                    while (value.length + ringBuffer.getDataCount() > 1048576) {
                        lockRingBuffer.wait(10 * 1000);
                    }
                    ringBuffer.WriteBuffer(value, 0, value.length);
                    // Wakes one thread waiting on lockRingBuffer so it can pick up the new bytes.
                    lockRingBuffer.notify();
                }
            } catch (Exception ex) {
                // On an exception, including an interrupt while waiting, the chunk is not stored.
                ex.printStackTrace();
            }
        }

        @Override
        public void onConnectionUpdated(BluetoothPeripheral peripheral, int interval, int latency, int timeout, GattStatus status) {
            if (serviceCallback != null) {
                serviceCallback.onConnectionUpdated(peripheral, status);
            }
            // Only a successful update turns on notifications and starts processing.
            if(status==GattStatus.SUCCESS){
                if(!isNotifying()){
                    setNotify(true);
                }
                setDataDispose();
            }
        }


    };

    @Override
    public void open() {
        // The connection is made asynchronously; results arrive through peripheralCallback.
        central.connectPeripheral(mPeripheral, peripheralCallback);
    }

    @Override
    public void close() {
        // Clearing the flag ends the startReceive loop and lets setDataDispose start processing
        // again after a reconnect.
        keepReceived = false;
        writeCharacteristic = null;
        notifyCharacteristic = null;
        readCharacteristic = null;
        if (mPeripheral != null) {
            mPeripheral.cancelConnection();
        }
        synchronized (lockRingBuffer) {
            // Wakes every thread waiting on the buffer lock so it can check the state again after
            // the disconnect.
            lockRingBuffer.notifyAll();
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    public boolean open(String ipaddress) {
        // The IP and socket forms of open always return false on this BLE transport.
        return false;
    }

    @Override
    public boolean open(String ipaddress, int port) {
        return false;
    }

    @Override
    public boolean open(String ipaddress, int port, int timeout) {
        return false;
    }

    @Override
    public boolean open(Socket socket) {
        return false;
    }

    @Override
    public void send(byte[] data) {
        // The class-wide lock keeps sends from different BleDevice instances apart, so chunks of
        // two messages never interleave.
        synchronized(BleDevice.class) {
            try {
                if (writeCharacteristic != null && mPeripheral != null) {
                    // 按 MTU 减去 ATT 头(3字节)分包发送
                    int cnt = mPeripheral.getCurrentMtu() - 3;
                    // Ceiling division: 45 bytes at 20 per chunk gives 2 full chunks plus 1, which
                    // is 3.
                    int packages = data.length / cnt;
                    if ((data.length % cnt) != 0)
                        packages++;

                    for (int i = 0; i < packages; i++) {
                        // The last chunk is cut at the end of the data, covering bytes 40 to 44 in
                        // that example.
                        byte[] toSend = Arrays.copyOfRange(data, i * cnt, Math.min(i * cnt + cnt, data.length));
                        // Uses a write with response when the characteristic supports plain write,
                        // and otherwise a write without response.
                        mPeripheral.writeCharacteristic(writeCharacteristic, toSend, CharacteristicProperty.isWRITE(writeCharacteristic.getProperties()) ? WriteType.WITH_RESPONSE : WriteType.WITHOUT_RESPONSE);
                    }
                }
            } catch (Exception ex) {
                // Failures are only printed, so the caller gets no sign that a send failed.
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void send(Message msg) {
        try {
            // The message must be packed before toBytes; the inherited isRs485 flag is passed to
            // toBytes.
            msg.pack();
            send(msg.toBytes(this.isRs485));
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int receive(byte[] bytes) {
        // Always returns 0; incoming data reaches the ring buffer through notifications instead.
        return 0;
    }

    @Override
    public boolean setBufferSize(int i) {
        return false;
    }

    /**
     * Polls the read characteristic on a pool thread while keepReceived is set. It pauses 50 ms
     * when no read was started, and 3 seconds after an exception.
     */
    public void startReceive(){
        ThreadPoolUtils.run(new Runnable() {
            @Override
            public void run() {
                while (keepReceived) {
                    try {
                        if (mPeripheral != null && (readCharacteristic != null )) {
                            if(!mPeripheral.readCharacteristic(readCharacteristic))
                                Thread.sleep(50);
                        }else{
                            Thread.sleep(50);
                        }
                    } catch (Exception ex) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
