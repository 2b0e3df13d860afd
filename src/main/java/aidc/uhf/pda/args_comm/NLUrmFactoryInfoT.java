/*
 * Text fields describing factory identity; with no constructor, each stays null until assigned.
 */
package aidc.uhf.pda.args_comm;

public class NLUrmFactoryInfoT {
		
	public String name;
	public String mid;
	public String hwVer;
	public String date;
	public String sn;
	public String sku;
	public String moduleHwDesc;
}
