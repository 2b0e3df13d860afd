/*
 * Opens the scan service once and registers one internal listener in the constructor. That
 * listener passes each decoded barcode to whatever OnScanListener is set at the moment. startScan
 * and stopScan control single scans; repeatScan and cancelRepeat control continuous scanning.
 */
package com.velmetia.cordovascanner;

import android.content.Context;
import android.os.IScanListener;

import com.lorrevan.IDataManager;

/**
 * The plugin's scanner helper over the device scan service: single scans, repeated (continuous)
 * scanning, and each decoded barcode handed to the OnScanListener.
 */
public class ScanUtil {

    public interface OnScanListener {
        void getBarcode(String barcode);
    }

    private final IDataManager mDataManager = new IDataManager();
    /**
     * Only the barcode text is passed on; decode type and times are dropped, and results arriving
     * while no OnScanListener is set are discarded.
     */
    private final IScanListener mScanListener = new IScanListener() {
        @Override
        public void onScanResults(String scanResults, int decodeType, long decodeTime, long unused1, String unused2) {
            if (mOnScanListener != null) {
                mOnScanListener.getBarcode(scanResults);
            }
        }
    };
    private OnScanListener mOnScanListener;

    public ScanUtil(Context context) {
        mDataManager.openScan();
        mDataManager.registerScanListener(mScanListener);
    }

    public void setOnScanListener(OnScanListener listener) {
        // May be called at any time, even after scanning has started; passing null stops
        // forwarding.
        mOnScanListener = listener;
    }

    public void startScan() {
        mDataManager.startScan();
    }

    public void stopScan() {
        mDataManager.stopScan();
    }

    /**
     * Pair with cancelRepeat, which stops the continuous mode this starts.
     */
    public void repeatScan() {
        mDataManager.startContinuousScan();
    }

    public void cancelRepeat() {
        mDataManager.stopContinuousScan();
    }
}
