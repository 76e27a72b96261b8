/*
 * Drives a remote signature pad through MasterController. Each synchronous operation builds a
 * request Parcel in an anonymous RemoteInvoker, sends it under a numeric request code, and reads a
 * reply whose leading int 0 means success, followed by any payload. Instances are cached per
 * package and device name in a static map, and each one keeps the ID of the sign listener it
 * registered in ServiceVariable. startSign registers an OnSignListener and sends an asynchronous
 * request; when the service answers, onListened unregisters the listener, checks the reply and
 * dispatches to onSigned, onCancel, onTimeout or onFail. endSign refuses to run while that
 * listener is still registered.
 */
package com.landicorp.android.eptapi.device;

import android.os.Parcel;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.listener.RemoteListener;
import com.landicorp.android.eptapi.log.Logger;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.service.RequestCode;
import com.landicorp.android.eptapi.service.ServiceVariable;
import com.landicorp.android.eptapi.utils.BytesBuffer;
import com.landicorp.android.eptapi.utils.DeviceKeys;
import com.landicorp.android.eptapi.utils.IntegerBuffer;
import com.landicorp.android.eptapi.utils.PausableHandler;
import com.landicorp.android.eptapi.utils.Precondition;
import com.landicorp.android.eptapi.utils.StringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 签名板类,可用于签名，并完成压缩、解压缩功能
 * 
 */
public class SignPanel {
	
	/**
	 * Shared by OnSignListener and RemoteInvoker to log malformed replies and non-zero statuses.
	 */
	static final Logger logger=Logger.getLogger(SignPanel.class);
	
	/**
	 * 操作产生的错误码：
	 * 操作成功
	 */
	public static final int EM_SUCCESS = 0;   
	/**
	 * 操作产生的错误码：
	 * 操作失败，具体原因不明
	 */
	public static final int EM_ERROR = 1;
	/**
	 * 操作产生的错误码：
	 * 撤销操作
	 */
	public static final int EM_ABOLISH = 27;
	/**
	 * 操作产生的错误码：
	 * 取消操作
	 */
	public static final int EM_CANCEL = 50;
	/**
	 * 操作产生的错误码：
	 * 签名板通信错误
	 */
	public static final int EM_SIGN_COMMERR = 51;
	/**
	 * 操作产生的错误码：
	 * 与底层通信超时
	 */
	public static final int EM_TIMEOUT = 138;
	/**
	 * 操作产生的错误码：
	 * 设备已被占用
	 */
	public static final int EM_DEVICE_USED = 137;
	/**
	 * 操作产生的错误码：
	 * 参数错误
	 */
	public static final int EM_ERRPARAM = 139;
	/**
	 * 操作产生的错误码：
	 * 异常错误处理
	 */
	public static final int EM_ERRHANDLE = 140;
	/**
	 * 操作产生的错误码：
	 * 其他错误
	 */
	public static final int EM_ALLOCERR = 142;
	/**
	 * 操作产生的错误码：
	 * 设备被禁用
	 */
	public static final int EM_DEVICE_DISABLE = 141;
	/**
	 * 底层异常状态：
	 * 底层通信服务断开
	 */
	public static final int EM_DISCONNECT = 0xfdc2;
	/**
	 * 底层异常状态：
	 * 底层通信服务重连
	 */
	public static final int EM_RECONNECT = 0xfdc1;
	
	/**
	 * jbigDecompression accepts only this value and DATA_TYPE_PBM, and jbigCompression stores a
	 * reported type only when it equals one of the two.
	 */
	static public final int DATA_TYPE_BMP = 0; 	/**< 签名图片类型: bmp */
	static public final int DATA_TYPE_PBM = 1; 	/**< 签名图片类型: pbm */

