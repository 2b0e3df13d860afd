/*
 * Wraps one IDataManager so an app can open the scan service, add or remove scan listeners, start
 * and stop a scan, and set the scan timeout.
 */
package com.example.iscandemo;

import android.content.Context;
import android.os.IScanListener;

import com.lorrevan.IDataManager;

/**
 * The app-side interface to the device scan service: listeners, trigger and scan timeout.
 */
public class iScanInterface
{
  private final IDataManager mDataManager = new IDataManager();

  public iScanInterface(Context context)
  {
    // The scan service is opened in the constructor, so every other method works on a session that
    // is already open.
    mDataManager.openScan();
  }

  public void registerScan(IScanListener listener)
  {
    mDataManager.registerScanListener(listener);
  }

  public void unregisterScan(IScanListener listener)
  {
    mDataManager.unregisterScanListener(listener);
  }

  public void scan_start()
  {
    mDataManager.startScan();
  }

  public void scan_stop()
  {
    mDataManager.stopScan();
  }

  public void setTimeOut(int ms)
  {
    // The value is stored under KEY_SCAN_TIMEOUT as milliseconds.
    mDataManager.SetIntValue(IDataManager.KEY_SCAN_TIMEOUT, ms);
  }
}
