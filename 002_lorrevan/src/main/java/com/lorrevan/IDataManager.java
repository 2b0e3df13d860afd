package com.lorrevan;

import android.os.IScanListener;

/**
 * Every method has an empty body or returns a fixed value, so no call here reaches a scanner; all
 * calls are safe but nothing is stored or scanned.
 */
public class IDataManager
{
  public String getVersion()
  {
    return "";
  }

  public void registerScanListener(IScanListener listener)
  {
  }

  public void unregisterScanListener(IScanListener listener)
  {
  }

  public void openScan()
  {
  }

  public void closeScan()
  {
  }

  public void startScan()
  {
  }

  public void stopScan()
  {
  }

  public void resetScan()
  {
  }

  public void SetIntValue(String key, int value)
  {
  }

  public void SetStringValue(String key, String value)
  {
  }

  public void SetBooleanValue(String key, boolean value)
  {
  }

  /**
   * Returns 0, not defaultValue, so callers cannot rely on the default they pass.
   */
  public int GetIntValue(String key, int defaultValue)
  {
    return 0;
  }

  /**
   * Returns an empty string rather than defaultValue.
   */
  public String GetStringValue(String key, String defaultValue)
  {
    return "";
  }

  public boolean GetBooleanValue(String key, boolean defaultValue)
  {
    return false;
  }

  public void SetBarcodeStatus(int barcodeType, boolean enabled)
  {
  }

  public String getDecodeVersion()
  {
    return "";
  }

  public void startLogger(String type)
  {
  }

  public void stopLogger(String type, boolean enable)
  {
  }

  public boolean getLoggerStatus(String type)
  {
    return false;
  }

  public void cleanLogger()
  {
  }

  public String getIScanKeyCodes()
  {
    return "";
  }

  public void setIScanKeyCodes(String keyCodes)
  {
  }

  public void startContinuousScan()
  {
  }

  public boolean getContinuousSataus()
  {
    return false;
  }

  public void stopContinuousScan()
  {
  }

  /**
   * The fixed -1 results here and below are the only failure signal callers receive.
   */
  public int importConfig(String fileName)
  {
    return -1;
  }

  public int exportConfig(String fileName)
  {
    return -1;
  }

  public int getEngineType()
  {
    return -1;
  }

  public int getProperty(int type, int value)
  {
    return -1;
  }

  public boolean getLicenseValid()
  {
    return false;
  }

  /**
   * Returns null, so callers must check before reading the array.
   */
  public byte[] GetPreImage()
  {
    return null;
  }
}