	/**
	 * setSignParam and getSignParam send ordinal() + 1 as the item code, so CHECKSIGNED goes out
	 * as 1 and SETPENTHICK as 7; reordering or inserting constants changes the codes sent to the
	 * service.
	 */
	public enum SignCmd {
	    CHECKSIGNED /**< 控制是否检测签名板是否连接\n\n取值区间:[0-1]，默认为1*/
	    , LANGUAGE  /**< 控制签名板选择语言\n\n取值区间:[0-1]，默认为0*/
	    , DATAFORMAT    /**< 控制签名图片格式 默认PBM格式\n\n取值区间:[0-1]，0:bmp 1:PBM*/
	    , DEJBIGDATAFMT	/**< 控制后台解压缩格式为（解压后）\n\n取值区间:[0-1]，0：bmp，1：pbm，默认为1*/
	    , CALLBRATE			/**< 签名板校准(旧校准信息将被清除)*/
	    , STORAGE			/**< 存储签名参数，签名板断电后\n\n设置DATAFORMAT 和 LANGUAGE 版本两项有效*/
	    , SETPENTHICK		/**< 笔迹厚度*/
	  };

	
	/**
	 * 签名操作回调接口
	 */
	public static abstract class OnSignListener extends RemoteListener{
		/**
		 * 签名监听器注册编号
		 */
		public static final int ID = 0X901;
		
		static final int RECONNECT = 0xfdc1;
		private SignPanel device;
		/**
		 * Read and written under the listener's own monitor in startSign, stopSignLocal and
		 * onDetached; startSign sets it to true, and a reply or a detach clears it.
		 */
		private boolean isStarted;
		
		public void setStarted(boolean b){
			isStarted = b;
		}
		
		public boolean isStarted(){
			return isStarted;
		}
		
		public OnSignListener() {}
		public OnSignListener(final PausableHandler handler) {
			super(handler);
		}
		/**
		 * Reads the reply in a fixed order: reason int, then device name string, then operation
		 * int and result int, the last two only when reason is EM_SUCCESS. The listener is
		 * unregistered before any callback runs, so a callback may call endSign or startSign again
		 * without being refused.
		 */
		@Override
		protected final void onListened(final Parcel dataDelivery) {
			stopSignLocal();
			// An empty reply is reported as EM_ERROR instead of reading past its end.
			if (dataDelivery.dataAvail() == 0) {
				logger.error("# OnSignListener | onListened | reply data error!");
				this.onFail(EM_ERROR);
				return;
			}
            int reason = dataDelivery.readInt();
			
			String deviceName = dataDelivery.readString();
			// Rejects a reply naming another pad; device was bound by startSign before the request
			// was sent.
			if (!device.deviceName.equals(deviceName)) {
				logger.error("# OnSignListener | onListened | " + "device name error: " + deviceName);
				this.onFail(EM_ERROR);
				return;
			}
			// A non-zero reason is passed to onFail unchanged, and the operation and result fields
			// are not read.
			if (reason != EM_SUCCESS) {
				this.onFail(reason);
				return;
			}
			int operateCmd = dataDelivery.readInt();
			int retCmd = dataDelivery.readInt();
			switch (operateCmd) {
			// Only operation 1 is handled. A result of 0 means signed, EM_CANCEL means cancelled,
			// EM_TIMEOUT means timed out, any other result goes to onFail.
			case 1:		//checksign
				switch(retCmd) {
				case 0:
					onSigned();
					break;
				case EM_CANCEL:
					onCancel();
					break;					
				case EM_TIMEOUT:
					onTimeout();
					break;				
				default:
					this.onFail(retCmd);
					break;
				}
				break;
			default:
				logger.error("# OnSignListener | onListened | cmd error: " + operateCmd);
				this.onFail(EM_ERROR);
				break;
			}
			
		}
		
		/**
		 * Clears the started flag under the listener's monitor, then removes and uninstalls
		 * whatever listener the bound pad has registered.
		 */
		private void stopSignLocal() {
			SignPanel device = this.device;
			synchronized (this) {
				setStarted(false);
			}
			device.stopSignLocal();
		}
		
		/**
		 * 签名监听器注册编号
		 */
		@Override
		public final int getEventId() {
			return ID;
		}
		
