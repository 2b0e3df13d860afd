/*
 * Replaces NLApisModule's native methods under Robolectric. Each listed method gets a body that
 * passes the same arguments to a SimUrmModule and returns its int unchanged. Robolectric gives
 * each NLApisModule instance its own shadow, and each shadow builds its own SimUrmModule around
 * that instance. Separate NLApisModule objects therefore talk to separate SimUrmModule instances.
 * The static SDK init is answered here directly, without any module.
 */
package host;

import aidc.uhf.pda.args_comm.NLApisModule;
import aidc.uhf.pda.args_comm.NLRegularTimeT;
import aidc.uhf.pda.args_comm.NLSwrParamT;
import aidc.uhf.pda.args_comm.NLUfcExtCmdsT;
import aidc.uhf.pda.args_comm.NLUfcMultiSelectT;
import aidc.uhf.pda.args_comm.NLUrfTagKillT;
import aidc.uhf.pda.args_comm.NLUrfTagLockT;
import aidc.uhf.pda.args_comm.NLUrfTagReadT;
import aidc.uhf.pda.args_comm.NLUrfTagWriteT;
import aidc.uhf.pda.args_comm.NLUrmAntsOnlineT;
import aidc.uhf.pda.args_comm.NLUrmAntsParamT;
import aidc.uhf.pda.args_comm.NLUrmDevDescT;
import aidc.uhf.pda.args_comm.NLUrmExtGpioConfigT;
import aidc.uhf.pda.args_comm.NLUrmFactoryInfoT;
import aidc.uhf.pda.args_comm.NLUrmFreqsT;
import aidc.uhf.pda.args_comm.NLUrmProtoT;
import aidc.uhf.pda.args_comm.NLUrmTagAddtionalDataExtT;
import aidc.uhf.pda.args_comm.NLUrmTagAddtionalDataT;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import sim.SimUrmModule;

/**
 * Registers the simulated URM module (stubs/sim/SimUrmModule) as the native side of NLApisModule for the
 * host and the tests (robolectric.properties): each native used goes to the module of its NLApisModule
 * (Robolectric skips System.loadLibrary in the classes it instruments).
 */
@Implements(NLApisModule.class)
public class ShadowNLApisModule {
    /**
     * Robolectric injects the NLApisModule this shadow stands behind; it is handed to SimUrmModule
     * when that is built.
     */
    @RealObject NLApisModule real;
    /**
     * Stays null until the first forwarded call. After that, every call on this shadow goes to the
     * same module, so whatever the module keeps between calls stays tied to this one NLApisModule.
     */
    private SimUrmModule sim;

    /**
     * Being static, it has no real object to build a module from, so it ignores the config bytes
     * and returns 0 without touching any SimUrmModule.
     */
    @Implementation protected static int nlUrmSdkInit(byte[] stringConfig) { return 0; }

    /**
     * Built on the first instance native call rather than when the shadow is created, and reused
     * for every later call.
     */
    private SimUrmModule sim() {
        if (sim == null) sim = new SimUrmModule(real);
        return sim;
    }

