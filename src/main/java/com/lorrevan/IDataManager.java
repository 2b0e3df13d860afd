package com.lorrevan;

import android.os.IScanListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device's scan service. Its state is the device's, shared by every manager: the registered
 * listeners, open/scanning/continuous state and the settings. The scan engine hands each decode to
 * {@link #onDecode}, which passes it on the service's thread to every listener while scanning is on;
 * a single scan ends with its decode or when the scan timeout (KEY_SCAN_TIMEOUT, ms) runs out. A trigger
 * decodes the barcode under the scanner: the system property sim.scanner.barcode, when one is given.
 * Versions, logger, key codes, config files, engine and licence queries are not served here and return
 * fixed values.
 */
public class IDataManager
{
  public static final String KEY_SCAN_TIMEOUT = "scan_timeout";
  public static final int DEFAULT_SCAN_TIMEOUT = 30000;

  private static final List<IScanListener> listeners = new CopyOnWriteArrayList<>();
  private static final Map<String, Object> settings = new HashMap<>();
  private static final ExecutorService engine = Executors.newSingleThreadExecutor();
  private static boolean open = true;
  private static boolean scanning;
  private static boolean continuous;
  private static long scanStart;

  /** The scan engine's input: a decode, passed to every listener while scanning is on. */
  public static synchronized void onDecode(final String data, final int type)
  {
    if (!continuous && scanning && System.currentTimeMillis() - scanStart > getSetting(KEY_SCAN_TIMEOUT, DEFAULT_SCAN_TIMEOUT))
    {
      scanning = false;
    }
    if (!open || !scanning)
    {
      return;
    }
    scanning = continuous;
    final long decodeTime = System.currentTimeMillis() - scanStart;
    engine.execute(new Runnable()
    {
      public void run()
      {
        for (IScanListener l : listeners)
        {
          l.onScanResults(data, type, decodeTime, 0, "");
        }
      }
    });
  }

  private static synchronized void trigger(boolean repeat)
  {
    scanning = true;
    continuous = repeat;
    scanStart = System.currentTimeMillis();
    String under = System.getProperty("sim.scanner.barcode");
    if (under != null)
    {
      onDecode(under, 0);
    }
  }

  @SuppressWarnings("unchecked")
  private static synchronized <T> T getSetting(String key, T defaultValue)
  {
    Object v = settings.get(key);
    return v == null ? defaultValue : (T) v;
  }

  private static synchronized void setSetting(String key, Object value)
  {
    settings.put(key, value);
  }
  public String getVersion()
  {
    return "";
  }

  public void registerScanListener(IScanListener listener)
  {
    if (!listeners.contains(listener))
    {
      listeners.add(listener);
    }
  }

  public void unregisterScanListener(IScanListener listener)
  {
    listeners.remove(listener);
  }

  public void openScan()
  {
    synchronized (IDataManager.class)
    {
      open = true;
    }
  }

  public void closeScan()
  {
    synchronized (IDataManager.class)
    {
      open = false;
      scanning = false;
      continuous = false;
    }
  }

  public void startScan()
  {
    trigger(false);
  }

  public void stopScan()
  {
    synchronized (IDataManager.class)
    {
      scanning = false;
      continuous = false;
    }
  }

  public void resetScan()
  {
    stopScan();
  }

  public void SetIntValue(String key, int value)
  {
    setSetting(key, value);
  }

  public void SetStringValue(String key, String value)
  {
    setSetting(key, value);
  }

  public void SetBooleanValue(String key, boolean value)
  {
    setSetting(key, value);
  }

  /**
   * The value set for key, or defaultValue when none was set.
   */
  public int GetIntValue(String key, int defaultValue)
  {
    return getSetting(key, defaultValue);
  }

  public String GetStringValue(String key, String defaultValue)
  {
    return getSetting(key, defaultValue);
  }

  public boolean GetBooleanValue(String key, boolean defaultValue)
  {
    return getSetting(key, defaultValue);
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
    trigger(true);
  }

  public boolean getContinuousSataus()
  {
    synchronized (IDataManager.class)
    {
      return continuous;
    }
  }

  public void stopContinuousScan()
  {
    stopScan();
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
