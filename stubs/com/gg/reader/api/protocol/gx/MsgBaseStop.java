// Stand-in for the GX reader SDK (vendor library, not available): stops an inventory.
package com.gg.reader.api.protocol.gx;

public class MsgBaseStop extends Message {
}
