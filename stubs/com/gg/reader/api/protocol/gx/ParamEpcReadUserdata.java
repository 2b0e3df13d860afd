// Stand-in for the GX reader SDK (vendor library, not available): reads the user bank along with each tag.
package com.gg.reader.api.protocol.gx;

public class ParamEpcReadUserdata extends ParamEpcRead {
}
