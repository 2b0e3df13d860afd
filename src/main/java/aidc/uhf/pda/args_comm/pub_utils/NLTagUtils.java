/*
 * Builds a string identity for an inventoried tag, so that equal tags map to equal keys. The key
 * is the hex of the TID when the tag reports a valid TID, otherwise of the EPC, followed by its
 * length byte in hex.
 */
package aidc.uhf.pda.args_comm.pub_utils;

import aidc.uhf.pda.args_comm.NLApisModule;
import aidc.uhf.pda.args_comm.NLInvTagT;

public class NLTagUtils 
{
	public static String getTagKey(NLInvTagT tag)
	{
		// A null tag gives null, while a tag with neither TID nor EPC data gives an empty string.
		if (tag == null)
			return null;
		
		boolean isQt = tag.mTidValid;		
		StringBuffer key = new StringBuffer();
		String temp1 = "";
		String temp2 = "";
		
		if (isQt && tag.mTidInfo != null)
		{
			byte[] buffer = tag.mTidInfo.tid;
			int len = tag.mTidInfo.tidLength;
			// The whole array is hex-encoded regardless of tidLength; the appended length byte,
			// cut to its low eight bits, keeps keys apart when buffers match but lengths differ.
			temp1 = NLApisModule.bytesToHexStr(buffer, 0, buffer.length);
			temp2 = NLApisModule.bytesToHexStr(new byte[]{(byte)len}, 0, 1);
			key.append(temp1).append(temp2);
		}
		else if (tag.mEpcInfo != null)
		{
			byte[] buffer = tag.mEpcInfo.epc;
			int len = tag.mEpcInfo.epcLength;
			temp1 = NLApisModule.bytesToHexStr(buffer, 0, buffer.length);
			temp2 = NLApisModule.bytesToHexStr(new byte[]{(byte)len}, 0, 1);
			key.append(temp1).append(temp2);
		}
		
		return key.toString();
	}
}
