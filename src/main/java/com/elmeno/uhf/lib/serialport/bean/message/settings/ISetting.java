/*
 * Contract for settings that render themselves as read or write message strings.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

public interface ISetting {
    public String get();
    public String set();
}
