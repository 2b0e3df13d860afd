package android.rmapi.listener;

/** Stand-in (RM module SDK, see RmMoudleApi): one inventory line ("PC,EPC"), or the end notice "盘点结束". */
public interface RFID_Callbacklistener {
    void rfid_Callback(boolean isSuccess, String msg);
}
