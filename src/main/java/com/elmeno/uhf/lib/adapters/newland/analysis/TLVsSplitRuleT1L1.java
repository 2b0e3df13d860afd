/*
 * Splits a buffer of back-to-back records, each a one-byte tag, a one-byte length and that many
 * value bytes, into separate arrays that keep the tag and length bytes. For example, 04 02 AA BB
 * 09 01 7F gives two arrays, of four bytes and three bytes. Parsing stops once fewer than two
 * bytes remain or a record runs past the end; earlier records are still returned, and null input
 * gives an empty list.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

import java.util.ArrayList;

public class TLVsSplitRuleT1L1 implements ITLVsSplitRule{


    @Override
    public ArrayList<byte[]> splitTLVs(byte[] data) {
        ArrayList<byte[]> arrs = new ArrayList<>();
        int srcPos = 0;
        int left;
        int len;
        int btr;
        while (true){
            if ((srcPos+1) >= (data==null?0:data.length)){
                break;
            }
            byte tlvTag = data[srcPos];
            int tlvLen = HexUtil.byte2int(data[srcPos+1]);
            // left counts the remaining bytes, tag and length included, from the start of this
            // record.
            left = data.length - srcPos;
            // srcPos moves to the next record before the bounds checks, so the copy below reaches
            // back by len to find this record's start.
            srcPos = srcPos+1+tlvLen+1;
            if (tlvLen>left){
                System.out.println("left:"+tlvLen+">"+left);
                break;
            }
            // one byte tag, one byte length, then the value
            len = tlvLen+2;
            btr = left;
            // A record needing more than the remaining bytes, e.g. length 5 with only 4 bytes
            // left, ends parsing without being added.
            if (btr<len){
                System.out.println("left:"+tlvLen+">"+left);
                break;
            }
            byte[] dataOfTLV = new byte[len];
            System.arraycopy(data,srcPos-len,dataOfTLV,0,len);
            arrs.add(dataOfTLV);
        }
        return arrs;
    }
}
