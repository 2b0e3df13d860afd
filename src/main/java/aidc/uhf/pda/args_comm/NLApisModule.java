/*
 * Wraps a native reader library behind one Java object; a static initializer loads the library,
 * and most methods are thin native calls that configure, query or drive the reader session. Each
 * open method fills a fresh device descriptor with a device kind, a physical interface and either
 * a serial path and baud, a host and port, or a Bluetooth name, then hands it to nlUrmOpen.
 * onAsyncMsg and onAsyncObject forward events to mUIHandler, and onAsyncMsg can drop repeated tags
 * through checkTagRepeat and mTagMap when repeat removal is enabled. On Bluetooth links,
 * bleSerialNetQA frames requests through the shared UfcParser, sends them in chunks, and waits on
 * the same parser for the matching reply, which nlBleOnCmdArrive feeds with incoming bytes. Static
 * helpers convert between bytes, hex text and little- or big-endian integers.
 */
package aidc.uhf.pda.args_comm;

import aidc.uhf.pda.args_comm.ability.NLUhfAbility;
import aidc.uhf.pda.args_comm.ability.NLUhfConfigAbility;
import aidc.uhf.pda.args_comm.nls_ble_impl.NlsBleInst;
import aidc.uhf.pda.args_comm.proto_parser.UfcCmdItem;
import aidc.uhf.pda.args_comm.proto_parser.UfcParser;
import aidc.uhf.pda.args_comm.pub_utils.LogSdk;
import aidc.uhf.pda.args_comm.pub_utils.NLParamUtils;
import aidc.uhf.pda.args_comm.pub_utils.NLTagUtils;
import aidc.uhf.pda.args_comm.pub_utils.PubUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NLApisModule
{
    static final String TAG = "NLS-SDK";
    static
    {
        // Runs once when the class is initialized; every native method below depends on it, so a
        // missing library fails with UnsatisfiedLinkError before any instance can be used.
        System.loadLibrary("aidc_uhf_pda");
    }
    /**
     * Largest single Bluetooth write; cbBleSerialNetSend splits longer payloads into pieces of
     * this size, and the chunk loop in bleSerialNetQA uses the same value as a literal.
     */
    static final int MAX_BLE_PKG_SIZE = 220;
    /**
     * Holds the bytes of the latest asynchronous message; only the first raw_len bytes are
     * meaningful, and onAsyncMsg ignores the event while raw_len is zero or less.
     */
    public byte[] raw_buffer = new byte[2048];
    public int raw_len = 0;
    public long hdr_dev = 0;
    /**
     * The value 1000 marks the device id as unknown; postAction_UrmBleGetUhfID only asks the
     * device for its id while this still holds 1000.
     */
    public int id_dev = 1000;
    public Handler mUIHandler;

    /**
     * Descriptor of the current session; every open method replaces it, and most close methods set
     * it back to null after nlUrmClose.
     */
    NLUrmDevDescT mDevice = null;
    private boolean isRemoveRepeat = false;
    /**
     * Zero means a repeated tag is suppressed until event 21 clears mTagMap; a positive value is a
     * window in milliseconds after which the same tag is reported again.
     */
    private long mRemoveRepeatTime = 0;
    /**
     * Keyed by NLTagUtils.getTagKey, so two reads count as the same tag exactly when they produce
     * the same key string.
     */
    private Map<String, NLInvTagInfo> mTagMap = new HashMap<>();

    /**
     * Defaults to 1 and is overwritten only by a successful postAction_UrmBleGetUhfID;
     * urmBleSetKeyInstuction sends its request only when this is 0 or 1.
     */
    int mBleUhfDevID = 1;
    /**
     * cbBleSerialNetRecv fills ble_recv_buf and stores the byte count in ble_recv_len;
     * cbBleSerialNetSend transmits the first ble_send_len bytes of ble_send_buf.
     */
    public byte[] ble_recv_buf = new byte[2048];
    public byte[] ble_send_buf = new byte[2048];
    public int ble_recv_len = 0;
    public int ble_send_len = 0;

    public native static int nlUrmSdkInit(byte[] stringConfig);

    public native static int nlUrmSdkFinally();

    public native static boolean nlBindCpus(byte[] coreList);

    public native static int nlGetCpuCount();

    public native int nlUrmOpen(NLUrmDevDescT dev);

    public native int nlUrmClose();

    /**
     * Callers treat 0 as success and pass any other value on as the error code; the reply text is
     * written into rsp.
     */
    public native int nlUFCCommonQA(String reqString, byte[] rsp, int timeout);

    public native int nlUFCInvStart();

    public native int nlUFCInvStartEx(int opts, int invTimeout);

    public native int nlUFCInvStop();

    public native int nlUFCCheckInventoryState(boolean[] state);

    public native int nlUFCGetFactoryInfo(NLUrmFactoryInfoT info);

    public native int nlUFCGetAntsPower(NLUrmAntsParamT param);

    public native int nlUFCGetAntennaOnlineState(NLUrmAntsOnlineT state);

    public native int nlUFCSetAntsPower(NLUrmAntsParamT param);

    public native int nlUFCSetExtCmds(NLUfcExtCmdsT param);

    public native int nlUFCGetExtCmds(NLUfcExtCmdsT param);

    public native int nlUFCGetSelects(NLUfcMultiSelectT param);

    public native int nlUFCSetSelects(NLUfcMultiSelectT param);

    public native int nlUFCGetTagAdditionCfg(NLUrmTagAddtionalDataT param);

    public native int nlUFCGetTagAdditionCfgExt(NLUrmTagAddtionalDataExtT param);

    public native int nlUFCSetTagAdditionCfg(NLUrmTagAddtionalDataT param);

    public native int nlUFCSetTagAdditionCfgExt(NLUrmTagAddtionalDataExtT param);

    public native int nlUFCGetTagProtocal(NLUrmProtoT param);

    public native int nlUFCSetTagProtocal(NLUrmProtoT param);

    public native int nlUFCSaveDevExtCfg();

    public native int nlUFCEraseDevExtCfg();

    public native int nlUFCSetFreqList(NLUrmFreqsT param);

    public native int nlUFCGetFreqList(NLUrmFreqsT param);

    public native int nlUFCSetAntennaDurationThreshold(NLUfcAntDurationThresholdT param);

    public native int nlUFCGetAntennaDurationThreshold(NLUfcAntDurationThresholdT param);

    /**
     * Getters that take a one-element array write their result into element 0, which is the
     * element nlUFCSetParams reads back when writing the same settings.
     */
    public native int nlUFCSetInventoryScene(byte param);

    public native int nlUFCGetInventoryScene(byte[] param);

    public native int nlUFCSetInventoryPAPersent(byte param);

    public native int nlUFCGetInventoryPAPersent(byte[] param);

    public native int nlUFCSetInventoryIdleTime(int param);

    public native int nlUFCGetInventoryIdleTime(int[] param);

    public native int nlUFCReadFlashContent(NLUfcFlashContentT param);

    public native int nlUFCWriteFlashContent(NLUfcFlashContentT param);

    public native void nlParseIniToCalibration(NLUfcFlashContentT param, final String data);

    public native String nlParseCalibrationToIni(NLUfcFlashContentT param);

    public native int nlUFCEraseUserCfg();

    public native int nlUFCEraseSystemCfg();

    public native int nlUFCEraseFactoryCfg();

    public native int nlUFCLoadCfgUser();

    public native int nlUFCLoadCfgSystem();

    public native int nlUFCLoadCfgFactory();

    public native int nlUFCLoadCfgDefault();

    public native int nlUFCSaveAsFactoryCfg();

    public native int nlUFCSaveAsSystemCfg();

    public native int nlUFCSaveAsUserCfg();

    public native int nlUFCGetTemperature(int[] param);

    public native int nlUFCVswr(NLSwrParamT param);

    public native int nlUrmSetDevDebugModeUrm500(byte flag);

    public native int nlUFCFetchDevID();

    public native int nlUFCGetGpioState(NLUrmExtGpioConfigT irr);

    public native int nlUFCSetGpioState(NLUrmExtGpioConfigT irr);

    public native int nlUFCGetModuleMaxTemperatureThreshold(int[] irr);

    public native int nlUFCSetModuleMaxTemperatureThreshold(int temperature_max);

    public native int nlUFCEnableBandSwitch(boolean flag);

    public native static int nlUrmFetchUartModuleID(String uart_dev);

    public native int nlUFCGetAntennaLoopOrder(NLUfcAntLoopOrderT irr);

    public native int nlUFCSetAntennaLoopOrder(NLUfcAntLoopOrderT irr);

    public native int nlUFCGetCarrayWaveRemainOn(boolean[] irr);

    public native int nlUFCSetCarrayWaveRemainOn(boolean irr);

    public native int nlUrmSwitchK1ModeUrm500(boolean bK1Mode);

    public native int nlUrmSwitchMucPowermodeUrm500(boolean bPowerUp);

    public native int nlUpgradeRFFW(byte[] bin);

    public native static void nlDelayMs(int ms);

    public native static int nlGetMsTick();

    public native static int nlGetSpanMs(int stamp);

    public native static short nlCalcCrc16OfEpc(byte[] epcU16);

    public native int nlUFCGetRfchipInfo(byte[] irr);

    public native int nlUFCTagOpRead(NLUrfTagReadT irr);

    public native int nlUFCTagOpWrite(NLUrfTagWriteT irr);

    public native int nlUFCTagOpWriteEx(byte toUserData, NLUrfTagWriteT irr);
    
    public native int nlUFCTagOpKill(NLUrfTagKillT irr);

    public native int nlUFCTagOpLock(NLUrfTagLockT irr);

    public native int nlUFCSetInventoryRegularTime(NLRegularTimeT irr);

    public native int nlUFCGetInventoryRegularTime(NLRegularTimeT irr);

    public native int nlUFCSetEnableAntennaSwitchEvent(boolean irr);

    public native int nlUFCGetEnabledAntennaSwitchEvent(boolean[] irr);

    public native int nlUFCSetGen2xSupport(byte irr);

    public native int nlUFCGetGen2xSupport(byte[] irr);

    public native int nlUFCGetUfcAdditionalRead(NLUfcExtReadT irr);

    public native int nlUFCSetUfcAdditionalRead(NLUfcExtReadT irr);

    public native int nlUFCGetUfcFilter(NLUfcFilterT irr);

    public native int nlUFCSetUfcFilter(NLUfcFilterT irr);

    public native int nlUFCReposneAskForCmd(NLUfcExtCmdsT irr);

    public native int nlUFCGetFwv(StringBuffer str);


    public native int nlBleOnDataArrive(byte[] data, int offset, int len);

    /**
     * Copies the pending bytes into a new array so the posted message keeps its content even after
     * raw_buffer is reused, puts the event code under "event" and the bytes under "Msg", and posts
     * it to the UI handler. When repeat removal is on, checkTagRepeat runs for every event first,
     * and a true result drops the message.
     */
    public void onAsyncMsg(int evt_type, byte[] msg_type)
    {
        if (mUIHandler == null || raw_len <= 0)
            return;

        Message m = mUIHandler.obtainMessage();
        //对应RFID事件类型
        Bundle b = new Bundle();
        b.putInt("event", evt_type);
        //实时上传标签
        byte[] raw_msg = new byte[raw_len];
        System.arraycopy(this.raw_buffer, 0, raw_msg, 0, raw_len);
        // 判断是否开启过滤重复
        if(isRemoveRepeat){
            // 判断该标签是否重复
            if(checkTagRepeat(evt_type,raw_msg)){
                return;
            }
        }
        b.putByteArray("Msg", raw_msg);
        m.setData(b);
        mUIHandler.sendMessage(m);
    }

    /**
     * Posts the object as-is with a fixed what code and arg1, so the handler can tell these
     * messages apart from those of onAsyncMsg, which keep the default what of 0; no buffer check
     * is needed here.
     */
    public void onAsyncObject(int arg1, Object obj)
    {
        if (mUIHandler == null)
            return;

        Message m = mUIHandler.obtainMessage();
        m.what = 0x3e9;
        m.arg1 = arg1;
        m.obj = obj;
        mUIHandler.sendMessage(m);
    }

    /**
     * devExpect selects the kind of device expected, phyIFace 0 goes with rs232Desc, 2 with
     * inetDesc and 5 with bleSerialNetDesc, and every open method sets apiProtoType to 1; the
     * native result is returned unchanged.
     */
    public int urm500Open(String devPath, int baut)
    {
        mDevice = new NLUrmDevDescT();
        mDevice.devExpect = 0;
        mDevice.phyIFace = 0;
        mDevice.rs232Desc.devPath = devPath;
        mDevice.rs232Desc.baut = baut;
        mDevice.apiProtoType = 1;

        return nlUrmOpen(mDevice);
    }

    /**
     * Closes the native session first and then drops the descriptor, returning the native error
     * code even when it is nonzero.
     */
    public int urm500Close()
    {
        int err =0;
        err = nlUrmClose();
        mDevice = null;
        return err;
    }

    /**
     * Same serial setup as urm500Open, but with devExpect 5.
     */
    public int urm520Open(String devPath, int baut)
    {
        mDevice = new NLUrmDevDescT();
        mDevice.devExpect = 5;
        mDevice.phyIFace = 0;
        mDevice.rs232Desc.devPath = devPath;
        mDevice.rs232Desc.baut = baut;
        mDevice.apiProtoType = 1;
        return nlUrmOpen(mDevice);
    }

    public int urm520Close()
    {
        int err =0;
        err = nlUrmClose();
        mDevice = null;
        return err;
    }

    /**
     * Same serial setup as urm500Open, but with devExpect 6.
     */
    public int urm320Open(String devPath, int baut)
    {
        mDevice = new NLUrmDevDescT();
        mDevice.devExpect = 6;
        mDevice.phyIFace = 0;
        mDevice.rs232Desc.devPath = devPath;
        mDevice.rs232Desc.baut = baut;
        mDevice.apiProtoType = 1;
        return nlUrmOpen(mDevice);
    }

    public int urm320Close()
    {
        int err =0;
        err = nlUrmClose();
        mDevice = null;
        return err;
    }

    /**
     * Opens a serial link with devExpect 2 at a fixed 115200 baud, so the caller gives only the
     * device path.
     */
    public int urf520OpenUart(String devPath)
    {
        mDevice = new NLUrmDevDescT();
        mDevice.devExpect = 2;
        mDevice.phyIFace = 0;
        mDevice.rs232Desc.devPath = devPath;
        mDevice.rs232Desc.baut = 115200;
        mDevice.apiProtoType = 1;
        return nlUrmOpen(mDevice);
    }

    public int urf520CloseUart()
    {
        int err =0;
        err = nlUrmClose();
        mDevice = null;
        return err;
    }

    /**
     * Fixed-baud serial open like urf520OpenUart, with devExpect 7.
     */
    public int urf120OpenUart(String devPath)
    {
        mDevice = new NLUrmDevDescT();
        mDevice.devExpect = 7;
        mDevice.phyIFace = 0;
        mDevice.rs232Desc.devPath = devPath;
        mDevice.rs232Desc.baut = 115200;
        mDevice.apiProtoType = 1;
        return nlUrmOpen(mDevice);
    }

    public int urf120CloseUart()
    {
        return this.urf520CloseUart();
    }

    /**
     * Network client open: phyIFace 2 with the host and port in inetDesc, and devExpect 7.
     */
    public int urf120OpenNetClient(String ip, short port)
    {
        mDevice = new NLUrmDevDescT();
        mDevice.devExpect = 7;
        mDevice.phyIFace = 2;
        mDevice.inetDesc.ipAddr = ip;
        mDevice.inetDesc.port = port;
        mDevice.apiProtoType = 1;
        return nlUrmOpen(mDevice);
    }

    /**
     * Network client open with devExpect 2.
     */
    public int urf520OpenNetClient(String ip, short port)
    {
        mDevice = new NLUrmDevDescT();
        mDevice.devExpect = 2;
        mDevice.phyIFace = 2;
        mDevice.inetDesc.ipAddr = ip;
        mDevice.inetDesc.port = port;
        mDevice.apiProtoType = 1;
        return nlUrmOpen(mDevice);
    }

    public int urf120CloseNetClient()
    {
        return this.urf520CloseNetClient();
    }

    public int urf520CloseNetClient()
    {
        int err =0;
        err = nlUrmClose();
        mDevice = null;
        return err;
    }

    /**
     * Fixed-baud serial open with devExpect 3.
     */
    public int urf100OpenUart(String devPath)
    {
        mDevice = new NLUrmDevDescT();
        mDevice.devExpect = 3;
        mDevice.phyIFace = 0;
        mDevice.rs232Desc.devPath = devPath;
        mDevice.rs232Desc.baut = 115200;
        mDevice.apiProtoType = 1;
        return nlUrmOpen(mDevice);
    }

    public int urf100CloseUart()
    {
        int err =0;
        err = nlUrmClose();
        mDevice = null;
        return err;
    }

    /**
     * Network client open with devExpect 3.
     */
    public int urf100OpenNetClient(String ip, short port)
    {
        mDevice = new NLUrmDevDescT();
        mDevice.devExpect = 3;
        mDevice.phyIFace = 2;
        mDevice.inetDesc.ipAddr = ip;
        mDevice.inetDesc.port = port;
        mDevice.apiProtoType = 1;
        return nlUrmOpen(mDevice);
    }

    public int urf100CloseNetClient()
    {
        int err =0;
        err = nlUrmClose();
        mDevice = null;
        return err;
    }

    public int urf100Vswr(int antenna, NLUrfSyncSwrRlT swr)
    {
        return urf520Vswr(antenna,swr);
    }

    public int urf120Vswr(int antenna, NLUrfSyncSwrRlT swr)
    {
        return urf520Vswr(antenna,swr);
    }
    /**
     * Sends "URFAED" plus the antenna number plus "A", for example "URFAED1A" for antenna 1, and
     * parses the reply into frequency and VL pairs. count is reset to 0 before the request, so any
     * failure leaves no stale results. The reply is cut at the first 'D' found from index 4,
     * characters 2 and 3 must read "0R", and everything after index 4 is split into 9-character
     * records: 6 digits of frequency followed by 3 digits of VL. A malformed reply returns 0xee08.
     */
    public int urf520Vswr(int antenna, NLUrfSyncSwrRlT swr)
    {
        int nRet;
        swr.antenna = antenna;
        swr.count = 0;

        String query = "URFAED" + Integer.toString(antenna) + "A";
        byte[] rsp = new byte[1024];

        nRet = this.nlUFCCommonQA(query, rsp, 3000);
        if (nRet != 0)
            return nRet;

        // Decodes the whole 1024-byte buffer, trailing zeros included; that works because only the
        // text before the first 'D' is used, and a reply without a 'D' gives -1 and is rejected.
        String ret = new String(rsp);
        int bodyEnd = ret.indexOf("D", 4);
        if (bodyEnd < 4)
            return 0xee08;
        String body = ret.substring(0, bodyEnd);

        if (!body.substring(2, 4).equals("0R"))
            return 0xee08;

        String sub_body = body.substring(4);
        int maxCount = Math.min(swr.freqs.length, Math.min(swr.VL.length, swr.swr.length));
        // Partial records are ignored and the count is capped by the smallest output array; for
        // example, a 19-character body yields 2 records when every array holds at least 2.
        swr.count = Math.min(sub_body.length() / 9, maxCount);
        for (int r = 0; r < swr.count; r ++)
        {
            String line = sub_body.substring(r * 9, r * 9 + 9);
            String tmp_freq = line.substring(0, 6);
            String tmp_VL = line.substring(6, 9);

            swr.freqs[r] = Integer.parseInt(tmp_freq);
            swr.VL[r] = Integer.parseInt(tmp_VL);

            // Turns VL into a return-loss figure and then into SWR; for VL 200, Pref = 20.01, Uref
            // = 10^(20.01/20) ≈ 10.0115, and swr ≈ 11.0115 / 9.0115 ≈ 1.222.
            double Pref = ((double)swr.VL[r] + 0.1) / 10;
            double Uref = Math.pow(10, Pref/20);
            swr.swr[r] = (Uref+1)/(Uref-1);
        }

        return 0;
    }

    /**
     * Serial open with devExpect 1 and a caller-supplied baud rate.
     */
    public int urm300V2Open(String device, int baudrate){
        mDevice = new NLUrmDevDescT();
        mDevice.devExpect = 1;
        mDevice.phyIFace = 0;
        mDevice.rs232Desc.devPath = device;
        mDevice.rs232Desc.baut = baudrate;
        mDevice.apiProtoType = 1;

        return nlUrmOpen(mDevice);
    }

    /**
     * Closes only the native session; mDevice is kept.
     */
    public int urm300V2Close(){
        return nlUrmClose();
    }

    /**
     * Shared by bleSerialNetQA, which builds requests and waits for replies, and nlBleOnCmdArrive,
     * which appends the incoming bytes; both the Bluetooth open and close paths reset it.
     */
    private UfcParser ufcParser = new UfcParser("UFC", 64 * 1024);

    /**
     * The Bluetooth link must come up first; if that fails, 60163 is returned and mDevice is left
     * as it was. Otherwise the Bluetooth name is stored as mac_addr with phyIFace 5 and devExpect
     * 4, and the native session is opened over it.
     */
    int urmBleOpenUR95(String bleName, Context context)
    {
        if (NlsBleInst.urmRemoteBLEConnect(bleName, context, this.mUIHandler, this) != 0)
        {
            return 60163;
        }

        mDevice = new NLUrmDevDescT();
        mDevice.devExpect = 4;
        mDevice.phyIFace = 5;
        mDevice.bleSerialNetDesc.mac_addr = bleName;
        mDevice.apiProtoType = 1;

        return nlUrmOpen(mDevice);
    }

    public int urmBleCommonOpen(String bleName, Context context)
    {
        // Closes any previous native session and Bluetooth connection, and resets the parser so
        // leftover bytes from the old link cannot be taken as replies on the new one.
        nlUrmClose();

        //clear state
        NlsBleInst.discardCurrentBleConnection();
        ufcParser.reset();
        return urmBleOpenUR95(bleName, context);
    }

    /**
     * The native session is closed before the Bluetooth link is dropped, and the parser is reset
     * so a later open starts with an empty receive state.
     */
    public int urmBleCommonClose()
    {
        int err =0;
        err = nlUrmClose();
        NlsBleInst.urmRemoteBLEDisconn();
        ufcParser.reset();
        mDevice = null;
        return err;
    }

    /**
     * Needs the last reported connection state to be 0x2; otherwise it logs a warning and returns
     * false without sending anything.
     */
    public boolean postAction_UrmBleCfgX1500()
    {
        if (NlsBleInst.nlBleLastedConnStateGet() != 0x2)
        {
            LogSdk.w(TAG, "postAction_UrmBleCfgX1500 (not connectted)");
            return false;
        }

        return urmBleSetKeyInstuction();
    }

    /**
     * Uses id_dev if it is already known, otherwise asks the device; 1000 from either source
     * counts as failure. For example, with id_dev still 1000 and a fetched id of 0, mBleUhfDevID
     * becomes 0 and true is returned. id_dev itself is not updated here.
     */
    public boolean postAction_UrmBleGetUhfID()
    {
        if (NlsBleInst.nlBleLastedConnStateGet() != 0x2)
        {
            LogSdk.w(TAG, "postAction_UrmBleGetUhfID (not connectted)");
            return false;
        }

        int dev_id = this.id_dev;
        if (dev_id == 1000)
        {
            dev_id = nlUFCFetchDevID();
        }

        if (dev_id != 1000)
        {
            mBleUhfDevID = dev_id;
        }
        else
        {
            LogSdk.e(TAG, "postAction: Check URM500 | URM300V2 failed.");
        }

        return dev_id != 1000;
    }

    /**
     * Waits up to 1000 for the acknowledgement; no reply payload is kept.
     */
    public int urmBleCommonEnterSleep()
    {
        String reqString = "URFEXT95T";
        return bleSerialNetQA(reqString, null, 1000);
    }

    /**
     * The request ends in "01V" to switch on and "00V" to switch off, and the 800-tick delay runs
     * after either request, even a failed one, before the result is returned.
     */
    public int urmBleCommonPeripheralPower(boolean isActive)
    {
        int ret;
        if (isActive)
        {//启动小板供电IO
            ret = bleSerialNetQA("URFEXT91T01V", null, 1000);
        }
        else
        {//关闭小板供电IO
            ret = bleSerialNetQA("URFEXT91T00V", null, 1000);
        }
        PubUtils.delayTicks(800);
        return ret;
    }

    /**
     * freq is inserted as decimal text, so 2000 gives "URFEXT94T2000V"; only the acknowledgement
     * is awaited, for up to 300.
     */
    public int urmBleCommonBuzz(int freq)
    {
        String reqString = "URFEXT94T" +freq + "V";
        return bleSerialNetQA(reqString, null, 300);
    }

    /**
     * The reply text is discarded; only a zero result counts as success.
     */
    boolean urmBleUFCCfg(String ufc_req)
    {
        if (nlUFCCommonQA(ufc_req, new byte[1024], 3000) == 0)
            return true;
        return false;
    }

    /**
     * Asks for the device description over the Bluetooth channel with a 500 wait; any nonzero
     * result is logged and gives null.
     */
    public NLUrmFactoryInfoT urmBleGetDevInfo()
    {
        int result;
        byte[] resp = new byte[1024];
        String reqString = "URFEXT93T";
        result = bleSerialNetQA(reqString, resp, 500);

        if (result != 0)
        {
            LogSdk.e("SDK", "urmBleGetDevInfo reqest timeout");
            return null;
        }
        NLUrmFactoryInfoT factoryInfo = new NLUrmFactoryInfoT();
        // The first 3 bytes of the reply are skipped. The rest is '|'-separated in the order sn,
        // mid, date, sku, hwVer, name, moduleHwDesc, and missing trailing fields leave the
        // defaults. The text ends at the first zero byte, and text under 6 characters gives
        // null.
        int infoEnd = 3;
        while (infoEnd < resp.length && resp[infoEnd] != 0)
            infoEnd++;
        String info = new String(resp, 3, infoEnd - 3, StandardCharsets.UTF_8);
        LogSdk.w("SDK", "FactoryInfo [" + info + "]");
        if (info.isEmpty() || (info.length() < 6))
        {
            return null;
        }

        // The pipe is escaped because split takes a regular expression; an empty field between two
        // pipes overwrites its default with an empty string, while trailing empty fields are
        // dropped by split.
        String[] infoArray = info.split("\\|");
        if (infoArray.length > 0)
        {
            String sn = infoArray[0];
            if (sn != null)
            {factoryInfo.sn = sn;}
        }

        if (infoArray.length > 1)
        {
            String mid = infoArray[1];
            if (mid != null)
            {factoryInfo.mid = mid;}
        }

        if (infoArray.length > 2)
        {
            String manufacture_date = infoArray[2];
            if (manufacture_date != null)
            {factoryInfo.date = manufacture_date;}
        }

        if (infoArray.length > 3)
        {            String sku = infoArray[3];
            if (sku != null)
            {factoryInfo.sku = sku;}

        }
        if (infoArray.length > 4)
        {
            String hw_ver = infoArray[4];
            if (hw_ver != null)
            {factoryInfo.hwVer = hw_ver;}
        }
        if (infoArray.length > 5)
        {
            String name = infoArray[5];
            if (name != null)
            {factoryInfo.name = name;}
        }
        if (infoArray.length > 6)
        {
            String moduleHw = infoArray[6];
            if (moduleHw != null)
            {factoryInfo.moduleHwDesc = moduleHw;}
        }
        return factoryInfo;
    }

    /**
     * Sets the priority of the given id and then its CPU affinity; any exception is printed and
     * gives false, in which case the priority may already have been applied.
     */
    public static boolean nlSetAppPriorityCpuSet(int prio, long coreMask)
    {
        try
        {
            int tid = android.os.Process.myPid();
            android.os.Process.setThreadPriority(tid, prio);
            PubUtils.setProcessCpuAffinity(tid, coreMask);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * For device ids other than 0 and 1, nothing is sent and true is returned, because ret keeps
     * its initial 0.
     */
    public boolean urmBleSetKeyInstuction()
    {
        int ret = 0;
        byte[] recv = new byte[1024];

        if(mBleUhfDevID == 1 || mBleUhfDevID == 0) // URM300V2 or URM500
        {
            ret = bleSerialNetQA("URFEXT96T7E0130303030405552464945433054304E30522C495354313B03|7E0130303030405552464945433054304E30522C495354303B03V", recv, 500);
        }
        return ret == 0;
    }

    public int cbBleSerialNetRecv()
    {
        // Stores the received count in ble_recv_len as a side effect, so a caller can read the
        // count from either the return value or the field.
        return ble_recv_len = NlsBleInst.urmRecvData(ble_recv_buf);
    }

    public int cbBleSerialNetSend()
    {
        bytesToHexStr(ble_send_buf, 0, ble_send_len);
        String data = new String(ble_send_buf, 0, ble_send_len);
        LogSdk.d(TAG, "Data Send  >>" + "[" + ble_send_len + "] [" + data + "]");
        // A payload of up to 220 bytes goes out in one write, and the send result is returned
        // directly.
        if (ble_send_len <= MAX_BLE_PKG_SIZE)
        {
            return NlsBleInst.urmSendData(Arrays.copyOfRange(this.ble_send_buf, 0, ble_send_len));
        }

        // larger payloads go out in chunks of at most MAX_BLE_PKG_SIZE bytes
        int sent = 0;
        int to_send = 0;
        // For example, 500 bytes go out as 220, 220 and 60, with a 5 ms pause after each
        // successful piece; a short write stops the loop and returns the bytes sent before the
        // failed piece.
        while (sent < ble_send_len)
        {
            to_send = Math.min(ble_send_len - sent, MAX_BLE_PKG_SIZE);
            byte[] bleSendBuf = Arrays.copyOfRange(this.ble_send_buf, sent, sent + to_send);
            int res = NlsBleInst.urmSendData(bleSendBuf);
            String log = bytesToHexStr(bleSendBuf, 0, to_send);
            LogSdk.d(TAG, "part >>" + "[" + to_send + "] [" + log + "]");
            if (res != to_send)
                return sent;
            nlDelayMs(5);

            sent = sent + to_send;
        }
        return sent;
    }

    /**
     * Requests shorter than 6 characters are rejected with 60172 before anything is sent. The
     * parser is reset before sending, so only a reply that arrives after this request can satisfy
     * the wait. Any short write returns 60167. With wait_time of 0 or less, 0 is returned as soon
     * as the bytes are sent; otherwise a timeout gives 60169, an acknowledgement whose first byte
     * is not 0x06 gives 60936, and a reply payload is copied into rsq, cut to its length, when rsq
     * is not null.
     */
    public int bleSerialNetQA(String reqString, byte[] rsq, int wait_time)
    {
        if (reqString.length() < 6)
            return 60172;

        int sent = 0;
        int res = 0;
        byte[] reqBytes = ufcParser.genUFCRequest(reqString);
        ufcParser.reset();

        // A request of 220 bytes or more takes the chunk loop; for example, 300 bytes go out as
        // 220 and then 80.
        if (reqBytes.length < MAX_BLE_PKG_SIZE)
        {
            sent = NlsBleInst.urmSendCtrl(reqBytes);
            if (sent != reqBytes.length)
                return 60167;
        }
        else
        {
            int to_send = 0;
            while (sent < reqBytes.length)
            {
                to_send = Math.min(reqBytes.length - sent, 220);
                byte[] buf = new byte[to_send];
                System.arraycopy(reqBytes, sent, buf, 0, buf.length);
                res = NlsBleInst.urmSendCtrl(buf);

                if (res != to_send)
                    return 60167;
                sent += to_send;
            }
        }

        if ( sent != reqBytes.length)
        {
            return 60167;
        }

        if (wait_time > 0)
        {
            UfcCmdItem ufcCmdItem = this.ufcParser.waitForResponse(reqString, wait_time);
            if (ufcCmdItem == null)
            {
                LogSdk.w(TAG, "ufcParser.waitForResponse timeout");
                return 60169;
            }
            else
            {
                byte[] ack = ufcCmdItem.ack.getBytes();
                if (ack[0] != 0x06)
                {
                    LogSdk.e(TAG, "ufcParser.Response not ack");
                    return 60936;
                }

                if (rsq != null)
                {
                    LogSdk.w(TAG, "ufcParser.Response [" + ufcCmdItem.value + "]");
                    byte[] data = ufcCmdItem.value.getBytes();
                    System.arraycopy(data, 0, rsq, 0, Math.min(data.length, rsq.length));
                }
            }
        }
        return 0x0;
    }

    public int nlBleOnCmdArrive(byte[] cmd, int offset, int len)
    {
        // This module is passed along with the bytes, so the parser can hand complete items back
        // to it, for example to isBleReport.
        return ufcParser.appendRaw(this, cmd, offset, len);
    }

    /**
     * Recognizes unsolicited reports by the prefix of the reply value and forwards them as
     * Bluetooth events: 99T to 37, 98T to 35, 97T to 34 and 90T to 38, with the text between index
     * 3 and the next 'V' as payload; 92T triggers the ready action without a payload. For example,
     * "99T12V" sends "12" with event 37. Every payload-carrying report must contain that 'V',
     * since the substring end comes from indexOf. A false return leaves the item to be handled as
     * an ordinary reply.
     */
    public boolean isBleReport(UfcCmdItem ui)
    {
        int endIdx;
        if (ui.value.startsWith("99T"))
        {
            endIdx = ui.value.indexOf("V", 3);
            byte[] b = ui.value.substring(3, endIdx).getBytes();
            NlsBleInst.onBleEvent(37, b, 0);
            return true;
        }
        else if (ui.value.startsWith("98T"))
        {
            endIdx = ui.value.indexOf("V", 3);
            byte[] b = ui.value.substring(3, endIdx).getBytes();
            NlsBleInst.onBleEvent(35, b, 0);
            return true;
        }

        else if (ui.value.startsWith("97T"))
        {
            int endIdx1 = ui.value.indexOf("V", 3);
            byte[] v = ui.value.substring(3, endIdx1).getBytes(StandardCharsets.UTF_8);
            NlsBleInst.onBleEvent(34, v, 0);
            return true;
        }

        else if (ui.value.startsWith("92T"))
        {
            NlsBleInst.postAction_onBleReady();
            return true;
        }

        else if (ui.value.startsWith("90T"))
        {
            endIdx = ui.value.indexOf("V", 3);
            byte[] parm1 = ui.value.substring(3, endIdx).getBytes(StandardCharsets.UTF_8);
            NlsBleInst.onBleEvent(38, parm1, 0);
            return true;
        }
        return false;
    }

    /**
     * A null argument gives 60940. The settings are read in a fixed order, and the first failing
     * read is returned at once, so fields read before it are filled and later ones keep their old
     * values.
     */
    public int nlUFCGetParams(NLUfcParamsT d)
    {
        if( d == null ) return 60940;

        int result = nlUFCGetCarrayWaveRemainOn(d.bEnableRemainOn);
        if( result != 0 ) return result;

        result = nlUFCGetInventoryRegularTime(d.reg_timer);
        if( result != 0 ) return result;

        result = nlUFCGetInventoryPAPersent(d.PA_persent);
        if( result != 0 ) return result;

        result = nlUFCGetInventoryIdleTime(d.idle_ms);
        if( result != 0 ) return result;

        result = nlUFCGetSelects(d.ufc_selects);
        if( result != 0 ) return result;

        result = nlUFCGetExtCmds(d.ufc_ext_cmds);
        if( result != 0 ) return result;

        result = nlUFCGetTagAdditionCfg(d.tag_addtional_enables);
        if( result != 0 ) return result;

        result = nlUFCGetTagProtocal(d.tag_proto);
        if( result != 0 ) return result;

        result = nlUFCGetFreqList(d.freqs_cfg);
        if( result != 0 ) return result;

        result = nlUFCGetAntsPower(d.obj_ants_params);
        if( result != 0 ) return result;

        result = nlUFCGetInventoryScene(d.scene_id);
        if( result != 0 ) return result;

        return 0;
    }

    /**
     * Writes the same settings in the same order, taking element 0 of each one-element array; on
     * the first failure it returns that code, and the settings written before it stay applied on
     * the device.
     */
    public int nlUFCSetParams(NLUfcParamsT d)
    {
        if( d == null ) return 60940;

        int result = nlUFCSetCarrayWaveRemainOn(d.bEnableRemainOn[0]);
        if( result != 0 ) return result;

        result = nlUFCSetInventoryRegularTime(d.reg_timer);
        if( result != 0 ) return result;

        result = nlUFCSetInventoryPAPersent(d.PA_persent[0]);
        if( result != 0 ) return result;

        result = nlUFCSetInventoryIdleTime(d.idle_ms[0]);
        if( result != 0 ) return result;

        result = nlUFCSetSelects(d.ufc_selects);
        if( result != 0 ) return result;

        result = nlUFCSetExtCmds(d.ufc_ext_cmds);
        if( result != 0 ) return result;

        result = nlUFCSetTagAdditionCfg(d.tag_addtional_enables);
        if( result != 0 ) return result;

        result = nlUFCSetTagProtocal(d.tag_proto);
        if( result != 0 ) return result;

        result = nlUFCSetFreqList(d.freqs_cfg);
        if( result != 0 ) return result;

        result = nlUFCSetAntsPower(d.obj_ants_params);
        if( result != 0 ) return result;

        result = nlUFCSetInventoryScene(d.scene_id[0]);
        if( result != 0 ) return result;

        return 0;
    }

    public Map<String, String> getParams()
    {
        NLParamUtils npu = new NLParamUtils();
        return npu.getAllParams(this);
    }

    /**
     * Produces two uppercase hex digits per byte, so {0x0A, (byte) 0xFF} gives "0AFF"; offset +
     * length must lie within buf.
     */
    public static String bytesToHexStr(byte[] buf, int offset, int length)
    {
        if (length == 0)
            return "";

        char[] hexChars = new char[length * 2];
        for ( int j = 0; j < length; j++ )
        {
            int v = buf[ offset + j ];
            // Masking with 0xff before the shift stops negative bytes from sign-extending into the
            // high nibble.
            hexChars[ j * 2 ] = hexArray[ ( v & 0xff ) >>> 4 ];
            hexChars[ j * 2 + 1 ] = hexArray[ v & 0x0f ];
        }
        return new String(hexChars);
    }

    public static String unicodeByteToStr(byte[] buf){
        // Decodes two bytes per character in little-endian order.
        return new String(buf,StandardCharsets.UTF_16LE);
    }

    /**
     * Reads pairs of hex digits, so "0AFF" gives {0x0A, (byte) 0xFF}; an odd-length string makes
     * the read of the last pair run past the array and throw.
     */
    public static byte[] hexStrToBytes(String hex){
        int len = hex.length();
        byte[] result = new byte[len / 2];
        char[] achar = hex.toCharArray();
        for (int i = 0; i < len; i = i+2) {
            result[i/2] = (byte) ((Character.digit(achar[i], 16) << 4) + Character.digit(achar[i+1], 16));
        }
        return result;
    }

    /**
     * Least significant byte first: 0x12345678 gives 78 56 34 12.
     */
    public static byte[] int4BytesLE(int a)
    {
        byte[] targets = new byte[4];
        targets[0] = (byte) (a & 0xFF);
        targets[1] = (byte) ((a & 0xFF00) >> 8);
        targets[2] = (byte) ((a & 0xFF0000) >> 16);
        targets[3] = (byte) ((a & 0xFF000000) >> 24);
        return targets;
    }

    /**
     * Returns a 4-byte array with only the first two bytes set, low byte first, so 0x1234 gives 34
     * 12 00 00.
     */
    public static byte[] short2BytesLE(short a)
    {
        byte[] targets = new byte[4];
        targets[0] = (byte) (a & 0xFF);
        targets[1] = (byte) ((a & 0xFF00) >> 8);
        return targets;
    }

    /**
     * Most significant byte first: 0x12345678 gives 12 34 56 78.
     */
    public static byte[] int4BytesBE(int a)
    {
        byte[] targets = new byte[4];
        targets[3] = (byte) (a & 0xFF);
        targets[2] = (byte) ((a & 0xFF00) >> 8);
        targets[1] = (byte) ((a & 0xFF0000) >> 16);
        targets[0] = (byte) ((a & 0xFF000000) >> 24);
        return targets;
    }

    /**
     * Also returns 4 bytes, with the high byte first and the last two left at zero, so 0x1234
     * gives 12 34 00 00.
     */
    public static byte[] short2BytesBE(short a)
    {
        byte[] targets = new byte[4];
        targets[0] = (byte) ((a & 0xFF00) >> 8);
        targets[1] = (byte) (a & 0xFF);
        return targets;
    }

    public static short bytes2Short(boolean bBigEndian, byte b[], int offset)
    {
        // wrap places the position at offset, so getShort reads b[offset] and b[offset+1]; for
        // bytes 12 34, big-endian gives 0x1234 and little-endian 0x3412. An out-of-range offset
        // makes wrap throw IndexOutOfBoundsException.
        ByteBuffer buffer = ByteBuffer.wrap(b, offset, 2);
        if( bBigEndian )
            buffer.order(ByteOrder.BIG_ENDIAN);
        else
            buffer.order(ByteOrder.LITTLE_ENDIAN);

        return buffer.getShort();
    }

    public static int bytes4Int(boolean bBigEndian, byte b[], int offset)
    {
        // Same as bytes2Short but over four bytes; for bytes 12 34 56 78, big-endian gives
        // 0x12345678 and little-endian 0x78563412.
        ByteBuffer buffer = ByteBuffer.wrap(b, offset, 4);
        if( bBigEndian )
            buffer.order(ByteOrder.BIG_ENDIAN);
        else
            buffer.order(ByteOrder.LITTLE_ENDIAN);

        return buffer.getInt();
    }

    public static int bytes4IntLE(byte b[], int offset)
    {
        return bytes4Int(false, b, offset);
    }

    public static int bytes4IntBE(byte b[], int offset)
    {
        return bytes4Int(true, b, offset);
    }

    public static short bytes2ShortLE(byte b[], int offset)
    {
        return bytes2Short(false, b, offset);
    }

    public static short bytes2ShortBE(byte b[], int offset)
    {
        return bytes2Short(true, b, offset);
    }

    /**
     * A range that runs past either array returns false instead of throwing; a len of 0 with
     * in-range offsets returns true.
     */
    public static boolean arrayCompare(byte[] a1,int a1offset, byte[] a2,int a2offset, int len)
    {
        if(a1.length < (a1offset + len))
            return false;
        if(a2.length < (a2offset + len))
            return false;

        for (int i=0;i<len;i++)
        {
            if (a1[i + a1offset] != a2[i + a2offset])
                return false;
        }
        return true;
    }

    /**
     * Indexed by a nibble value from 0 to 15 to give its uppercase hex digit.
     */
    final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Returns true when the message should be dropped. Event 21 clears the history and is still
     * posted, and events other than 21 and 12 are never dropped. For event 12, a tag whose key is
     * empty is always posted, and a key seen for the first time is stored and posted. A repeated
     * key is dropped for as long as the window is 0. With a 1000 ms window and a stored time of
     * 5000, a repeat at 5600 is dropped, while one at 6200 is posted and its stored time becomes
     * 6200.
     */
    private boolean checkTagRepeat(int evt_type,byte[] raw_msg) {
        if(evt_type == 21){
            mTagMap.clear(); // 清除历史数据
        }else if(evt_type == 12) {
            if(raw_msg != null ){
                NLInvTagT tag = NLInvTagT.parser(raw_msg);
                // 拿到标签信息
                String epcHexStr = NLTagUtils.getTagKey(tag);
                if (!TextUtils.isEmpty(epcHexStr)) {
                    if (mTagMap.containsKey(epcHexStr)) {
                        // 重复数据判断时间间隔
                        if(mRemoveRepeatTime > 0){
                            NLInvTagInfo tagInfo = mTagMap.get(epcHexStr);
                            // A key that maps to null is treated as a repeat and dropped.
                            if(tagInfo == null){
                                return true;
                            }
                            long nowTime = System.currentTimeMillis();
                            long timeOut = nowTime - tagInfo.getTime();
                            // 间隔时间内，跳过
                            if(timeOut < mRemoveRepeatTime){
                                return true;
                            }else{
                                // 更新时间
                                tagInfo.setTime(nowTime);
                            }
                        }else{
                            return true;
                        }
                    } else {
                        NLInvTagInfo tagInfo = new NLInvTagInfo();
                        mTagMap.put(epcHexStr, tagInfo);
                    }
                }
            }
        }
        return false;
    }

    // 获取能力集
    public NLUhfAbility getAbility()
    {
        // 1. 获取固件版本号
        StringBuffer fwv = new StringBuffer();
        // A failed firmware query is logged and gives null; otherwise the ability set is looked up
        // by the exact version string.
        int ret1 = nlUFCGetFwv(fwv);
        if(ret1 != 0) {
            LogSdk.e(TAG, "get ability fail, get nlUFCGetFwv failed, error:" + ret1);
            return null;
        }

        String fwv1 = fwv.toString();
        LogSdk.i(TAG, "get nlUFCGetFwv success, fwVer:" + fwv1);
        // 2. 根据配置表获取能力集对象
        return NLUhfConfigAbility.getAbilityByName(fwv1);
    }

    public int setRemoveRepeatEnable(boolean bRemove){
        // Uses a window of 0, so each tag is reported once until event 21 clears the history.
        return this.setRemoveRepeatEnable(bRemove, 0);
    }

    /**
     * Only changes the flag and the window; tags already in mTagMap stay there, so they can still
     * be treated as repeats after filtering is turned back on. It returns 0 in every case.
     */
    public int setRemoveRepeatEnable(boolean bRemove, long time) {
        this.isRemoveRepeat=bRemove;
        this.mRemoveRepeatTime=time;
        return 0;
    }
    public boolean isRemoveRepeat() {
        return isRemoveRepeat;
    }

    public long getRemoveRepeatTime() {
        return mRemoveRepeatTime;
    }


}
