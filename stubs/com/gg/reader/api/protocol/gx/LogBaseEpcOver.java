// Stand-in for the GX reader SDK (vendor library, not available): the report that an inventory has ended.
package com.gg.reader.api.protocol.gx;

public class LogBaseEpcOver {
    @Override
    public String toString() {
        return "LogBaseEpcOver{}";
    }
}
