/*
 * Opens a serial device through a native library and exposes the returned descriptor as an input
 * stream and an output stream. If the device file is not readable and writable, the constructor
 * first runs su with chmod 666 on it. A nested ring buffer collects received bytes and returns
 * either all pending bytes or one frame that starts with 0x5A 0x55 and ends with 0x6A 0x69. Device
 * discovery reads /proc/tty/drivers for serial drivers, then lists the /dev entries whose path
 * starts with each driver's device root.
 */
package android.devkit.api;

import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

public class SerialPort {

	private static final String TAG = "SerialPort";
	private FileDescriptor mFd;
	private FileInputStream mFileInputStream;
	private FileOutputStream mFileOutputStream;
	
	/**
	 * Ring buffer where startIndex is the read position and endIndex the write position, so equal
	 * indices mean empty. add, getBuf and GetFullPackBuf synchronize on lock, but reset and the
	 * index getters and setters do not.
	 */
	public class LoopBuf
	{
		private Object lock=new Object();
		/**
		 * Starts at 204800 bytes, and add replaces it with a larger array when incoming data does
		 * not fit.
		 */
		private byte[] LocalBuffer=new byte[204800];
		private int startIndex=0,endIndex=0;
		public void reset()
		{
			startIndex=endIndex=0;
		}
		public int getStartIndex()
		{
			return startIndex;
		}
		public int getEndIndex()
		{
			return endIndex;
		}
		public void setStartIndex(int aindex)
		{
			startIndex=aindex;
		}
		public void setEndIndex(int aindex)
		{
			endIndex=aindex;
		}
		public void add(byte[] data)
		{
			try
			{
				synchronized(lock)
				{
					// Not wrapped: the pending bytes occupy start up to end.
					if(startIndex<=endIndex)
					{
						// The last slot is not counted. Example: length 204800, end 204000, 700
						// bytes: 799 free, so the copy lands at 204000 and end becomes 204700.
						if((LocalBuffer.length-1-endIndex)>=data.length)
						{
							System.arraycopy(data, 0, LocalBuffer, endIndex, data.length);
							endIndex+=data.length;
						}
						else if((startIndex+(LocalBuffer.length-1-endIndex))>=data.length)
						{
							// The wrap needs the room up to the array end, including the last
							// slot. Example: start 1000, end 204500, 800 bytes: ll is 300, the
							// remaining 500 go to index 0, and end becomes 500.
							int ll=LocalBuffer.length-1-endIndex+1;
							System.arraycopy(data, 0, LocalBuffer, endIndex, ll);
							System.arraycopy(data, ll, LocalBuffer, 0, data.length-ll);
							endIndex=data.length-ll;
						}
						else
						{
							// Grows by twice the data length. The old contents keep their
							// positions and the new bytes go after end.
							byte[] tt=new byte[LocalBuffer.length+data.length*2];
							System.arraycopy(LocalBuffer, 0, tt, 0, LocalBuffer.length);
							System.arraycopy(data, 0, tt, endIndex, data.length);
							endIndex+=data.length;
							LocalBuffer=tt;
						}
					}
					else
					{
						// Wrapped: the free gap lies between end and start. The test is strict, so
						// end never reaches start, because equal indices would read as empty.
						if((startIndex-endIndex)>data.length)
						{
							System.arraycopy(data, 0, LocalBuffer, endIndex, data.length);
							endIndex+=data.length;
						}
						else
						{
							// When growing a wrapped buffer, the bytes before end stay at the
							// front. The segment from start onward moves to the end of the new
							// array, so the wrap is preserved around the inserted gap.
							byte[] tt=new byte[LocalBuffer.length+data.length*2];
							System.arraycopy(LocalBuffer, 0, tt, 0, endIndex);
							System.arraycopy(data, 0, tt, endIndex, data.length);
							endIndex+=data.length;
							System.arraycopy(LocalBuffer, startIndex, tt, tt.length-(LocalBuffer.length-startIndex), LocalBuffer.length-startIndex);
							startIndex=tt.length-(LocalBuffer.length-startIndex);
							LocalBuffer=tt;
						}
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		/**
		 * Returns a copy of the pending bytes without advancing startIndex. Returns null when the
		 * buffer is empty.
		 */
		public byte[] getBuf()
		{
			try
			{
				synchronized(lock)
				{
					if(startIndex<endIndex)
					{
						int pp=startIndex;
						byte[] tt=new byte[endIndex-pp];
						System.arraycopy(LocalBuffer, startIndex, tt, 0, endIndex-pp);
						return tt;
					}
					else if(startIndex>endIndex)
					{
						int pp=startIndex;
						byte[] tt=new byte[LocalBuffer.length-pp+endIndex];
						System.arraycopy(LocalBuffer, startIndex, tt, 0, LocalBuffer.length-startIndex);
						System.arraycopy(LocalBuffer, 0, tt, (LocalBuffer.length-startIndex), endIndex);
						return tt;
					}
					return null;
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return null;
		}
		// Extracts one packet framed by 0x5A 0x55 ... 0x6A 0x69
		public byte[] GetFullPackBuf()
		{
			try
			{
				synchronized(lock)
				{
					// Unwrapped case: scans the buffer in place.
					if(startIndex<endIndex)
					{
						int pp=startIndex,cpp=0;
						int i=pp;
						boolean findHead=false;
						boolean findTaile=false;
						for(;i<endIndex-1;i++)
						{
							if(((LocalBuffer[i]&0xff)==0x5a&&(LocalBuffer[i+1]&0xff)==0x55))
							{
								findHead=true;
								cpp=i;
								break;
							}
						}
						// With no head, one byte is discarded, unless it is 0x5A, which may be the
						// first half of a head whose 0x55 has not arrived yet. Returns null so the
						// caller can retry after more data comes in.
						if(!findHead)
						{
							if(((LocalBuffer[startIndex]&0xff)==0x5a))
							{
							}
							else
								startIndex++;
							return null;
						}
						i=cpp+1;
						// A later head before the tail resets cpp, so the frame starts at the last
						// head before the tail.
						for(;i<endIndex-1;i++)
						{
							if(((LocalBuffer[i]&0xff)==0x6a&&(LocalBuffer[i+1]&0xff)==0x69))
							{
								findTaile=true;
								pp=i+1;
								break;
							}
							if(((LocalBuffer[i]&0xff)==0x5a)&&((LocalBuffer[i+1]&0xff)==0x55))
							{
								cpp=i;
							}
						}
						if(findTaile)
						{
							// pp indexes the 0x69 byte. Example: head at 10, 0x6A at 20, so pp is
							// 21 and the frame is 12 bytes.
							byte[] tt=new byte[pp-cpp+1];
							System.arraycopy(LocalBuffer, cpp, tt, 0, pp-cpp+1);
							// Consumes everything up to and including the tail. If no tail is
							// found, nothing is consumed.
							startIndex=pp+1;
							if(startIndex>endIndex)
								startIndex=endIndex;
							return tt;
						}
						return null;
					}
					else if(startIndex>endIndex)
					{
						// Wrapped case: copies the pending bytes into one linear array and scans
						// that, so the offsets are relative to tt.
						int pp=startIndex,cpp=0;
						byte[] tt=new byte[LocalBuffer.length-pp+endIndex];
						System.arraycopy(LocalBuffer, startIndex, tt, 0, LocalBuffer.length-startIndex);
						System.arraycopy(LocalBuffer, 0, tt, (LocalBuffer.length-startIndex), endIndex);
						int i=0;
						boolean findHead=false;
						boolean findTaile=false;
						for(;i<tt.length-1;i++)
						{
							if(((tt[i]&0xff)==0x5a&&(tt[i+1]&0xff)==0x55))
							{
								findHead=true;
								cpp=i;
								break;
							}
						}
						if(!findHead)
						{
							if(((LocalBuffer[startIndex]&0xff)==0x5a))
							{
							}
							else
							{
								// Advances the read position by one, wrapping to 0 at the array
								// end.
								if(++startIndex>=LocalBuffer.length)
								{
									startIndex=0;
									if(endIndex<0)
										startIndex=endIndex;
								}
							}
							return null;
						}
						i=cpp+1;
						for(;i<tt.length-1;i++)
						{
							if(((tt[i]&0xff)==0x6a&&(tt[i+1]&0xff)==0x69))
							{
								findTaile=true;
								pp=i+1;
								break;
							}
							if(((tt[i]&0xff)==0x5a)&&((tt[i+1]&0xff)==0x55))
							{
								cpp=i;
							}
						}
						if(findTaile)
						{
							byte[] rett=new byte[pp-cpp+1];
							System.arraycopy(tt, cpp, rett, 0, pp-cpp+1);
							// Converts the tt offset back to a buffer index. Example: length 100,
							// start 90, pp 14 gives 105, which wraps to 5.
							startIndex=startIndex+pp+1;
							if(startIndex>=LocalBuffer.length)
							{
								startIndex=startIndex-LocalBuffer.length;
								if(startIndex>endIndex)
									startIndex=endIndex;
							}
							return rett;
						}
						return null;
					}
					return null;
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return null;
		}
	}
	public InputStream getInputStream() {
		return mFileInputStream;
	}
    public OutputStream getOutputStream() {
	     return mFileOutputStream;
	}

	public SerialPort() {
	}
    /**
     * flag and baudrate are passed unchanged to the native open.
     */
    public SerialPort(String device, int flag,int baudrate) throws SecurityException, IOException {

    	/* Check access permission */
    	File aDevice = new File(device);
    	if (!aDevice.canRead() || !aDevice.canWrite()) {
    		try {
    			/* Missing read/write permission, trying to chmod the file */
    			Process su;
    			su = Runtime.getRuntime().exec("/system/bin/su");
    			String cmd = "chmod 666 " + aDevice.getAbsolutePath() + "\n"
    					+ "exit\n";
    			su.getOutputStream().write(cmd.getBytes());
    			su.getOutputStream().flush();
    			// Fails if su exits nonzero or if the file is still not readable and writable
    			// after the chmod.
    			if ((su.waitFor() != 0) || !aDevice.canRead()
    					|| !aDevice.canWrite()) {
    				throw new SecurityException();
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    			// Any exception, including the one thrown just above, ends up as a bare
    			// SecurityException.
    			throw new SecurityException();
    		}
    	}

   		mFd = open(aDevice.getAbsolutePath(), flag, baudrate);
   		
    	// A null descriptor from the native side is turned into an IOException before any streams
    	// are built.
    	if (mFd == null) {
    		Log.e(TAG, "native open returns null");
    		throw new IOException();
    	}
    	// Replaces the static buffer, so every instance shares the buffer of the most recently
    	// opened port.
    	mLoopBuf=new LoopBuf();
    	// Both streams wrap the same descriptor.
    	mFileInputStream = new FileInputStream(mFd);
    	mFileOutputStream = new FileOutputStream(mFd);
    }
    
    /**
     * Pairs a tty driver name with the device path prefix taken from /proc/tty/drivers.
     */
    public class Driver {

		private String mDriverName;
	    private String mDeviceRoot;
	    Vector<File> mDevices = null;
 
	    public Driver(String name, String root) {
	        mDriverName = name;
	        mDeviceRoot = root;
	    }

            /**
             * Scans /dev only on the first call and caches the result, so devices that appear
             * later are not seen. Example: root /dev/ttyS matches /dev/ttyS0.
             */
            public Vector<File> getDevices() {
	        if (mDevices == null) {
	            mDevices = new Vector<File>();
	            File dev = new File("/dev");
	            File[] files = dev.listFiles();
	            int i;
	            for (i = 0; i < files.length; i++) {
	                if (files[i].getAbsolutePath().startsWith(mDeviceRoot)) {
	                    Log.d(TAG, "Found new device: " + files[i]);
	                    mDevices.add(files[i]);
	                }
	            }
	        }
	        return mDevices;
            }

	    public String getName() {
	        return mDriverName;
	    }
    }

    private Vector<Driver> mDrivers = null;

    /**
     * Parses /proc/tty/drivers once and caches the result. The first 0x15 characters of each line
     * are the name. Lines with at least five space-separated fields whose last field is serial are
     * kept, and the fourth field from the end becomes the device root.
     */
    Vector<Driver> getDrivers() throws IOException {

        if (mDrivers == null) {
            mDrivers = new Vector<Driver>();

            LineNumberReader r = new LineNumberReader(new FileReader("/proc/tty/drivers"));
            String l;
            while((l = r.readLine()) != null) {
                String drivername = l.substring(0, 0x15).trim();
        	String[] w = l.split(" +");
    
        	if ((w.length >= 5) && (w[w.length-1].equals("serial"))) {
        		Log.d(TAG, "Found new driver " + drivername + " on " + w[w.length-4]);
        		mDrivers.add(new Driver(drivername, w[w.length-4]));
       		}
    	    }
          r.close();
        }
        return mDrivers;
    }

    /**
     * Builds entries as "device (driver)" from the file name. An IOException is printed, and
     * whatever was gathered so far is returned.
     */
    public String[] getAllDevices() {
	Vector<String> devices = new Vector<String>();
        try {
      	    Iterator<Driver> itdriv;
          
      	    itdriv = getDrivers().iterator();
            while(itdriv.hasNext()) {
                Driver driver = itdriv.next();
                Iterator<File> itdev = driver.getDevices().iterator();
		while(itdev.hasNext()) {
		    String device = itdev.next().getName();
		    String value = String.format("%s (%s)", device, driver.getName());
		    devices.add(value);
		}
	    }
        } catch (IOException e) {
      	    e.printStackTrace();
    	}

	String[] result = new String[devices.size()];
	return devices.toArray(result);
    }

    /**
     * Same traversal as getAllDevices, but returns absolute paths instead.
     */
    public String[] getAllDevicesPath() {
    	Vector<String> devices = new Vector<String>();
	try {
	    Iterator<Driver> itdriv;
            itdriv = getDrivers().iterator();
            while (itdriv.hasNext()) {
        	Driver driver = itdriv.next();
        	Iterator<File> itdev = driver.getDevices().iterator();
        	while (itdev.hasNext()) {
        	    String device = itdev.next().getAbsolutePath();
                    devices.add(device);
         	}
   	    }
	} catch (IOException e) {
    	    e.printStackTrace();
    	}

    	String[] result = new String[devices.size()];
    	return devices.toArray(result);
    }
    private static LoopBuf mLoopBuf;
    public LoopBuf getLoopBuf()
    {
    	return mLoopBuf;
    }
    // JNI
    private native static FileDescriptor open(String path, int flag, int baudrate);
	/**
	 * Implemented in the native library loaded below.
	 */
	public native void close();
	static {
		// Runs when the class is initialized, before the native open can be called.
		System.loadLibrary("DevKitApi");
	}
}
