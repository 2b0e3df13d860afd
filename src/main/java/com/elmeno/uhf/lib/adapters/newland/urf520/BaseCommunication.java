/*
 * Stores a settable wait timeout, 2000 milliseconds by default, a per-subclass log file name and a
 * static file-output flag shared by every instance.
 */
package com.elmeno.uhf.lib.adapters.newland.urf520;

public abstract class BaseCommunication implements ICommunication {

    protected int TIME_OUT_THREAD_WAIT_MILLIS = 2000;
    protected String mFileName="swr-"+getClass().getSimpleName()+".txt";
    public static boolean mToFile =false;

    @Override
    public void setTimeOut(int millis) {
        TIME_OUT_THREAD_WAIT_MILLIS = millis;
    }

}
