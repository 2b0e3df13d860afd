package com.zguang.api.comm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the SLR module SDK's raw serial port: opens only the port the simulated SLR module
 * stands behind (sim.slr.port, see com.daltavel.api.cls.Reader); what is written goes to the module,
 * which answers nothing on this raw link.
 */
public class linuxcomm {
    private InputStream in;
    private OutputStream out;

    /** 0 when the port opened. */
    public int OpenComm(String dev, int baud) {
        return dev.equals(System.getProperty("sim.slr.port")) ? 0 : -1;
    }

    public void InitStream() {
        in = new ByteArrayInputStream(new byte[0]);
        out = new ByteArrayOutputStream();
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void CloseStream() {
        in = null;
        out = null;
    }
}
