/*
 * Timing helpers on the wall clock in milliseconds, plus a call that pins a process to CPUs
 * through the taskset shell command.
 */
package aidc.uhf.pda.args_comm.pub_utils;


public class PubUtils 
{
	public static long getSysTick()
	{
		return System.currentTimeMillis();
	}
	
	/**
	 * Milliseconds elapsed since a value returned by getSysTick.
	 */
	public static long getSpanTicks(long tick)
	{
		return System.currentTimeMillis() - tick;
	}
	
	/**
	 * Blocks the caller for ticks milliseconds.
	 */
	public static void delayTicks(long ticks)
	{
		try {
			Thread.sleep(ticks);
		} catch (InterruptedException e) {
			// Restores the interrupt flag, so the delay ends early but callers can still detect
			// the interruption.
			Thread.currentThread().interrupt();
		}
	}
	
	public static void setProcessCpuAffinity(final int pid, final long cpuAffinity)
	{
		try
		{
			// The mask is written as a decimal number; the command is started without waiting for
			// it, and failures are only printed.
			String cmd = "taskset -pa " + cpuAffinity + " " + pid;
	    	Runtime.getRuntime().exec(cmd);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return;
	}
}
