package android_serialport_api;

/**
 * Stand-in for android_serialport_api.SerialPort (a vendor serial port driver that cannot be had here): RfidPower
 * only declares a field of this type, so the class is empty.
 */
public class SerialPort {
}
