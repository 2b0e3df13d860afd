/*
 * Holds settings for sixteen antenna ports, each with an enable flag and two power values.
 */
package aidc.uhf.pda.args_comm;

public class NLUrmAntsParamT {
	
	public byte validAnts;
	public NLUrmAntCfgT[] antsCfg = new NLUrmAntCfgT[16];
	
	public NLUrmAntsParamT() {
		for (int i = 0; i < 16; i++) {
			antsCfg[i] = new NLUrmAntCfgT();
			// Numbers the ports 1 to 16 and disables them all, overriding the inner constructor's
			// enable = true; validAnts stays 0.
			antsCfg[i].antNo = (byte) (i + 1);
			antsCfg[i].enable = false;
		}
	}
	
	public class NLUrmAntCfgT {
		
		public byte antNo;
		public boolean enable;
		public short txPowerInv;
		public short txPowerTag;
		
		NLUrmAntCfgT() {
			antNo = 1;
			enable = true;
			txPowerInv = (short) 30;
			txPowerTag = (short) 25;
		}
	}
}