		public SignPanel getSignPanel() {
			return device;
		}
		/**
		 * Bound only by startSign, which also uses the bound pad to reject reuse across two pads.
		 */
		void setSignPanel(SignPanel device) {
			this.device = device;
		}
		
		/**
		 * 签名完成
		 */
		public abstract void onSigned();
		/**
		 * 取消签名
		 */
		public abstract void onCancel();
		/**
		 * 签名异常
		 * @param error 异常代码
		 */
		public abstract void onFail(final int error);
		/**
		 * 签名超时
		 */
		public abstract void onTimeout();
		
		@Override
		public void onDetached() {
			synchronized (OnSignListener.this) {
				setStarted(false);
			}
		}
	};
		
	/**
	 * 获取签名板设备指针对象
	 * @param deviceName 签名设备名
	 * @return 签名板设备指针对象
	 * @see #getInstance(String , String)
	 */
	static public SignPanel getInstance(String deviceName){
		// Uses MasterController's default app name as the package, so this shares the cache with
		// getInstance(pkgName, deviceName).
		return getInstance(MasterController.getInstance().getDefaultAppName(), deviceName);
	}
	/**
	 * 根据包名获取签名板设备指针对象
	 * @param pkgName 包名
	 * @param deviceName 签名设备名
	 * @return 签名板设备指针对象
	 */
	static public SignPanel getInstance(String pkgName, String deviceName){
		// Both names must be non-empty. Lookup and insert run under the map's monitor, so two
		// callers asking for the same package and device get the same instance, and packageName is
		// set before the instance becomes visible in the map.
		Precondition.checkNotEmpty(pkgName);
		Precondition.checkNotEmpty(deviceName);
		synchronized (sInstances) {
			String key = DeviceKeys.createKey(pkgName, deviceName);
			if (sInstances.containsKey(key))
				return sInstances.get(key);
			SignPanel dev = new SignPanel(deviceName);
			dev.packageName = pkgName;
			sInstances.put(key, dev);
			return dev;
		}
	}
	
	/**
	 * 移除指定包名下的所有签名板实例，并卸载其未完成的签名监听器
	 */
	private static void removeInstance(String pkgName) {
		synchronized (sInstances) {
			// Removing entries while iterating keySet works because ConcurrentHashMap iterators
			// are weakly consistent; with a plain HashMap this loop would throw
			// ConcurrentModificationException.
			for (String key : sInstances.keySet()) {
				if (DeviceKeys.matchPackageName(key, pkgName)) {
					SignPanel dev = sInstances.remove(key);
					if (dev != null) {
						Integer id = ServiceVariable.removeListener(dev.packageName, dev.mOnSignListenerID);
						if (id != null)
							MasterController.getInstance().uninstallListener(pkgName, id);
					}
				}
			}
		}
	}
	
	/**
	 * A ConcurrentHashMap; the writers also synchronize on the map itself, so the
	 * check-then-insert in getInstance is atomic.
	 */
	private static Map<String, SignPanel> sInstances = new ConcurrentHashMap<String, SignPanel>();
	
	/**
	 * ID returned by ServiceVariable.saveListener for the latest startSign, 0 before any start.
	 * startSign and endSign look it up to detect an unfinished signing, and stopSignLocal removes
	 * it.
	 */
	private int mOnSignListenerID = 0;

	private String packageName;

	private String deviceName;
	
	private SignPanel(String deviceName) {
		this.deviceName = deviceName;
	}

	private MasterController mMCtl = MasterController.getInstance();
	
	/**
	 * Template for one service call: a subclass overrides onRequest to write arguments and, when
	 * the call returns data, onResponse to read it.
	 */
	private abstract class RemoteInvoker {
		protected void onRequest(Parcel data) {
		}

		protected void onResponse(Parcel reply) {
		}

