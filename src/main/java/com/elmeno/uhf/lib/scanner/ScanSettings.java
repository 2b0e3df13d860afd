/*
 * Bridges to scanner-setting classes that may exist on the device, reaching them only through
 * reflection so this library still loads where they are absent. getCache fetches the settings map
 * from the manager singleton; Global reads constant values from a settings-values class and
 * forwards string reads and writes to a Global settings class, with int and long accessors layered
 * on the string ones. Every reflective call catches any exception and falls back to an empty map,
 * the supplied default or false, and most of these paths log the failure.
 */
package com.elmeno.uhf.lib.scanner;

import android.content.ContentResolver;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ScanSettings {
    public static final String TAG = "ScanSettings";
    /**
     * Calls the static getInstance, then getScanSettings on that instance; passing the Class
     * object as receiver for the static call is accepted because the receiver is ignored. A null
     * result is returned as is; only a thrown exception, including a ClassCastException from the
     * unchecked cast, yields the empty map.
     */
    public static HashMap<String,String> getCache(){
        HashMap<String, String> mCache = null;
        try {
            Class c = Class.forName("com.elmeno.android.scan.ScanManager");
            // 获取实例对象
            Method getInstance = c.getMethod("getInstance");
            Object instance = getInstance.invoke(c);

            // 调用该对象中的getScanSettings()方法
            Method getScanSettings = c.getMethod("getScanSettings");
            mCache = (HashMap<String, String>) getScanSettings.invoke(instance);
        }catch (Exception e){
            mCache = new HashMap<>();
            Log.w(TAG,"Get scanner settings cache failed.", e);
        }
        return mCache;
    }


    public static class Global {
        /////////////////////////////////////////////////////////////////////////////////////////
        // trigger mode
        public static final String TRIGGER_MODE_MAIN = getStringFieldValue("TRIGGER_MODE_MAIN", "trigger_mode_main");
        public static final String TRIGGER_MODE_LEFT = getStringFieldValue("TRIGGER_MODE_LEFT", "trigger_mode_left");
        public static final String TRIGGER_MODE_RIGHT = getStringFieldValue("TRIGGER_MODE_RIGHT", "trigger_mode_right");
        public static final String TRIGGER_MODE_BACK = getStringFieldValue("TRIGGER_MODE_BACK", "trigger_mode_back");
        /////////////////////////////////////////////////////////////////////////////////////////
        // trigger switch
        public static final int VALUE_TRIGGER_ON = getIntFieldValue("VALUE_TRIGGER_ON", 1);
        public static final int VALUE_TRIGGER_OFF = getIntFieldValue("VALUE_TRIGGER_OFF", 0);

        /**
         * Field.getInt on a static field ignores its argument; a missing class, missing field or
         * non-int field silently returns default_value.
         */
        private static int getIntFieldValue(String key, int default_value){
            try {
                Class c = Class.forName("com.elmeno.android.scan.ScanSettingValues");
                Field vo = c.getDeclaredField(key);
                return vo.getInt(c);
            }catch (Exception e){
                return default_value;
            }
        }

        /**
         * Same lookup as getIntFieldValue for a long field, but logs the failure before returning
         * the default.
         */
        private static long getLongFieldValue(String key, long default_value){
            try {
                Class c = Class.forName("com.elmeno.android.scan.ScanSettingValues");
                Field vo = c.getDeclaredField(key);
                return vo.getLong(c);
            }catch (Exception e){
                Log.w("TAG",e);
                return default_value;
            }
        }

        /**
         * The key string passed to get is ignored for a static field; a non-String field makes the
         * cast throw, so default_value is returned.
         */
        private static String getStringFieldValue(String key, String default_value){
            try {
                Class c = Class.forName("com.elmeno.android.scan.ScanSettingValues");
                Field vo = c.getDeclaredField(key);
                return (String) vo.get(key);
            }catch (Exception e){
                return default_value;
            }
        }

        /**
         * Invokes the static putString(ContentResolver, String, String) of the nested Global
         * class, named by its binary name with '$'. A lookup or invocation failure, or a null
         * result failing to unbox, leaves the result false.
         */
        public static boolean putString(ContentResolver cr, String name, String value){
            boolean resp = false;
            try {
                Class c = Class.forName("com.elmeno.android.scan.ScanSettings$Global");
                Method method = c.getMethod("putString", new Class[]{ContentResolver.class, String.class, String.class});
                resp = (boolean) method.invoke(c, new Object[]{cr,name,value});
            }catch (Exception e){
                Log.w(TAG,"Can't set key " + name, e);
            }
            return resp;
        }

        /**
         * Numbers are stored as decimal text through putString, which is what getInt and getLong
         * parse back.
         */
        public static boolean putInt(ContentResolver cr, String name, int value){
            boolean resp = false;
            try {
                resp = putString(cr, name, String.valueOf(value));
            }catch (Exception e){
                Log.w(TAG,"Can't set key " + name, e);
            }
            return resp;
        }
        public static boolean putLong(ContentResolver cr, String name, long value){
            boolean resp = false;
            try {
                resp = putString(cr, name, String.valueOf(value));
            }catch (Exception e){
                Log.w(TAG,"Can't set key " + name, e);
            }
            return resp;
        }

        /**
         * def is passed through to the remote getString, so it is returned both when that method
         * supplies it and when reflection fails.
         */
        public static String getString(ContentResolver cr, String name, String def){
            String resp = def;
            try {
                Class c = Class.forName("com.elmeno.android.scan.ScanSettings$Global");
                Method method = c.getMethod("getString", new Class[]{ContentResolver.class, String.class, String.class});
                resp = (String) method.invoke(c,new Object[]{cr, name, def});
            }catch (Exception e){
                Log.w(TAG,"query " + name + " failed!", e);
            }
            return resp;
        }
        /**
         * Queries with a null default so a missing key can be told apart; null gives def, "15"
         * gives 15, and "abc" throws NumberFormatException, which is logged before def is
         * returned.
         */
        public static int getInt(ContentResolver cr, String name, int def){
            String resp = null;
            try {
                resp = getString(cr,name,null);
                if (resp != null){
                    return Integer.parseInt(resp);
                }
            }catch (Exception e){
                Log.w(TAG,"query " + name + " failed!", e);
            }
            return def;
        }
        /**
         * Same as getInt, parsing with Long.parseLong.
         */
        public static long getLong(ContentResolver cr, String name, long def){
            String resp = null;
            try {
                resp = getString(cr,name,null);
                if (resp != null){
                    return Long.parseLong(resp);
                }
            }catch (Exception e){
                Log.w(TAG,"query " + name + " failed!", e);
            }
            return def;
        }
    }
}
