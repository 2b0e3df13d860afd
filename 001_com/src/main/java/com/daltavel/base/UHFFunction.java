package com.daltavel.base;

/**
 * What every UHF module class offers (UHFManager implements it; one subclass per module type). The
 * ISO 18000-6C tag calls take the access password, a filter (bank 0 reserved, 1 EPC, 2 TID, 3 USER, its
 * start and length, its hex data) and then the bank, word address and word count to act on; data is hex.
 */
public interface UHFFunction {
    /** Switches the module on and opens its port. */
    boolean powerOn();
    boolean powerOff();
    int powerGet();
    boolean powerSet(int dbm);
    boolean frequencyModeSet(int mode);
    int frequencyModeGet();
    int frequencyModeGetNotFixedFreq();
    boolean startInventoryTag();
    boolean stopInventory();
    /** The next tag the inventory found, split into fields ([1] is the EPC), or null when none is buffered. */
    String[] readTagFromBuffer();
    boolean filterSet(int filterArea, int startaddr, int lenValue, String data, int isInverted);
    boolean lockMen(String password, int memBank, int ptr, int len, String filterData, int filteBank, int selectFlag);
    boolean unlockMen(String password, int memBank, int ptr, int len, String filterData, int filteBank, int selectFlag);
    boolean writeDataToEpc(String accessPwd, int epcLen, int pWordAddr, String epcData);
    boolean writeTag(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, int dataLen, String writeData);
    String readTag(String accessPwd, int filterBank, int ptr, int cnt, String filterData, int epcLen, int memBank, int matchFlag);
    boolean killTag(String password, int filterBank, int filterStartAddr, int filterDataLen, String filterData);
    String hardwareVerGet();
    String firmwareVerGet();
    String getLibVer();
    String getUHFModuleType();
    boolean inventoryISO6BAnd6CTag(boolean sixB, int ptr, int len);
    boolean readTagModeSet(int mode, int param2, int param3, int param4);
    int readTagModeGet();
    boolean sessionModeSet(int mode);
    int sessionModeGet();
    boolean inventoryModelSet(int flag, boolean isToggle);
    int inventoryModelGet();
    boolean inventoryWaitTime_Set(int on_time, int off_time, boolean order);
    int[] inventoryWaitTime_Get();
    int frequenceRange_Set(int min, int max, int[] fre, int spacing);
    int[] frequenceRange_Get();
    boolean killTagGB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData);
    boolean killTagGJB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData);
    int getRFIDProtocolStandard();
    boolean setRFIDProtocolStandard(int type);
    boolean updateFirmware(String filePath, String firmwareVersion);
    boolean setBaud(int baudRate);
    boolean updateFirmwareRm(String filePath, String deviceType);
    boolean filterSetGB(int bank, String data);
    boolean lockGBTag(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int lockArea, int lockType, int partecc);
    String readGBTag(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, int dataLen);
    boolean writeGBTag(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, int dataLen, String writeData);
    boolean killGBTag(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData);
    String readTagGB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, int dataLen);
    String readTagGJB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, int dataLen);
    boolean lockTagGB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int lockArea, int lockType);
    boolean lockTagGJB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int lockArea, int lockType);
    boolean unlockGBTag(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int lockArea, int lockType, int partecc);
    boolean writeTagGB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, String writeData);
    boolean writeTagGJB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, String writeData);
    int getGen2Decode();
    boolean setGen2Decode(int decode);
    int getGen2Target();
    boolean setGen2Target(int target);
    int[] getPowerCompensationr();
    boolean setPowerCompensationr(int range1, int range2, int range3, int range4, int range5, int range6);
    boolean setGroupReadMode(int mode);
    boolean setWriteMode(int mode);
    int getGroupReadMode();
    int getLossPower(int type);
    boolean setFasTidMode(int timeout);
    boolean setTidRepetition(boolean enable);
    boolean setQuickModeParams(int ptr, int cnt, int bank, int timeout, int power);
    boolean setReadWritePower(int writePower, int readPower);
    int[] getReadWritePower();
    boolean powerTransmitted(int power);
    String getModuleTemp();
    boolean slrInventoryModeSet(int model);
    int slrInventoryModelGet();
    boolean checkLockTag6B(int iAddr, String tagData);
    boolean lockTag6B(int iAddr, String tagData);
    String readTag6B(int iAddr, int iLen, int iStart, String tagData);
    boolean writeTag6B(int iAddr, String iVal, String tagData);
}