		/**
		 * Returns true only when the reply starts with int 0, and onResponse runs only if bytes
		 * remain after that int; a reply holding only 0 returns true and leaves output buffers
		 * untouched. An empty reply, a non-zero status such as 5, or a RequestException returns
		 * false; the exception is printed, not thrown. Both Parcels are recycled on every path.
		 */
		final boolean invoke(int code) {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				onRequest(data);
				mMCtl.request(packageName, code, data, reply);
				if(reply.dataAvail() == 0) {
					logger.error("# RemoteInvoker | invoke["+RequestCode.getDescription(code)+"]| reply data error!");
					return false;
				}
				int ret = reply.readInt();
				if (ret == 0) {
					if (reply.dataAvail() > 0)
						onResponse(reply);
					return true;
				}
				logger.warn("invoke["+RequestCode.getDescription(code)+"] | error: " + ret);
			} catch (RequestException e) {
				e.printStackTrace();
			} finally {
				data.recycle();
				reply.recycle();
			}
			return false;
		}

		/**
		 * The listener is saved before requestCallback, so mOnSignListenerID already holds its ID
		 * when the reply reaches onListened.
		 */
		final void invoke(int code, OnSignListener listener) {
			Parcel data = Parcel.obtain();
			try {
				onRequest(data);
				mOnSignListenerID = ServiceVariable.saveListener(packageName, listener);
				mMCtl.requestCallback(packageName, code, data, listener);
			} catch (RequestException e) {
				// A failed request reaches the caller through onFail(EM_ERROR), not as a thrown
				// exception, after the listener is unregistered.
				listener.stopSignLocal();
				listener.onFail(EM_ERROR);
				e.printStackTrace();
			}finally{
				data.recycle();
			}
		}
	}
	
	/**
	 * 打开签名板
	 * @return 操作成功返回{@code true}，否则返回{@code false}
	 */
	public boolean openDevice() {
		// Request 4097 carries only the device name as GBK bytes, the encoding used for every
		// string this class sends.
		return new RemoteInvoker() {
			@Override
			protected void onRequest(Parcel data) {
				data.writeByteArray(StringUtil.getGBK(deviceName));
			}
		}.invoke(4097);
	}
	
	/**
	 * 关闭签名板
	 * @return 操作成功返回{@code true}，否则返回{@code false}
	 */
	public boolean closeDevice() {
		// Unregisters any pending sign listener locally before asking the service to close the
		// pad.
		stopSignLocal();
		return new RemoteInvoker() {
			@Override
			protected void onRequest(Parcel data) {
				data.writeByteArray(StringUtil.getGBK(deviceName));
			}
		}.invoke(4098);
	}
	
	
	/**
	 * A null ID from removeListener means nothing was registered under mOnSignListenerID, and then
	 * no uninstall request is made.
	 */
	private void stopSignLocal() {
		Integer id = ServiceVariable.removeListener(packageName, mOnSignListenerID);
		if(id != null){
			mMCtl.uninstallListener(packageName, id);
		}
	}
	
	
	/**
	 * 开始签名操作
	 * @param specification 调用方需要显示指定获取的签名图片类型
	 * @param timeout 签名操作超时时间,单位秒
	 * @param listener 事件监听器 {@link OnSignListener}
	 * @throws RequestException 调用中出现异常
	 */
	public void startSign(final String specification, int timeout, final OnSignListener listener) throws RequestException {
		Precondition.checkNotNull(listener);
		Precondition.checkNotNull(specification);
		// Only one signing runs per pad at a time: while a listener is still registered, the new
		// listener gets onFail(EM_ERROR) and no request is sent.
		if(ServiceVariable.getListener(packageName, mOnSignListenerID) != null){
			logger.error("### startSign has not finished! ###");
			listener.onFail(EM_ERROR);
			return;
		}
		// A listener still marked started for a different pad is rejected. Otherwise it is bound
		// to this pad and package before the request, so onListened can compare device names and
		// unregister through this pad.
		synchronized (listener) {
			if (listener.isStarted() && listener.getSignPanel() != SignPanel.this)
				throw new IllegalArgumentException("one listener cannot be used to listen two devices!");
			listener.setSignPanel(SignPanel.this);
			listener.setStarted(true);
			listener.setPackageName(packageName);
		}
		new RemoteInvoker() {
			@Override
			protected void onRequest(Parcel data) {
				data.writeByteArray(StringUtil.getGBK(deviceName));
				data.writeByteArray(StringUtil.getGBK(specification));
				// Timeout is in seconds; negative values are sent as 0, so -5 becomes 0.
				data.writeInt(timeout < 0 ? 0 : timeout);
			}
		}.invoke(4099, listener);
	}
	
	/**
	 * 终止签名板签名
	 * @return 操作成功返回{@code true}，否则返回{@code false}
	 * @deprecated 建议使用
	 * @see #endSign()
	 */
	@Deprecated
	public boolean stopSign() {
		// Unregisters the local listener first, then sends request 4108 with the device name.
		stopSignLocal();
		return new RemoteInvoker() {
			@Override
			protected void onRequest(Parcel data) {
				data.writeByteArray(StringUtil.getGBK(deviceName));
			}
		}.invoke(4108);
	}
	
	/**
	 * 结束签名
	 */
	public void endSign() {
		// Only logs and returns while a sign listener is still registered, that is, until
		// onListened, closeDevice or stopSign removes it. The reply to request 4100 is not read,
		// and failures are only printed.
		if(ServiceVariable.getListener(packageName, mOnSignListenerID) != null){
			logger.error("### sign panel should be confirmed or canelled before end sign! ###");
			return;
		}
		Parcel data = Parcel.obtain();
		data.writeByteArray(StringUtil.getGBK(deviceName));
		try {
			mMCtl.request(packageName, 4100, data);
		} catch (RequestException e) {
			e.printStackTrace();
		}finally{
			data.recycle();
		}
	}
	
	/**
	 * 设置签名参数
	 * @param signCmd 设置项
	 * @param parameter 设置参数
	 * @return 操作成功返回{@code true}，否则返回{@code false}
	 */
	public boolean setSignParam(final SignCmd signCmd, final int parameter){
		// A parameter that the range check rejects against bounds 0 and 10 returns false without
		// contacting the service.
		if(Precondition.checkNotInRange(parameter, 0L, 10L))
			return false;
		return new RemoteInvoker() {
			@Override
			protected void onRequest(Parcel data) {
				data.writeByteArray(StringUtil.getGBK(deviceName));
				data.writeInt(signCmd.ordinal() + 1);
				data.writeInt(parameter);
			}
		}.invoke(4101);
	}
	
	/**
	 * 获取签名参数
	 * @param signCmd 设置项
	 * @param parameter 签名参数
	 * @return 操作成功返回{@code true}，否则返回{@code false}
	 */
	public boolean getSignParam(final SignCmd signCmd, final IntegerBuffer parameter){
		Precondition.checkNotNull(signCmd);
		Precondition.checkNotNull(parameter);
		// The reply holds a single int after the status. If the service reports success with no
		// payload, parameter keeps its previous value.
		return new RemoteInvoker() {
			@Override
			protected void onRequest(Parcel data) {
				data.writeByteArray(StringUtil.getGBK(deviceName));
				data.writeInt(signCmd.ordinal() + 1);
			}
			@Override
			protected void onResponse(Parcel reply) {
				if(parameter != null)
					parameter.setData(reply.readInt());
			}
		}.invoke(4102);
	}
	
	/**
	 * 获取签名图片数据
	 * @param signData 签名图片数据
	 * @param specification 签名图片类型
	 *  - 0:bmp格式
	 *  - 1:pbm格式
	 * @return 操作成功返回{@code true}，否则返回{@code false}
	 */
	public boolean getSignData(final BytesBuffer signData, final IntegerBuffer specification) {
		Precondition.checkNotNull(signData);
		Precondition.checkNotNull(specification);
		// The reply holds a type int followed by the image byte array; both buffers are written
		// only on success.
		return new RemoteInvoker() {
			@Override
			protected void onRequest(Parcel data) {
				data.writeByteArray(StringUtil.getGBK(deviceName));
			}

			@Override
			protected void onResponse(Parcel reply) {
				if (specification != null)
					specification.setData(reply.readInt());
				if (signData != null)
					signData.setData(reply.createByteArray());
			}
		}.invoke(4103);
	}
	
	/**
	 * JBIG压缩签名图片数据
	 * @param originData bmp格式的签名图片数据
	 * @param jbigdata jbig格式的压缩结果数据
	 * @param imageType 签名图片类型
	 * @return 操作成功返回{@code true}，否则返回{@code false}
	 * @see #getSignData(BytesBuffer, IntegerBuffer)
	 */
	public final boolean jbigCompression(final byte[] originData, 
											final BytesBuffer jbigdata, 
												final IntegerBuffer imageType) {
		Precondition.checkNotNull(originData);
		Precondition.checkNotNull(jbigdata);
		Precondition.checkNotNull(imageType);
		// Sends only the raw image bytes, with no device name. A returned type other than BMP or
		// PBM leaves imageType unchanged, but the compressed bytes are still stored in jbigdata.
		return new RemoteInvoker() {
			@Override
			protected void onRequest(Parcel data) {
				data.writeByteArray(originData);
			}
			@Override
			protected void onResponse(Parcel reply) {
				int type = reply.readInt();
				if(imageType != null)
					switch (type) {
					case DATA_TYPE_BMP:
						imageType.setData(DATA_TYPE_BMP);
						break;
					case DATA_TYPE_PBM:
						imageType.setData(DATA_TYPE_PBM);
						break;
					default:
						break;
					}
				
				if(jbigdata != null)
					jbigdata.setData(reply.createByteArray());
			}
		}.invoke(4104);
	}
	
	/**
	 * JBIG解压缩签名图片数据
	 * @param jbigdata jbig格式的压缩结果数据
	 * @param imageType 签名图片类型
	 * @param originData bmp格式的签名图片数据
	 * @return 操作成功返回{@code true}，否则返回{@code false}
	 * @see #getSignData(BytesBuffer, IntegerBuffer)
	 */
	public final boolean jbigDecompression(final byte[] jbigdata, 
												final int imageType, 
												final BytesBuffer originData) {
		Precondition.checkNotNull(jbigdata);
		Precondition.checkNotNull(originData);
		// Any type other than 0 or 1, for example 2, throws IllegalArgumentException before the
		// service is contacted.
		if(imageType != DATA_TYPE_BMP && imageType != DATA_TYPE_PBM)
		{
			throw new IllegalArgumentException("dataType illegal");
		}
		return new RemoteInvoker() {
			@Override
			protected void onRequest(Parcel data) {
				data.writeByteArray(jbigdata);
				data.writeInt(imageType);
			}
			@Override
			protected void onResponse(Parcel reply) {
				if(originData != null)
					originData.setData(reply.createByteArray());
			}
		}.invoke(4105);
		
	}
	
	/**
	 * 把bmp格式签名图片数据转化成打印数据
	 * @param originData bmp格式的签名图片数据
	 * @param printData 打印数据
	 * @return 操作成功返回{@code true}，否则返回{@code false}
	 */
	public boolean transBitmapToPrinter(final byte[] originData, final BytesBuffer printData) {
		Precondition.checkNotNull(originData);
		Precondition.checkNotNull(printData);
		// Request 4106 carries only the image bytes; on success printData receives the converted
		// byte array.
		return new RemoteInvoker() {
			@Override
			protected void onRequest(Parcel data) {
				data.writeByteArray(originData);
			}
			@Override
			protected void onResponse(Parcel reply) {
				if(printData != null)
					printData.setData(reply.createByteArray());
			}
		}.invoke(4106);
	}
	

	static public enum ESP_RES_CMD {
		/**
		 * 开始监听
		 */
		START,
		
		/**
		 * 握手
		 */
		HANDSHAKE,
		
		NUMS
	};
}
