// Stand-in for the GX reader SDK (vendor library, not available): kills the tags; the password is the kill password.
package com.gg.reader.api.protocol.gx;

public class MsgBaseDestroyEpc extends MsgBaseEpc {
}
