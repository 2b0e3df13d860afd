// Stand-in for the GX reader SDK (vendor library, not available): the end-of-inventory callback.
package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseEpcOver;

public interface HandlerTagEpcOver {
    void log(String readerName, LogBaseEpcOver over);
}
