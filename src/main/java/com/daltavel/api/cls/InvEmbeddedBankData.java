/*
 * Plain holder of three public values, all assigned by its single constructor.
 */
package com.daltavel.api.cls;

public class InvEmbeddedBankData {

    public byte bank;
    public int startaddr;
    public byte blockcnt;

    public InvEmbeddedBankData(byte _bank,int _startaddr,byte _blockcnt)
    {
        bank=_bank;
        startaddr=_startaddr;
        blockcnt=_blockcnt;
    }
}
