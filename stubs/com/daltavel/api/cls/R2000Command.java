package com.daltavel.api.cls;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the SLR module SDK's firmware loader: sends the firmware file over the serial port's
 * streams (is, os, from com.zguang.api.comm.linuxcomm) in blocks, reporting the part sent in progress[0],
 * 1 when all is sent.
 */
public class R2000Command {
    public static InputStream is;
    public static OutputStream os;

    public static void Updatebyserial(String path, float[] progress) throws Exception {
        byte[] block = new byte[256];
        try (FileInputStream in = new FileInputStream(path)) {
            long total = in.getChannel().size();
            long sent = 0;
            int n;
            while ((n = in.read(block)) > 0) {
                os.write(block, 0, n);
                os.flush();
                sent += n;
                progress[0] = (float) sent / total;
            }
        }
        progress[0] = 1;
    }
}
