/*
 * Reads the reader module's current settings through a series of NLApisModule getters and packs
 * them into a map from the public KEY_ constants to strings, mostly JSON produced by one shared
 * Gson. Each getter fills a fresh out-parameter object or one-element array and treats a return
 * code of 0 as success. On failure the object getters yield null, which getParamData turns into an
 * empty string, while the int getters fall back to a fixed number. getAllParams is the entry point
 * and queries the module afresh on every call.
 */
package aidc.uhf.pda.args_comm.pub_utils;

import aidc.uhf.pda.args_comm.NLApisModule;
import aidc.uhf.pda.args_comm.NLRegularTimeT;
import aidc.uhf.pda.args_comm.NLUfcExtCmdsT;
import aidc.uhf.pda.args_comm.NLUfcMultiSelectT;
import aidc.uhf.pda.args_comm.NLUrmAntsOnlineT;
import aidc.uhf.pda.args_comm.NLUrmAntsParamT;
import aidc.uhf.pda.args_comm.NLUrmExtGpioConfigT;
import aidc.uhf.pda.args_comm.NLUrmFreqsT;
import aidc.uhf.pda.args_comm.NLUrmProtoT;
import aidc.uhf.pda.args_comm.NLUrmTagAddtionalDataT;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class NLParamUtils 
{
    /**
     * The trailing comment on each key names the type stored under it; every entry except the
     * carrier wave is that value serialized by Gson.
     */
    public static final String KEY_NL_URM_ANTS_ON_LINE = "NLUrmAntsOnline";         //NLUrmAntsOnlineT
    public static final String KEY_NL_URM_CARRIER_WAVE = "NLUrmCarrierWave";        //String
    public static final String KEY_NL_URM_GPIO = "NLUrmGpio";                       //Map<String, Boolean>
    public static final String KEY_NL_URM_MODULE_TEMPERATURE = "NLUrmModuleTemperature";    //int
    public static final String KEY_NL_URM_TAG_POWER = "NLUrmTagPower";              //NLUrmAntsParamT
    public static final String KEY_NL_URM_MULTI_SELECT = "NLUrmMultiSelect";        //NLUfcMultiSelectT
    public static final String KEY_NL_URM_EXT_CMD = "NLUrmExtCmd";                  //NLUfcExtCmdsT
    public static final String KEY_NL_URM_FREQ = "NLUrmFreq";                       //NLUrmFreqsT
    public static final String KEY_NL_URM_TAG_CFG = "NLUrmTagCfg";                  //NLUrmTagAddtionalDataT
    public static final String KEY_NL_URM_TAG_PROTOCOL = "NLUrmTagProtocol";        //NLUrmProtoT
    public static final String KEY_NL_URM_INVENTORY_SCENE = "NLUrmInventoryScene";  //int

    /**
     * Keys of the map built by getGpio, one for each input or output level read.
     */
    private final String KEY_GPI_0 = "GPI_0";
    private final String KEY_GPI_1 = "GPI_1";
    private final String KEY_GPO_0 = "GPO_0";
    private final String KEY_GPO_1 = "GPO_1";

    /**
     * A level counts as true only when it equals ON (1); any other value gives false.
     */
    private final int OFF = 0;
    private final int ON = 1;

    /**
     * A single Gson instance serves both getParamData and getCustomRegular.
     */
    private Gson gson;

    public NLParamUtils()
    {
        gson = new Gson();
    }

    /**
     * A null module yields an empty map. Otherwise all eleven keys are present, each holding JSON,
     * an empty string, or, for the carrier wave, a plain text string.
     */
    public Map<String, String> getAllParams(NLApisModule module)
    {
        Map<String, String> map = new HashMap<>();
        if (module == null)
            return map;

        map.put(KEY_NL_URM_ANTS_ON_LINE, getParamData(getAntenna(module)));
        map.put(KEY_NL_URM_CARRIER_WAVE, getCarrierWave(module));
        // A failed GPIO read gives an empty map, which serializes as {} rather than as an empty
        // string.
        map.put(KEY_NL_URM_GPIO, getParamData(getGpio(module)));
        // Temperature and inventory scene are ints, so they never become "" here: a failed read
        // shows as 0 and -1 respectively.
        map.put(KEY_NL_URM_MODULE_TEMPERATURE, getParamData(getModuleTemperature(module)));
        map.put(KEY_NL_URM_TAG_POWER, getParamData(getPower(module)));
        map.put(KEY_NL_URM_MULTI_SELECT, getParamData(getMultiSelect(module)));
        map.put(KEY_NL_URM_EXT_CMD, getParamData(getExtCmds(module)));
        map.put(KEY_NL_URM_FREQ, getParamData(getFreqs(module)));
        map.put(KEY_NL_URM_TAG_CFG, getParamData(getTagConfig(module)));
        map.put(KEY_NL_URM_TAG_PROTOCOL, getParamData(getTagProtocol(module)));
        map.put(KEY_NL_URM_INVENTORY_SCENE, getParamData(getInventoryScene(module)));

        return map;
    }


    /**
     * null becomes "" rather than JSON null, so callers can test for a missing value with isEmpty.
     */
    private String getParamData(Object data)
    {
        if (data == null)
            return "";
        else
            return gson.toJson(data);
    }

    private NLUrmAntsOnlineT getAntenna(NLApisModule module)
    {
        NLUrmAntsOnlineT ants = new NLUrmAntsOnlineT();
        int ret = module.nlUFCGetAntennaOnlineState(ants);
        if (ret == 0)
            return ants;

        return null;
    }

    /**
     * @return "RemainOn:...WorkPercent:...CustomRegular:..." where CustomRegular is a JSON array
     *         of the regular time (-1 if disabled) and the idle time
     */
    public String getCarrierWave(NLApisModule module)
    {
        // The parts are joined without separators, so a reader must split on the label text.
        // Failed reads show as false, an empty percentage, or null entries in the array.
        StringBuffer buffer = new StringBuffer();
        boolean on = getRemainOn(module);
        buffer.append("RemainOn:").append(on);

        String workPercent = getWorkPercent(module);
        buffer.append("WorkPercent:").append(workPercent);

        String customRegular = getCustomRegular(module);
        buffer.append("CustomRegular:").append(customRegular);

        return buffer.toString();
    }

    private boolean getRemainOn(NLApisModule module)
    {
        // The one-element array is an out-parameter filled by the module call; a failed call reads
        // as false, the same as a genuine off state.
        boolean[] remainOn = new boolean[1];
        int ret = module.nlUFCGetCarrayWaveRemainOn(remainOn);
        if (ret == 0)
            return remainOn[0];

        return false;
    }

    private String getWorkPercent(NLApisModule module)
    {
        byte[] paPercent = new byte[1];
        int ret = module.nlUFCGetInventoryPAPersent(paPercent);
        if (ret == 0)
            return String.valueOf(paPercent[0]);

        return "";
    }

    private String getCustomRegular(NLApisModule module)
    {
        // regularA[0] carries the regular time and regularA[1] the idle time; an entry whose
        // module call fails stays null.
        String[] regularA = new String[2];
        NLRegularTimeT nlRegularTimeT = new NLRegularTimeT((byte) 0);
        int ret = module.nlUFCGetInventoryRegularTime(nlRegularTimeT);
        if (ret == 0) {
            if (nlRegularTimeT.mEnable)
                regularA[0] = String.valueOf(nlRegularTimeT.nominal);
            else
                regularA[0] = "-1";
        }

        // This call runs even if the regular-time read failed, so the two halves are filled
        // independently.
        int[] idleTime = new int[1];
        ret = module.nlUFCGetInventoryIdleTime(idleTime);
        if (ret == 0)
            regularA[1] = String.valueOf(idleTime[0]);

        return gson.toJson(regularA);
    }

    private Map<String, Boolean> getGpio(NLApisModule module)
    {
        Map<String, Boolean> map = new HashMap<>();
        NLUrmExtGpioConfigT gpioConfig = new NLUrmExtGpioConfigT();
        // Only the first two entries of gpiLvl and of gpoLvl are read.
        int ret = module.nlUFCGetGpioState(gpioConfig);
        if (ret == 0)
        {
            boolean isOpen = gpioConfig.gpiLvl[0] == ON;
            map.put(KEY_GPI_0, isOpen);
            isOpen = gpioConfig.gpiLvl[1] == ON;
            map.put(KEY_GPI_1, isOpen);
            isOpen = gpioConfig.gpoLvl[0] == ON;
            map.put(KEY_GPO_0, isOpen);
            isOpen = gpioConfig.gpoLvl[1] == ON;
            map.put(KEY_GPO_1, isOpen);
        }

        return map;
    }

    private int getModuleTemperature(NLApisModule module)
    {
        int[] temp = new int[1];
        int ret = module.nlUFCGetTemperature(temp);
        if (ret == 0)
            return temp[0];

        // A return of 0 on failure cannot be told apart from a real reading of 0.
        return 0;
    }

    private NLUrmAntsParamT getPower(NLApisModule module)
    {
        NLUrmAntsParamT antsParam = new NLUrmAntsParamT();
        int ret = module.nlUFCGetAntsPower(antsParam);
        if (ret == 0)
            return antsParam;

        return null;
    }

    private NLUfcMultiSelectT getMultiSelect(NLApisModule module)
    {
        NLUfcMultiSelectT multiSelect = new NLUfcMultiSelectT();
        int ret =module.nlUFCGetSelects(multiSelect);
        if (ret != 0)
            return null;

        // An empty selection list is reported like a failed read, so the map gets "" instead of an
        // object with count 0.
        if (multiSelect.count <= 0)
            return null;

        return multiSelect;
    }

    private NLUfcExtCmdsT getExtCmds(NLApisModule module)
    {
        NLUfcExtCmdsT cmd = new NLUfcExtCmdsT();
        int ret = module.nlUFCGetExtCmds(cmd);
        if (ret == 0)
            return cmd;

        return null;
    }

    private NLUrmFreqsT getFreqs(NLApisModule module)
    {
        NLUrmFreqsT freqs = new NLUrmFreqsT();
        int ret = module.nlUFCGetFreqList(freqs);
        if (ret == 0)
            return freqs;

        return null;
    }

    private NLUrmTagAddtionalDataT getTagConfig(NLApisModule module)
    {
        NLUrmTagAddtionalDataT tagConfig = new NLUrmTagAddtionalDataT();
        int ret = module.nlUFCGetTagAdditionCfg(tagConfig);
        if (ret == 0)
            return tagConfig;

        return null;
    }

    private NLUrmProtoT getTagProtocol(NLApisModule module)
    {
        NLUrmProtoT tagProtocol = new NLUrmProtoT();
        int ret = module.nlUFCGetTagProtocal(tagProtocol);
        if (ret == 0)
            return tagProtocol;

        return null;
    }

    private int getInventoryScene(NLApisModule module)
    {
        byte[] scene = new byte[1];
        int ret = module.nlUFCGetInventoryScene(scene);
        if (ret == 0)
            return scene[0];

        // -1 marks a failed read; a successful value is the signed byte widened to int.
        return -1;
    }
}
