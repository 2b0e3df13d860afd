/*
 * Wraps a UHF reader service behind a process-wide singleton so callers can drive the reader
 * through plain method calls. Each reader operation first makes sure a UHFService.MyBinder is
 * held, then forwards to it. The binder comes from binding the service in startService or, when
 * none is held, from initObject calling the service instance's onBind directly. Exceptions from
 * the binder are logged and turned into a fixed fallback value instead of being thrown. Service
 * connect and disconnect events go out to registered IServiceStateListener objects, and
 * stopService shuts down inventory, power and the binding in a set order.
 */
package com.elmeno.uhf.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.elmeno.uhf.lib.services.UHFService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * UHF类
 * <p>
 * UHF类，功能有：开启/停止服务，电源开/关，连接/断开，读取标
 * 签，写入标签，锁定标签，销毁标签，读标签内存数据，读取模块内所有参数，模块参数设置，提示音/震动/LED开关，
 * 读标签数据输出方式设置，模块硬件触发方式设置，获取读写模块信息，恢复读写模块默认配置。
 *
 */

public class UHFManager {
    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static UHFManager mInstance;
    private static final String TAG = "NL_UHF/UHFManager";
    /**
     * Binder that every wrapper forwards to. It is null until onServiceConnected or initObject
     * sets it, and is reset to null on disconnect or in stopService so the next call fetches a
     * fresh one.
     */
    private UHFService.MyBinder mUHFBinder;
    /**
     * Context captured from the first getInstance call; used both to bind and to unbind the
     * service.
     */
    private Context mContext;

    /**
     * 串口
     */
    public static final int PLUGIN_TYPE_SERIEL = 1;
    /**
     * 蓝牙
     */
    public static final int PLUGIN_TYPE_BLE = 2;
    /**
     * 网络
     */
    public static final int PLUGIN_TYPE_NETWORK = 3;
    /**
     * Service instance looked up at construction. initObject asks it for a binder directly, so
     * reader calls can work even when startService was never called.
     */
    private UHFService mUHFServiceImpl;
    /**
     * 服务状态监听器列表，当服务状态变化时回调
     */
    private List<IServiceStateListener> mServStateListenerList = new ArrayList<IServiceStateListener>();
    /**
     * 服务连接回调，连接/断开时通知服务状态监听器
     */
    private ServiceConnection mServConnection = new ServiceConnection() {
        // Runs once bindService succeeds: stores the binder, then tells every registered service
        // state listener STATE_UHF_SERVICE_CONNECTED.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The interface from asInterface is cast straight to the service's own binder class,
            // so this path depends on asInterface handing back the local binder, which the AIDL
            // stub does only when the service lives in the same process.
            mUHFBinder = (UHFService.MyBinder) IUHFService.Stub.asInterface(service);
            try {
                // The try wraps the whole loop, so an exception from one listener stops the
                // remaining listeners from being notified and is dropped without a log.
                for (IServiceStateListener listener : mServStateListenerList) {
                    listener.onServiceStateChange(STATE_UHF_SERVICE_CONNECTED);
                }
            } catch (Exception e) {
            }
        }

