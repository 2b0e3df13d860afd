/*
 * Declares the calls the UHF module classes answer to. The abstract ones are the minimum any
 * module class must supply: power switching and level, frequency mode, starting and stopping an
 * inventory, taking found tags from the buffer, filtered read and write, and the hardware version.
 * A default's failure answer is false, -1 or null, according to its return type, so for those
 * calls a caller cannot tell an unsupported module from a failed command. The GB and GJB calls
 * keep the 6C order of arguments: password, filter, then bank, address and data.
 */
package com.daltavel.base;

/**
 * What every UHF module class offers (UHFManager implements it; one subclass per module type). The
 * ISO 18000-6C tag calls take the access password, a filter (bank 0 reserved, 1 EPC, 2 TID, 3 USER, its
 * start and length, its hex data) and then the bank, word address and word count to act on; data is hex.
 * The calls with a body are those not every module has: a module class without them answers failed.
 */
public interface UHFFunction {
    /** Switches the module on and opens its port. */
    boolean powerOn();
    /**
     * For UHFManager subclasses this is the power-node write with 0, so true does not prove that
     * the module lost power.
     */
    boolean powerOff();
    int powerGet();
    boolean powerSet(int dbm);
    /**
     * Every module must accept a frequency mode, but reading it back is optional: both getters
     * default to -1, which means not supported rather than naming a mode.
     */
    boolean frequencyModeSet(int mode);
    default int frequencyModeGet() { return -1; }
    default int frequencyModeGetNotFixedFreq() { return -1; }
    /**
     * The tags an inventory finds are fetched with readTagFromBuffer, and stopInventory is the
     * matching call that ends it.
     */
    boolean startInventoryTag();
    boolean stopInventory();
    /** The next tag the inventory found, split into fields ([1] is the EPC), or null when none is buffered. */
    String[] readTagFromBuffer();
    default boolean filterSet(int filterArea, int startaddr, int lenValue, String data, int isInverted) { return false; }
    /**
     * lockMen and unlockMen share one parameter list with the filter last, unlike writeTag and
     * readTag, where the filter comes before the bank to act on.
     */
    default boolean lockMen(String password, int memBank, int ptr, int len, String filterData, int filteBank, int selectFlag) { return false; }
    default boolean unlockMen(String password, int memBank, int ptr, int len, String filterData, int filteBank, int selectFlag) { return false; }
    default boolean writeDataToEpc(String accessPwd, int epcLen, int pWordAddr, String epcData) { return false; }
    /**
     * dataLen counts 16-bit words, so writeData needs four hex digits a word: writing two words
     * into the EPC bank takes memBank 1, dataLen 2 and eight hex digits.
     */
    boolean writeTag(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, int dataLen, String writeData);
    /**
     * readTag does not follow writeTag's order: filterBank, ptr, cnt and filterData come before
     * epcLen and memBank, and matchFlag comes last, so match arguments by name rather than copying
     * them from a writeTag call.
     */
    String readTag(String accessPwd, int filterBank, int ptr, int cnt, String filterData, int epcLen, int memBank, int matchFlag);
    default boolean killTag(String password, int filterBank, int filterStartAddr, int filterDataLen, String filterData) { return false; }
    /**
     * Only the hardware version is required; the firmware version, the library version and the
     * module type default to null.
     */
    String hardwareVerGet();
    default String firmwareVerGet() { return null; }
    default String getLibVer() { return null; }
    default String getUHFModuleType() { return null; }
    default boolean inventoryISO6BAnd6CTag(boolean sixB, int ptr, int len) { return false; }
    default boolean readTagModeSet(int mode, int param2, int param3, int param4) { return false; }
    default int readTagModeGet() { return -1; }
    default boolean sessionModeSet(int mode) { return false; }
    default int sessionModeGet() { return -1; }
    default boolean inventoryModelSet(int flag, boolean isToggle) { return false; }
    default int inventoryModelGet() { return -1; }
    default boolean inventoryWaitTime_Set(int on_time, int off_time, boolean order) { return false; }
    default int[] inventoryWaitTime_Get() { return null; }
    /**
     * frequenceRange_Set answers an int, not a boolean, so its default failure value is -1 rather
     * than false.
     */
    default int frequenceRange_Set(int min, int max, int[] fre, int spacing) { return -1; }
    default int[] frequenceRange_Get() { return null; }
    default boolean killTagGB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData) { return false; }
    default boolean killTagGJB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData) { return false; }
    default int getRFIDProtocolStandard() { return -1; }
    default boolean setRFIDProtocolStandard(int type) { return false; }
    default boolean updateFirmware(String filePath, String firmwareVersion) { return false; }
    default boolean setBaud(int baudRate) { return false; }
    default boolean updateFirmwareRm(String filePath, String deviceType) { return false; }
    default boolean filterSetGB(int bank, String data) { return false; }
    default boolean lockGBTag(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int lockArea, int lockType, int partecc) { return false; }
    default String readGBTag(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, int dataLen) { return null; }
    default boolean writeGBTag(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, int dataLen, String writeData) { return false; }
    default boolean killGBTag(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData) { return false; }
    default String readTagGB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, int dataLen) { return null; }
    default String readTagGJB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, int dataLen) { return null; }
    default boolean lockTagGB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int lockArea, int lockType) { return false; }
    default boolean lockTagGJB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int lockArea, int lockType) { return false; }
    default boolean unlockGBTag(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int lockArea, int lockType, int partecc) { return false; }
    default boolean writeTagGB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, String writeData) { return false; }
    default boolean writeTagGJB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, String writeData) { return false; }
    default int getGen2Decode() { return -1; }
    default boolean setGen2Decode(int decode) { return false; }
    default int getGen2Target() { return -1; }
    default boolean setGen2Target(int target) { return false; }
    default int[] getPowerCompensationr() { return null; }
    /**
     * Takes six ranges in one call; its getter returns an int array, or null when the call is
     * unsupported.
     */
    default boolean setPowerCompensationr(int range1, int range2, int range3, int range4, int range5, int range6) { return false; }
    default boolean setGroupReadMode(int mode) { return false; }
    default boolean setWriteMode(int mode) { return false; }
    default int getGroupReadMode() { return -1; }
    default int getLossPower(int type) { return -1; }
    default boolean setFasTidMode(int timeout) { return false; }
    default boolean setTidRepetition(boolean enable) { return false; }
    default boolean setQuickModeParams(int ptr, int cnt, int bank, int timeout, int power) { return false; }
    /**
     * Write and read power are set together; getReadWritePower, like every default array getter
     * here, gives null when unsupported.
     */
    default boolean setReadWritePower(int writePower, int readPower) { return false; }
    default int[] getReadWritePower() { return null; }
    default boolean powerTransmitted(int power) { return false; }
    default String getModuleTemp() { return null; }
    default boolean slrInventoryModeSet(int model) { return false; }
    default int slrInventoryModelGet() { return -1; }
    /**
     * The 6B calls name the tag by tagData and the memory by iAddr, and take no password or filter
     * as the 6C calls do.
     */
    default boolean checkLockTag6B(int iAddr, String tagData) { return false; }
    default boolean lockTag6B(int iAddr, String tagData) { return false; }
    default String readTag6B(int iAddr, int iLen, int iStart, String tagData) { return null; }
    default boolean writeTag6B(int iAddr, String iVal, String tagData) { return false; }
}
