/*
 * Thin wrappers over android.util.Log that forward each call only when the static bLogEnable flag
 * is set. The flag is false until some code assigns it, so logging is silent by default.
 */
package aidc.uhf.pda.args_comm.pub_utils;

import android.util.Log;

public class LogSdk 
{
	/**
	 * One switch shared by every caller in the process, with no per-tag or per-level control.
	 */
	public static boolean bLogEnable;
	
	public static void d(String TAG, String msg) 
	{
		if (bLogEnable)
			Log.d(TAG, msg);
	}
	
	public static void d(String TAG, String msg, Throwable tr) 
	{
		if (bLogEnable)
			Log.d(TAG, msg, tr);
	}
	
	public static void e(String TAG, String msg) 
	{
		if (bLogEnable)
			Log.e(TAG, msg);
	}
	
	public static void e(String TAG, String msg, Throwable tr) 
	{
		if (bLogEnable)
			Log.e(TAG, msg, tr);
	}
	
	public static void w(String TAG, String msg) 
	{
		if (bLogEnable)
			Log.w(TAG, msg);
	}
	
	public static void i(String TAG, String msg) 
	{
		if (bLogEnable)
			Log.i(TAG, msg);
	}
	
	public static void v(String TAG, String msg) 
	{
		if (bLogEnable)
			Log.v(TAG, msg);
	}
}
