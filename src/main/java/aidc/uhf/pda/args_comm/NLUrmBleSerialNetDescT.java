/*
 * Describes a BLE serial link by a textual MAC address and a reserved field.
 */
package aidc.uhf.pda.args_comm;

public class NLUrmBleSerialNetDescT {
	
	public String mac_addr;
	public int reserved;
	
	public NLUrmBleSerialNetDescT() {
		mac_addr = "A4:E8:A3:03:20:3A";
		reserved = 0;
	}
}
