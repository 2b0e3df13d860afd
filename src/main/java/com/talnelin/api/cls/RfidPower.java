/*
 * Switches the UHF RFID module's power on and off across many handheld models and names the serial
 * device the reader should open on each. The caller picks a PDATYPE, and the constructor runs
 * init_in once to build that model's helper object or pick its serial path. PowerUp, PowerDown and
 * GetDevPath then each switch on that same type. Power is driven through sysfs and proc file
 * writes, root shell commands, vendor SDK calls, GPIO calls and broadcast intents to system
 * receivers. COM, dt, sSerialPort and commnandList are static, so every instance shares them.
 */
package com.talnelin.api.cls;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.devkit.api.Misc;
import android.hardware.API;
import android.hardware.UHFDevice;
import android.os.Build;
import android.serialport.SerialportApi;
import android.util.Log;

import cn.pda.serialport.SerialPort;
import cn.trinea.android.common.util.ShellUtils;

import com.baifu.pow.bfPower;
import com.example.gpio.MainActivity;
import com.example.scarx.idcardreader.SimpleInterface;
import com.hitown.hitownsdk.HitownAC3508Control;
import com.lsc.gpio.Scan;
import com.odm.tools.Tools;
import com.pax.api.BaseSystemException;
import com.pax.api.BaseSystemManager;
import com.power.control.DeviceControl;
import com.power.control.DeviceControlSpd;
import com.slr2000.power.Emgpio;
import com.urovo.uhf.UhfSwitchLib;
import com.zhsim.pow.ZhPower;
import com.zoomsmart.ZoomSmartUHFpower;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import rfid.lib.client.CommunicateShell;
import rfid.lib.client.Power;

public class RfidPower {
	/**
	 * Fixed at construction; PowerUp, PowerDown and GetDevPath all switch on it, so a null value
	 * would throw at the first switch.
	 */
	PDATYPE ptype;
	/**
	 * Stays null with the one-argument constructor. vq513, iDat50 and XBANG on the D38 path call
	 * ctt.sendBroadcast, so they need the two-argument constructor; JAHT also hands ctt to its
	 * device objects in init_in.
	 */
	Context ctt;

	/**
	 * init_in runs immediately, so per-type helpers exist before any power call; ctt stays null
	 * here.
	 */
	public RfidPower(PDATYPE pt) {
		ptype = pt;
		init_in();
	}
	
	/**
	 * ctt is stored before init_in because init_in passes it to the JAHT device objects.
	 */
	public RfidPower(PDATYPE pt , Context c) {
		ptype = pt;
		ctt=c;
		init_in();
	}

	// 初始化部分 Start
	private com.rscja.deviceapi.Module module;
	/**
	 * Static, so all RfidPower instances share this one list of shell lines; the COMMANDLIST case
	 * adds to it and hands the whole list to ShellUtils.
	 */
	public static List<String> commnandList= new ArrayList<>();
	/**
	 * Created lazily by the first SCAN_ALPS_ANDROID_CUIUS2 or _NEBOARD power call and reused after
	 * that; a failed construction leaves it null, so the next call tries again.
	 */
	private Scan scan = null;
	/**
	 * Set only by PowerUp for ALPS_KT45 and ALPS_KT45Q. PowerDown skips the off call while it is
	 * null, e.g. on an instance that never powered up.
	 */
	private DeviceControl DevCtrl ;
	private ZhPower zp;
	private com.device.serialport.SerialPort idatasp ;
	private android_serialport_api.SerialPort sp;
	private com.BRMicro.SerialPort mSerialport;
	private int Fd;
	/**
	 * Replaced by a new DeviceControlSpd on every SD60RT, SD55, SD50 or ST55 power call; PowerDown
	 * builds its own with the same arguments rather than reusing the one PowerUp made.
	 */
	DeviceControlSpd deviceControlSpd;

	private final String dc_power="dc_power"; 
	private final String en="en";
	private final String comstr="com";
	/**
	 * writeFile puts this directory in front of dc_power, en and com, giving e.g.
	 * /sys/devices/platform/uhf/en.
	 */
	private final static String RootPath ="/sys/devices/platform/uhf/";
	
	/**
	 * Three up/down pairs for the XBANG D37 path; setDevicePower_D37 writes each one in turn to
	 * CTRL_CHUANGYUAN_37.
	 */
	public static final String POWER_UP_CUHANGYUAN1_37 = "case 1 150";
	public static final String POWER_DOWN_CUHANGYUAN1_37 ="case 0 150";
	public static final String POWER_UP_CUHANGYUAN2_37 = "case 1 19";
	public static final String POWER_DOWN_CUHANGYUAN2_37 = "case 0 19";
	public static final String POWER_UP_CUHANGYUAN3_37 = "case 1 20";
	public static final String POWER_DOWN_CUHANGYUAN3_37 = "case 0 20";
	/**
	 * init_in sets these for XBANG from the board platform and SDK level. At most one is true;
	 * with both false, PowerUp and PowerDown go through xbpowerUp and xbpowerDown.
	 */
	protected boolean isGAOTONG_D38 = false;
	protected boolean isGAOTONG_D37 = false;
	/**
	 * Extra name and int values that setDevicePower sends with ACTION_D38_BROADCAST on the D38
	 * path.
	 */
	public static final String EXT_NAME_GAOTONG_D38 = "openUHF";
	public static final int EXT_POWER_UP_GAOTONG_D38 = 1;
	public static final int EXT_POWER_DOWN_GAOTONG_D38 = 0;
	/**
	 * Serial paths that init_in copies into COM for the two XBANG platforms it recognizes.
	 */
	public static final String UART_CHUANGYUAN_D39_37 = "/dev/ttyS1";
	public static final String CTRL_CHUANGYUAN_37 = "/sys/bus/platform/drivers/uhf/uhf_store";
	public static final String UART_GAOTONG_D38 = "/dev/ttyHSL1";
    public static final String ACTION_D38_BROADCAST = "android.intent.action.controlUHF";

	private UhfSwitchLib Uro;
	private UHFDevice mUHFDevice;
	private API mAPI;
	SerialportApi serialportApi;

