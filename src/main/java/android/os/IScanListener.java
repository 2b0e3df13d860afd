package android.os;

/**
 * Listener of the device scan service: called with each decode while scanning is on.
 */
public interface IScanListener
{
  /**
   * decodeType and decodeTime describe the decode whose text arrives in scanResults.
   */
  void onScanResults(String scanResults, int decodeType, long decodeTime, long unused1, String unused2);
}
