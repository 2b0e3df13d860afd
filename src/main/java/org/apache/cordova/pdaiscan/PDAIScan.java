/*
 * A Cordova plugin that maps JavaScript actions onto a hardware scan interface. "start" registers
 * one listener and keeps that call's callback open, so every later non-empty scan is sent to
 * JavaScript as a JSON object. "scan_start", "scan_stop" and "scan_timeout" each answer once with
 * success or error. "stop" unregisters the listener and drops the stored callback. All actions
 * share a single interface instance that is created lazily by whichever action runs first.
 */
package org.apache.cordova.pdaiscan;

import android.os.IScanListener;

import com.example.iscandemo.iScanInterface;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PDAIScan extends CordovaPlugin{
	
	// Member fields
	private String LOG_TAG = this.getClass().getName();
	/**
	 * Holds the callback from the most recent "start". sendUpdate streams results through it, and
	 * "stop" sets it to null.
	 */
	private CallbackContext pdaCallbackContext;
	private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";
	private iScanInterface miScanInterface;
	private IScanListener scanListener;
	/**
	 * Holds the last timeout applied through "scan_timeout". It starts at 30000 and is compared
	 * against later requests to skip redundant calls to setTimeOut.
	 */
	private int TIME_OUT_MS = 30000;
	
	public PDAIScan() {
    }
	
	
	/**
	 * Executes the request.
	 *
	 * This method is called from the WebView thread.
	 * To do a non-trivial amount of work, use:
	 *     cordova.getThreadPool().execute(runnable);
	 *
	 * To run on the UI thread, use:
	 *     cordova.getActivity().runOnUiThread(runnable);
	 *
	 * @param action             The action to execute.
	 * @param args               The exec() arguments, wrapped with some Cordova utilities.
	 * @param pdaCallbackContext The callback context used when calling back into JavaScript.
	 *                           使用当调用回JavaScript时的回调上下文。
	 * @return Whether the action was recognized.
	 */
	@Override
	public boolean execute(final String action, JSONArray args, CallbackContext pdaCallbackContext) throws JSONException {
		if (action.equals("start")) {

            this.pdaCallbackContext = pdaCallbackContext;

            // Each action runs this same lazy check, so only one interface instance exists per
            // plugin object.
            if(miScanInterface == null){
            	miScanInterface = new iScanInterface(webView.getContext());
            }
            
            // The listener is built only once. Repeated "start" calls pass the same instance to
            // registerScan again and only replace the stored callback.
            if(scanListener == null){
            	scanListener = new IScanListener() {
            		
            	    @Override
            		public void onScanResults(String scanResults, int decodeType, long decodeTime, long Unused1, String Unused2) {
            			// Empty scan strings are ignored, so JavaScript never receives a result
            			// whose data is blank.
            			if (scanResults.length()>0) {
                			try {
                        		JSONObject obj = new JSONObject();
                        		obj.put("data", scanResults);
                        		obj.put("type", decodeType);
                        		obj.put("decodeTime", decodeTime);
                        		// keepCallback is true, so the JavaScript success handler stays
                        		// open and fires once for each scan.
                        		sendUpdate(obj, true, true);
                        		
                            } catch (JSONException e) {
                            	LOG.e(LOG_TAG, e.getMessage(), e);
                            }
                		}
            		}
            		
                }; 
            }
            
            miScanInterface.registerScan(scanListener);
            // NO_RESULT with keepCallback leaves the JavaScript callback pending without invoking
            // it until the first scan arrives.
            PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
            pluginResult.setKeepCallback(true);
            pdaCallbackContext.sendPluginResult(pluginResult);

            return true;
        }else if(action.equals("scan_start")){
        	if(miScanInterface == null){
            	miScanInterface = new iScanInterface(webView.getContext());
            }
			try {
				miScanInterface.scan_start();
			    pdaCallbackContext.success("SUCCESS");
			} catch (Exception e) {
				pdaCallbackContext.error(e.getMessage());
				LOG.e(LOG_TAG, e.getMessage(), e);
			}
        	return true;
        }else if(action.equals("scan_stop")){
        	if(miScanInterface == null){
            	miScanInterface = new iScanInterface(webView.getContext());
            }
        	try {
				miScanInterface.scan_stop();
				pdaCallbackContext.success("SUCCESS");
			} catch (Exception e) {
				pdaCallbackContext.error(e.getMessage());
				LOG.e(LOG_TAG, e.getMessage(), e);
			}
        	return true;
        }else if(action.equals("scan_timeout")){
			// Throws JSONException if no argument was passed, which surfaces as a failed exec
			// rather than an error callback.
			String timeout = args.getString(0);
        	if(timeout.equals("")){
        		pdaCallbackContext.error("The millisecond argument must be passed");
        		return true;
        	}
			// The comparison is on text, so "30000" is short-circuited but "030000" falls through,
			// is parsed to 30000 and is sent to setTimeOut again.
			if(timeout.equals("" + TIME_OUT_MS)){ //判断当前扫描间隔时间是否和入参一致
				pdaCallbackContext.success("SUCCESS"); //直接返回成功
				return true;
			}
        	if(miScanInterface == null){
            	miScanInterface = new iScanInterface(webView.getContext());
            }
        	try {
        		// If parsing fails, the exception is thrown before the assignment, so TIME_OUT_MS
        		// keeps its previous value and the error callback fires.
        		TIME_OUT_MS = Integer.parseInt(timeout);
				miScanInterface.setTimeOut(TIME_OUT_MS);
				pdaCallbackContext.success("SUCCESS");
			} catch (Exception e) {
				pdaCallbackContext.error(e.getMessage());
				LOG.e(LOG_TAG, e.getMessage(), e);
			}
        	return true;
        }else if(action.equals("stop")){
        	if(miScanInterface != null){
        		if(scanListener != null){
        			miScanInterface.unregisterScan(scanListener);
        		}
        	}
        	// Once the field is cleared, sendUpdate ignores any further listener results.
        	this.pdaCallbackContext = null;
            // This unqualified name refers to the parameter, so it answers the "stop" call itself,
            // not the stored "start" callback.
            pdaCallbackContext.success();
            return true;
        }
        // Returning false makes Cordova report the action as unrecognized.
        return false;
	}
	
	/**
	 * Does nothing while no "start" callback is stored. The success flag selects an OK or ERROR
	 * status.
	 */
	private void sendUpdate(JSONObject info, boolean keepCallback, boolean success) {
	    if (this.pdaCallbackContext != null) {
	        PluginResult result = new PluginResult(success ? PluginResult.Status.OK : PluginResult.Status.ERROR, info);
	        result.setKeepCallback(keepCallback);
	        this.pdaCallbackContext.sendPluginResult(result);
	    }
	}
}