    @Implementation protected int nlUrmOpen(NLUrmDevDescT dev) { return sim().nlUrmOpen(dev); }
    /**
     * Closing keeps the module, so a later open goes to the same SimUrmModule.
     */
    @Implementation protected int nlUrmClose() { return sim().nlUrmClose(); }
    @Implementation protected int nlUFCGetFactoryInfo(NLUrmFactoryInfoT info) { return sim().nlUFCGetFactoryInfo(info); }
    @Implementation protected int nlUFCGetFwv(StringBuffer fwv) { return sim().nlUFCGetFwv(fwv); }
    @Implementation protected int nlUFCGetTemperature(int[] t) { return sim().nlUFCGetTemperature(t); }
    @Implementation protected int nlUFCGetAntennaOnlineState(NLUrmAntsOnlineT s) { return sim().nlUFCGetAntennaOnlineState(s); }
    @Implementation protected int nlUFCGetGpioState(NLUrmExtGpioConfigT g) { return sim().nlUFCGetGpioState(g); }
    @Implementation protected int nlUFCGetAntsPower(NLUrmAntsParamT p) { return sim().nlUFCGetAntsPower(p); }
    @Implementation protected int nlUFCSetAntsPower(NLUrmAntsParamT p) { return sim().nlUFCSetAntsPower(p); }
    @Implementation protected int nlUFCGetExtCmds(NLUfcExtCmdsT p) { return sim().nlUFCGetExtCmds(p); }
    @Implementation protected int nlUFCSetExtCmds(NLUfcExtCmdsT p) { return sim().nlUFCSetExtCmds(p); }
    @Implementation protected int nlUFCGetSelects(NLUfcMultiSelectT p) { return sim().nlUFCGetSelects(p); }
    @Implementation protected int nlUFCSetSelects(NLUfcMultiSelectT p) { return sim().nlUFCSetSelects(p); }
    @Implementation protected int nlUFCGetTagAdditionCfg(NLUrmTagAddtionalDataT p) { return sim().nlUFCGetTagAdditionCfg(p); }
    @Implementation protected int nlUFCSetTagAdditionCfg(NLUrmTagAddtionalDataT p) { return sim().nlUFCSetTagAdditionCfg(p); }
    @Implementation protected int nlUFCGetTagAdditionCfgExt(NLUrmTagAddtionalDataExtT p) { return sim().nlUFCGetTagAdditionCfgExt(p); }
    @Implementation protected int nlUFCSetTagAdditionCfgExt(NLUrmTagAddtionalDataExtT p) { return sim().nlUFCSetTagAdditionCfgExt(p); }
    @Implementation protected int nlUFCGetTagProtocal(NLUrmProtoT p) { return sim().nlUFCGetTagProtocal(p); }
    @Implementation protected int nlUFCSetTagProtocal(NLUrmProtoT p) { return sim().nlUFCSetTagProtocal(p); }
    @Implementation protected int nlUFCGetFreqList(NLUrmFreqsT p) { return sim().nlUFCGetFreqList(p); }
    @Implementation protected int nlUFCSetFreqList(NLUrmFreqsT p) { return sim().nlUFCSetFreqList(p); }
    @Implementation protected int nlUFCGetInventoryRegularTime(NLRegularTimeT p) { return sim().nlUFCGetInventoryRegularTime(p); }
    @Implementation protected int nlUFCSetInventoryRegularTime(NLRegularTimeT p) { return sim().nlUFCSetInventoryRegularTime(p); }
    /**
     * Getters of a single setting take an array and setters take the bare value; both follow the
     * native signatures unchanged.
     */
    @Implementation protected int nlUFCGetInventoryScene(byte[] p) { return sim().nlUFCGetInventoryScene(p); }
    @Implementation protected int nlUFCSetInventoryScene(byte p) { return sim().nlUFCSetInventoryScene(p); }
    @Implementation protected int nlUFCGetInventoryPAPersent(byte[] p) { return sim().nlUFCGetInventoryPAPersent(p); }
    @Implementation protected int nlUFCSetInventoryPAPersent(byte p) { return sim().nlUFCSetInventoryPAPersent(p); }
    @Implementation protected int nlUFCGetGen2xSupport(byte[] p) { return sim().nlUFCGetGen2xSupport(p); }
    @Implementation protected int nlUFCSetGen2xSupport(byte p) { return sim().nlUFCSetGen2xSupport(p); }
    @Implementation protected int nlUFCGetInventoryIdleTime(int[] p) { return sim().nlUFCGetInventoryIdleTime(p); }
    @Implementation protected int nlUFCSetInventoryIdleTime(int p) { return sim().nlUFCSetInventoryIdleTime(p); }
    @Implementation protected int nlUFCGetCarrayWaveRemainOn(boolean[] p) { return sim().nlUFCGetCarrayWaveRemainOn(p); }
    @Implementation protected int nlUFCSetCarrayWaveRemainOn(boolean p) { return sim().nlUFCSetCarrayWaveRemainOn(p); }
    @Implementation protected int nlUFCInvStart() { return sim().nlUFCInvStart(); }
    @Implementation protected int nlUFCInvStop() { return sim().nlUFCInvStop(); }
    @Implementation protected int nlUFCVswr(NLSwrParamT p) { return sim().nlUFCVswr(p); }
    @Implementation protected int nlUFCTagOpRead(NLUrfTagReadT p) { return sim().nlUFCTagOpRead(p); }
    @Implementation protected int nlUFCTagOpWrite(NLUrfTagWriteT p) { return sim().nlUFCTagOpWrite(p); }
    /**
     * The type byte is passed first and the parameter object second, in the same order as the
     * native method.
     */
    @Implementation protected int nlUFCTagOpWriteEx(byte type, NLUrfTagWriteT p) { return sim().nlUFCTagOpWriteEx(type, p); }
    @Implementation protected int nlUFCTagOpLock(NLUrfTagLockT p) { return sim().nlUFCTagOpLock(p); }
    @Implementation protected int nlUFCTagOpKill(NLUrfTagKillT p) { return sim().nlUFCTagOpKill(p); }
}
