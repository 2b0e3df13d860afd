/*
 * Names fixed offsets in a device flash map, and carries a 32 KiB buffer plus a target address and
 * a length for one block of content.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcFlashContentT {
	
	public final static int ADDR_FLASH_BOOT		    = ( 0x0 		)	;	/* boot */
	/**
	 * Each offset is a multiple of 1024, so 1024*32 is 32768; the regions from 1024*440 upward are
	 * spaced 8 KiB apart.
	 */
	public final static int ADDR_APP_OTA_INFO	    = ( 1024*32 	)	;	/* ota */
	public final static int ADDR_FACTORY_INFO       = ( 1024*440 	)	;	/* factory info */
	public final static int ADDR_CALIBRATION        = ( 1024*448 	)	;	/* calibration info */
	public final static int ADDR_DEVCFG_DEF     	= ( 1024*456	)	;   /* user params default */
	public final static int ADDR_DEVCFG_USER     	= ( 1024*464	)	;   /* user params */
	public final static int ADDR_DEVCFG_SYS     	= ( 1024*472	)	;   /* system params */
	public final static int ADDR_DEVCFG_EXT         = ( 1024*480	)	;	/* extend params */
	public final static int ADDR_CUSTOM_HOOK        = ( 1024*488	)	;
	
	public byte[] buf_max_32K = new byte[32*1024];
	/**
	 * The system-parameter region is the default target, and buf_len starts at 0.
	 */
	public int    addr = ADDR_DEVCFG_SYS;
	public int    buf_len = 0;
}
