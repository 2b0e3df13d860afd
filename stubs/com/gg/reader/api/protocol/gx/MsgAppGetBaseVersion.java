// Stand-in for the GX reader SDK (vendor library, not available): reads the reader's baseband version.
package com.gg.reader.api.protocol.gx;

public class MsgAppGetBaseVersion extends Message {
    String baseVersions;

    public String getBaseVersions() {
        return baseVersions;
    }
}
