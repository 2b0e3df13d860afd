package android.rmapi.listener;

/** Stand-in (RM module SDK, see RmMoudleApi): the data a tag read returned, in hex. */
public interface Read_Callbacklistener {
    void read_Callback(Boolean isSuccess, String msg);
}
