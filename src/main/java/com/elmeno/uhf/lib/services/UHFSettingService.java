/*
 * Keeps an in-memory map of UHF reader settings in step with the reader module through a
 * UHFBaseAdapter, and persists accepted values through a ConfigDataDelegate. effectParams must run
 * first. It builds the delegate for the module's model. When nothing is saved yet, it reads the
 * module and then applies configured defaults. Otherwise it loads the saved values, pushes them to
 * the module and reads the module back. After that, setParam sends each write to a handler by key;
 * a handler updates the map only on OK_ERR, and setParam persists the value when the result is
 * OK_ERR. getParam and the typed getters read the same map.
 */
package com.elmeno.uhf.lib.services;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elmeno.uhf.lib.TagInfo;
import com.elmeno.uhf.lib.UHFConstants;
import com.elmeno.uhf.lib.UHFReader;
import com.elmeno.uhf.lib.UHFSDK;
import com.elmeno.uhf.lib.adapters.UHFBaseAdapter;
import com.elmeno.uhf.lib.data.ConfigDataDelegate;
import com.daltavel.api.cls.Reader;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UHFSettingService {

    private static final String TAG = "NL_UHF/SettingService";

    private static final String SP_NAME_COMMON = "common";
    private static final String SP_KEY_LAST_UHF_MODEL = "last_uhf_model";
    private static final String SP_KEY_FISRT_LOADING = "fisrt_loading";

    /**
     * Null until effectParams builds it for the current model, so every load, save or clear that
     * goes through it needs effectParams to have run first.
     */
    private ConfigDataDelegate mConfigDataDelegate;

    private Context mContext;

    /**
     * Shared cache read by getParam and the typed getters and written by every loader and setter.
     * Keys are either a paramKey such as POTL_GEN2_Q or a sub-name such as PARAM_OPERATE_ANTS.
     * Values are Integer, Long, String or int[] depending on the entry, and getAllSettings hands
     * out this same instance.
     */
    private Map<String, Object> mSettingsMap;
    /**
     * Raw model string reported by the adapter; every model check in this class tests this value,
     * while the config file name uses the mapped name instead.
     */
    private String mUHFModelName = "";
    /**
     * Replaced on each effectParams call; every module read and write in this class goes through
     * it.
     */
    private UHFBaseAdapter mBaseAdapter;

    /**
     * Read and write power that initDefaultParams applies to the antennas when no saved antenna
     * power exists and the model passes isSLR1200 or isBUx0.
     */
    private final int DEFAULT_RF_READ_POWER_UR90 = 3000;
    private final int DEFAULT_RF_WRITE_POWER_UR90 = 2000;
    private final int DEFAULT_RF_READ_POWER_UR90_V2 = 3100;
    private final int DEFAULT_RF_WRITE_POWER_UR90_V2 = 2000;

    /**
     * Only stores the context and adapter and creates the empty cache; no setting is loaded or
     * pushed until effectParams runs.
     */
    public UHFSettingService(Context context, UHFBaseAdapter uhfAdapter) {
        mContext = context;
        mBaseAdapter = uhfAdapter;
        mSettingsMap = new HashMap<>();
    }

    /**
     * Rebinds the service to the given adapter and rebuilds the cache. The call order decides
     * which source wins: on a later start the module is read last, so its answers overwrite saved
     * values for every key the module reports. The cache is not cleared here, so entries from an
     * earlier call stay unless something overwrites them.
     */
    public void effectParams(UHFBaseAdapter uhfAdapter) {

        Log.d(TAG, "*********************Start Effect params*********************");

        mBaseAdapter = uhfAdapter;

        // Read again on every call so that the model checks follow the adapter just passed in.
        mUHFModelName = uhfAdapter.getUHFDeviceModel();

        // 配置文件名使用映射后的型号名，mUHFModelName 保留模块原始型号
        String configModelName = mUHFModelName;
        // Names missing from the map are used unchanged, so the asset name is then simply the raw
        // model followed by .xml.
        if (UHFConstants.mModelNameMap.containsKey(mUHFModelName)) {
            configModelName = UHFConstants.mModelNameMap.get(mUHFModelName);
        }

        String defaultConfigAssetName = configModelName + ".xml";
        String configUriNeedCopy = configModelName + ".xml";

        // A new delegate is created on each call and points at the app's external files directory;
        // the same file name is passed as the default asset and as the one to copy, with null in
        // between.
        mConfigDataDelegate = new ConfigDataDelegate(mContext,
                mContext.getExternalFilesDir(null).getAbsolutePath(),
                defaultConfigAssetName,
                null,
                configUriNeedCopy
        );

        mConfigDataDelegate.loadDefaultCommonSettings();

        mConfigDataDelegate.loadDefaultModuleSettings();

        Map<String, Map<String, String>> loadAllSavedSettings = mConfigDataDelegate.loadAllSavedSettings();

        // A null or empty result means nothing has been persisted yet. initDefaultParams persists
        // through setParam, so a first run whose writes succeed makes the next start take the
        // other branch.
        boolean isFirstLoading = loadAllSavedSettings == null || loadAllSavedSettings.size() == 0;

        Log.i(TAG, "effectParams: isFirstLoading = " + isFirstLoading);

        // First start: the module is read first so the cache holds its current state, and then the
        // configured defaults overwrite selected entries and are persisted.
        if (isFirstLoading) {
            loadParamsFromUHFModule();
            initDefaultParams();
        } else {

         /*
          * 有序加载param，先加载保存的参数进入本地缓存，再设置UHF模块后再从模块加载同步最新参数
          * */
            Log.d(TAG, "----Start load saved params--------------");
            loadSavedParams();

            Log.d(TAG, "----End load saved params--------------");

            // 将恢复的参数设置到模块
            Log.d(TAG, "----Start init saved params--------------");

            // initParams unboxes the INV_FIELD_RSSI, INV_FIELD_FREQUENCE and POTL_BATTERY_POWER
            // entries without null checks, so it depends on loadSavedParams having stored Integers
            // for them.
            initParams();

            Log.d(TAG, "----End init saved params--------------");

            //先加载保存的参数再从模块加载当前参数
            Log.d(TAG, "----Start Load params from UHFModule--------------");

            // Keys for which the module returns null keep the saved values that initParams just
            // pushed.
            loadParamsFromUHFModule();

            Log.d(TAG, "----End Load params from UHFModule--------------");
        }

        // Written after loading on both branches, so clearSavedUHFSettings removes these entries
        // until the next effectParams call.
        mSettingsMap.put("version_code", UHFSDK.VERSION.VERSION_CODE);
        mSettingsMap.put("version_name", "v3.5");

        Log.d(TAG, "*********************End Effect params*********************");
    }

    /**
     * Fills the cache only from persisted settings and never touches the module. Array entries
     * come from getSavedIntArraySettings and stay null when nothing is saved or the text does not
     * parse. Scalar entries always get a value because their getters fall back to a default.
     */
    private void loadSavedParams() {

        int[] potl_gen2_Session = getSavedIntArraySettings("POTL_GEN2_SESSION", "PARAM_POTL_GEN2_SESSION");
        // A null result is stored as well, and initParams reads a null array as nothing to push.
        mSettingsMap.put("POTL_GEN2_SESSION", potl_gen2_Session);

        int[] potl_gen2_Q = getSavedIntArraySettings("POTL_GEN2_Q", "PARAM_POTL_GEN2_Q");
        mSettingsMap.put("POTL_GEN2_Q", potl_gen2_Q);

        int[] potl_gen2_TagEncoding = getSavedIntArraySettings("POTL_GEN2_TAGENCODING", "PARAM_POTL_GEN2_TAGENCODING");
        mSettingsMap.put("POTL_GEN2_TAGENCODING", potl_gen2_TagEncoding);

        int[] potl_gen2_MaxEpcLen = getSavedIntArraySettings("POTL_GEN2_MAXEPCLEN", "PARAM_POTL_GEN2_MAXEPCLEN");
        mSettingsMap.put("POTL_GEN2_MAXEPCLEN", potl_gen2_MaxEpcLen);

        // load rf_antpower
        load_PARAM_RF_ANTPOWER_Saved();

        // load rf_maxpower
        int[] rf_maxPower = getSavedIntArraySettings("RF_MAXPOWER", "PARAM_RF_MAXPOWER");
        // Both power limits are cached here, but initParams pushes only RF_MINPOWER back to the
        // module.
        mSettingsMap.put("RF_MAXPOWER", rf_maxPower);

        // load rf_minpower
        int[] rf_minPower = getSavedIntArraySettings("RF_MINPOWER", "PARAM_RF_MINPOWER");
        mSettingsMap.put("RF_MINPOWER", rf_minPower);

        // The tag filter and embedded data are cached as raw strings, or null when nothing is
        // saved.
        load_PARAM_TAG_FILTER_Saved();
        load_PARAM_TAG_EMBEDEDDATA_Saved();

        load_PARAM_READER_CONN_ANTS_Saved();

        // load is_check_ant
        int[] readerIsChekAnt = getSavedIntArraySettings("READER_IS_CHK_ANT", "PARAM_READER_IS_CHK_ANT");
        mSettingsMap.put("READER_IS_CHK_ANT", readerIsChekAnt);

        load_PARAM_READER_IP_Saved();

        load_PARAM_FREQUENCY_REGION_Saved();
        load_PARAM_FREQUENCY_HOPTABLE_Saved();

        int[] potl_Gen2_BLF = getSavedIntArraySettings("POTL_GEN2_BLF", "PARAM_POTL_GEN2_BLF");
        mSettingsMap.put("POTL_GEN2_BLF", potl_Gen2_BLF);

        int[] potl_Gen2_WriteMode = getSavedIntArraySettings("POTL_GEN2_WRITEMODE", "PARAM_POTL_GEN2_WRITEMODE");
        mSettingsMap.put("POTL_GEN2_WRITEMODE", potl_Gen2_WriteMode);

        int[] potl_Gen2_Target = getSavedIntArraySettings("POTL_GEN2_TARGET", "PARAM_POTL_GEN2_TARGET");
        mSettingsMap.put("POTL_GEN2_TARGET", potl_Gen2_Target);

        int[] potl_tagData_UniqueByAnt = getSavedIntArraySettings("TAGDATA_UNIQUEBYANT", "PARAM_TAGDATA_UNIQUEBYANT");
        mSettingsMap.put("TAGDATA_UNIQUEBYANT", potl_tagData_UniqueByAnt);

        int[] potl_tagData_UniqueByEmdData = getSavedIntArraySettings("TAGDATA_UNIQUEBYEMDDATA", "PARAM_TAGDATA_UNIQUEBYEMDDATA");
        mSettingsMap.put("TAGDATA_UNIQUEBYEMDDATA", potl_tagData_UniqueByEmdData);

        int[] potl_tagData_RecordHighestRssi = getSavedIntArraySettings("TAGDATA_RECORDHIGHESTRSSI", "PARAM_TAGDATA_RECORDHIGHESTRSSI");
        mSettingsMap.put("TAGDATA_RECORDHIGHESTRSSI", potl_tagData_RecordHighestRssi);

        int[] rfHopTime = getSavedIntArraySettings("RF_HOPTIME", "PARAM_RF_HOPTIME");
        mSettingsMap.put("RF_HOPTIME", rfHopTime);

        int[] rfLbtEnable = getSavedIntArraySettings("RF_LBT_ENABLE", "PARAM_RF_LBT_ENABLE");
        mSettingsMap.put("RF_LBT_ENABLE", rfLbtEnable);

        int[] iso180006b_BlfSettings = getSavedIntArraySettings("POTL_ISO180006B_BLF", "PARAM_POTL_ISO180006B_BLF");
        mSettingsMap.put("POTL_ISO180006B_BLF", iso180006b_BlfSettings);

        int[] potl_Gen2_Tari = getSavedIntArraySettings("POTL_GEN2_TARI", "PARAM_POTL_GEN2_TARI");
        mSettingsMap.put("POTL_GEN2_TARI", potl_Gen2_Tari);

        // ant group
        int[] savedAntGroup = getSavedIntArraySettings("ANTS", "PARAM_ANTS_GROUP");
        // Example: a saved '1,2' caches [1,2], and nothing saved caches [1].
        // set_PARAM_RF_ANTPOWER(read, write) uses the length of this array as the antenna count.
        int[] antGroup = (savedAntGroup == null || savedAntGroup.length == 0) ? new int[]{1} : savedAntGroup;
        mSettingsMap.put("PARAM_ANTS_GROUP", antGroup);

        // operate ant : 当前工作天线只取保存值中的第一个
        int[] savedAnts = getSavedIntArraySettings("ANTS", "PARAM_OPERATE_ANTS");
        // Example: a saved '3,1' caches Integer 3, and a missing or unparsable value caches 1.
        int[] operate_ants = (savedAnts == null || savedAnts.length == 0) ? new int[]{1} : savedAnts;
        mSettingsMap.put("PARAM_OPERATE_ANTS", operate_ants[0]);

        // The timeout and interval are cached as Long, unlike most entries, so getIntParamValue on
        // these keys returns its default because the cast fails.
        long invTimeout = getLongSavedSettings("INV_TIME_OUT", "PARAM_INV_TIME_OUT", 50);
        mSettingsMap.put("INV_TIME_OUT", invTimeout);

        long invInterval = getLongSavedSettings("INV_INTERVAL", "PARAM_INV_INTERVAL_TIME", 0);
        mSettingsMap.put("INV_INTERVAL", invInterval);

        int inv_Quick_Mode = (int) getLongSavedSettings("INV_QUICK_MODE", "PARAM_INV_QUICK_MODE", 0);
        mSettingsMap.put("INV_QUICK_MODE", inv_Quick_Mode);

        // Both quick-mode entries read the same sub-name under different keys, so each key keeps
        // its own saved value.
        int inv_Quick_Mode_ex = (int) getLongSavedSettings("INV_QUICK_MODE_EX", "PARAM_INV_QUICK_MODE", 0);
        mSettingsMap.put("INV_QUICK_MODE_EX", inv_Quick_Mode_ex);

        // Cached as 1 here; on the saved-settings path loadParamsFromUHFModule runs afterwards and
        // replaces it with the module's answer.
        mSettingsMap.put("PARAM_MAX_ANTS_COUNT", 1);

        // Low-power and battery-warning values are cached under their sub-names, which are the
        // same keys setParam writes them to.
        int param_lower_power_dm_enable = (int) getLongSavedSettings("LOWER_POWER", "PARAM_LOWER_POWER_DM_ENABLE", 0);
        mSettingsMap.put("PARAM_LOWER_POWER_DM_ENABLE", param_lower_power_dm_enable);

        int param_lower_power_level = (int) getLongSavedSettings("LOWER_POWER", "PARAM_LOWER_POWER_LEVEL", 20);
        mSettingsMap.put("PARAM_LOWER_POWER_LEVEL", param_lower_power_level);

        int param_lower_power_dbm = (int) getLongSavedSettings("LOWER_POWER", "PARAM_LOWER_POWER_DBM", 2000);
        mSettingsMap.put("PARAM_LOWER_POWER_DBM", param_lower_power_dbm);

        int param_battery_enable = (int) getLongSavedSettings("BATTERY_WARNING", "PARAM_BATTERY_WARNING_ENABLE", 1);
        int param_battery_1 = (int) getLongSavedSettings("BATTERY_WARNING", "PARAM_BATTERY_WARNING_1", 20);
        int param_battery_2 = (int) getLongSavedSettings("BATTERY_WARNING", "PARAM_BATTERY_WARNING_2", 15);
        mSettingsMap.put("PARAM_BATTERY_WARNING_ENABLE", param_battery_enable);
        mSettingsMap.put("PARAM_BATTERY_WARNING_1", param_battery_1);
        mSettingsMap.put("PARAM_BATTERY_WARNING_2", param_battery_2);

        // The default is -1, which isSmartMode treats as off. A saved negative value is not
        // digits-only, so it also comes back as the -1 default.
        int inv_smart_mode = getIntSavedSettings("INV_SMART_MODE", "PARAM_INV_SMART_MODE", -1);
        mSettingsMap.put("INV_SMART_MODE", inv_smart_mode);

        // Parsed from a comma list; the result is null when nothing is saved or when any item is
        // not an integer.
        int[] savedSmartModeParams = convertToIntArray(getSaveSettings("INV_SMART_MODE_PARAMS", "PARAM_INV_SMART_MODE_PARAMS", null), ",");
        mSettingsMap.put("INV_SMART_MODE_PARAMS", savedSmartModeParams);

        // Only the first element is kept. Example: a saved '2,5' caches Integer 2, and nothing
        // saved caches 1.
        int[] invPoliciesArray = getSavedIntArraySettings("INV_POLICY", "PARAM_INV_POLICY");
        int invPolicies = 1;
        if (invPoliciesArray != null) {
            invPolicies = invPoliciesArray[0];
        }
        mSettingsMap.put("INV_POLICY", invPolicies);

        //Saved field frequence
        int[] savedFieldFrequence = getSavedIntArraySettings("INV_FIELD_FREQUENCE", "PARAM_INV_FIELD_FREQUENCE");
        // The three INV_FIELD_* flags default to 0 here. initParams unboxes INV_FIELD_RSSI and
        // INV_FIELD_FREQUENCE directly, so these entries must stay non-null.
        int fieldFrequence = 0;
        if (savedFieldFrequence != null) {
            fieldFrequence = savedFieldFrequence[0];
        }
        mSettingsMap.put("INV_FIELD_FREQUENCE", fieldFrequence);

        //Saved field rssi
        int[] savedFieldRssi = getSavedIntArraySettings("INV_FIELD_RSSI", "PARAM_INV_FIELD_RSSI");
        int fieldRssi = 0;
        if (savedFieldRssi != null) {
            fieldRssi = savedFieldRssi[0];
        }
        mSettingsMap.put("INV_FIELD_RSSI", fieldRssi);

        //Saved field PROTOCAL
        int[] savedFieldProtocal = getSavedIntArraySettings("INV_FIELD_PROTOCAL", "PARAM_INV_FIELD_PROTOCAL");
        int fieldProtocal = 0;
        if (savedFieldProtocal != null) {
            fieldProtocal = savedFieldProtocal[0];
        }
        mSettingsMap.put("INV_FIELD_PROTOCAL", fieldProtocal);

        //Saved fastId
        int[] savedFastId = getSavedIntArraySettings("FAST_ID", "PARAM_FAST_ID");
        int fastIdParams = 0;
        if (savedFastId != null) {
            fastIdParams = savedFastId[0];
        }
        mSettingsMap.put("FAST_ID", fastIdParams);

        // The output mode defaults to -1 and its bank defaults to the EPC bank value; only the
        // first element of each saved list is used.
        int[] savedExtendOutputMode = getSavedIntArraySettings("EXTEND_OUTPUT_MODE", "PARAM_EXTEND_OUTPUT_MODE");
        int extendOutputModeParams = -1;
        if (savedExtendOutputMode != null) {
            extendOutputModeParams = savedExtendOutputMode[0];
        }
        mSettingsMap.put("PARAM_EXTEND_OUTPUT_MODE", extendOutputModeParams);

        int[] savedExtendOutputModeBank = getSavedIntArraySettings("EXTEND_OUTPUT_MODE", "PARAM_EXTEND_OUTPUT_MODE_BANK");
        int outputModeBank = UHFReader.BANK_TYPE.EPC.value();
        if (savedExtendOutputModeBank != null) {
            outputModeBank = savedExtendOutputModeBank[0];
        }
        mSettingsMap.put("PARAM_EXTEND_OUTPUT_MODE_BANK", outputModeBank);

        int[] savedEmulateKey = getSavedIntArraySettings("OUTPUT_CUSTOM_EMULATE_KEY", "PARAM_OUTPUT_CUSTOM_EMULATE_KEY");
        int emulate_key = 0;
        if (savedEmulateKey != null) {
            emulate_key = savedEmulateKey[0];
        }
        mSettingsMap.put("OUTPUT_CUSTOM_EMULATE_KEY", emulate_key);

        // High-temperature values go into the cache under their sub-names, and the strategy stays
        // a String.
        load_PARAM_HIGH_TEMPERATURE_Saved();

        //Saved duplicate filter
        int tagDuplicateFilter = 0;
        // Stored under the sub-name PARAM_ENABLE_TAG_DUPLICATE_FILTER, the same key setParam
        // writes for TAG_DUPLICATE_FILTER, not under the paramKey.
        int[] savedDuplicateFilter = getSavedIntArraySettings("TAG_DUPLICATE_FILTER", "PARAM_ENABLE_TAG_DUPLICATE_FILTER");
        if (savedDuplicateFilter != null) {
            tagDuplicateFilter = savedDuplicateFilter[0];
        }
        mSettingsMap.put("PARAM_ENABLE_TAG_DUPLICATE_FILTER", tagDuplicateFilter);

        //Saved POTL_BATTERY_POWER
        int batteryPower = getIntSavedSettings("POTL_BATTERY_POWER", "PARAM_POTL_BATTERY_POWER", 100);
        // Defaults to 100 when nothing is saved; initParams pushes it back to the module through
        // setIntParam.
        mSettingsMap.put("POTL_BATTERY_POWER", batteryPower);
    }


    /**
     * Reads current values from the module into the cache. Each loader stores a value only when
     * the adapter returns non-null, so keys the module cannot answer keep whatever was cached
     * before.
     */
    private void loadParamsFromUHFModule() {

        // Fetched with an empty-string default, so a value is stored unless the adapter itself
        // returns null.
        loadStringParamsModule("URM_ProtocolCfg_Gen2", "PARAM_URM_ProtocolCfg_Gen2", "");

        /*载入Session参数*/
        loadIntArrayParamsModule("POTL_GEN2_SESSION", "PARAM_POTL_GEN2_SESSION", new int[]{-1});

        /*载入Q参数*/
        loadIntArrayParamsModule("POTL_GEN2_Q", "PARAM_POTL_GEN2_Q", new int[]{-1});

        /*TagEncoding*/
        loadIntArrayParamsModule("POTL_GEN2_TAGENCODING", "PARAM_POTL_GEN2_TAGENCODING", new int[]{-1});

        // In these calls the int array argument is only used for its length in a log line; nothing
        // from it is cached when the module returns null.
        loadIntArrayParamsModule("POTL_GEN2_MAXEPCLEN", "PARAM_POTL_GEN2_MAXEPCLEN", new int[]{-1});

        /*RF  param*/
        // load rf_antpower
        load_PARAM_RF_ANTPOWER_Module();

        //rf_maxpow
        loadIntArrayParamsModule("RF_MAXPOWER", "PARAM_RF_MAXPOWER", new int[1]);

        //rf_minpow
        loadIntArrayParamsModule("RF_MINPOWER", "PARAM_RF_MINPOWER", new int[1]);

        // tag filter
        load_PARAM_TAG_FILTER_Module();

        load_PARAM_TAG_EMBEDEDDATA_Module();

        // reader con ants
        load_PARAM_READER_CONN_ANTS_Module();

        // reader ants
        loadIntArrayParamsModule("READER_AVAILABLE_ANTPORTS", "PARAM_READER_AVAILABLE_ANTPORTS", new int[1]);

        // load reader ip
        load_PARAM_READER_IP_Module();

        // load frequency region
        load_PARAM_FREQUENCY_REGION_Module();

        //load frequency hopTable
        load_PARAM_FREQUENCY_HOPTABLE_Module();

        loadIntArrayParamsModule("POTL_GEN2_BLF", "PARAM_POTL_GEN2_BLF", new int[]{-1});

        loadIntArrayParamsModule("POTL_GEN2_WRITEMODE", "PARAM_POTL_GEN2_WRITEMODE", new int[]{-1});

        loadIntArrayParamsModule("POTL_GEN2_TARGET", "PARAM_POTL_GEN2_TARGET", new int[]{-1});

        loadIntArrayParamsModule("TAGDATA_UNIQUEBYANT", "PARAM_TAGDATA_UNIQUEBYANT", new int[]{-1});

        loadIntArrayParamsModule("TAGDATA_UNIQUEBYEMDDATA", "PARAM_TAGDATA_UNIQUEBYEMDDATA", new int[]{-1});

        loadIntArrayParamsModule("TAGDATA_RECORDHIGHESTRSSI", "PARAM_TAGDATA_RECORDHIGHESTRSSI", new int[]{-1});

        loadIntArrayParamsModule("POTL_ISO180006B_BLF", "PARAM_POTL_ISO180006B_BLF", new int[]{-1});

        loadIntArrayParamsModule("POTL_GEN2_TARI", "PARAM_POTL_GEN2_TARI", new int[]{-1});

        // TAG_SEARCH_MODE is only ever read from the module; loadSavedParams does not cache it.
        loadIntArrayParamsModule("TAG_SEARCH_MODE", "PARAM_TAG_SEARCH_MODE", new int[]{0});

        // 获取单次最大可以连接的天线数量
        String paramValue = mBaseAdapter.getParam("ANTS", "PARAM_MAX_ANTS_COUNT", "1");
        // Example: '4' is stored as 4, while null, empty or '4a' fall back to '1', so the parseInt
        // below cannot fail.
        if (TextUtils.isEmpty(paramValue) || !TextUtils.isDigitsOnly(paramValue)) {
            paramValue = "1";
        }
        mSettingsMap.put("PARAM_MAX_ANTS_COUNT", Integer.parseInt(paramValue));

        // 获取模块区域认证
        load_Region_Verification();

        // 获取硬件模块信息
        load_Hardware_Module_Info();

        // Stored exactly as returned, including the empty default, so the cache lacks this key
        // only when the adapter returns null.
        paramValue = mBaseAdapter.getParam("INV_POLICY_DATA", "PARAM_INV_POLICY_DATA", "");
        mSettingsMap.put("INV_POLICY_DATA", paramValue);
    }

    /**
     * Applies configured defaults on first start. Each value comes from the config delegate with a
     * literal fallback and goes through setParam. It therefore reaches the module or the cache and
     * is persisted when the handler returns OK_ERR.
     */
    private void initDefaultParams() {

        Log.d(TAG, "------------START init defult params---------");

        // These three flags fall back to 1 here, whereas loadSavedParams falls back to 0 when
        // nothing is saved.
        String interfaceProtocol = mConfigDataDelegate.getSettings("INV_FIELD_PROTOCAL", "PARAM_INV_FIELD_PROTOCAL", "1");
        setParam("INV_FIELD_PROTOCAL", "PARAM_INV_FIELD_PROTOCAL", interfaceProtocol);

        String interfaceRssi = mConfigDataDelegate.getSettings("INV_FIELD_RSSI", "PARAM_INV_FIELD_RSSI", "1");
        setParam("INV_FIELD_RSSI", "PARAM_INV_FIELD_RSSI", interfaceRssi);

        String interfaceFrequence = mConfigDataDelegate.getSettings("INV_FIELD_FREQUENCE", "PARAM_INV_FIELD_FREQUENCE", "1");
        setParam("INV_FIELD_FREQUENCE", "PARAM_INV_FIELD_FREQUENCE", interfaceFrequence);

        String recordHighestRssi = mConfigDataDelegate.getSettings("TAGDATA_RECORDHIGHESTRSSI", "PARAM_TAGDATA_RECORDHIGHESTRSSI", String.valueOf(0));
        setParam("TAGDATA_RECORDHIGHESTRSSI", "PARAM_TAGDATA_RECORDHIGHESTRSSI", recordHighestRssi);

        String invTimeout = mConfigDataDelegate.getSettings("INV_TIME_OUT", "PARAM_INV_TIME_OUT", String.valueOf(50));
        setParam("INV_TIME_OUT", "PARAM_INV_TIME_OUT", invTimeout);

        String invInterval = mConfigDataDelegate.getSettings("INV_INTERVAL", "PARAM_INV_INTERVAL_TIME", String.valueOf(50));
        setParam("INV_INTERVAL", "PARAM_INV_INTERVAL_TIME", invInterval);

        // In setParam the low-power and battery values are cache-only, with no adapter call, so
        // numeric input returns OK_ERR and is persisted.
        String essParamLpModeEnable = mConfigDataDelegate.getSettings("LOWER_POWER", "PARAM_LOWER_POWER_DM_ENABLE", "1");
        setParam("LOWER_POWER", "PARAM_LOWER_POWER_DM_ENABLE", essParamLpModeEnable);

        // 设置低电功率模式参数，来源于用户定义
        String essParamLpModeLevel = mConfigDataDelegate.getSettings("LOWER_POWER", "PARAM_LOWER_POWER_LEVEL", "20");
        setParam("LOWER_POWER", "PARAM_LOWER_POWER_LEVEL", essParamLpModeLevel);

        // 设置低电功率模式参数，来源于用户定义
        String essParamLpModeDbm = mConfigDataDelegate.getSettings("LOWER_POWER", "PARAM_LOWER_POWER_DBM", "2000");
        setParam("LOWER_POWER", "PARAM_LOWER_POWER_DBM", essParamLpModeDbm);

        // 设置电池模式参数，来源于用户定义
        String essParamBattryEnable = mConfigDataDelegate.getSettings("BATTERY_WARNING", "PARAM_BATTERY_WARNING_ENABLE", "1");
        setParam("BATTERY_WARNING", "PARAM_BATTERY_WARNING_ENABLE", essParamBattryEnable);

        // 设置电池模式参数，来源于用户定义
        String essParamBattery_1 = mConfigDataDelegate.getSettings("BATTERY_WARNING", "PARAM_BATTERY_WARNING_1", "20");
        setParam("BATTERY_WARNING", "PARAM_BATTERY_WARNING_1", essParamBattery_1);

        // 设置电池模式参数，来源于用户定义
        String essParamBattery_2 = mConfigDataDelegate.getSettings("BATTERY_WARNING", "PARAM_BATTERY_WARNING_2", "15");
        setParam("BATTERY_WARNING", "PARAM_BATTERY_WARNING_2", essParamBattery_2);

        //设置扩展盘点读取模式
        String extendOutputModeDef = mConfigDataDelegate.getSettings("EXTEND_OUTPUT_MODE", "PARAM_EXTEND_OUTPUT_MODE", String.valueOf(-1));
        setParam("EXTEND_OUTPUT_MODE", "PARAM_EXTEND_OUTPUT_MODE", extendOutputModeDef);

        //设置扩展盘点读取模式BANK
        String extendOutputModeBankDef = mConfigDataDelegate.getSettings("EXTEND_OUTPUT_MODE", "PARAM_EXTEND_OUTPUT_MODE_BANK", String.valueOf(UHFReader.BANK_TYPE.EPC.value()));
        setParam("EXTEND_OUTPUT_MODE", "PARAM_EXTEND_OUTPUT_MODE_BANK", extendOutputModeBankDef);

        // 设置虚拟按键参数
        String emulateKeyDef = mConfigDataDelegate.getSettings("OUTPUT_CUSTOM_EMULATE_KEY", "PARAM_OUTPUT_CUSTOM_EMULATE_KEY", String.valueOf(0));
        setParam("OUTPUT_CUSTOM_EMULATE_KEY", "PARAM_OUTPUT_CUSTOM_EMULATE_KEY", emulateKeyDef);

        // Skipped for models that isSLR1200 matches; setParam would ignore INV_POLICY for those
        // models anyway.
        if (!UHFConstants.isSLR1200(mUHFModelName)) {

            // 设置 盘点策略，来源于用户定义
            String invPollicies = mConfigDataDelegate.getSettings("INV_POLICY", "PARAM_INV_POLICY", String.valueOf(1));
            setParam("INV_POLICY", "PARAM_INV_POLICY", invPollicies);
        }

        // 高温策略参数，来源于用户定义
        String highTemperVal = mConfigDataDelegate.getSettings("HIGH_TEMPERATURE", "PARAM_HIGH_TEMPERATURE_MONITOR_ENABLE", "1");
        setParam("HIGH_TEMPERATURE", "PARAM_HIGH_TEMPERATURE_MONITOR_ENABLE", highTemperVal);

        // 高温策略天线功率参数
        highTemperVal = mConfigDataDelegate.getSettings("HIGH_TEMPERATURE", "PARAM_HIGH_TEMPERATURE_ANT_POWER", String.valueOf(2700));
        setParam("HIGH_TEMPERATURE", "PARAM_HIGH_TEMPERATURE_ANT_POWER", highTemperVal);

        // 高温策略温度阈值参数
        highTemperVal = mConfigDataDelegate.getSettings("HIGH_TEMPERATURE", "PARAM_HIGH_TEMPERATURE_VALUE", String.valueOf(55));
        setParam("HIGH_TEMPERATURE", "PARAM_HIGH_TEMPERATURE_VALUE", highTemperVal);

        // 高温策略盘点策略参数
        highTemperVal = UHFConstants.isSLR1200(mUHFModelName) ? "normal" : String.valueOf(1);
        highTemperVal = mConfigDataDelegate.getSettings("HIGH_TEMPERATURE", "PARAM_HIGH_TEMPERATURE_INV_STRATEGY", highTemperVal);
        setParam("HIGH_TEMPERATURE", "PARAM_HIGH_TEMPERATURE_INV_STRATEGY", highTemperVal);

        Log.d(TAG, "Current module name: " + mUHFModelName + " | is MODOULE_SIM7100: " + UHFConstants.isSIM7100(mUHFModelName));

        // A configured antenna-power JSON string wins. Otherwise only isSLR1200 and isBUx0 models
        // get the built-in powers, and other models keep whatever power the module reported.
        String savedAntsPower = mConfigDataDelegate.getSettings("RF_ANTPOWER", "PARAM_RF_ANTPOWER", null);

        if (!TextUtils.isEmpty(savedAntsPower)) {
            setParam("RF_ANTPOWER", "PARAM_RF_ANTPOWER", savedAntsPower);
        } else {
            int[] readWritePowers = null;
            if (UHFConstants.isSLR1200(mUHFModelName) || UHFConstants.isBUx0(mUHFModelName)) {
                readWritePowers = new int[]{DEFAULT_RF_READ_POWER_UR90, DEFAULT_RF_WRITE_POWER_UR90};
            }

            if (readWritePowers != null && readWritePowers.length > 0) {
                int read = readWritePowers[0];
                int write = readWritePowers[1];
                // If the module read cached an RF_ANTPOWER list, each of its entries gets
                // readPower 3000 and writePower 2000. Without one, one entry is built per cached
                // PARAM_ANTS_GROUP element, or a single entry when no group is cached.
                set_PARAM_RF_ANTPOWER(String.valueOf(read), String.valueOf(write));
            }
        }

        Log.d(TAG, "------------End init defult params---------");
    }

    @Deprecated
    private void initDefaultParamsOld() {

        Log.d(TAG, "------------START init defult params---------");

        setParam("TAG_INVPOTL", "PARAM_TAG_INVPOTL", "" + TagInfo.SL_TagProtocol.SL_TAG_PROTOCOL_GEN2.value());
        setParam("READER_IS_CHK_ANT", "PARAM_READER_IS_CHK_ANT", String.valueOf(1));

        Log.d(TAG, "Current module name: " + mUHFModelName + " | is MODOULE_SIM7100: " + UHFConstants.isSIM7100(mUHFModelName));

        // The read power for antenna 1 depends on isSIM7100; only element 0 of each array is used
        // below.
        int[] readPowerAllAnts = UHFConstants.isSIM7100(mUHFModelName) ?
                new int[]{3300, 2000, 2000, 2000}
                : new int[]{DEFAULT_RF_READ_POWER_UR90, DEFAULT_RF_WRITE_POWER_UR90, DEFAULT_RF_WRITE_POWER_UR90, DEFAULT_RF_WRITE_POWER_UR90};
        int[] writePowerAllAnts = new int[]{2000, 2000, 2000, 2000};

        // 直接缓存设置到本地记录中
        // ant power
        JSONArray array = new JSONArray();
        int readPowerTemp = readPowerAllAnts[0];
        int writePowerTemp = writePowerAllAnts[0];
        try {
            JSONObject step = new JSONObject();
            step.put("antid", 1);
            step.put("readPower", readPowerTemp);
            step.put("writePower", writePowerTemp);
            array.put(step);
        } catch (Exception e) {
            // ignore
        }

        // The array holds one entry unless the JSON put threw. In that case null is passed, and
        // set_PARAM_RF_ANTPOWER rejects it as INVALID_PARA.
        setParam("RF_ANTPOWER", "PARAM_RF_ANTPOWER", array.length() > 0 ? array.toString() : null);

        setParam("FREQUENCY_REGION", "PARAM_FREQUENCY_REGION", String.valueOf(UHFReader.Region_Conf.RG_NA.value()));

        setParam("POTL_GEN2_SESSION", "PARAM_POTL_GEN2_SESSION", String.valueOf(0));
        setParam("POTL_GEN2_Q", "PARAM_POTL_GEN2_Q", String.valueOf(-1));
        setParam("POTL_GEN2_WRITEMODE", "PARAM_POTL_GEN2_WRITEMODE", String.valueOf(0));
        setParam("POTL_GEN2_MAXEPCLEN", "PARAM_POTL_GEN2_MAXEPCLEN", String.valueOf(0x1F0));
        setParam("POTL_GEN2_TARGET", "PARAM_POTL_GEN2_TARGET", String.valueOf(0));
        setParam("TAGDATA_UNIQUEBYEMDDATA", "PARAM_TAGDATA_UNIQUEBYEMDDATA", String.valueOf(0));
        setParam("TAGDATA_RECORDHIGHESTRSSI", "PARAM_TAGDATA_RECORDHIGHESTRSSI", String.valueOf(1));
        setParam("ANTS", "PARAM_ANTS_GROUP", "1");
        setParam("ANTS", "PARAM_OPERATE_ANTS", "1");
        setParam("INV_TIME_OUT", "PARAM_INV_TIME_OUT", String.valueOf(50));
        setParam("INV_INTERVAL", "PARAM_INV_INTERVAL_TIME", String.valueOf(50));
        setParam("LOWER_POWER", "PARAM_LOWER_POWER_LEVEL", "20");
        setParam("LOWER_POWER", "PARAM_LOWER_POWER_DBM", "2000");

        // 注意：该参数需要和模块交互后处理
        setParam("TAG_SEARCH_MODE", "PARAM_TAG_SEARCH_MODE", "0");

        if (!UHFConstants.isSLR1200(mUHFModelName)) {
            setParam("INV_QUICK_MODE_EX", "PARAM_INV_QUICK_MODE", "8");
            setParam("INV_SMART_MODE_PARAMS", "PARAM_INV_SMART_MODE_PARAMS", "15,5,300,200,1,500,50,100,1,113");
        }

        Log.d(TAG, "------------End init defult params---------");
    }

    /**
     * Pushes the cache built by loadSavedParams to the module through setParam. Entries whose
     * cached array is null are skipped. The unboxing casts near the end rely on loadSavedParams
     * having stored Integers for those keys.
     */
    private void initParams() {
        String sessionNum = converToString((int[]) mSettingsMap.get("POTL_GEN2_SESSION"));
        if (sessionNum != null) {
            setParam("POTL_GEN2_SESSION", "PARAM_POTL_GEN2_SESSION", sessionNum);
        }

        String qNum = converToString((int[]) mSettingsMap.get("POTL_GEN2_Q"));
        if (qNum != null) {
            setParam("POTL_GEN2_Q", "PARAM_POTL_GEN2_Q", qNum);
        }

        String tagEncoding = converToString((int[]) mSettingsMap.get("POTL_GEN2_TAGENCODING"));
        if (tagEncoding != null) {
            setParam("POTL_GEN2_TAGENCODING", "PARAM_POTL_GEN2_TAGENCODING", tagEncoding);
        }

        String maxEpcLen = converToString((int[]) mSettingsMap.get("POTL_GEN2_MAXEPCLEN"));
        if (maxEpcLen != null) {
            setParam("POTL_GEN2_MAXEPCLEN", "PARAM_POTL_GEN2_MAXEPCLEN", maxEpcLen);
        }

        String minPower = converToString((int[]) mSettingsMap.get("RF_MINPOWER"));
        if (minPower != null) {
            setParam("RF_MINPOWER", "PARAM_RF_MINPOWER", minPower);
        }

        // The filter is pushed even when null. set_PARAM_TAG_FILTER treats null as a clear
        // request: it removes the saved filter and sends null to the module.
        String tagFilter = (String) mSettingsMap.get("TAG_FILTER");
        setParam("TAG_FILTER", "PARAM_TAG_FILTER", tagFilter);

        // Also pushed when null; set_PARAM_TAG_EMBEDEDDATA then sends null and, on OK_ERR, drops
        // both the cached and the saved entry.
        String tagEmbeded = (String) mSettingsMap.get("TAG_EMBEDEDDATA");
        setParam("TAG_EMBEDEDDATA", "PARAM_TAG_EMBEDEDDATA", tagEmbeded);

        String readChkAnt = converToString((int[]) mSettingsMap.get("READER_IS_CHK_ANT"));
        if (readChkAnt != null) {
            setParam("READER_IS_CHK_ANT", "PARAM_READER_IS_CHK_ANT", readChkAnt);
        }

        String readerIp = (String) mSettingsMap.get("READER_IP");
        if (!TextUtils.isEmpty(readerIp)) {
            setParam("READER_IP", "PARAM_READER_IP", readerIp);
        }

        // The saved table is taken from the cache before the region is set, because a successful
        // set_FREQUENCY_REGION overwrites FREQUENCY_HOPTABLE with the module's table. Pushing the
        // saved table afterwards then replaces that table.
        int[] loadFrequencHopTables = (int[]) mSettingsMap.get("FREQUENCY_HOPTABLE");
        Object regionCode = mSettingsMap.get("FREQUENCY_REGION");
        if (regionCode != null) {
            setParam("FREQUENCY_REGION", "PARAM_FREQUENCY_REGION", String.valueOf(((Integer) regionCode).intValue()));
        }

        String frequencHopTables = converToString(loadFrequencHopTables);
        if (frequencHopTables != null) {
            setParam("FREQUENCY_HOPTABLE", "PARAM_HTB", frequencHopTables);

        }

        String blfSettings = converToString((int[]) mSettingsMap.get("POTL_GEN2_BLF"));
        if (blfSettings != null) {
            setParam("POTL_GEN2_BLF", "PARAM_POTL_GEN2_BLF", blfSettings);
        }

        String writeModeSettings = converToString((int[]) mSettingsMap.get("POTL_GEN2_WRITEMODE"));
        if (writeModeSettings != null) {
            setParam("POTL_GEN2_WRITEMODE", "PARAM_POTL_GEN2_WRITEMODE", writeModeSettings);
        }

        String targetSettings = converToString((int[]) mSettingsMap.get("POTL_GEN2_TARGET"));
        if (targetSettings != null) {
            setParam("POTL_GEN2_TARGET", "PARAM_POTL_GEN2_TARGET", targetSettings);
        }

        String uniqueByAntSettings = converToString((int[]) mSettingsMap.get("TAGDATA_UNIQUEBYANT"));
        if (uniqueByAntSettings != null) {
            setParam("TAGDATA_UNIQUEBYANT", "PARAM_TAGDATA_UNIQUEBYANT", uniqueByAntSettings);
        }

        String uniqueByEmdDataSettings = converToString((int[]) mSettingsMap.get("TAGDATA_UNIQUEBYEMDDATA"));
        if (uniqueByEmdDataSettings != null) {
            setParam("TAGDATA_UNIQUEBYEMDDATA", "PARAM_TAGDATA_UNIQUEBYEMDDATA", uniqueByEmdDataSettings);
        }

        String recordHighestRssiSetttings = converToString((int[]) mSettingsMap.get("TAGDATA_RECORDHIGHESTRSSI"));
        if (recordHighestRssiSetttings != null) {
            setParam("TAGDATA_RECORDHIGHESTRSSI", "PARAM_TAGDATA_RECORDHIGHESTRSSI", recordHighestRssiSetttings);
        }

        String rfHopTimeSettings = converToString((int[]) mSettingsMap.get("RF_HOPTIME"));
        if (rfHopTimeSettings != null) {
            setParam("RF_HOPTIME", "PARAM_RF_HOPTIME", rfHopTimeSettings);
        }

        String rfLbtEnableSettings = converToString((int[]) mSettingsMap.get("RF_LBT_ENABLE"));
        if (rfLbtEnableSettings != null) {
            setParam("RF_LBT_ENABLE", "PARAM_RF_LBT_ENABLE", rfLbtEnableSettings);
        }

        String iso180006b_BlfSettings = converToString((int[]) mSettingsMap.get("POTL_ISO180006B_BLF"));
        if (iso180006b_BlfSettings != null) {
            setParam("POTL_ISO180006B_BLF", "PARAM_POTL_ISO180006B_BLF", iso180006b_BlfSettings);
        }

        String potl_Gen2_Tari = converToString((int[]) mSettingsMap.get("POTL_GEN2_TARI"));
        if (potl_Gen2_Tari != null) {
            setParam("POTL_GEN2_TARI", "PARAM_POTL_GEN2_TARI", potl_Gen2_Tari);
        }

        // Taken now, but pushed near the end, after the quick-mode, smart-mode and FAST_ID
        // settings.
        String rfAntpower = (String) mSettingsMap.get("RF_ANTPOWER");

        Object inv_quick_mode_ex = mSettingsMap.get("INV_QUICK_MODE_EX");
        if (inv_quick_mode_ex != null) {
            setParam("INV_QUICK_MODE_EX", "PARAM_INV_QUICK_MODE", String.valueOf(((Integer) inv_quick_mode_ex).intValue()));
        }

        // 设置SMART MODE参数
        int[] smartModeParams = (int[]) mSettingsMap.get("INV_SMART_MODE_PARAMS");
        // Sent even when null; setParam skips this key entirely for isSLR1200 models.
        setParam("INV_SMART_MODE_PARAMS", "PARAM_INV_SMART_MODE_PARAMS", converToString(smartModeParams));

        // 扩展命令相关
        if (mSettingsMap.containsKey("FAST_ID")) {
            // Guarded by containsKey because a missing entry would fail to unbox; loadSavedParams
            // puts it every time, with a default of 0.
            setParam("FAST_ID", "PARAM_FAST_ID", String.valueOf((int) mSettingsMap.get("FAST_ID")));
        }

        if (rfAntpower != null) {
            setParam("RF_ANTPOWER", "PARAM_RF_ANTPOWER", rfAntpower); // 需要设置到模块
        }
        // These unbox without a null check; loadSavedParams stores an Integer for both keys in
        // every case.
        setParam("INV_FIELD_RSSI", "PARAM_INV_FIELD_RSSI", String.valueOf((int) mSettingsMap.get("INV_FIELD_RSSI")));
        setParam("INV_FIELD_FREQUENCE", "PARAM_INV_FIELD_FREQUENCE", String.valueOf((int) mSettingsMap.get("INV_FIELD_FREQUENCE")));


        //还要重新设置电池真实电量
        setParam("POTL_BATTERY_POWER", "PARAM_POTL_BATTERY_POWER", String.valueOf((int) mSettingsMap.get("POTL_BATTERY_POWER")));
    }

    /**
     * The central write path. The branches are independent if statements, not else-if, so one call
     * can match both a paramKey branch and a pName branch, and the last match sets er. pName must
     * not be null, because the sub-name checks call equals on it. Only OK_ERR leads to
     * saveSettings. Any exception is logged, nothing is persisted, and the method returns whatever
     * er held at that point.
     */
    public UHFReader.READER_STATE setParam(String paramKey, String pName, String sValue) {
        Log.i(TAG, "setParam: " + String.format("pKey:%s,pN:%s,sV:%s", paramKey, pName, sValue));
        Log.d(TAG, "Enter set param.Param key : " + paramKey + ", Sub param name : " + pName + ",Str value : " + sValue);
        // Starts as INVALID_PARA, so a key that no branch handles is reported as invalid and
        // nothing is saved.
        UHFReader.READER_STATE er = UHFReader.READER_STATE.INVALID_PARA;
        try {
            // Returns early: this key updates the cache on success but never reaches saveSettings,
            // so it is not persisted.
            if (paramKey.equals("URM_ProtocolCfg_Gen2")) {
                return setURMProtocolCfg(paramKey, pName, sValue);
            }

            if (paramKey.equals("POTL_GEN2_SESSION")) {
                er = setIntArrayParam(paramKey, pName, sValue);
            }

            if (paramKey.equals("POTL_GEN2_Q")) {
                er = setIntArrayParam(paramKey, pName, sValue);

                Log.d(TAG, "set MTR_PARAM_POTL_GEN2_Q,value: " + sValue + ",state: "+er.toString());
            }

            if (paramKey.equals("POTL_GEN2_TAGENCODING")) {
                er = setIntArrayParam(paramKey, pName, sValue);
            }

            if (paramKey.equals("POTL_GEN2_MAXEPCLEN")) {
                er = setIntArrayParam(paramKey, pName, sValue);
            }

            // The public two-argument overload builds a JSON array of antid/readPower/writePower
            // objects and sends it back through this branch.
            if (paramKey.equals("RF_ANTPOWER")) {
                er = set_PARAM_RF_ANTPOWER(paramKey, pName, sValue);
            }

            if (paramKey.equals("TAG_FILTER")) {
                er = set_PARAM_TAG_FILTER(paramKey, pName, sValue);
            }

            if (paramKey.equals("TAG_EMBEDEDDATA")) {
                er = set_PARAM_TAG_EMBEDEDDATA(paramKey, pName, sValue);
            }

            if (paramKey.equals("TAG_INVPOTL")) {
                er = set_PARAM_TAG_INVPOTL(paramKey, pName, sValue);
            }

            if (paramKey.equals("READER_IS_CHK_ANT")) {
                er = setIntArrayParam(paramKey, pName, sValue);
            }

            if (paramKey.equals("READER_IP")) {
                er = set_PARAM_READER_IP(paramKey, pName, sValue);
            }

            if (paramKey.equals("FREQUENCY_REGION")) {
                er = set_FREQUENCY_REGION(paramKey, pName, sValue);
            }

            if (paramKey.equals("FREQUENCY_HOPTABLE")) {
                er = set_FREQUENCY_HOPTABLE(paramKey, pName, sValue);
            }

            if (paramKey.equals("POTL_GEN2_BLF")) {
                er = setIntArrayParam(paramKey, pName, sValue);
            }

            if (paramKey.equals("POTL_GEN2_WRITEMODE")) {
                er = setIntArrayParam(paramKey, pName, sValue);
            }

            if (paramKey.equals("POTL_GEN2_TARGET")) {
                er = setIntArrayParam(paramKey, pName, sValue);
            }

            if (paramKey.equals("TAGDATA_UNIQUEBYANT")) {
                er = setIntArrayParam(paramKey, pName, sValue);
            }

            if (paramKey.equals("TAGDATA_UNIQUEBYEMDDATA")) {
                er = setIntArrayParam(paramKey, pName, sValue);
            }

            if (paramKey.equals("TAGDATA_RECORDHIGHESTRSSI")) {
                er = setIntArrayParam(paramKey, pName, sValue);
            }

            if (paramKey.equals("RF_HOPTIME")) {
                er = setIntArrayParam(paramKey, pName, sValue);
            }

            if (paramKey.equals("RF_LBT_ENABLE")) {
                er = setIntArrayParam(paramKey, pName, sValue);
            }
            if (paramKey.equals("POTL_GEN2_TARI")) {
                er = setIntArrayParam(paramKey, pName, sValue);
            }

            // ANTS values are cache-only and never sent to the adapter. Each sub-name is handled
            // separately, and an unknown sub-name leaves er unchanged.
            if (paramKey.equals("ANTS")) {
                // A null or unparsable list gives null. For PARAM_ANTS_GROUP that null is cached
                // as it is, and set_PARAM_RF_ANTPOWER then counts one antenna.
                int[] sArray = convertToIntArray(sValue, ",");
                if (pName.equals("PARAM_ANTS_GROUP")) {
                    // 这个参数只用于连接天线选择使用
                    mSettingsMap.put("PARAM_ANTS_GROUP", sArray);
                    er = UHFReader.READER_STATE.OK_ERR;
                }
                if (pName.equals("PARAM_OPERATE_ANTS")) {
                    int[] settings = sArray;
                    if (settings == null || settings.length == 0) {
                        settings = new int[]{1};
                    }
                    // 只记录第一个值作为当前工作天线
                    mSettingsMap.put("PARAM_OPERATE_ANTS", settings[0]);
                    er = UHFReader.READER_STATE.OK_ERR;
                }
            }
            // Digits only: '50' is cached as Long 50, while '-1' or '5.5' leaves INVALID_PARA and
            // nothing is saved.
            if (paramKey.equals("INV_TIME_OUT")) {
                if (TextUtils.isDigitsOnly(sValue)) {
                    mSettingsMap.put("INV_TIME_OUT", Long.parseLong(sValue));
                    er = UHFReader.READER_STATE.OK_ERR;
                }
            }

            if (paramKey.equals("INV_INTERVAL")) {
                if (TextUtils.isDigitsOnly(sValue)) {
                    mSettingsMap.put("INV_INTERVAL", Long.parseLong(sValue));
                    er = UHFReader.READER_STATE.OK_ERR;
                }
            }

            if (paramKey.equals("INV_QUICK_MODE")) {
                er = set_INV_QUICK_MODE(paramKey, pName, sValue);
            }

            if (paramKey.equals("INV_QUICK_MODE_EX")) {
                er = set_INV_QUICK_MODE_EX(paramKey, pName, sValue);
            }

            // 低电功率模式参数设置
            if (pName.equals("PARAM_LOWER_POWER_DM_ENABLE")) {
                // Matched by sub-name whatever the paramKey is. A non-numeric value throws into
                // the catch, so nothing is cached or saved.
                mSettingsMap.put("PARAM_LOWER_POWER_DM_ENABLE", Integer.parseInt(sValue));
                er = UHFReader.READER_STATE.OK_ERR;
            }

            if (pName.equals("PARAM_LOWER_POWER_LEVEL")) {
                mSettingsMap.put("PARAM_LOWER_POWER_LEVEL", Integer.parseInt(sValue));
                er = UHFReader.READER_STATE.OK_ERR;
            }

            if (pName.equals("PARAM_LOWER_POWER_DBM")) {
                mSettingsMap.put("PARAM_LOWER_POWER_DBM", Integer.parseInt(sValue));
                er = UHFReader.READER_STATE.OK_ERR;
            }

            // 电池模式参数设置
            if (paramKey.equals("BATTERY_WARNING")) {
                // Every sub-name under BATTERY_WARNING is cached under that sub-name. Example:
                // PARAM_BATTERY_WARNING_1 with '20' caches 20.
                mSettingsMap.put(pName, Integer.parseInt(sValue));
                er = UHFReader.READER_STATE.OK_ERR;
            }

            // PARAM_TAG_SEARCH_MODE
            if (paramKey.equals("TAG_SEARCH_MODE")) {
                er = setIntArrayParam(paramKey, pName, sValue);
            }

            // Smart-mode keys are ignored for isSLR1200 models, which leaves INVALID_PARA and
            // skips persistence.
            if (paramKey.equals("INV_SMART_MODE") && !UHFConstants.isSLR1200(mUHFModelName)) {
                mSettingsMap.put("INV_SMART_MODE", Integer.parseInt(sValue));
                er = UHFReader.READER_STATE.OK_ERR;
            }

            if (paramKey.equals("INV_SMART_MODE_PARAMS") && !UHFConstants.isSLR1200(mUHFModelName)) {
                er = set_SmartMode_Params(paramKey, pName, sValue);
            }

            if (paramKey.equals("INV_POLICY") && !UHFConstants.isSLR1200(mUHFModelName)) {
                er = set_INV_POLICY("INV_POLICY", "PARAM_INV_POLICY", sValue);
            }

            if (paramKey.equals("FIRMWARE_UPDATE")) {
                // Firmware updates are serialized on this instance; this is the only block in the
                // class that locks on it.
                synchronized (this) {
                    er = mBaseAdapter.doUpdateFirmware(sValue);
                }
            }

            if (paramKey.equals("INV_FIELD_FREQUENCE")) {
                mSettingsMap.put("INV_FIELD_FREQUENCE", Integer.parseInt(sValue));
                er = UHFReader.READER_STATE.OK_ERR;
                // The value is always cached. For the model string compared here, or models
                // matched by isURM500, it is also sent to the module, and the module's result
                // replaces OK_ERR.
                if ("URF520".equals(mBaseAdapter.getUHFDeviceModel()) || UHFConstants.isURM500(mBaseAdapter.getUHFDeviceModel())) {
                    er = mBaseAdapter.setParam(paramKey, pName, sValue);
                }
            }

            if (paramKey.equals("INV_FIELD_PROTOCAL")) {
                mSettingsMap.put("INV_FIELD_PROTOCAL", Integer.parseInt(sValue));
                er = UHFReader.READER_STATE.OK_ERR;
            }

            if (paramKey.equals("INV_FIELD_RSSI")) {
                mSettingsMap.put("INV_FIELD_RSSI", Integer.parseInt(sValue));
                er = UHFReader.READER_STATE.OK_ERR;

                if ("URF520".equals(mBaseAdapter.getUHFDeviceModel()) || UHFConstants.isURM500(mBaseAdapter.getUHFDeviceModel())) {
                    er = mBaseAdapter.setParam(paramKey, pName, sValue);
                }
            }

            // 扩展指令设置
            if (paramKey.equals("FAST_ID")) {
                er = set_FAST_ID_param(sValue);
            }

            // Matched by sub-name alone, like the low-power entries, and cached without any
            // adapter call.
            if (pName.equals("PARAM_EXTEND_OUTPUT_MODE")) {
                mSettingsMap.put("PARAM_EXTEND_OUTPUT_MODE", Integer.parseInt(sValue));
                er = UHFReader.READER_STATE.OK_ERR;
            }

            if (pName.equals("PARAM_EXTEND_OUTPUT_MODE_BANK")) {
                mSettingsMap.put("PARAM_EXTEND_OUTPUT_MODE_BANK", Integer.parseInt(sValue));
                er = UHFReader.READER_STATE.OK_ERR;
            }

            // 虚拟按键设置
            if (paramKey.equals("OUTPUT_CUSTOM_EMULATE_KEY")) {
                mSettingsMap.put("OUTPUT_CUSTOM_EMULATE_KEY", Integer.parseInt(sValue));
                er = UHFReader.READER_STATE.OK_ERR;
            }

            // set_High_Temperature_Policy never calls the module and always returns OK_ERR, so
            // every HIGH_TEMPERATURE write is persisted.
            if (paramKey.equals("HIGH_TEMPERATURE")) {
                er = set_High_Temperature_Policy(pName, sValue);
            }

            // 清理盘点缓冲数据
            if (paramKey.equals("INV_CLEAR_CACHE")) {
                // Forwarded to the adapter; on OK_ERR the request is persisted like any other
                // setting.
                er = clear_INV_CACHE(paramKey, pName, sValue);
            }

            //TAG_DUPLICATE_FILTER
            if (paramKey.equals("TAG_DUPLICATE_FILTER")) {
                // Cached under the sub-name key rather than under TAG_DUPLICATE_FILTER, matching
                // where loadSavedParams puts it.
                mSettingsMap.put("PARAM_ENABLE_TAG_DUPLICATE_FILTER", Integer.parseInt(sValue));
                er = UHFReader.READER_STATE.OK_ERR;
            }

            //POTL_BATTERY_POWER
            if (paramKey.equals("POTL_BATTERY_POWER")) {
                er = setIntParam(paramKey, pName, sValue);
            }

            // Persisted with the caller's original paramKey, pName and value, even when a handler
            // reassigned its own copy of the value, as the tag filter clear does.
            if (er == UHFReader.READER_STATE.OK_ERR) {
                saveSettings(paramKey, pName, sValue);
            }

            Log.d(TAG, "Set param completed." + "state : " + er.toString() + "' , ok : " + (er == UHFReader.READER_STATE.OK_ERR));

        } catch (Exception e) {
            Log.w(TAG, "Set param failed.Param key : " + paramKey + ", Sub param name : " +
                    pName + ",Str value : " + sValue, e);
        }
        return er;
    }

    /**
     * Sends the raw string to the module and caches it on OK_ERR. setParam returns this result
     * before saveSettings, so the value is never persisted.
     */
    private UHFReader.READER_STATE setURMProtocolCfg(String paramKey, String pName, String sValue) {
        UHFReader.READER_STATE er = mBaseAdapter.setParam(paramKey, pName, sValue);

        if (er == UHFReader.READER_STATE.OK_ERR) {
            mSettingsMap.put(paramKey, sValue);
        }
        return er;
    }

    /**
     * Reads a setting as text. Command-style keys go straight to the adapter without caching. The
     * temperature key is fetched live and cached when numeric, and the protocol config key is
     * refreshed from the module first. Other keys come from the cache, looked up by paramKey and
     * then by pName.
     */
    public String getParam(String paramKey, String pName) {
        if ("COMMON_CMD".equals(paramKey) || "COMMON_CMD_INV_Start".equals(paramKey) || "COMMON_CMD_INV_STOP".equals(paramKey)
                || "URM_BAUD_SWITCH".equals(paramKey)) {
            return mBaseAdapter.getParam(paramKey, pName, "");
        }

        if ("TEMPTURE".equals(paramKey)) {

            String temptVal = mBaseAdapter.getParam(paramKey, pName, "0");
            // A null or non-numeric reading is returned but not cached, so the cached temperature
            // keeps its last numeric value.
            if (temptVal != null && TextUtils.isDigitsOnly(temptVal)) {
                mSettingsMap.put("TEMPTURE", Integer.parseInt(temptVal));
            }
            return temptVal;
        }

        if ("URM_ProtocolCfg_Gen2".equals(paramKey)) {
            loadStringParamsModule("URM_ProtocolCfg_Gen2", "PARAM_URM_ProtocolCfg_Gen2", "");
        }

        Object valueObj = null;
        String stringR = null;
        // Falls back to the sub-name key; this is how entries stored by sub-name, such as
        // PARAM_OPERATE_ANTS, are found.
        if (mSettingsMap != null && (valueObj = mSettingsMap.get(paramKey)) == null) {
            valueObj = mSettingsMap.get(pName);
        }

        // Example: int[] {3000,2000} becomes '3000,2000' and Long 50 becomes '50'; any other type,
        // such as a Map, yields null.
        if (valueObj != null) {
            if (valueObj instanceof Integer || valueObj instanceof Long)
                stringR = String.valueOf(valueObj);
            else if (valueObj instanceof int[])
                stringR = converToString((int[]) valueObj);
            else if (valueObj instanceof String)
                stringR = (String) valueObj;
        }

        return stringR;
    }

    /**
     * 获取配置值，没有数据的情况下使用给定的默认值填充
     *
     * @param paramKey     参数KEY
     * @param pName        参数名字
     * @param default_value 默认值
     * @return 设置参数
     */
    public String getParam(String paramKey, String pName, String default_value) {
        // A null from the lookup, whether for an unknown key, an unsupported type or a command key
        // the adapter answered with null, is replaced by default_value.
        String res = getParam(paramKey, pName);

        return res == null ? default_value : res;
    }

    /**
     * Returns the live cache, not a copy, so changes made by a caller affect every later read and
     * write in this service.
     */
    public Map<String, Object> getAllSettings() {
        return mSettingsMap;
    }

    /**
     * If the entry under key is itself a Map, returns its subKey entry; otherwise returns the
     * entry and ignores subKey. The unchecked cast assumes the inner map has String keys.
     */
    public Object getParamValue(String key, String subKey) {
        Object o = mSettingsMap.get(key);
        if (o instanceof Map) {
            return ((Map<String, Object>) o).get(subKey);
        }
        return o;
    }

    /**
     * Null or empty text is rejected before it reaches the module. The adapter result is mapped
     * back through its numeric value, the cache is updated only on OK_ERR, and an exception gives
     * CMD_FAILED_ERR.
     */
    private UHFReader.READER_STATE set_PARAM_RF_ANTPOWER(String paramKey, String pName, String sValue) {
        Log.d(TAG, "Enter set_PARAM_RF_ANTPOWER...");


        if (TextUtils.isEmpty(sValue)) {
            return UHFReader.READER_STATE.INVALID_PARA;
        }

        try {

            UHFReader.READER_STATE er = mBaseAdapter.setParam(paramKey, pName, sValue);
            if (er == UHFReader.READER_STATE.OK_ERR)
                mSettingsMap.put("RF_ANTPOWER", sValue);

            return UHFReader.READER_STATE.valueOf(er.value());
        } catch (Exception e) {
            Log.w(TAG, "set_PARAM_RF_ANTPOWER failed.", e);
        }

        return UHFReader.READER_STATE.CMD_FAILED_ERR;
    }

    /**
     * 为所有天线设置相同的读写功率
     *
     * @param sReadPower  读标签天线功率
     * @param sWritePower 写标签天线功率
     * @return 是否成功
     */
    public UHFReader.READER_STATE set_PARAM_RF_ANTPOWER(String sReadPower, String sWritePower) {
        // Applies one read power and one write power to every antenna. With a cached RF_ANTPOWER
        // list it rewrites the power fields of each entry and keeps their antid values. Without
        // one it builds one entry per PARAM_ANTS_GROUP element, or a single entry when no group is
        // cached.
        int[] antsGroup = (int[]) mSettingsMap.get("PARAM_ANTS_GROUP");
        int count = antsGroup != null ? antsGroup.length : 1;

        try {
            String paramsStr = (String) mSettingsMap.get("RF_ANTPOWER");

            JSONArray jsonArray = new JSONArray();

            // Non-digit input, negatives included, becomes -1, which means leave this field as it
            // is. Example: read '2500' and write null on a cached list change only readPower.
            int p1 = sReadPower != null && TextUtils.isDigitsOnly(sReadPower) ? Integer.parseInt(sReadPower) : -1;
            int p2 = sWritePower != null && TextUtils.isDigitsOnly(sWritePower) ? Integer.parseInt(sWritePower) : -1;

            if (paramsStr != null) {
                jsonArray = new JSONArray(paramsStr);

                int len = jsonArray.length();

                for (int i = 0; i < len; i++) {
                    JSONObject step = jsonArray.optJSONObject(i);

                    if (p1 != -1) {
                        step.put("readPower", p1);
                    }
                    if (p2 != -1) {
                        step.put("writePower", p2);
                    }
                }
            } else {

                // Building a fresh list needs both powers, because there is no existing value to
                // keep.
                if (p1 == -1 || p2 == -1) {
                    return UHFReader.READER_STATE.CMD_FAILED_ERR;
                }

                // Example: group [1,3] with '3000' and '2000' gives antid 1 and antid 2, both at
                // 3000/2000; antid comes from the position, not from the group's values.
                for (int i = 0; i < count; i++) {
                    JSONObject step = new JSONObject();
                    step.put("antid", i + 1);
                    step.put("readPower", p1);
                    step.put("writePower", p2);
                    jsonArray.put(step);
                }
            }

            // Goes through setParam so the module is updated, the cache refreshed and the JSON
            // persisted in one path.
            return setParam("RF_ANTPOWER", "PARAM_RF_ANTPOWER", jsonArray.toString());

        } catch (Exception e) {
            Log.w(TAG, "set_PARAM_RF_ANTPOWER  ant power failed.", e);
        }

        return UHFReader.READER_STATE.CMD_FAILED_ERR;
    }

    /**
     * A null value, or PARAM_CLEAR with '1', is a clear request. The saved TAG_FILTER entry is
     * removed before the module is asked, whatever the module answers, and on OK_ERR the cached
     * filter is dropped.
     */
    private UHFReader.READER_STATE set_PARAM_TAG_FILTER(String paramKey, String pName, String sValue) {
        Log.d(TAG, "Enter set_PARAM_TAG_FILTER...");
        try {
            if (sValue == null || (pName.equals("PARAM_CLEAR") && "1".equals(sValue))) {
                sValue = null;
                clearSavedSettings("TAG_FILTER");
            }

            UHFReader.READER_STATE er = mBaseAdapter.setParam(paramKey, pName, sValue);

            if (er == UHFReader.READER_STATE.OK_ERR) {

                if (sValue != null) {
                    mSettingsMap.put("TAG_FILTER", sValue);
                } else {
                    mSettingsMap.remove("TAG_FILTER");
                }
            }

            // The adapter's result is returned after passing through its numeric value; an
            // exception gives INVALID_PARA.
            return UHFReader.READER_STATE.valueOf(er.value());
        } catch (Exception e) {
            Log.w(TAG, "set_PARAM_TAG_FILTER failed.", e);
        }

        return UHFReader.READER_STATE.INVALID_PARA;
    }

    private UHFReader.READER_STATE set_PARAM_TAG_EMBEDEDDATA(String paramKey, String pName, String sValue) {
        Log.d(TAG, "Enter set_PARAM_TAG_EMBEDEDDATA...");
        try {

            // Here, unlike the tag filter, the saved entry and the cache entry are dropped only
            // once the module returns OK_ERR.
            if (sValue != null && pName.equals("PARAM_CLEAR") && "1".equals(sValue)) {
                sValue = null;
            }

            UHFReader.READER_STATE er = mBaseAdapter.setParam(paramKey, pName, sValue);

            // 记录设置参数
            if (er == UHFReader.READER_STATE.OK_ERR) {

                if (sValue != null) {
                    mSettingsMap.put("TAG_EMBEDEDDATA", sValue);
                } else {
                    mSettingsMap.remove("TAG_EMBEDEDDATA");
                    clearSavedSettings("TAG_EMBEDEDDATA");
                }
            }

            return er;
        } catch (Exception e) {
            Log.w(TAG, "set_PARAM_TAG_EMBEDEDDATA failed.", e);
        }

        return UHFReader.READER_STATE.INVALID_PARA;
    }

    /**
     * An empty value returns INVALID_PARA without calling the module; on success the cache holds
     * the value parsed into an int array.
     */
    private UHFReader.READER_STATE set_PARAM_TAG_INVPOTL(String paramKey, String pName, String sValue) {
        Log.d(TAG, "Enter set_PARAM_TAG_INVPOTL...");

        try {
            if (!TextUtils.isEmpty(sValue)) {
                UHFReader.READER_STATE er = mBaseAdapter.setParam(paramKey, pName, sValue);

                if (er == UHFReader.READER_STATE.OK_ERR) {
                    int[] settings = UHFConstants.convertToIntArray(sValue, ",");
                    mSettingsMap.put("TAG_INVPOTL", settings);
                }
                return er;
            }
        } catch (Exception e) {
            Log.w(TAG, "set_PARAM_TAG_INVPOTL failed.", e);
        }
        return UHFReader.READER_STATE.INVALID_PARA;
    }

    /**
     * Only forwards to the module; the READER_IP cache entry is filled by the load methods, not
     * here.
     */
    private UHFReader.READER_STATE set_PARAM_READER_IP(String paramKey, String pName, String sValue) {
        Log.d(TAG, "Enter set_PARAM_READER_IP...");

        if (TextUtils.isEmpty(sValue)) {
            return UHFReader.READER_STATE.INVALID_PARA;
        }

        try {
            return mBaseAdapter.setParam(paramKey, pName, sValue);
        } catch (Exception e) {
            Log.w(TAG, "set_PARAM_READER_IP failed.", e);
        }

        return UHFReader.READER_STATE.INVALID_PARA;
    }

    /**
     * Digits only: a null or non-numeric region returns INVALID_PARA without calling the module.
     */
    private UHFReader.READER_STATE set_FREQUENCY_REGION(String paramKey, String pName, String sValue) {
        Log.d(TAG, "Enter set_FREQUENCY_REGION...");
        try {
            if (sValue != null && TextUtils.isDigitsOnly(sValue)) {
                // Parsed before the module call so the cached value is an Integer, while the
                // module receives the original text.
                int region = Integer.parseInt(sValue);

                UHFReader.READER_STATE er = mBaseAdapter.setParam(paramKey, pName, sValue);

                if (er == UHFReader.READER_STATE.OK_ERR) {
                    mSettingsMap.put("FREQUENCY_REGION", region);

                    //新频率需要重新调用hopTable
                    load_PARAM_FREQUENCY_HOPTABLE_Module();
                }

                return er;
            } else {
                Log.i(TAG, "set_FREQUENCY_REGION: sValue invalid");
            }
        } catch (Exception e) {
            Log.w(TAG, "set_FREQUENCY_REGION failed.", e);
        }
        return UHFReader.READER_STATE.INVALID_PARA;
    }

    /**
     * On OK_ERR caches the parsed table, then reads the module again so that the module's own
     * table replaces it whenever the module returns one.
     */
    private UHFReader.READER_STATE set_FREQUENCY_HOPTABLE(String paramKey, String pName, String sValue) {
        Log.d(TAG, "Enter set_FREQUENCY_HOPTABLE...");
        try {
            UHFReader.READER_STATE er = mBaseAdapter.setParam(paramKey, pName, sValue);

            if (er == UHFReader.READER_STATE.OK_ERR) {
                Log.d(TAG, "set_FREQUENCY_HOPTABLE: " + sValue);
                int[] array = UHFConstants.convertToIntArray(sValue, ",");
                mSettingsMap.put("FREQUENCY_HOPTABLE", array);

                load_PARAM_FREQUENCY_HOPTABLE_Module();
            }

            return er;
        } catch (Exception e) {
            Log.w(TAG, "set_FREQUENCY_HOPTABLE failed.", e);
        }

        return UHFReader.READER_STATE.INVALID_PARA;
    }

    /**
     * The value must be digits only; anything else returns CMD_FAILED_ERR without calling the
     * module.
     */
    private UHFReader.READER_STATE set_INV_QUICK_MODE(String paramKey, String pName, String sValue) {
        Log.d(TAG, "Enter set_INV_QUICK_MODE...");

        if (TextUtils.isDigitsOnly(sValue)) {
            int quickMode = Integer.parseInt(sValue);
            UHFReader.READER_STATE er = mBaseAdapter.setParam(paramKey, pName, sValue);

            if (er == UHFReader.READER_STATE.OK_ERR) {
                mSettingsMap.put("INV_QUICK_MODE", quickMode);
            }
            return er;
        }
        return UHFReader.READER_STATE.CMD_FAILED_ERR;
    }

    /**
     * The module gets the raw value first. On OK_ERR the cache gets its integer form, and
     * non-numeric input is stored as 0.
     */
    private UHFReader.READER_STATE set_INV_QUICK_MODE_EX(String paramKey, String pName, String sValue) {
        Log.d(TAG, "Enter set_INV_QUICK_MODE_EX...");

        UHFReader.READER_STATE er = mBaseAdapter.setParam(paramKey, pName, sValue);

        if (er == UHFReader.READER_STATE.OK_ERR) {

            int inv_quick_mode_ex = 0;

            if (sValue != null && TextUtils.isDigitsOnly(sValue)) {
                inv_quick_mode_ex = Integer.parseInt(sValue);
            }
            mSettingsMap.put("INV_QUICK_MODE_EX", inv_quick_mode_ex);
        }

        return er;
    }

    /**
     * Caches the parsed list only on OK_ERR; a thrown exception gives CMD_FAILED_ERR and leaves
     * the cache as it was.
     */
    private UHFReader.READER_STATE set_SmartMode_Params(String paramKey, String pName, String sValue) {

        try {
            UHFReader.READER_STATE er = mBaseAdapter.setParam(paramKey, pName, sValue);

            if (er == UHFReader.READER_STATE.OK_ERR) {
                int[] settings = UHFConstants.convertToIntArray(sValue, ",");
                mSettingsMap.put("INV_SMART_MODE_PARAMS", settings);
            }

            return er;

        } catch (Exception e) {
            Log.w(TAG, "set smart mode params failed.", e);
        }

        return UHFReader.READER_STATE.CMD_FAILED_ERR;
    }

    /**
     * For isSLR1200 models only an INV_QUICK_MODE of exactly 1 counts. For others any
     * INV_QUICK_MODE_EX above 0, for example 8, counts. A missing entry counts as 0.
     */
    public boolean isQuickMode() {

        if (UHFConstants.isSLR1200(mUHFModelName)) {
            Integer inv_quick_mode = (Integer) mSettingsMap.get("INV_QUICK_MODE");
            int quickModeV = inv_quick_mode == null ? 0 : inv_quick_mode;
            return quickModeV == 1;
        }

        Integer quickModeEx = (Integer) mSettingsMap.get("INV_QUICK_MODE_EX");
        int quickModeExInt = quickModeEx == null ? 0 : quickModeEx;

        return quickModeExInt > 0;
    }

    /**
     * Always false for isSLR1200 models. Otherwise any cached INV_SMART_MODE other than -1 counts,
     * and a missing entry is taken as -1.
     */
    public boolean isSmartMode() {

        Log.d(TAG, "Enter isSmartMode...");

        if (UHFConstants.isSLR1200(mUHFModelName)) {
            return false;
        }

        Integer inv_smart_mode = (Integer) mSettingsMap.get("INV_SMART_MODE");

        int smart_mode = inv_smart_mode != null ? inv_smart_mode : -1;

        Log.d(TAG, "isSmartMode : " + smart_mode);

        return smart_mode != -1;
    }

    /**
     * 设置盘点策略
     *
     * @param paramKey 参数key,
     * @param pName    参数名字
     * @param sValue   设置值
     * @return 设置结果
     */
    private UHFReader.READER_STATE set_INV_POLICY(String paramKey, String pName, String sValue) {
        // On OK_ERR a numeric policy is cached as an Integer and anything else as the raw String,
        // so readers of INV_POLICY must handle both types.
        UHFReader.READER_STATE er = mBaseAdapter.setParam(paramKey, pName, sValue);

        if (er == UHFReader.READER_STATE.OK_ERR) {
            mSettingsMap.put("INV_POLICY", TextUtils.isDigitsOnly(sValue) ? Integer.parseInt(sValue) : sValue);
        }

        Log.d(TAG, "set_INV_POLICY,er:" + er.name() + " policy: " + sValue);
        return er;
    }

    /**
     * Cache-only and always OK_ERR. The three numeric sub-names are cached only when digits-only:
     * '55' caches 55, while '-5' is still persisted by setParam but leaves the cache unchanged.
     * The strategy is stored as text, and unknown sub-names change nothing.
     */
    private UHFReader.READER_STATE set_High_Temperature_Policy(String pName, String sValue) {
        if ("PARAM_HIGH_TEMPERATURE_MONITOR_ENABLE".equals(pName) && TextUtils.isDigitsOnly(sValue)) {
            mSettingsMap.put(pName, Integer.parseInt(sValue));
        }

        if ("PARAM_HIGH_TEMPERATURE_VALUE".equals(pName) && TextUtils.isDigitsOnly(sValue)) {
            mSettingsMap.put(pName, Integer.parseInt(sValue));
        }

        if ("PARAM_HIGH_TEMPERATURE_ANT_POWER".equals(pName) && TextUtils.isDigitsOnly(sValue)) {
            mSettingsMap.put(pName, Integer.parseInt(sValue));
        }

        if ("PARAM_HIGH_TEMPERATURE_INV_STRATEGY".equals(pName)) {
            mSettingsMap.put(pName, sValue);
        }

        return UHFReader.READER_STATE.OK_ERR;
    }

    /**
     * Returns UNKNOWN_READER_TYPE when no adapter is bound; otherwise passes the request straight
     * to the adapter.
     */
    private UHFReader.READER_STATE clear_INV_CACHE(String paramKey, String pName, String sValue) {
        if (null == mBaseAdapter) {
            return UHFReader.READER_STATE.UNKNOWN_READER_TYPE;
        }

        return mBaseAdapter.setParam(paramKey, pName, sValue);
    }

    /**
     * Stores the saved JSON even when it is null, which clears any power cached earlier.
     */
    private void load_PARAM_RF_ANTPOWER_Saved() {
        Log.d(TAG, "Enter load_PARAM_RF_ANTPOWER_Saved...");

        String savedSettings = mConfigDataDelegate.getSettings("RF_ANTPOWER", "PARAM_RF_ANTPOWER", null);

        Log.d(TAG, "Load saved antpower: " + savedSettings);

        mSettingsMap.put("RF_ANTPOWER", savedSettings);
    }

    /**
     * Keeps the previously cached value when the module returns null.
     */
    private void load_PARAM_RF_ANTPOWER_Module() {
        Log.d(TAG, "Enter load_PARAM_RF_ANTPOWER_Module...");

        String uhfPtlRtn = mBaseAdapter.getParam("RF_ANTPOWER", "PARAM_RF_ANTPOWER", null);
        if (uhfPtlRtn != null) {
            mSettingsMap.put("RF_ANTPOWER", uhfPtlRtn);
        }
    }

    private void load_PARAM_TAG_FILTER_Module() {
        Log.d(TAG, "Enter load_PARAM_TAG_FILTER...");
        String uhfPtlRtn = mBaseAdapter.getParam("TAG_FILTER", "PARAM_TAG_FILTER", null);
        if (uhfPtlRtn != null) {
            mSettingsMap.put("TAG_FILTER", uhfPtlRtn);
        }
    }

    /**
     * As with the other string loaders for saved values, a missing entry caches null.
     */
    private void load_PARAM_TAG_FILTER_Saved() {
        Log.d(TAG, "Enter load_PARAM_TAG_FILTER_Saved...");

        String savedSettings = mConfigDataDelegate.getSettings("TAG_FILTER", "PARAM_TAG_FILTER", null);

        Log.d(TAG, "Load saved TAG_FILTER: " + savedSettings);

        mSettingsMap.put("TAG_FILTER", savedSettings);
    }

    private void load_PARAM_TAG_EMBEDEDDATA_Module() {
        Log.d(TAG, "Enter load_PARAM_TAG_EMBEDEDDATA...");
        String uhfPtlRtn = mBaseAdapter.getParam("TAG_EMBEDEDDATA", "PARAM_TAG_EMBEDEDDATA", null);
        if (uhfPtlRtn != null) {
            mSettingsMap.put("TAG_EMBEDEDDATA", uhfPtlRtn);
        }
    }

    private void load_PARAM_TAG_EMBEDEDDATA_Saved() {
        Log.d(TAG, "Enter load_PARAM_TAG_EMBEDEDDATA_Saved...");

        String savedSettings = mConfigDataDelegate.getSettings("TAG_EMBEDEDDATA", "PARAM_TAG_EMBEDEDDATA", null);

        Log.d(TAG, "Load saved tag embeded data: " + savedSettings);

        mSettingsMap.put("TAG_EMBEDEDDATA", savedSettings);
    }

    /**
     * The module's comma list is cached as int[] only when the module answers.
     */
    private void load_PARAM_READER_CONN_ANTS_Module() {
        Log.d(TAG, "Enter load_PARAM_READER_CONN_ANTS_Module...");
        String uhfPtlRtn = mBaseAdapter.getParam("READER_CONN_ANTS", "PARAM_CONNECT_ANTS", null);
        if (uhfPtlRtn != null) {

            int[] readerConnAnts = UHFConstants.convertToIntArray(uhfPtlRtn, ",");
            mSettingsMap.put("READER_CONN_ANTS", readerConnAnts);
        }
    }

    /**
     * Unparsable or missing text caches null.
     */
    private void load_PARAM_READER_CONN_ANTS_Saved() {

        Log.d(TAG, "Enter load_PARAM_READER_CONN_ANTS_Saved...");

        String savedSettings = mConfigDataDelegate.getSettings("READER_CONN_ANTS", "PARAM_CONNECT_ANTS", null);
        int[] readerConnAnts = convertToIntArray(savedSettings, ",");

        Log.d(TAG, "Load reader connect ants: " + savedSettings);

        mSettingsMap.put("READER_CONN_ANTS", readerConnAnts);
    }

    private void load_PARAM_FREQUENCY_REGION_Module() {
        Log.d(TAG, "Enter load_PARAM_FREQUENCY_REGION_Module...");

        String uhfPtlRtn = mBaseAdapter.getParam("FREQUENCY_REGION", "PARAM_FREQUENCY_REGION", null);
        if (uhfPtlRtn != null) {
            if (TextUtils.isDigitsOnly(uhfPtlRtn)) {
                mSettingsMap.put("FREQUENCY_REGION", Integer.parseInt(uhfPtlRtn));
            }
        }
    }

    /**
     * Only a digits-only saved region is cached; otherwise any region cached earlier stays.
     */
    private void load_PARAM_FREQUENCY_REGION_Saved() {
        Log.d(TAG, "Enter load_PARAM_FREQUENCY_REGION_Saved...");

        String savedSettings = mConfigDataDelegate.getSettings("FREQUENCY_REGION", "PARAM_FREQUENCY_REGION", null);

        Log.d(TAG, "Load saved FREQUENCY_REGION: " + savedSettings);

        if (savedSettings != null) {
            if (TextUtils.isDigitsOnly(savedSettings)) {
                int regional = Integer.parseInt(savedSettings);
                mSettingsMap.put("FREQUENCY_REGION", regional);
            }
        }
    }

    /**
     * Also called after region and hop-table writes, to refresh the cached table from the module.
     */
    private void load_PARAM_FREQUENCY_HOPTABLE_Module() {
        Log.d(TAG, "Enter load_PARAM_FREQUENCY_HOPTABLE_Module...");
        String uhfPtlRtn = mBaseAdapter.getParam("FREQUENCY_HOPTABLE", "PARAM_HTB", null);
        if (uhfPtlRtn != null) {
            int[] freHopTable = UHFConstants.convertToIntArray(uhfPtlRtn, ",");
            mSettingsMap.put("FREQUENCY_HOPTABLE", freHopTable);
        }
    }

    private void load_PARAM_FREQUENCY_HOPTABLE_Saved() {

        Log.d(TAG, "Enter load_PARAM_FREQUENCY_HOPTABLE_Saved...");

        String savedSettings = mConfigDataDelegate.getSettings("FREQUENCY_HOPTABLE", "PARAM_HTB", null);

        Log.d(TAG, "Load saved FREQUENCY_HOPTABLE: " + savedSettings);

        int[] freHopTable = convertToIntArray(savedSettings, ",");
        mSettingsMap.put("FREQUENCY_HOPTABLE", freHopTable);
    }

    private void load_PARAM_READER_IP_Module() {
        Log.d(TAG, "Enter load_PARAM_READER_IP_Module...");
        String uhfPtlRtn = mBaseAdapter.getParam("READER_IP", "PARAM_READER_IP", null);
        if (uhfPtlRtn != null) {
            mSettingsMap.put("READER_IP", uhfPtlRtn);
        }
    }

    /**
     * Unlike most loaders for saved values, a missing entry leaves the cache untouched.
     */
    private void load_PARAM_READER_IP_Saved() {
        String savedSettings = mConfigDataDelegate.getSettings("READER_IP", "PARAM_READER_IP", null);

        Log.d(TAG, "Load saved READER_IP: " + savedSettings);

        if (savedSettings != null) {
            mSettingsMap.put("READER_IP", savedSettings);
        }
    }

    /**
     * Defaults are monitoring enabled (1), threshold 55, antenna power 2000, and a strategy of
     * 'normal' for isSLR1200 models or '0' otherwise. initDefaultParams uses 2700 and '1' as its
     * fallbacks instead.
     */
    private void load_PARAM_HIGH_TEMPERATURE_Saved() {

        int param_enable = getIntSavedSettings("HIGH_TEMPERATURE", "PARAM_HIGH_TEMPERATURE_MONITOR_ENABLE", 1);
        int param_temperature = getIntSavedSettings("HIGH_TEMPERATURE", "PARAM_HIGH_TEMPERATURE_VALUE", 55);
        int param_antPower = getIntSavedSettings("HIGH_TEMPERATURE", "PARAM_HIGH_TEMPERATURE_ANT_POWER", 2000);
        String param_strategy = UHFConstants.isSLR1200(mUHFModelName) ? "normal" : String.valueOf(0);
        param_strategy = getSaveSettings("HIGH_TEMPERATURE", "PARAM_HIGH_TEMPERATURE_INV_STRATEGY", param_strategy);

        mSettingsMap.put("PARAM_HIGH_TEMPERATURE_MONITOR_ENABLE", param_enable);
        mSettingsMap.put("PARAM_HIGH_TEMPERATURE_VALUE", param_temperature);
        mSettingsMap.put("PARAM_HIGH_TEMPERATURE_ANT_POWER", param_antPower);
        mSettingsMap.put("PARAM_HIGH_TEMPERATURE_INV_STRATEGY", param_strategy);
    }

    /**
     * Because the default is empty, the key is cached unless the adapter returns null.
     */
    private void load_Hardware_Module_Info() {

        String param = mBaseAdapter.getParam("MODULE_INFO", "PARAM_MODULE_INFO", "");
        if (param != null) {

            mSettingsMap.put("MODULE_INFO", param);
        }
    }

    /**
     * Parses the value only after the module accepts it and caches it as an Integer under FAST_ID,
     * the key that loadSavedParams and initParams use.
     */
    private UHFReader.READER_STATE set_FAST_ID_param(String sValue) {
        UHFReader.READER_STATE er = mBaseAdapter.setParam("FAST_ID", "PARAM_FAST_ID", sValue);

        if (er == UHFReader.READER_STATE.OK_ERR) {
            mSettingsMap.put("FAST_ID", Integer.parseInt(sValue));
        }
        return er;
    }

    /**
     * Passes the region code as the adapter's fallback; a digits-only answer is cached as an
     * Integer under REGION_CERTIFICATION.
     */
    private void load_Region_Verification() {

        int regional = Reader.Region_Conf.RG_PRC.value();

        String param = mBaseAdapter.getParam("REGION_CERTIFICATION", "PARAM_REGION_CERTIFICATION", String.valueOf(regional));
        if (param != null) {

            if (TextUtils.isDigitsOnly(param)) {
                mSettingsMap.put("REGION_CERTIFICATION", Integer.parseInt(param));
            }
        }
    }


    // 清除UHF全部设置--同清除所有保存的配置
    public boolean clearSavedUHFSettings() {

        // The cache is emptied only when the stored settings were cleared, so a failed clear
        // leaves the cache as it was. After an emptying, no version entries or module values are
        // cached until effectParams runs again.
        boolean cleared = mConfigDataDelegate.clearAllSavedSettings();
        Log.d(TAG, "Clear all saved settings, suc: " + cleared);
        if (cleared) {
            mSettingsMap.clear();
        }
        return cleared;
    }

    /**
     * Splits on a regex pattern (',' in every call here) and parses each piece; any piece that is
     * not an int makes the whole result null. Example: '1,2,3' gives [1,2,3] and '1,x' gives null.
     */
    private int[] convertToIntArray(String targetStr, String splite) {
        if (targetStr == null) {
            return null;
        }

        try {
            String[] splitVals = targetStr.split(splite);
            int[] integerArray = new int[splitVals.length];
            for (int i = 0; i < splitVals.length; i++) {
                integerArray[i] = Integer.parseInt(splitVals[i]);
            }
            return integerArray;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 整数数组转为 , 分隔符的字符串
     *
     * @param intArray 整数数组
     * @return 逗号分隔的字符串，数组为空时返回null
     */
    private String converToString(int[] intArray) {
        // Example: [3000,2000] gives '3000,2000' and [5] gives '5'.
        if (intArray == null || intArray.length <= 0)
            return null;

        String result = "";
        for (int i = 0; i < intArray.length; i++) {
            result += String.valueOf(intArray[i]);
            if (i < intArray.length - 1) {
                result += ",";
            }

        }
        return result;
    }

    /**
     * Caches the module's comma list as int[] under pKey. Parsing uses
     * UHFConstants.convertToIntArray rather than the private helper, and any exception is logged
     * and leaves the cache as it was.
     */
    private void loadIntArrayParamsModule(String pKey, String pName, int[] arrayDatas) {
        Log.d(TAG, "Enter loadIntArrayParams...");
        Log.d(TAG, "Load int array params, paramKey : " + pKey + ",arrayDataLength:" + arrayDatas.length);
        try {
            String uhfPtlRtn = mBaseAdapter.getParam(pKey, pName, null);
            if (uhfPtlRtn != null) {

                int[] array = UHFConstants.convertToIntArray(uhfPtlRtn, ",");

                mSettingsMap.put(pKey, array);
            }
        } catch (Exception e) {
            Log.w(TAG, "set_FREQUENCY_HOPTABLE failed.", e);
        }
    }

    /**
     * The adapter receives dValue as its own fallback; the result is cached as a String under pKey
     * when it is non-null.
     */
    private void loadStringParamsModule(String pKey, String pName, String dValue) {
        Log.d(TAG, "Enter loadStringParamsModule...");
        Log.i(TAG, "loadStringParamsModule: " + String.format("paramKey:%s,subParamName:%s,dValue:%s", pKey, pName, dValue));
        try {
            String uhfPtlRtn = mBaseAdapter.getParam(pKey, pName, dValue);
            if (uhfPtlRtn != null) {
                mSettingsMap.put(pKey, uhfPtlRtn);
            }
        } catch (Exception e) {
            Log.w(TAG, "load String params failed.", e);
        }

    }

    /**
     * Looks up pKey, then pName. The cast succeeds only for Long values, so an Integer entry
     * returns the default. Example: INV_TIME_OUT cached as Long 50 gives 50.
     */
    public long getLongParamValue(String pKey, String pName, long value) {
        Object vObj = mSettingsMap.get(pKey);
        if (vObj == null) {
            vObj = mSettingsMap.get(pName);
        }

        if (vObj != null) {
            try {
                return (Long) vObj;
            } catch (Exception e) {
                // ignore
            }
        }

        return value;
    }

    /**
     * Same lookup, but only Integer entries convert. Example: PARAM_OPERATE_ANTS cached as 3 gives
     * 3, while the Long INV_TIME_OUT gives the default.
     */
    public int getIntParamValue(String pKey, String pName, int value) {
        Object vObj = mSettingsMap.get(pKey);

        if (vObj == null) {
            vObj = mSettingsMap.get(pName);
        }
        if (vObj != null) {
            try {
                return (Integer) vObj;
            } catch (Exception e) {
                // ignore
            }
        }

        return value;
    }

    /**
     * Same lookup, but only int[] entries convert, so a scalar such as PARAM_OPERATE_ANTS returns
     * the default.
     */
    public int[] getIntArrayParamValue(String pKey, String pName, int[] value) {
        Object vObj = mSettingsMap.get(pKey);

        if (vObj == null) {
            vObj = mSettingsMap.get(pName);
        }

        if (vObj != null) {
            try {
                return (int[]) vObj;
            } catch (Exception e) {
                // ignore
            }
        }

        return value;
    }

    /**
     * Parses before contacting the module. A value whose parse gives null or no elements returns
     * CMD_FAILED_ERR and never reaches the module. On OK_ERR the whole parsed array is cached
     * under pKey.
     */
    private UHFReader.READER_STATE setIntArrayParam(String pKey, String pName, String sValue) {
        try {
            int[] array = UHFConstants.convertToIntArray(sValue, ",");
            if (array != null && array.length > 0) {
                UHFReader.READER_STATE er = mBaseAdapter.setParam(pKey, pName, sValue);
                if (er == UHFReader.READER_STATE.OK_ERR) {
                    mSettingsMap.put(pKey, array);
                }
                return er;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return UHFReader.READER_STATE.CMD_FAILED_ERR;
    }

    /**
     * Like setIntArrayParam, but caches only the first element as an Integer. Example: '85' caches
     * 85, and '85,1' also caches 85 while the full text goes to the module.
     */
    private UHFReader.READER_STATE setIntParam(String pKey, String pName, String sValue) {
        try {
            int[] array = UHFConstants.convertToIntArray(sValue, ",");
            if (array != null && array.length > 0) {
                UHFReader.READER_STATE er = mBaseAdapter.setParam(pKey, pName, sValue);
                if (er == UHFReader.READER_STATE.OK_ERR) {
                    mSettingsMap.put(pKey, array[0]);
                }
                return er;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return UHFReader.READER_STATE.CMD_FAILED_ERR;
    }

    /**
     * Maps the string keys used in this class to the reader library's Mtr_Param constants; any
     * other key, including cache-only ones such as ANTS, gives null.
     */
    private Reader.Mtr_Param getMtrParamKey(String key) {
        if ("POTL_GEN2_SESSION".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_SESSION;
        if ("POTL_GEN2_Q".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_Q;
        if ("POTL_GEN2_TAGENCODING".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TAGENCODING;
        if ("POTL_GEN2_MAXEPCLEN".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_MAXEPCLEN;
        if ("RF_ANTPOWER".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER;
        if ("RF_MAXPOWER".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_RF_MAXPOWER;
        if ("RF_MINPOWER".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_RF_MINPOWER;
        if ("TAG_FILTER".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_TAG_FILTER;
        if ("TAG_EMBEDEDDATA".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_TAG_EMBEDEDDATA;
        if ("READER_CONN_ANTS".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_READER_CONN_ANTS;
        if ("READER_AVAILABLE_ANTPORTS".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_READER_AVAILABLE_ANTPORTS;
        if ("READER_IS_CHK_ANT".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_READER_IS_CHK_ANT;
        if ("READER_IP".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_READER_IP;
        if ("FREQUENCY_REGION".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_FREQUENCY_REGION;
        if ("FREQUENCY_HOPTABLE".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_FREQUENCY_HOPTABLE;
        if ("POTL_GEN2_BLF".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_BLF;
        if ("POTL_GEN2_WRITEMODE".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_WRITEMODE;
        if ("POTL_GEN2_TARGET".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TARGET;
        if ("TAGDATA_UNIQUEBYANT".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_TAGDATA_UNIQUEBYANT;
        if ("TAGDATA_UNIQUEBYEMDDATA".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_TAGDATA_UNIQUEBYEMDDATA;
        if ("TAGDATA_RECORDHIGHESTRSSI".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_TAGDATA_RECORDHIGHESTRSSI;
        if ("RF_HOPTIME".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_RF_HOPTIME;
        if ("RF_LBT_ENABLE".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_RF_LBT_ENABLE;
        if ("POTL_ISO180006B_BLF".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_POTL_ISO180006B_BLF;
        if ("POTL_GEN2_TARI".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TARI;
        if ("TAG_SEARCH_MODE".equals(key))
            return Reader.Mtr_Param.MTR_PARAM_TAG_SEARCH_MODE;
        return null;
    }

    /**
     * Writes one setting through the delegate and commits it at once.
     */
    private void saveSettings(String paramKey, String pName, String sValue) {

        mConfigDataDelegate.putSetting(paramKey, pName, sValue).commit();
    }

    private String getSaveSettings(String paramKey, String pName, String defaultValue) {
        return mConfigDataDelegate.getSettings(paramKey, pName, defaultValue);
    }

    /**
     * Only digits-only text is parsed, so missing, empty, negative or non-numeric values give
     * defaultValue. A number too large for int throws, the exception is swallowed, and the default
     * is returned.
     */
    private int getIntSavedSettings(String paramKey, String pName, int defaultValue) {
        int rl = defaultValue;
        try {
            String param = getSaveSettings(paramKey, pName, null);

            if (!TextUtils.isEmpty(param)) {
                if (TextUtils.isDigitsOnly(param)) {
                    rl = Integer.parseInt(param);
                }
            }
        } catch (Exception e) {

        }

        return rl;
    }

    /**
     * Same rules as getIntSavedSettings, but with the long range, so larger digit strings parse
     * before an overflow falls back to the default.
     */
    private long getLongSavedSettings(String paramKey, String pName, long defaultValue) {
        long rl = defaultValue;
        try {
            String param = getSaveSettings(paramKey, pName, null);

            if (!TextUtils.isEmpty(param)) {
                if (TextUtils.isDigitsOnly(param)) {
                    rl = Long.parseLong(param);
                }
            }
        } catch (Exception e) {

        }

        return rl;
    }

    /**
     * Null when nothing is saved or the saved text does not parse; callers read that as no saved
     * value.
     */
    private int[] getSavedIntArraySettings(String paramKey, String pName) {
        String savedVal = getSaveSettings(paramKey, pName, null);

        if (savedVal == null)
            return null;

        return convertToIntArray(savedVal, ",");
    }

    /**
     * 清除保存参数
     *
     * @param paramKey 参数KEY
     * @return 是否提交成功
     */
    private boolean clearSavedSettings(String paramKey) {
        // Passes null as the sub-name and commits immediately. The tag filter and embedded data
        // clears use it so that a later loadSavedParams finds no saved value.
        boolean commit = mConfigDataDelegate.removeSetting(paramKey, null).commit();
        Log.d(TAG, "----Clear data : " + paramKey + ", " + commit);
        return commit;
    }

    /**
     * 设置扫头提示音开关
     * set the prompt sound enable or disabled.
     *
     * @param enable true表示使能
     */
    public boolean setNewlandPromptSoundEnable(boolean enable) {
        // Returns false when the manager cannot be reached or the reflective call fails for any
        // reason; otherwise returns the manager's own boolean answer.
        Object uhfManager = getNewlandUHFManager();

        if (uhfManager == null) {
            return false;
        }

        try {
            Method promptSoundMethod = uhfManager.getClass().getMethod("setPromptSoundEnable", boolean.class);
            return (boolean) promptSoundMethod.invoke(uhfManager, enable);
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * 设置扫头提示振动开关
     *
     * @param enable true表示使能
     */
    public boolean setNewlandPromptVibrateEnable(boolean enable) {
        // Same reflective pattern as the sound switch: false on any failure, otherwise the
        // manager's result.
        Object uhfManager = getNewlandUHFManager();

        if (uhfManager == null) {
            return false;
        }

        try {
            Method promptVibrateMethod = uhfManager.getClass().getMethod("setPromptVibrateEnable", boolean.class);
            return (boolean) promptVibrateMethod.invoke(uhfManager, enable);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 设置扫头LED指示灯开关
     *
     * @param enable true表示使能
     */
    public boolean setNewlandPromptLEDEnable(boolean enable) {
        // Same reflective pattern: false when the manager or its method is unavailable.
        Object uhfManager = getNewlandUHFManager();

        if (uhfManager == null) {
            return false;
        }

        try {
            Method promptLEDMethod = uhfManager.getClass().getMethod("setPromptLEDEnable", boolean.class);
            return (boolean) promptLEDMethod.invoke(uhfManager, enable);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 关闭或开启自带标签扫描按钮
     *
     * @param trigger 按钮标识
     * @param on      true表示使能
     */
    public boolean setNewlandTrigger(String trigger, boolean on) {

        // The trigger name is passed unchanged to the manager's setTrigger(String, boolean); any
        // failure gives false.
        Object uhfManager = getNewlandUHFManager();

        if (uhfManager == null) {
            return false;
        }

        try {
            Method triggerMethod = uhfManager.getClass().getMethod("setTrigger", String.class, boolean.class);
            return (boolean) triggerMethod.invoke(uhfManager, trigger, on);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Loads the manager class by name and calls its static getInstance. invoke ignores the
     * receiver for a static method, so passing the Class object works. Any failure, such as the
     * class being absent, gives null.
     */
    private Object getNewlandUHFManager() {
        try {
            Class<?> clazz = Class.forName("com.elmeno.android.uhf.UHFManager");

            Method method = clazz.getMethod("getInstance");

            return method.invoke(clazz);
        } catch (Exception e) {
        }

        return null;
    }
}
