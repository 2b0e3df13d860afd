// Stand-in for the GX reader SDK (vendor library, not available): reads the EPC bank along with each tag.
package com.gg.reader.api.protocol.gx;

public class ParamEpcReadEpc extends ParamEpcRead {
}
