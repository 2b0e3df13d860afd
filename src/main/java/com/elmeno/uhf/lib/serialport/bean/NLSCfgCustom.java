/*
 * Holds a configuration record of six one-character flags and a reserve string. The record is
 * parsed by position from one string and written back by toString in the same order.
 */
package com.elmeno.uhf.lib.serialport.bean;

public class NLSCfgCustom {
    /**
     * Takes the fields in the same order that toString emits them.
     */
    public NLSCfgCustom(String enOTP, String enPwm, String enCycleTrig, String idxCodingAndCoding, String logLevel, String incRoundStatistics, String reserve) {
        this.enOTP = enOTP;
        this.enPwm = enPwm;
        this.enCycleTrig = enCycleTrig;
        this.idxCodingAndCoding = idxCodingAndCoding;
        this.logLevel = logLevel;
        this.incRoundStatistics = incRoundStatistics;
        this.reserve = reserve;
    }

    //字符串长度至少32个字符，每个字段依次截取
    public NLSCfgCustom(String allInOrder) {
        this.enOTP=allInOrder.substring(0,1);
        this.enPwm=allInOrder.substring(1,2);
        this.enCycleTrig=allInOrder.substring(2,3);
        this.idxCodingAndCoding=allInOrder.substring(3,4);
        this.logLevel=allInOrder.substring(4,5);
        this.incRoundStatistics=allInOrder.substring(5,6);
        // Characters 6 to 31 become the 26-character reserve and anything past index 31 is
        // dropped, so toString of a longer input returns only its first 32 characters.
        this.reserve=allInOrder.substring(6,32);
    }

    public String toString() {
        return enOTP+enPwm+enCycleTrig+idxCodingAndCoding+logLevel+incRoundStatistics+reserve;
    }

    private String enOTP;//一次性编程模式开关
    private String enPwm;
    private String enCycleTrig;//TRIG 周期触发开关
    private String idxCodingAndCoding;
    private String logLevel;//日志等级
    private String incRoundStatistics;//是否单轮次统计
    private String reserve;//预留

}
