// Stand-in for the GX reader SDK (vendor library, not available): the tag report callback.
package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseEpcInfo;

public interface HandlerTagEpcLog {
    void log(String readerName, LogBaseEpcInfo info);
}
