// Stand-in for the GX reader SDK's client (vendor library, not available): the link to a reader on a
// serial port. The reader here is simulated (SimGxReader): it sits on the port named by the system
// property sim.gx.port, holds the tags of sim.gx.tags, and answers only while the module has power
// (android.serialport.DeviceControlSpd).
package com.gg.reader.api.dal;

import android.serialport.DeviceControlSpd;

import com.gg.reader.api.protocol.gx.Message;
import com.gg.reader.api.protocol.gx.SimGxReader;

import sim.SimTag;

public class GClient {
    public HandlerTagEpcLog onTagEpcLog;
    public HandlerTagEpcOver onTagEpcOver;
    private SimGxReader reader;

    /** "port:baud"; true once the reader on that port answers. */
    public boolean openAndroidSerial(String portBaud, int timeout) {
        String port = portBaud.split(":")[0];
        if (!port.equals(System.getProperty("sim.gx.port")) || !DeviceControlSpd.isPowered()) return false;
        reader = new SimGxReader(this, portBaud, SimTag.field("sim.gx.tags"));
        return true;
    }

    /** Sends the message and fills in the reply; without an answer the return code stays -1. */
    public void sendSynMsg(Message msg) {
        msg.pack();
        if (reader != null && DeviceControlSpd.isPowered()) {
            reader.answer(msg);
        } else {
            msg.setRtMsg("No reply.");
        }
    }

    public void close() {
        if (reader != null) reader.stopInventory();
        reader = null;
    }
}