	/**
	 * Writes val as decimal text into RootPath plus fileName, e.g. writeFile(en, 1) puts the
	 * single character 1 into /sys/devices/platform/uhf/en. Returns false without writing when the
	 * file does not exist, and also false when opening or writing throws. Synchronized, so
	 * individual writes on one instance do not overlap.
	 */
	private  synchronized  boolean writeFile(String fileName, int val) {
		File f;
		try {
			f = new File(RootPath + fileName);
			if (!f.exists())
				return false;
			OutputStream dc_out = new FileOutputStream(f);
			dc_out.write(new StringBuilder().append(val).toString().getBytes());
			dc_out.flush();
			dc_out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} 
		return true;
	}

	/**
	 * Raises dc_power, then com, then en, and stops at the first failed write. Files already
	 * written stay at 1, so a false result can leave the module partly powered.
	 */
	private boolean power_up() {
		if (!writeFile(dc_power, 1))
			return false;
		if (!writeFile(comstr, 1))
			return false;
		if (!writeFile(en, 1))
			return false;
		return true;
	}
	/**
	 * Clears the same three files in the reverse order of power_up, en first and dc_power last,
	 * and also stops at the first failure.
	 */
	private boolean power_down() {
		if (!writeFile(en, 0))
			return false;
		if (!writeFile(comstr, 0))
			return false;
		if (!writeFile(dc_power, 0))
			return false;
		return true;
	}
	/**
	 * Sleeps for time milliseconds. An interrupt is only printed, so the wait can end early
	 * without the caller knowing.
	 */
	private void sleepThread(long time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the HitownAC3508Control singleton and calls init. Any exception from either call
	 * gives false, otherwise true; only the HD508 branch of PowerUp calls it.
	 */
	protected boolean doSomethingInit() {
		HitownAC3508Control control;
		try {
			control = HitownAC3508Control.getInstance();
			control.init();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Runs once from each constructor and does the per-type setup that later power calls depend
	 * on. It builds Uro, sSerialPort, serialportApi, mAPI and mUHFDevice, and for XBANG it fixes
	 * COM and the D38/D37 flags. Types without a branch get no setup here.
	 */
	private void init_in() {
		
		if(ptype == PDATYPE.Urovo_31 || ptype == PDATYPE.Urovo_31Q)
			Uro = new UhfSwitchLib();
		else if(ptype == PDATYPE.K06SS_A)
			MainActivity.gpioInit();
		else if(ptype == PDATYPE.XBANG){
			// 根据平台和SDK版本选择串口
			int version = Build.VERSION.SDK_INT;
			String platform = getSystemProperty("ro.board.platform");
			// Example: platform msm8953 on SDK 27 sets COM to /dev/ttyHSL1 and isGAOTONG_D38;
			// mt6761 on SDK 29 sets COM to /dev/ttyS1 and isGAOTONG_D37. Any other pair goes to
			// checkDevice.
			if(platform.equals("msm8953") && version==27){
				COM = UART_GAOTONG_D38;
				isGAOTONG_D38 = true;
			}else if(platform.equals("mt6761") && version==29){
				COM = UART_CHUANGYUAN_D39_37;
				isGAOTONG_D37 =true;
			}else{
				// checkDevice writes the static COM and dt, so the last XBANG instance built
				// decides the path every instance sees.
				checkDevice();
				isGAOTONG_D38 = false;
				isGAOTONG_D37 =false;
			}
		}else if(ptype == PDATYPE.SD55){
			try {
				new DeviceControlSpd(DeviceControlSpd.PowerType.MAIN,
						128);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(ptype == PDATYPE.ALi ){
			serialportApi = SerialportApi.getInstance();
		}else if(ptype == PDATYPE.HANDEHUOER_13){
			try {
				// Opens port 13 at 115200 and closes it at once. The object stays in the static
				// sSerialPort, so PowerUp and PowerDown can later call power_5Von and power_5Voff
				// on it.
				sSerialPort = new SerialPort(13,115200,0);
				sSerialPort.close(13);
		} catch (SecurityException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}else if(ptype == PDATYPE.HANDEHUOER_13_C0){
			try {
				// Same as HANDEHUOER_13 but on port 0, and it also calls scaner_poweron during
				// setup.
				sSerialPort = new SerialPort(0,115200,0);
				sSerialPort.close(0);
				sSerialPort.scaner_poweron();
		} catch (SecurityException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}else if(ptype == PDATYPE.HDBX6) {
			// Only builds the port object; PowerUp and PowerDown drive GPIO 166 through it.
			sSerialPort = new SerialPort();
		}else if(ptype == PDATYPE.JAHT) {
			// Both objects are built from ctt; PowerUp calls UhfOpen, and PowerDown calls UhfStop
			// and then stop on mAPI.
			mAPI = new API(ctt);
			mUHFDevice = new UHFDevice(ctt);
		}
	}
	// 初始化部分 End
	public PDATYPE GetType(){
		return ptype ;
	}
	/**
	 * Powers the RFID module for ptype and returns true when that type's steps finish. Failure
	 * shows as false: a caught exception, a non-zero status from a native or SDK call, or a false
	 * helper result. Some branches return the helper's result directly instead of breaking to the
	 * final true. NONE does nothing and returns true; SCAN_ALPS_ANDROID_CUIUS2_TEST has no case,
	 * reaches default and returns false.
	 */
	public boolean PowerUp()   {
		Log.d("MYINFO",ptype.toString());
		switch(ptype){
		case CHAINWAY:
			try {
				module = com.rscja.deviceapi.Module.getInstance();
				// A ConfigurationException gives false before the shell step runs.
				module.powerOn(3);
			} catch (com.rscja.deviceapi.exception.ConfigurationException e) {
				return false;
			}
			// 继续执行串口供电命令
		case COMMANDLIST:

			commnandList.add("echo 1 >/sys/devices/platform/gpio_test/uart1power");
			 
			// True only when the shell exit status is 0; the second argument asks ShellUtils to
			// run the commands as root. CHAINWAY falls through to this line, so this status is its
			// result too.
			return ShellUtils.execCommand(commnandList, true).result == 0 ? true : false;
		case ALPS_KT45Q:
			try {
				DevCtrl = new DeviceControl("/sys/class/misc/mtgpio/pin");
				DevCtrl.PowerOnDevice94();
				return true;
				} catch (SecurityException e) {
				return false;
				} catch (IOException e) {
					return false;
				}
			
		case SCAN_ALPS_ANDROID_CUIUS2:
			if(scan == null) try {
				scan = new Scan();
			} catch (Exception e) {
				return false;
			}
			// ctrl must return 0; any other value reports failure.
			if(scan.ctrl(1) != 0)
				return false;
			break;
		case ALPS_KT45:
			try {
		DevCtrl  = new DeviceControl("/sys/class/misc/mtgpio/pin");
		DevCtrl.PowerOnDevice();
		} catch (SecurityException e) {
		return false;
		} catch (IOException e) {
			return false;
			}
			break;
		// Waits 200 ms before and after the init call; the result is the init outcome alone.
		case HD508:
			sleepThread(200);
			boolean initOk = doSomethingInit();
			sleepThread(200);
			return initOk;
		case IDATA:
			// ioctlFromJNI(3) must return 0; PowerDown sends 4 the same way.
			if(com.device.serialport.SerialPort.ioctlFromJNI(3) != 0)return false;
			break;
		case JIEBAO:
			if(power_up() != true)return false;
			break;
		case EKEMP:
			Misc.uhfEnable(true);
			// Waits 400 ms after enabling; an interrupt is only printed and the branch still
			// returns true.
			try { Thread.sleep(400); } catch (Exception e) { e.printStackTrace(); }
			break;
		case KK:
			// Tools.system results are not checked, so this branch always returns true.
			Tools.system("echo 1 > /sys/devices/virtual/misc/rfidctl/rs232_en");
			Tools.system("echo 1 > /sys/devices/virtual/misc/rfidctl/rfid_en");
			break;
		case XIANSHI:
			try {
				FileWriter fw = new FileWriter(new File("/proc/gpiocontrol/set_id"));
				fw.write("1");
				fw.close();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
					}
			break;
		case XBANG:
			// With neither flag set, xbpowerUp decides the result. For example, an unrecognized
			// model leaves dt null, so xbpowerUp writes nothing yet returns true.
			if(isGAOTONG_D38){
				setDevicePower(ctt, true);
				Tools.system("echo 1 > /sys/devices/virtual/misc/rfidctl/rs232_en");
				Tools.system("echo 1 > /sys/devices/virtual/misc/rfidctl/rfid_en");
					}
			else if(isGAOTONG_D37){
				setDevicePower_D37(ctt, true);
				Tools.system("echo 1 > /sys/devices/virtual/misc/rfidctl/rs232_en");
				Tools.system("echo 1 > /sys/devices/virtual/misc/rfidctl/rfid_en");
				}
			else if(xbpowerUp() != true)return false;
			break;
		case SENTER_ST308W:
			Power.on();
			break;
		case SENTER_ST907:
			Power.on_ST907_4P2v();
			
			break;
		case SENTER907:
			try {
				// An IOException from the shell helper gives false here; PowerDown for the same
				// type only prints it and still returns true.
				CommunicateShell.postShellComm("echo 1 > /sys/devices/soc.0/xt_dev.68/xt_dc_in_en");
			} catch (IOException e) {
			e.printStackTrace();
					return false;
			}
			break;
		case SENTER907_PDA_T8939:
			try {
				CommunicateShell.postShellComm("echo 1 > /sys/devices/soc.0/xt_dev.68/xt_dc_in_en");
				// Writes in order: the supply enable, then xt_uart_a to 0 and xt_uart_b to 1. The
				// first IOException skips the rest and gives false.
				CommunicateShell.postShellComm("echo 0 > /sys/devices/soc.0/xt_dev.68/xt_uart_a");
				CommunicateShell.postShellComm("echo 1 > /sys/devices/soc.0/xt_dev.68/xt_uart_b");
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			break;
		case ST908:
			try {
				CommunicateShell.postShellComm("echo 1 > /sys/devices/soc.0/xt_dev.68/xt_uhf_en");
				CommunicateShell.postShellComm("echo 0 > /sys/devices/soc.0/xt_dev.68/xt_uart_a");
				CommunicateShell.postShellComm("echo 1 > /sys/devices/soc.0/xt_dev.68/xt_uart_b");
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
				break;
		case ST907Ver2:
			Power.on_ST907ver2_5v();
			
			break;
		case SCAN_ALPS_ANDROID_CUIUS2_NEBOARD:
			if(scan == null) try {
				scan = new Scan();
			} catch (Exception e) {
				return false;
			}
			// Three ctrl calls in order, 19, 3, then 5. The first non-zero result stops the
			// sequence and returns false, leaving earlier steps applied.
			if(scan.ctrl(19) != 0)
				return false;
			if(scan.ctrl(3) != 0)
				return false;
			if(scan.ctrl(5) != 0)
				return false;
		break;
		case IDATA_95w4g:
			// The interface call's boolean is returned directly.
			return SimpleInterface.IOCTL_UHF_POWER_ON();
		case MT6737:
			
			return Emgpio.poweron();	
		case CZ880:
			try {
				// Writes slr53 to the uart_switch file; PowerDown writes disable there. Any
				// exception, including a missing file, gives false.
				FileWriter fw = new FileWriter(new File("/sys/class/tty/ttyHSL1/device/uart_switch"));
				fw.write("slr53");
				fw.close();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				break;
		case PAX:
			// Bfpowup must return 0.
			if(bfPower.Bfpowup() != 0) return false;
			break;
		case ST917:
			Power.on_ST917();
		break;
		case ST917_V2:
			Power.on_ST917_V2();
			break;
		case Urovo_31:
		case Urovo_31Q:
			// init_in built Uro for both Urovo types; a non-zero return from uhf_switch_init means
			// failure.
			if(Uro.uhf_switch_init() != 0 )return false;
			break;
		case K06SS_A:
			// Sets the mode, output direction and high level on GPIO 2, then on GPIO 61. All
			// return values are ignored, so the branch always returns true.
			MainActivity.getGpioMode(2);
			MainActivity.setGpioMode(2);
			MainActivity.setGpioOutput(2);
			MainActivity.setGpioDataHigh(2);
			MainActivity.setGpioMode(61);
			MainActivity.setGpioOutput(61);
			MainActivity.setGpioDataHigh(61);
			break;
		case HANDEHUOER_12:
			try {
				// Builds a fresh port object on each call, then powers zigbee, powers RFID and
				// switches to channel 12, in that order. Any exception gives false.
				mSerialport = new com.BRMicro.SerialPort();
				mSerialport.zigbeepoweron();
				mSerialport.rfidPoweron();
				mSerialport.switch2Channel(12);
			} catch (Exception e) {
				return false;
			}
			break;
		case HANDEHUOER_13:
		case HANDEHUOER_13_C0:
			try {
				// power_5Von runs on the static sSerialPort that init_in opened and closed.
				sSerialPort.power_5Von();
			} catch (Exception e) {
				return false;
			}
			break;
		case ZoomSmart:
			ZoomSmartUHFpower.power(true);
			break;
		case SD60RT:
			try {
				// Each call builds a new EXPAND control on 9 and 14 and powers it on; an
				// IOException from either step gives false.
				deviceControlSpd = new DeviceControlSpd(DeviceControlSpd.PowerType.EXPAND,
						9, 14);
				deviceControlSpd.PowerOnDevice();
				} catch (IOException e) {
					return false;
				}
			break;
		case C72:
			try {
				// The boolean from init(3) is returned directly.
				return com.rscja.deviceapi.Module.getInstance().init(3);
			} catch (com.rscja.deviceapi.exception.ConfigurationException e) {
				e.printStackTrace();
				return false;
			}
		case SD55:
			try {
				deviceControlSpd = new DeviceControlSpd(DeviceControlSpd.PowerType.MAIN, 128);
				deviceControlSpd.PowerOnDevice();
				} catch (IOException e) {
				return false;
				}
				break;
		case vq513:
			// setUHFStatus returns its argument, so this branch returns true once the broadcast
			// call completes.
			return setUHFStatus(true);
		case iDat50:
			// Enables UART traffic first, then sets power. Both are broadcasts whose outcome is
			// not checked.
			enableUartComm_UHF(true);
			setPowerState_UHF(true);
			break;
		case PAX2:
			try {
				// PowerUp passes 1 and PowerDown passes 0; a BaseSystemException gives false.
				BaseSystemManager.getInstance().rfidPowerOnOff(1);
			} catch (BaseSystemException e) {
				e.printStackTrace();
				return false;
			}
			break;
		case C7000:
			Tools.system("echo 1 > /sys/devices/virtual/misc/UHF/power_en");
			break;
		case ALi:
			// serialportApi comes from init_in; a false from uhfDevicePowerOn gives false.
			if(!serialportApi.uhfDevicePowerOn()) return false;
			break;
		case HDBX6:
			sSerialPort.setGPIOhigh(166);
			break;
		case JAHT:
			// UhfOpen's result is not checked; init_in built mUHFDevice.
			mUHFDevice.UhfOpen();
			break;
		case SD50:
			try {
				// SD50 and ST55 both use NEW_MAIN, with 74 and 75 for SD50 and 12 for ST55; an
				// IOException gives false.
				deviceControlSpd = new DeviceControlSpd(DeviceControlSpd.PowerType.NEW_MAIN, 74, 75);
				deviceControlSpd.PowerOnDevice();
			} catch (IOException e) {
				return false;
				}
			break;
		case ST55:
			try {
				deviceControlSpd = new DeviceControlSpd(DeviceControlSpd.PowerType.NEW_MAIN, 12);
				deviceControlSpd.PowerOnDevice();
			} catch (IOException e) {
				return false;
			}
			break;
		case NONE:break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Sends the RFID enable broadcast with enable to the settings receiver and returns enable
	 * exactly as passed in, not the outcome of the broadcast.
	 */
	public boolean setUHFStatus(boolean enable) {
		Intent intent = new Intent("maidu.intent.action.RFID_ENABLE");
		intent.putExtra("rfidEnable", enable);
		ComponentName comName = new ComponentName("com.android.settings","com.android.settings.RfidReceiver");
		intent.setComponent(comName);
		ctt.sendBroadcast(intent);
		return enable;
	}

	/**
	 * Mirrors PowerUp for each type with the matching off call and returns true when the steps
	 * finish. Failure handling differs by branch. The SENTER907, SENTER907_PDA_T8939 and ST908
	 * shell branches only print an IOException and still return true. CHAINWAY, MT6737,
	 * IDATA_95w4g and C72 return the SDK result directly. SCAN_ALPS_ANDROID_CUIUS2_TEST again
	 * reaches default and returns false.
	 */
	public boolean PowerDown()  {
		switch(ptype){
		case CHAINWAY:
			try {
				module = com.rscja.deviceapi.Module.getInstance();
				return module.powerOff(3);
			} catch (com.rscja.deviceapi.exception.ConfigurationException e) {
				return false;
			}
		case XIANSHI:
			try {
				FileWriter fw = new FileWriter(new File("/proc/gpiocontrol/set_id"));
				fw.write("0");
				fw.close();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
					}
			break;
		case COMMANDLIST:

			commnandList.add("echo 0 >/sys/devices/platform/gpio_test/uart1power");
		 
		return ShellUtils.execCommand(commnandList, true).result == 0 ? true : false;

		case ALPS_KT45Q:
			try {
				// A null DevCtrl skips the call and the branch returns true.
				if(DevCtrl != null)DevCtrl.PowerOffDevice94();
				} catch (IOException e) {
					return false;
					}
					break;
		case SCAN_ALPS_ANDROID_CUIUS2:
			if(scan == null) try {
				scan = new Scan();
			} catch (Exception e) {
				return false;
			}
			// Uses ctrl(15) to switch off; a non-zero result gives false.
			if(scan.ctrl(15) != 0)
					return false;
			break;
		case ALPS_KT45:
			try {
				if(DevCtrl != null)DevCtrl.PowerOffDevice();
				} catch (IOException e) {
					return false;
					}
				break;
		case HD508:
			try {
				// Closes the singleton; any exception gives false. Unlike PowerUp, this branch
				// does not sleep.
				HitownAC3508Control control = HitownAC3508Control.getInstance();
				control.close();
			} catch (Exception e) {
				return false;
			}
			break;
		case IDATA:
			if(com.device.serialport.SerialPort.ioctlFromJNI(4) != 0)return false;
			break;
		case JIEBAO:
			if(power_down() != true)return false;
			break;
		case EKEMP:
			Misc.uhfEnable(false);
			break;
		case KK:
			Tools.system("echo 0 > /sys/devices/virtual/misc/rfidctl/rs232_en");
			Tools.system("echo 0 > /sys/devices/virtual/misc/rfidctl/rfid_en");
			break;
		case XBANG:
			// On the D38 and D37 paths, rs232_en and rfid_en are cleared after the platform call.
			// With neither flag set, the method returns xbpowerDown's result at once and those two
			// files are not written.
			if(isGAOTONG_D38){
				setDevicePower(ctt, false);
			}
			else if(isGAOTONG_D37){
				setDevicePower_D37(ctt, false);
			}else{
			return xbpowerDown();
			}
			Tools.system("echo 0 > /sys/devices/virtual/misc/rfidctl/rs232_en");
			Tools.system("echo 0 > /sys/devices/virtual/misc/rfidctl/rfid_en");
			break;
		case SENTER_ST308W:
			Power.off();
			break;
			
		case SENTER_ST907:
			Power.off_ST907_4P2v();
			
			break;
		case SENTER907_PDA_T8939:
			try {
				// An IOException is only printed, so this branch returns true even when a write
				// fails; writes after the failing one are skipped.
				CommunicateShell.postShellComm("echo 0 > /sys/devices/soc.0/xt_dev.68/xt_dc_in_en");
				CommunicateShell.postShellComm("echo 0 > /sys/devices/soc.0/xt_dev.68/xt_uart_a");
				CommunicateShell.postShellComm("echo 1 > /sys/devices/soc.0/xt_dev.68/xt_uart_b");
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
			
		case SENTER907:
			try {
				CommunicateShell.postShellComm("echo 0 > /sys/devices/soc.0/xt_dev.68/xt_dc_in_en");
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case ST908:
			try {
				CommunicateShell.postShellComm("echo 0 > /sys/devices/soc.0/xt_dev.68/xt_uhf_en");
				CommunicateShell.postShellComm("echo 0 > /sys/devices/soc.0/xt_dev.68/xt_uart_a");
				CommunicateShell.postShellComm("echo 0 > /sys/devices/soc.0/xt_dev.68/xt_uart_b");
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
			
		case K06SS_A:
				// Drives the same pins as PowerUp low; the mode read is only logged.
				Log.d("demo_user", "open, " + MainActivity.getGpioMode(2));
				MainActivity.setGpioMode(2);
				MainActivity.setGpioOutput(2);
				MainActivity.setGpioDataLow(2);
				MainActivity.setGpioMode(61);
				MainActivity.setGpioOutput(61);
				MainActivity.setGpioDataLow(61);
				break;
		case ST907Ver2:
			Power.off_ST907ver2_5v();
			
			break;
		case MT6737:
				
			return Emgpio.poweroff();	

		case IDATA_95w4g:
				return SimpleInterface.IOCTL_UHF_POWER_OFF();
		case CZ880:
			try {
				FileWriter fw = new FileWriter(new File("/sys/class/tty/ttyHSL1/device/uart_switch"));
				fw.write("disable");
				fw.close();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				break;
		case PAX:
			if(bfPower.Bfpowdown() != 0) return false;
			break;
		case ST917:
			Power.off_ST917();
			
		break;
		case ST917_V2:
			Power.off_ST917_V2();
			break;
		case SCAN_ALPS_ANDROID_CUIUS2_NEBOARD:
			if(scan == null) try {
				scan = new Scan();
			} catch (Exception e) {
				return false;
			}
			// Uses 20, 4 and 6 in that order and returns true right after the third succeeds.
			if(scan.ctrl(20) != 0)
				return false;
			if(scan.ctrl(4) != 0)
				return false;
			if(scan.ctrl(6) != 0)
				return false;
		return true;
		case Urovo_31:
		case Urovo_31Q:
			// A non-zero return from uhf_switch_exit gives false.
			if(Uro.uhf_switch_exit() != 0 )return false;
			break;
		case HANDEHUOER_12:
		// The three HANDEHUOER types share one off path: power_5Voff on the static sSerialPort.
		case HANDEHUOER_13:
		case HANDEHUOER_13_C0:
			try {
				sSerialPort.power_5Voff();
			} catch (Exception e) {
				return false;
			}
			break;
		case ZoomSmart:
			ZoomSmartUHFpower.power(false);
			break;
		case SD60RT:
			try {
				// Builds a new DeviceControlSpd with the same EXPAND arguments as PowerUp to
				// switch off.
				deviceControlSpd = new DeviceControlSpd(DeviceControlSpd.PowerType.EXPAND,
						9, 14);
				deviceControlSpd.PowerOffDevice();
			} catch (IOException e) {
				return false;
			}
			break;
		case C72:
			try {
				return com.rscja.deviceapi.Module.getInstance().free();
			} catch (com.rscja.deviceapi.exception.ConfigurationException e) {
				e.printStackTrace();
				return false;
			}
		case SD55:
			try {
				deviceControlSpd = new DeviceControlSpd(DeviceControlSpd.PowerType.MAIN, 128);
				deviceControlSpd.PowerOffDevice();
			} catch (IOException e) {
				return false;
			}
			break;
		case vq513:
			// The broadcast's return value is ignored and the branch returns true.
			setUHFStatus(false);
			break;

		case iDat50:
			//关闭UHF串口通信
			enableUartComm_UHF(false);
			//关UHF电源
			setPowerState_UHF(false);
			break;
		case PAX2:
			try {
				BaseSystemManager.getInstance().rfidPowerOnOff(0);
			} catch (BaseSystemException e) {
				e.printStackTrace();
				return false;
			}
			break;
		case C7000:
			Tools.system("echo 0 > /sys/devices/virtual/misc/UHF/power_en");
			break;
		case ALi:
			if(!serialportApi.uhfDevicePowerOff()) return false;
			break;
		case HDBX6:
			sSerialPort.setGPIOlow(166);
			break;
		case JAHT:
			// Stops the UHF device before stopping the API object; neither result is checked.
			mUHFDevice.UhfStop();
			mAPI.stop();
			break;
		case SD50:
			try {
				deviceControlSpd = new DeviceControlSpd(DeviceControlSpd.PowerType.NEW_MAIN, 74, 75);
				deviceControlSpd.PowerOffDevice();
			} catch (IOException e) {
				return false;
			}
			break;
		case ST55:
			try {
				deviceControlSpd = new DeviceControlSpd(DeviceControlSpd.PowerType.NEW_MAIN, 12);
				deviceControlSpd.PowerOffDevice();
			} catch (IOException e) {
				return false;
			}
			break;
		case NONE:break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Returns the serial device path for ptype without I/O. The exceptions are IDATA, which asks
	 * the native port class, and XBANG, which returns the static COM chosen by init_in or
	 * checkDevice. Several types share a path; for example, SD50, ST55 and HANDEHUOER_13_C0 all
	 * give /dev/ttyMT0. NONE has no case and gets the default string.
	 */
	public String GetDevPath(){
		switch(ptype){
		case CHAINWAY:
			return "/dev/ttyMT3";
		case XIANSHI:
			return "/dev/ttyS2";
		case COMMANDLIST:
			return "/dev/ttyMT0";
		case SCAN_ALPS_ANDROID_CUIUS2:return "/dev/ttyMT1";
		case ALPS_KT45:return "/dev/ttyMT2";
		case ALPS_KT45Q:
			return "/dev/ttyMT2";
		case HD508:
			return "/dev/ttyHSL1";
		case IDATA:return com.device.serialport.SerialPort.getDevPath(2);
			case CZ880:
				return "/dev/ttyHSL1";
		case JIEBAO:
			return "/dev/ttySAC3";
		case EKEMP:
			return "/dev/ttyVK3";
		case SCAN_ALPS_ANDROID_CUIUS2_TEST:
			return "/dev/ttyMT0";
		case SENTER_ST308W:
			return "/dev/ttyMT3";
		case SENTER_ST907:
			return "/dev/ttyHS1";
		case SCAN_ALPS_ANDROID_CUIUS2_NEBOARD:
			return "/dev/ttyMT0";
		case HANDEHUOER_12:
			return "/dev/ttyMT1";
		case HANDEHUOER_13:
			return "/dev/ttyMT1";
		case KK:
			return "/dev/ttySC0";
		case XBANG:
			// COM is static, so this reflects the last XBANG setup in the process.
			return COM;
		case SENTER907_PDA_T8939:case ST908:
			return "/dev/ttyHSL1";
		case SENTER907:
		case ST907Ver2:
			return "/dev/ttysWK2";
		case IDATA_95w4g:
			return "/dev/ttyMT2";
		case MT6737:
			return "/dev/ttyMT3";
		case PAX:
			return "/dev/ttyHS0";
		case ST917:
			return "/dev/ttyMSM2";
		case ST917_V2:
			return "/dev/ttyHSL1";
		case SD60RT:
			return "/dev/ttyMT0";
		case C72:
			return "/dev/ttyMT3";	
		case SD55:
			return "/dev/ttyMT2";	
		case Urovo_31:
			return "/dev/ttySAC3";
		case Urovo_31Q:
			return "/dev/ttyHSL2";
		case K06SS_A:
			return "/dev/ttyMT3";
		case ZoomSmart:
			return "/dev/ttyHSL3";
		case vq513:
			return "/dev/ttyMT1";
		case iDat50:
			return "/dev/ttyMT2";
		case PAX2:
			return "/dev/ttyHSL2";
		case C7000:
			return "/dev/ttyHSL1";
		case ALi:
			return "/dev/ttyMT2";
		case HDBX6:
			return "/dev/ttyMT1";
		case JAHT:
			return "/dev/ttyS0";
		case SD50:
		case ST55:
		case HANDEHUOER_13_C0:
			return "/dev/ttyMT0";
		default:
			return "/dev/tty|192.168.1.100";
		}
	}
	/**
	 * Returns a new array of 46 platform labels on each call. The label at index i lines up with
	 * the PDATYPE whose value() is i; for example, index 0 is no for NONE and index 17 is XIBA for
	 * XBANG. So an index from this list passed to PDATYPE.valueOf(int) gives the matching type.
	 */
	public static String[] getPdaPlat(){

		return new String[]{ 
				"no" ,
				"CW",
				"trinea" ,
				"alps-konka77_cu_ics" ,
				"alps-kt45" ,
				"hd508" ,
				"IDAT" ,
				"JIEB" ,
				"ekemp"	,
				"alps-konka77_cu_ics_test",
				"senter-st308w",
				"senter-st907",
				"alps-g86",
				"HANDH_12",
				"armor",
				"CZ8800",
				"XISI",
				"XIBA",
				"senter-907",
				"alps-kt45Q",
				"Urovo_SQ31",
				"Urovo_SQ31Q",
				"K06SS_A",
				"HANDH_13",
				"senter-907-T8939",
				"senter-908",
				"senter-907v2",
				"IDAT-95w4g",
				"mt6737",
				"PAX",
				"ST917",
				"ST917_V2",
				"ZoomSmart",
				"SD60RT",
				"C72",
				"SD55",
				"vq513",
				"IDAT50",
				"PAX2",
				"C7000",
				"ALi",
				"HDBX6",
				"JAHT",
				"SD50",
				"ST55",
				"HANDH_13_C0"
		};
	}

	/**
	 * xbpowerUp and xbpowerDown branch on this sub-model: the first three values share one
	 * control-file path, and supion_S_4 takes the serial-pin path.
	 */
	static enum DeviceType {
		supion_S_3, supion_S_4, supion_M_3, supion_M_4
	}

	/**
	 * Null until checkDevice matches a known model; while null, xbpowerUp and xbpowerDown do
	 * nothing and return true.
	 */
	protected static DeviceType dt;

	/**
	 * Serial path that GetDevPath returns for XBANG. It stays /dev/ttyHSL0 unless init_in or
	 * checkDevice overwrites it.
	 */
	protected static String COM = "/dev/ttyHSL0";

	/**
	 * switchSerialPin overwrites this file with uart3, disable or uart2.
	 */
	private static final String UART_SWITCH_PATH = "/sys/devices/soc.0/78b0000.serial/uart_switch";

	public static final String CTRL_FILE = "/sys/devices/platform/psam/psam_state";

	/**
	 * Static, so the last HANDEHUOER_13, HANDEHUOER_13_C0 or HDBX6 instance built replaces the
	 * port that all instances use.
	 */
	private static SerialPort sSerialPort;

	/**
	 * Compares Build.MODEL exactly against two model strings. The first sets dt to supion_M_3 with
	 * /dev/ttyMT2, and the second sets supion_M_4 with /dev/ttyMT3. Any other model leaves dt and
	 * COM as they were.
	 */
	protected static void checkDevice(){
		String model = android.os.Build.MODEL;
		if (model.equals("SHT3X")) {
			dt = DeviceType.supion_M_3;
			COM = "/dev/ttyMT2";
		} else if (model.equals("SHT3X-4G")) {
			dt = DeviceType.supion_M_4;
			COM = "/dev/ttyMT3";
		}
	}

	//如果调用了需要调用 checkDevice()进行设备判断
	protected static boolean xbpowerUp(){
		// Writes 2 to CTRL_FILE for three sub-models, or switches the UART pin to uart3 for
		// supion_S_4. Both helpers catch their own IOException, so only other exceptions turn into
		// false.
		try {
			if(dt == DeviceType.supion_S_3
					|| dt == DeviceType.supion_M_3
					|| dt == DeviceType.supion_M_4){
				writeToScannerCtrlFile("2");
			}else if(dt == DeviceType.supion_S_4){
				//改变串口引脚指向
				switchSerialPin(new String("uart3"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	//如果调用了需要调用 checkDevice()进行设备判断
	protected static boolean xbpowerDown(){
		// For supion_S_4 the pin is set to disable and then to uart2, in that order; the other
		// three sub-models get the same write of 2 as power-up.
		try {
			if(dt == DeviceType.supion_S_3
					|| dt == DeviceType.supion_M_3
					|| dt == DeviceType.supion_M_4){
				writeToScannerCtrlFile("2");
			}else if(dt == DeviceType.supion_S_4){
				switchSerialPin(new String("disable"));
				switchSerialPin(new String("uart2"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 读取系统属性值
	 */
	public static String getSystemProperty(String propName) {
		// Runs getprop as a child process and returns the first line it prints. Returns null if
		// starting or reading it throws IOException, or if it prints nothing. The child is not
		// waited for; only its stdout is read.
		String line;
		BufferedReader input = null;
		
		try {
			Process p = Runtime.getRuntime().exec(
					"getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p
					.getInputStream()), 1024);
			line = input.readLine();
			input.close();
			
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		} finally{
			if(input != null){
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return line;
	}
	
	/**
	 * Broadcasts ACTION_D38_BROADCAST with openUHF set to 1 or 0. It then sleeps 500 ms after
	 * power-on or 100 ms after power-off before returning; an interrupted sleep is only printed.
	 */
	public void setDevicePower(Context context, boolean isOpen){
		try {
			if(isOpen){
				context.sendBroadcast(new Intent(ACTION_D38_BROADCAST).putExtra(EXT_NAME_GAOTONG_D38, EXT_POWER_UP_GAOTONG_D38));
				Thread.sleep(500);
			}else{
				context.sendBroadcast(new Intent(ACTION_D38_BROADCAST).putExtra(EXT_NAME_GAOTONG_D38, EXT_POWER_DOWN_GAOTONG_D38));
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the three up or down command strings to CTRL_CHUANGYUAN_37 one after another, each
	 * with its own open, write and close. writeCtrlDevice_D37 swallows failures, so nothing
	 * reaches PowerUp or PowerDown.
	 */
	public void setDevicePower_D37(Context context, boolean isOpen){
		if(isOpen){
			writeCtrlDevice_D37(POWER_UP_CUHANGYUAN1_37,CTRL_CHUANGYUAN_37);
			writeCtrlDevice_D37(POWER_UP_CUHANGYUAN2_37,CTRL_CHUANGYUAN_37);
			writeCtrlDevice_D37(POWER_UP_CUHANGYUAN3_37,CTRL_CHUANGYUAN_37);
		}else{
			writeCtrlDevice_D37(POWER_DOWN_CUHANGYUAN1_37,CTRL_CHUANGYUAN_37);
			writeCtrlDevice_D37(POWER_DOWN_CUHANGYUAN2_37,CTRL_CHUANGYUAN_37);
			writeCtrlDevice_D37(POWER_DOWN_CUHANGYUAN3_37,CTRL_CHUANGYUAN_37);
		}
	}

	/**
	 * Overwrites the file at mCtrlDevicePath with the command's bytes. A null path writes nothing,
	 * and any exception is only printed.
	 */
	public void writeCtrlDevice_D37(String command, String mCtrlDevicePath){
		if(mCtrlDevicePath!=null){
			try {
				FileOutputStream mFileOutputStream = new FileOutputStream(new File(mCtrlDevicePath));
				mFileOutputStream.write(command.getBytes());
				mFileOutputStream.flush();
				mFileOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Overwrites CTRL_FILE with mode; an IOException is logged under the serialport tag and not
	 * rethrown.
	 */
	private static void writeToScannerCtrlFile(String mode) {
		try {
			FileOutputStream mCtrlFile = new FileOutputStream(new File(
					CTRL_FILE));
			mCtrlFile.write(mode.getBytes());
			mCtrlFile.close();
		} catch (IOException e) {
			Log.d("serialport", "File write failed: " + e.toString());
		}
	}

	/**
	 * Logs whether the switch file can be read and written, then overwrites it with state. An
	 * IOException is printed and logged, not rethrown.
	 */
	private static void switchSerialPin(String state) {
		Log.e("serialport", "write uart switch");
		File file = new File(UART_SWITCH_PATH);
		Log.e("serialport", UART_SWITCH_PATH + " Read:" + file.canRead()
				+ " Write:" + file.canWrite());
		FileOutputStream mCtrlFile;
		try {
			mCtrlFile = new FileOutputStream(file);
			mCtrlFile.write(state.getBytes());
			mCtrlFile.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("serialport", "File write failed: " + e.toString());
		}
	}

	/**
	 * Sends a broadcast with cmd and arg1 extras asking a system receiver to turn UHF serial
	 * traffic on (1) or off (0); nothing confirms it took effect.
	 */
	private void enableUartComm_UHF(boolean enable) {
		Intent intent = new Intent("android.intent.extra.EMSH_REQUEST");
		intent.putExtra("cmd", "emsh.REQUEST_ENABLE_UHF_COMM");
		intent.putExtra("arg1", enable ? 1 : 0);
		ctt.sendBroadcast(intent);
	}
	/**
	 * Uses the same broadcast action as enableUartComm_UHF with a different cmd; iDat50 sends it
	 * after the UART request on both power-up and power-down.
	 */
	private void setPowerState_UHF(boolean power) {
		Intent intent = new Intent("android.intent.extra.EMSH_REQUEST");
		intent.putExtra("cmd", "emsh.REQUEST_SET_POWER_MODE");
		intent.putExtra("arg1", power ? 2 : 0); // 0-off; 2-on
		ctt.sendBroadcast(intent);
	}
	/**
	 * Starts chmod 777 on filePath without waiting for it and returns 0 on every path, including
	 * when exec throws.
	 */
	public static int chmodFile(String filePath) {
		String cmd = "chmod 777 " + filePath;
		try {
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
		}
		return 0;
	}

	/**
	 * Each constant carries a fixed int code, 0 for NONE and 1 to 45 for the rest. value() returns
	 * that code and valueOf(int) maps it back.
	 */
	public enum PDATYPE{
		CHAINWAY(1),
		COMMANDLIST(2),
		SCAN_ALPS_ANDROID_CUIUS2(3),
		ALPS_KT45(4),
		HD508(5),
		IDATA(6),
		JIEBAO(7),
		EKEMP(8),
		SCAN_ALPS_ANDROID_CUIUS2_TEST(9),
		SENTER_ST308W(10),
		SENTER_ST907(11),
		SCAN_ALPS_ANDROID_CUIUS2_NEBOARD(12),
		HANDEHUOER_12(13),
		KK(14),
		CZ880(15),
		XIANSHI(16),
		XBANG(17),
		SENTER907(18),
		ALPS_KT45Q(19),
		Urovo_31(20),
		Urovo_31Q(21),
		K06SS_A(22),
		HANDEHUOER_13(23),
		SENTER907_PDA_T8939(24),
		ST908(25),
		ST907Ver2(26),
		IDATA_95w4g(27),
		MT6737(28),
		PAX(29),
		ST917(30),
		ST917_V2(31),
		ZoomSmart(32),
		SD60RT(33),
		C72(34),
		SD55(35),
		vq513(36),
		iDat50(37),
		PAX2(38),
		C7000(39),
        ALi(40),
		HDBX6(41),
		JAHT(42),
		SD50(43),
		ST55(44),
		HANDEHUOER_13_C0(45),
		NONE(0);
		private PDATYPE(int v){ p_v = v ;}
		public int value(){ return p_v ; } 
		/**
		 * Reverse of value(). Any code outside 0 to 45, e.g. 99 or -1, gives NONE rather than an
		 * exception. This overload takes an int, so the built-in valueOf(String) is still
		 * available.
		 */
		public static PDATYPE valueOf(int v){
			switch(v){
			case 0: return NONE;
			case 1: return CHAINWAY;
			case 2: return COMMANDLIST;
			case 3: return SCAN_ALPS_ANDROID_CUIUS2;
			case 4: return ALPS_KT45;
			case 5: return HD508;
			case 6: return IDATA;
			case 7: return JIEBAO;
			case 8: return EKEMP;
			case 9: return SCAN_ALPS_ANDROID_CUIUS2_TEST;
			case 10: return SENTER_ST308W;
			case 11: return SENTER_ST907;
			case 12: return SCAN_ALPS_ANDROID_CUIUS2_NEBOARD;
			case 13: return HANDEHUOER_12;
			case 14: return KK;
			case 15: return CZ880;
			case 16: return XIANSHI;
			case 17: return XBANG;
			case 18: return SENTER907;
			case 19: return ALPS_KT45Q;
			case 20: return Urovo_31;
			case 21: return Urovo_31Q;
			case 22: return K06SS_A;
			case 23: return HANDEHUOER_13;
			case 24: return SENTER907_PDA_T8939;
			case 25: return ST908;
			case 26: return ST907Ver2;
			case 27: return IDATA_95w4g;
			case 28: return MT6737;
			case 29: return PAX;
			case 30: return ST917;
			case 31: return ST917_V2;
			case 32: return ZoomSmart;
			case 33: return SD60RT;
			case 34: return C72;
			case 35: return SD55;
			case 36: return vq513;
			case 37: return iDat50;
			case 38: return PAX2;
			case 39: return C7000;
			case 40: return ALi;
			case 41: return HDBX6;
			case 42: return JAHT;
			case 43: return SD50;
			case 44: return ST55;
			case 45: return HANDEHUOER_13_C0;
			default:return NONE;
			}
		}
		int p_v ;
	}
}
