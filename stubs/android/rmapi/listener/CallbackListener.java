package android.rmapi.listener;

/** Stand-in (RM module SDK, see RmMoudleApi): the reply to a command, as the module's text. */
public interface CallbackListener {
    void callback(boolean success, String msg);
}