        // Runs when the bound service's connection is lost; listeners receive
        // STATE_UHF_SERVICE_DISCONNECT.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the binder makes the next wrapper call go through initObject instead of
            // reusing the lost connection.
            mUHFBinder = null;
            try {
                for (IServiceStateListener listener : mServStateListenerList) {
                    listener.onServiceStateChange(STATE_UHF_SERVICE_DISCONNECT);
                }
            } catch (Exception e) {
            }

        }
    };
    /**
     * 服务连接成功 广播码
     */
    public static final int STATE_UHF_SERVICE_CONNECTED = 0x0201;
    /**
     * 服务连接中断 广播码
     */
    public static final int STATE_UHF_SERVICE_DISCONNECT = 0x0202;
    /**
     * 设备准备完毕 广播码
     */
    public static final int STATE_UHF_READY = 0x0203;
    /**
     * 设备无法使用 广播码
     */
    public static final int STATE_UHF_UNAVAILABLE = 0x0204;

    /**
     * UHF 异步连接状态回调，连接成功
     */
    public static final int UHF_STATE_CONNECTED = 1;
    /**
     * UHF 异步连接状态回调，连接断开
     */
    public static final int UHF_STATE_DISCONNECTED = 2;
    /**
     * UHF 异步连接状态回调，连接中
     */
    public static final int UHF_STATE_CONNECTING = 3;

    /**
     * UHF 持续扫描（Start inventory)的状态通知回调
     * start inventory成功
     */
    public static final int UHF_STATE_START_INVENTORY = 4;
    /**
     * UHF 持续扫描（Start inventory)的状态通知回调
     * stop inventory成功
     */
    public static final int UHF_STATE_STOP_INVENTORY = 5;
    /**
     * UHF 异步连接状态回调，连接失败
     */
    public static final int UHF_STATE_CONNECT_FAIL = 6;
    /**
     * UHF 异步连接状态回调，无状态
     */
    public static final int UHF_STATE_NONE = -1;

    /**
     * UHF 异步连接状态回调，连接状态监听器
     */
    public static interface IUHFConnectStateListener {
        /**
         * 异步连接状态回调,返回uhf连接状态
         *
         * @param state : UHF_STATE_CONNECTED,UHF_STATE_DISCONNECTED,UHF_STATE_CONNECTING,UHF_STATE_CONNECT_FAIL,UHF_STATE_NONE
         */
        void onConnectStateChange(int state);
    }

    /**
     * 服务状态监听器广播,用于通知服务状态给调用方
     */
    public static final String ACTOIN_UHF_STATE_CHANGE = "com.elmeno.intent.action.ACTOIN_UHF_STATE_CHANGE_EX";

    /**
     * 服务状态监听器广播status
     */
    public static final String EXTRA_UHF_STATE = "uhf_state";

	/**
	 * 当有标签被扫描到时会收到该通知。
	 * 
	 */
	public static abstract class UHFTagInventoryListener extends
			IUHFTagInventoryListener.Stub {
	}

	/**
	 * Private, so instances come only from getInstance. It stores the context and looks up the
	 * service instance but binds nothing yet.
	 */
	private UHFManager(Context context) {
		this.mContext = context;
		mUHFServiceImpl = UHFService.getInstance(mContext);
	}

	/**
	 * 获取UHFManager实例
	 * 
	 * @param context
	 *            （必须）
	 * @return UHFManager实例
	 */
	public static UHFManager getInstance(Context context) {
		// There is no locking, and the context passed on later calls is ignored, so the context
		// from the first call is the one kept.
		if (mInstance == null) {
			mInstance = new UHFManager(context);
		}
		return mInstance;

	}

    /**
     * UHF设备异步连接,通过异步回调通知连接结果
     *
     * @param devPathOrMacOrIp      串口设备：串口路径
     *                              网络设备：IP地址
     *                              蓝牙设备：MAC地址
     * @param pluginType            设备类型 {@link UHFManager#PLUGIN_TYPE_BLE} 蓝牙设备
     *                              {@link UHFManager#PLUGIN_TYPE_NETWORK} 网络设备
     *                              {@link UHFManager#PLUGIN_TYPE_SERIEL} 串口设备
     * @param deviceModel           设备型号
     * @param connectStateListener 连接状态回调监听器
     */
    public void asyncConnect(String devPathOrMacOrIp, int pluginType,
                             String deviceModel, IUHFConnectStateListener connectStateListener) {
        // Same lazy step as every reader call below: when no binder is held yet, initObject takes
        // one straight from the service instance.
        if (mUHFBinder == null) {
            initObject();
        }
        try {
            // The outcome arrives only through connectStateListener as UHF_STATE_* codes. If this
            // call throws, the failure is only logged and nothing reaches the caller.
            mUHFBinder.asyncConnect(devPathOrMacOrIp, pluginType, deviceModel, connectStateListener);
        } catch (Exception e) {
            Log.w(TAG, "Connect failed.", e);
        }
    }

	/**
	 * UHF断开连接
	 * 
	 * @return 断开结果状态，异常时返回 CMD_FAILED_ERR
	 */
	public UHFReader.READER_STATE disconnect() {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			// The binder already returns a READER_STATE here, so unlike the other commands no
			// valueOf conversion is applied.
			return mUHFBinder.disconnect();
		} catch (Exception e) {
			Log.w(TAG, "Disconnect failed.", e);
		}
		return UHFReader.READER_STATE.CMD_FAILED_ERR;
	}

	/**
	 * 设置UHF电源开启
	 * 
	 * @return 执行结果状态，异常时返回 CMD_FAILED_ERR
	 */
	public UHFReader.READER_STATE powerOn() {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			// The binder's raw result is mapped to a READER_STATE inside the try, so an exception
			// from either the call or the mapping yields CMD_FAILED_ERR.
			return UHFReader.READER_STATE.valueOf(mUHFBinder.powerOn());
		} catch (Exception e) {
			Log.w(TAG, "Power on failed.", e);
		}
		// CMD_FAILED_ERR here means the call threw. A failure the binder reports itself comes back
		// through valueOf on the line above.
		return UHFReader.READER_STATE.CMD_FAILED_ERR;
	}

	/**
	 * 获取当前UHF电源状态(指UHF电源是否已开启)
	 * 
	 * @return true表示电源已开启；false表示未开启或查询失败。
	 */
	public boolean isPowerOn() {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			// False covers both power off and a failed query, so callers cannot tell the two apart
			// from the return value.
			return mUHFBinder.isPowerOn();
		} catch (Exception e) {
			Log.w(TAG, "Is PowerOn failed.", e);
		}
		return false;

	}

	/**
	 * 是否连接成功。
	 * 
	 * @return true表示连接成功；false表示连接失败或未连接。
	 */
	public boolean isConnected() {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			return mUHFBinder.isConnected();
		} catch (Exception e) {
			Log.w(TAG, "Is PowerOn failed.", e);
		}
		return false;

	}

	/**
	 * 关闭UHF电源
	 */
	public UHFReader.READER_STATE powerOff() {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			Log.d(TAG, "UHFManager.powerOff()...");
			return UHFReader.READER_STATE.valueOf(mUHFBinder.powerOff());
		} catch (Exception e) {
			Log.w(TAG, "Power off failed.", e);
		}
		return UHFReader.READER_STATE.CMD_FAILED_ERR;
	}

	/**
	 * 开始标签扫描
	 * 
	 * @return 执行结果状态，异常时返回 CMD_FAILED_ERR
	 */
	public UHFReader.READER_STATE startTagInventory() {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			// Tags found during inventory are not returned here; they are delivered to listeners
			// registered with registerTagInventoryListener.
			return UHFReader.READER_STATE.valueOf(mUHFBinder.startTagInventory());
		} catch (Exception e) {
			Log.w(TAG, "Start tag inventory failed.", e);
		}
		return UHFReader.READER_STATE.CMD_FAILED_ERR;
	}

	/**
	 * 当前是否正在持续扫描状态。
	 * 
	 * @return true表示正在扫描；false表示未扫描。
	 */
	public boolean isInInventory() {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			return mUHFBinder.isInInventory();
		} catch (Exception e) {
			Log.w(TAG, "Is in  inventory failed.", e);
		}
		return false;
	}

	/**
	 * 开启UHF服务
	 */
	public void startService() {
		// Binds only while no binder is held. Because initObject also fills the binder, calling
		// any reader method first makes this a no-op, and no connect notification then follows.
		if (mUHFBinder == null) {
			Intent intent = new Intent(mContext, UHFService.class);
			mContext.bindService(intent, mServConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * 停止扫描，关闭电源，停止并解绑服务
	 */
	public void stopService() {
		if (mServConnection != null) {
			try {
				Log.d(TAG, "UHFManager.stopService()....");
				// Steps run in this order: inventory is stopped and power cut while the binder is
				// still usable, then the service is told to stop, and only then is the connection
				// unbound and the binder dropped. If the binder is null or any step throws, the
				// later steps are skipped without a log.
				mUHFBinder.stopTagInventory();
				mUHFBinder.powerOff();
				mUHFBinder.stopService();
				mContext.unbindService(mServConnection);
				// Clearing the binder lets a later call rebuild it through initObject, or lets
				// startService bind again.
				mUHFBinder = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 停止标签扫描
	 * 
	 * @return 执行结果状态，异常时返回 CMD_FAILED_ERR
	 */
	public UHFReader.READER_STATE stopTagInventory() {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			return UHFReader.READER_STATE.valueOf(mUHFBinder.stopTagInventory());
		} catch (Exception e) {
			Log.w(TAG, "Stop tag inventory failed.", e);
		}
		return UHFReader.READER_STATE.CMD_FAILED_ERR;
	}
	
	/**
	 * 写数据到标签。
	 * 
	 * @param bank
	 *            ： 标签存储区
	 * @param address
	 *            ： 数据写入位置
	 * @param data
	 *            ： 待写入的数据
	 * @param hexAccesspasswd
	 *            ： 十六进制访问密码
	 */
	public UHFReader.READER_STATE writeTagData(int bank, int address, byte[] data, String hexAccesspasswd) {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			// bank, address, data and the hex password are passed to the binder unchanged; this
			// class checks none of them.
			return UHFReader.READER_STATE.valueOf(mUHFBinder.writeTagData(bank, address, data, hexAccesspasswd));
		} catch (Exception e) {
			Log.w(TAG, "Write tag failed.", e);
		}
		return UHFReader.READER_STATE.CMD_FAILED_ERR;
	}

    /**
     * 写EPC到指定标签
     *
     * @param epcData         待写入的EPC数据
     * @param hexAccesspasswd 十六进制访问密码
     * @return 执行结果状态，异常时返回 CMD_FAILED_ERR
     */
    public UHFReader.READER_STATE writeTagEpcEx(byte[] epcData, String hexAccesspasswd) {
        if (mUHFBinder == null) {
            initObject();
        }
        try {
            return UHFReader.READER_STATE.valueOf(mUHFBinder.writeTagEpcEx(epcData, hexAccesspasswd));
        } catch (Exception e) {
            Log.w(TAG, "Write tag epc ex failed.", e);
        }
        return UHFReader.READER_STATE.CMD_FAILED_ERR;
    }

	/**
	 * 读取标签数据。
	 * 
	 * @param bank
	 *            ：标签存储区
	 * @param address
	 *            : 起始读取位置（blocks）
	 * @param blkcnt
	 *            ：读取数据长度（blocks）
	 * @param hexAccesspasswd
	 *            ： 十六进制访问密码
	 * @return 读取到的数据字节数组，失败时返回null。
	 */
	public byte[] GetTagData(int bank, int address, int blkcnt, String hexAccesspasswd) {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			// Null comes back only when the call throws; otherwise the caller gets whatever array
			// the binder returns.
			return mUHFBinder.GetTagData(bank, address, blkcnt, hexAccesspasswd);
		} catch (Exception e) {
			Log.w(TAG, "Get tag data failed.", e);
		}
		return null;
	}

	/**
	 * 锁定或解锁标签。
	 * 
	 * @param lockObjects
	 *            ：锁定对象
	 * @param lockTypes
	 *            ：锁定类型
	 * @param hexAccesspasswd
	 *            ： 十六进制访问密码
	 */
	public UHFReader.READER_STATE LockTag(int lockObjects, int lockTypes, String hexAccesspasswd) {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			return UHFReader.READER_STATE.valueOf(mUHFBinder.LockTag(lockObjects, lockTypes, hexAccesspasswd));

		} catch (Exception e) {
			Log.w(TAG, "Lock tag failed.", e);
		}
		return UHFReader.READER_STATE.CMD_FAILED_ERR;
	}

	/**
	 * 销毁标签。
	 * 
	 * @param destroyPasswd
	 *            ： 销毁密码
	 */
	public UHFReader.READER_STATE destroyTag(String destroyPasswd) {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			return UHFReader.READER_STATE.valueOf(mUHFBinder.destroyTag(destroyPasswd));
		} catch (Exception e) {
			Log.w(TAG, "Destroy tag failed.", e);
		}
		return UHFReader.READER_STATE.CMD_FAILED_ERR;
	}

	/**
	 * 设置参数
	 * 
	 * @param paramKey
	 * @param paramName
	 * @param sValue
	 * @return 执行结果状态，异常时返回 CMD_FAILED_ERR
	 */
	public UHFReader.READER_STATE setParam(String paramKey, String paramName, String sValue) {
		// Logs key, name and value before any binder work, so the request is recorded even when
		// the call then fails.
		Log.i(TAG, "setParam: " + String.format("pKey:%s,pN:%s,sV:%s", paramKey, paramName, sValue));
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			return UHFReader.READER_STATE.valueOf(mUHFBinder.setParam(paramKey, paramName, sValue));
		} catch (Exception e) {
			Log.w(TAG, "Set params failed," + "paramKey : " + paramKey + ",paramName : " + paramName + ",sValue : " + sValue, e);
		}
		return UHFReader.READER_STATE.CMD_FAILED_ERR;

	}

	/**
	 * 取得参数
	 * 
	 * @param paramKey
	 * @param paramName
	 * @param sDefValue 默认值
	 * @return 指定参数的值，失败时返回默认值
	 */

	public String getParam(String paramKey, String paramName, String sDefValue) {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			// The default is passed to the binder and is also returned when the call throws, so a
			// failure looks the same as an unset parameter.
			return mUHFBinder.getParam(paramKey, paramName, sDefValue);
		} catch (Exception e) {
			Log.w(TAG, "Get param failed.", e);
		}
		return sDefValue;

	}

	/**
	 * 取读写模块的所有参数
	 * 
	 * @return Map，参数名为键，参数值为值；失败时返回null
	 */
	public Map<String, Object> getAllParams() {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			// Null, not an empty map, signals that the call threw.
			return mUHFBinder.getAllParams();
		} catch (Exception e) {
			Log.w(TAG, "Get all params failed", e);
		}
		return null;
	}

	/**
	 * 设置读取标签的数据输出方式
	 * 
	 * @param outputMode 输出方式
	 * @return 是否设置成功
	 */

	public boolean setOutputMode(int outputMode) {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			return mUHFBinder.setOutputMode(outputMode);
		} catch (Exception e) {
			Log.w(TAG, "Set output mode  failed", e);
		}
		return false;
	}

	/**
	 * 取读写模块返回标签的数据输出方式
	 *
	 * @return 输出方式，失败时返回 1
	 */
	public int getOutputMode() {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			return mUHFBinder.getOutputMode();
		} catch (Exception e) {
			Log.w(TAG, "Set output mode  failed", e);
		}
		// Failure returns 1, which looks the same as a module actually reporting output mode 1.
		return 1;
	}
	
	/**
     * 设置硬件触发器开关 操作具体的硬件触发键
     *
     * @param trigger 触发键名
     * @param on      true：开启，false：关闭
     * @return 是否设置成功
     */
    public boolean setTrigger(String trigger, boolean on) {

        if (mUHFBinder == null) {
            initObject();
        }
        try {
            return mUHFBinder.setTrigger(trigger, on);
        } catch (Exception e) {
            Log.w(TAG, "Set trigger  failed", e);
            // Returning false inside the catch has the same effect as the trailing return used by
            // the other boolean wrappers.
            return false;
        }

    }

    /**
     * 获取硬件触发开关状态 操作具体的硬件触发键
     *
     * @param trigger 触发键名
     * @return true 为已开启，false 为未开启
     */

    public boolean isTriggerOn(String trigger) {

        if (mUHFBinder == null) {
            initObject();
        }
        try {
            return mUHFBinder.isTriggerOn(trigger);
        } catch (Exception e) {
            Log.w(TAG, "Is trigger on  failed", e);
        }
        return false;
    }


    /**
     * 设置扫描提示音开启/关闭
     *
     * @param enable true-为开启 false-关闭
     */
    public boolean setPromptSoundEnable(boolean enable) {

        if (mUHFBinder == null) {
            initObject();
        }
        try {
            // Like the vibrate and LED setters, this returns the binder's own boolean, or false on
            // an exception, so false can mean either refused or failed.
            return mUHFBinder.setPromptSoundEnable(enable);
        } catch (Exception e) {
            Log.w(TAG, "set Prompt Sound Enable  failed", e);
        }
        return false;

    } 
    
	/**
	 * 设置震动开启/关闭
	 * 
	 * @param enable
	 *            true-为开启 false-关闭
	 */
	public boolean setPromptVibrateEnable(boolean enable) {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			return mUHFBinder.setPromptVibrateEnable(enable);
		} catch (Exception e) {
			Log.w(TAG, "set Prompt Vibrate Enable  failed", e);
		}
		return false;

	}
	
	/**
	 * 设置LED灯开启/关闭
	 * 
	 * @param enable
	 *            true-为开启 false-关闭
	 */
	public boolean setPromptLEDEnable(boolean enable) {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			return mUHFBinder.setPromptLEDEnable(enable);
		} catch (Exception e) {
			Log.w(TAG, "set Prompt LED Enable  failed", e);
		}
		return false;

	} 


    /**
     * 取扫描提示音是否开启
     *
     * @return true 为开启，false为关闭
     */
    public boolean isPromptSoundEnable() {

        if (mUHFBinder == null) {
            initObject();
        }
        try {
            return mUHFBinder.isPromptSoundEnable();
        } catch (Exception e) {
            Log.w(TAG, "Is Prompt Sound Enable  failed", e);
        }
        return false;

    }

	/**
	 * 取震动提示是否开启
	 * 
	 * @return true 为开启，false为关闭
	 */
	public boolean isPromptVibrateEnable() {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			return mUHFBinder.isPromptVibrateEnable();
		} catch (Exception e) {
			Log.w(TAG, "Is Prompt Vibrate Enable  failed", e);
		}
		return false;
	}

	/**
	 * 取LED灯提示是否开启
	 * 
	 * @return true 为开启，false为关闭
	 */
	public boolean isPromptLEDEnable() {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			return mUHFBinder.isPromptLEDEnable();
		} catch (Exception e) {
			Log.w(TAG, "Is Prompt LED Enable  failed", e);
		}
		return false;

	}

	/**
	 * 取读写模块型号
	 * 
	 * @return 模块型号，失败时返回null
	 */
	public String getUHFDeviceModel() {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			return mUHFBinder.getUHFDeviceModel();
		} catch (Exception e) {
			Log.w(TAG, "Get UHFModel  failed", e);
		}
		return null;

	}

	/**
	 * 返回读写模块的硬件/版本信息
	 * 
	 * @return 模块信息，失败时返回null
	 */
	public UHFModuleInfo getUHFModuleInfo() {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			return mUHFBinder.getUHFModuleInfo();
		} catch (Exception e) {
			Log.w(TAG, "Get UHF ModuleInfo  failed", e);
		}
		return null;
	}

	/**
	 * 使读写模块恢复到出厂设置
	 * 
	 * @return false restore失败
	 */
	public boolean restoreDefaultSettings() {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			return mUHFBinder.restoreDefaultSettings();
		} catch (Exception e) {
			Log.w(TAG, "Restore default settings failed", e);
		}
		return false;
	}

	/**
	 * 加载当前连接的读写模块
	 * 
	 * @return 模块信息，失败时返回null
	 */
	public UHFModuleInfo loadUHFModule() {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			// Returns the binder's module info, or null when the call throws, matching
			// getUHFModuleInfo.
			return mUHFBinder.loadUHFModule();
		} catch (Exception e) {
			Log.w(TAG, "Load uhf module failed", e);
		}
		return null;
	}

	/**
	 * 注册标签扫描回调监听
	 * 
	 * @param listener
	 *            ： 标签扫描监听器
	 */
	public void registerTagInventoryListener(UHFTagInventoryListener listener) {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			// This class keeps no list of tag listeners; the listener is only passed on to the
			// binder.
			mUHFBinder.registerTagInventoryListener(listener);
		} catch (Exception e) {
			Log.w(TAG, "Register tag inventory  failed", e);
		}
	}

	/**
	 * 注销标签扫描回调监听
	 * 
	 * @param listener
	 *            标签扫描监听器
	 */
	public void unRegisterTagInventoryListener(UHFTagInventoryListener listener) {
		if (mUHFBinder == null) {
			initObject();
		}
		try {
			mUHFBinder.unRegisterTagInventoryListener(listener);
		} catch (Exception e) {
			Log.w(TAG, "unRegister tag inventory  failed", e);
		}
	}

	/*
	 * 注册服务监听器。
	 * 
	 * 服务连接成功或中断时会通知该监听器。
	 * 
	 * 
	 * @param serviceStateListener 服务状态监听器
	 */
	public void registerServiceStateListener(IServiceStateListener serviceStateListener) {
		// The contains check keeps each listener in the list at most once, so registering it again
		// does not cause duplicate notifications. The list is a plain ArrayList with no locking.
		if (!mServStateListenerList.contains(serviceStateListener)) {
			mServStateListenerList.add(serviceStateListener);
		}
	}

	/*
	 * 注销服务监听器
	 * 
	 * 注销后不会再收到服务状态的通知。
	 * 
	 * 
	 * @param serviceStateListener: 注册的监听器。
	 */
	public void unRegisterServiceStateListener(IServiceStateListener serviceStateListener) {
		// A listener not in the list is ignored. Since register prevents duplicates, a single
		// remove takes a listener out completely.
		if (mServStateListenerList.contains(serviceStateListener)) {
			mServStateListenerList.remove(serviceStateListener);
		}
	}

	/**
	 * Gets a binder without bindService by calling the service's onBind with a null intent and
	 * casting the result to MyBinder. No service state listener is notified on this path.
	 */
	private void initObject() {
		if (mUHFBinder == null) {
			mUHFBinder = (UHFService.MyBinder) mUHFServiceImpl.onBind(null);
		}
	}
}
