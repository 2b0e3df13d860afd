/*
 * Declares every reader operation as an overridable method with a failure default, so a caller can
 * hold any module's adapter as this type and check results the same way. Methods returning int
 * answer -1, methods returning objects or arrays answer null, and void methods do nothing until a
 * subclass overrides them. The setOn methods take listeners from the interfaces package; the
 * defaults keep none of them.
 */
package com.velmetia.libuhf;

import com.velmetia.libuhf.bean.HoptableData;
import com.velmetia.libuhf.bean.InvTemperatureData;
import com.velmetia.libuhf.bean.SpdReadData;
import com.velmetia.libuhf.bean.SpdWriteData;
import com.velmetia.libuhf.interfaces.OnSpdInventoryListener;
import com.velmetia.libuhf.interfaces.OnSpdReadListener;
import com.velmetia.libuhf.interfaces.OnSpdSwrListener;
import com.velmetia.libuhf.interfaces.OnSpdWriteListener;

import java.util.List;

/**
 * The library's UHF reader API. Each module adapter overrides what its module does; what it does not
 * answers -1 (or null, or nothing). Areas and banks: 0 reserved, 1 EPC, 2 TID, 3 user.
 */
public abstract class IUHFServiceAdapter {

    /** The antennas the tag commands use, one bit each: 1 is antenna 1. */
    public int AntennaCount = 1;

    /**
     * -1 here means the device was not opened; closeDev below does nothing by default.
     */
    public int openDev() {
        return -1;
    }

    public int openDevPower() {
        return -1;
    }

    public void closeDev() {
    }

    public String getModuleDetails() {
        return null;
    }

    public String GetLastDetailError() {
        return null;
    }

    public String getSoftwareVer() {
        return null;
    }

    public String getHardwareVer() {
        return null;
    }

    /**
     * The default discards the listener, so without an override no inventory data or status ever
     * reaches the caller.
     */
    public void setOnInventoryListener(OnSpdInventoryListener onSpdInventoryListener) {
    }

    public void setOnReadListener(OnSpdReadListener onSpdReadListener) {
    }

    public void setOnWriteListener(OnSpdWriteListener onSpdWriteListener) {
    }

    public void setOnSwrListener(OnSpdSwrListener onSpdSwrListener) {
    }

    /**
     * Both inventory controls do nothing here, so an adapter must override them to produce data
     * for the inventory listener.
     */
    public void inventoryStart() {
    }

    public void inventoryStop() {
    }

    /**
     * There are two overloads, one with a mode, address and extra data length and one with bank,
     * start, length and password. A subclass that overrides only one still answers -1 on the
     * other.
     */
    public int setInvMode(int invm, int addr, int addDataLen) {
        return -1;
    }

    public int setInvMode(int bank, int start, int length, String pwd) {
        return -1;
    }

    public int getInvMode(int index) {
        return -1;
    }

    public int switchInvMode(int mode) {
        return -1;
    }

    public int getSwitchInvMode() {
        return -1;
    }

    /**
     * Area follows the class numbering (0 reserved, 1 EPC, 2 TID, 3 user); the default reads
     * nothing and returns -1.
     */
    public int readArea(int area, int addr, int len, String accessPassword) {
        return -1;
    }

    public int writeArea(int area, int addr, int len, String accessPassword, byte[] dataByte) {
        return -1;
    }

    /**
     * The ByEpc variants return a result object; a null from the default means no result at all,
     * which differs from an SpdReadData whose status is -1.
     */
    public SpdReadData readAreaByEpc(String epc, int bank, int addr, int len, String password) {
        return null;
    }

    public SpdWriteData writeAreaByEpc(String epc, int bank, int addr, int len, String password, byte[] data) {
        return null;
    }

    /**
     * The EPC can be given as bytes or as a String, with the bank numbered as in the class
     * comment.
     */
    public int selectCard(int bank, byte[] epc, boolean isMatching) {
        return -1;
    }

    public int selectCard(int bank, String epc, boolean isMatching) {
        return -1;
    }

    public int setMultiSelectors(String[] selectors, int memBank) {
        return -1;
    }

    public int setFil(String data, String startaddr) {
        return -1;
    }

    /**
     * This is the fuller form of setFil, adding bank, a valid flag and inverse; each overload
     * fails separately unless it is overridden.
     */
    public int setFil(int bank, String data, String startaddr, boolean valid, int inverse) {
        return -1;
    }

    public void epcFilter(boolean enable) {
    }

    public int setNewEpc(String accessPassword, int len, byte[] data) {
        return -1;
    }

    public int setPassword(int area, String accessPassword, String newPassword) {
        return -1;
    }

    public int setLock(int lockType, int area, String accessPassword) {
        return -1;
    }

    public int setKill(String accessPassword, String killPassword) {
        return -1;
    }

    public int setQT(byte[] op, int len, int timeout, int bank, int entry) {
        return -1;
    }

    public int setQueryTagGroup(int sel, int session, int target) {
        return -1;
    }

    public int getQueryTagGroup() {
        return -1;
    }

    public int setAntennaPower(int power) {
        return -1;
    }

    /**
     * The plain getter and the per-antenna getter are separate overrides; a caller must not take
     * their -1 default as a power level.
     */
    public int getAntennaPower() {
        return -1;
    }

    public int getAntennaPower(int antennaNo) {
        return -1;
    }

    public int getMaxAntennaPower() {
        return -1;
    }

    public int setFreqRegion(int region) {
        return -1;
    }

    public int getFreqRegion() {
        return -1;
    }

    /**
     * A null return means no hop table, not an empty one; setFreqHoptable answers -1 by default.
     */
    public List<HoptableData> getFreqHoptable() {
        return null;
    }

    public int setFreqHoptable(List<HoptableData> hoptableData) {
        return -1;
    }

    public int setGen2QValue(int value) {
        return -1;
    }

    public int setGen2Target(int value) {
        return -1;
    }

    public int setGen2Code(int value) {
        return -1;
    }

    public int getGen2Code() {
        return -1;
    }

    public int setGen2Blf(int value) {
        return -1;
    }

    public int setGen2Tari(int value) {
        return -1;
    }

    public int setGen2MaxLen(int value) {
        return -1;
    }

    public int setGen2WriteMode(int value) {
        return -1;
    }

    /**
     * Array getters default to null, so callers must check the result before indexing it.
     */
    public int[] getGen2AllValue() {
        return null;
    }

    public int setGen2XSupport(int support) {
        return -1;
    }

    public int getGen2XSupport() {
        return -1;
    }

    public int enableFastID(boolean enable) {
        return -1;
    }

    public int setTagfoucs(boolean tagfocus) {
        return -1;
    }

    public int setNxpu8(int u8) {
        return -1;
    }

    public void setSmartMode(boolean flag) {
    }

    /**
     * The default leaves data.temperature unchanged and returns -1, so check the return value
     * before reading the field.
     */
    public int getTemperature(InvTemperatureData data) {
        return -1;
    }

    public int setLowpowerScheduler(int readTime, int freeTime) {
        return -1;
    }

    /**
     * The default null means no scheduler values are returned, whatever setLowpowerScheduler was
     * given.
     */
    public int[] getLowpowerScheduler() {
        return null;
    }
}
