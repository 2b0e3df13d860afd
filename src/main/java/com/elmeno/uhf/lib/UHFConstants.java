/*
 * Holds module names, broadcast action strings and extra keys for the UHF library, plus static
 * helpers. These map raw module names to aliases, load the module configuration list once from a
 * fixed system XML path and then reuse it, detect device and module types, check MAC strings, and
 * convert between int arrays and delimited strings. Shared mutable state is limited to the public
 * alias map, seeded in the static block, and the cached configuration list.
 */
package com.elmeno.uhf.lib;

import android.os.Build;
import android.util.Log;

import com.elmeno.uhf.lib.adapters.UHFConfigInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UHFConstants {
    
    /**
     * 用于日志tag前缀
     */
    public static final String TAG_PREFIX = "NL_UHF/";

    public static final String NEWLAND_MODULE_NAME_UR90   ="UR90";

    public static final String NEWLAND_MODULE_NAME_UR90_V2_0   ="UR90_V2.0";

    public static final String NEWLAND_MODULE_NAME_URF520   ="URF520";

    public static final String NEWLAND_MODULE_NAME_URM500   ="URM500";

    public static final String SILION_MODULE_NAME_SLR1200 ="MODOULE_SLR1200";

    public static final String SILION_MODULE_NAME_SIM7100 ="MODOULE_SIM7100";

    public static final String NEWLAND_MODULE_NAME_BU10_OR_BU20 ="BU10_BU20";

    /**
     * UHF结果广播
     */
    public static final String ACTION_UHF_RESULT_SEND = "elmeno.intent.action.uhf.ACTION_RESULT_EX";

    /**
     * IMU结果广播
     */
    public static final String ACTION_IMU_RESULT_SEND = "elmeno.intent.action.imu.ACTION_RESULT";

    /**
     * 发送标签
     */
    public static final String EXTRA_TAG_INFO = "tag_info";


    /**
     * EXTRA_IMU传递的数据
     */
    public static final String EXTRA_IMU = "extra_imu_data";


    /**
     * BLE状态广播
     */
    public static final String ACTION_BLE_STATE_RESULT_SEND = "elmeno.intent.action.ble.state.ACTION_RESULT";


    /**
     * ble模式下的结果广播
     */
    public static final String ACTION_UHF_RESULT_SEND_BLE = "elmeno.intent.action.uhf.ACTION_RESULT_BLE";

    /**
     * SWR广播
     */
    public static final String ACTION_UHF_RESULT_SEND_SWR = "elmeno.intent.action.uhf.SWR";

    /**
     * Log tag built from the shared prefix, giving "NL_UHF/UHFConstants".
     */
    private static final String TAG = TAG_PREFIX+UHFConstants.class.getSimpleName();

    
    /**
     * 默认电量值
     */
    public static final int DEFAULT_BATTERY_POWER_VALUE = 100;


    /**
     * 正常盘点策略
     */
    public static final int INV_POLICY_NORMAL_VALUE = 0;
    /**
     * 均衡模式盘点策略
     */
    public static final int INV_POLICY_BALANCE_VALUE = 1;
    /**
     * 快速盘点读取标签策略
     */
    public static final int INV_POLICY_QUICKLY_VALUE = 2;


    /**
     * 获取UHF模块配置表路径
     */
    public static final String UHF_MODULE_CONFIG_FILE_PATH =  "/system/usr/uhf/uhf_module_config.xml";
    /**
     * Public and mutable, so any entry added at runtime changes what getDeviceAliaName returns.
     */
    public static Map<String, String> mModelNameMap = new HashMap<>();

    /**
     * Null until the first getNewlandUHFConfigs call. After that it holds whatever
     * parseUHFModuleInfo returned.
     */
    private static List<UHFConfigInfo> mUHFConfigList ;

    static{
        // The SLR1200 and SIM7100 keys equal the SILION_ constants, and their values equal
        // NEWLAND_MODULE_NAME_UR90 and UR90_V2_0. Because of this, isSLR1200 and isSIM7100 accept
        // both the raw name and the alias.
        mModelNameMap.put("MODOULE_SLR1200", "UR90");
        mModelNameMap.put("MODOULE_SIM7100", "UR90_V2.0");
        mModelNameMap.put("BS30", "BU10");
        mModelNameMap.put("URF520", "URF520");
    }

    /**
     * 设备模块别名
     */
    public static String getDeviceAliaName (String originModelName) {
        // Unknown names pass through unchanged: "URM500" returns "URM500", while "BS30" returns
        // "BU10".
        if(mModelNameMap.containsKey(originModelName)){
            return mModelNameMap.get(originModelName);
        }else{
            return  originModelName;
        }
    }

    /**
     * uhf模块的配置表
     */
    public static List<UHFConfigInfo> getNewlandUHFConfigs(){
        // The XML is parsed on the first call and the list is reused afterwards. If parsing
        // returned null, the next call parses again.
        if(mUHFConfigList == null){
            mUHFConfigList = UHFConfigInfo.parseUHFModuleInfo(UHF_MODULE_CONFIG_FILE_PATH);
        }
        return mUHFConfigList;
    }



    public static boolean isNewlandPDA(){
        boolean result = false;
        try {
             // Detects the device by whether this scanner class can be loaded. Any exception,
             // including ClassNotFoundException, leaves the result false.
             Class<?> clazz = Class.forName("com.elmeno.android.scan.ScanManager");
            if(clazz != null){
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean strIsMac(String mac){
        // Requires exactly six colon-separated pairs of hex digits in either case. For example,
        // "00:1A:2b:3C:4d:5E" matches, while dashes or five pairs do not. A null argument throws.
        if(mac.matches("([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}")){
            Log.d(TAG, "[ " + mac + " ] is mac address.");
            return true;
        }

        Log.d(TAG, "[ " + mac + " ] is not  mac address.");

        return false;
    }

    public static boolean isSIM7100(String modelName){
        // Calling equals on the constant means a null modelName returns false instead of throwing.
        if(SILION_MODULE_NAME_SIM7100.equals(modelName) || NEWLAND_MODULE_NAME_UR90_V2_0.equals(modelName)){
            return true;
        }
        return false;
    }

    public static boolean isSLR1200(String modelName){
        if(SILION_MODULE_NAME_SLR1200.equals(modelName) || NEWLAND_MODULE_NAME_UR90.equals(modelName)){
            return true;
        }
        return false;
    }

    public static boolean isBUx0(String modelName){
        // Returns true when modelName is a substring of "BU10_BU20", so "BU10" and "BU20" both
        // match. A null argument throws.
        if(NEWLAND_MODULE_NAME_BU10_OR_BU20.contains(modelName)){
            return true;
        }
        return false;
    }

    /**
     * splite is a regex for String.split, so "1,2,3" with "," gives {1,2,3}. A non-integer piece,
     * as in "1,a", makes parseInt throw. That exception is caught and printed, and null is
     * returned instead of a partial array.
     */
    public static int[] convertToIntArray(String targetStr, String splite){
        if(targetStr == null){
            return null;
        }

        try {
            String[] strings = targetStr.split(splite);
            int[] iArray = new int[strings.length];
            for(int i = 0; i < strings.length; i++){
                iArray[i] = Integer.parseInt(strings[i]);
            }
            return iArray;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Joins with commas, e.g. {4,5,6} becomes "4,5,6". A null or empty array yields null rather
     * than an empty string.
     */
    public static String converToString(int[] iArray){
        if(iArray != null && iArray.length > 0){
            String result = "";
            for(int i = 0; i < iArray.length; i++){
                result += String.valueOf(iArray[i]);
                if(i < iArray.length - 1){
                    result += ",";
                }
            }

            return result;
        }

        return null;
    }


    /**
     * Works like the comma form, but inserts the given separator literally, not as a regex. For
     * example, {1,2} with ";" gives "1;2".
     */
    public static String converToString(int[] iArray, String splite){
        if(iArray != null && iArray.length > 0){
            String result = "";
            for(int i = 0; i < iArray.length; i++){
                result += String.valueOf(iArray[i]);
                if(i < iArray.length - 1){
                    result += splite;
                }
            }

            return result;
        }

        return null;
    }


    public static boolean isMT95L(){
        // Exact, case-sensitive comparison against Build.MODEL.
        return "NLS-MT95L".equals(Build.MODEL);
    }

    public static boolean isST55RT(){
        return "ST55RT".equals(Build.MODEL);
    }

    public static boolean isURM500(String modelName){
        // Substring match, so any name containing "URM500" qualifies, and null returns false.
        return modelName != null && modelName.contains("URM500");
    }

}
