/*
 * Selects how to reach the device, holding serial, network and BLE descriptors plus codes for the
 * expected device, the interface and the protocol.
 */
package aidc.uhf.pda.args_comm;

public class NLUrmDevDescT {
	
	public NLUrmRs232DescT rs232Desc = new NLUrmRs232DescT();
	public NLUrmInetDescT inetDesc = new NLUrmInetDescT();
	public NLUrmBleSerialNetDescT bleSerialNetDesc = new NLUrmBleSerialNetDescT();
	
	public int devExpect;
	public int phyIFace;
	public int apiProtoType;
	
	public NLUrmDevDescT() {
		devExpect = 0;
		phyIFace = 0;
		apiProtoType = 1;
		
		// These lines run after the field initializers, so they overwrite whatever the
		// NLUrmRs232DescT constructor set.
		rs232Desc.devPath = "/dev/ttyS0";
		rs232Desc.baut = 921600;
	}
}
