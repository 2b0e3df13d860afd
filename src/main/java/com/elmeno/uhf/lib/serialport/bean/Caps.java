/*
 * Holds three one-character codes, cin, clen and cout, given separately or split from one string,
 * and joins them back in that order.
 */
package com.elmeno.uhf.lib.serialport.bean;

public class Caps {
    String cout;
    String clen;
    String cin;

    public Caps(String cin, String clen, String cout) {
        this.cin = cin;
        this.clen = clen;
        this.cout = cout;
    }
    /**
     * Needs at least three characters, and only the first three are read.
     */
    public Caps(String cinClenCout){
        this.cin=cinClenCout.substring(0,1);
        this.clen=cinClenCout.substring(1,2);
        this.cout=cinClenCout.substring(2,3);
    }

    @Override
    public String toString() {
        return cin+clen+cout;
    }
}
