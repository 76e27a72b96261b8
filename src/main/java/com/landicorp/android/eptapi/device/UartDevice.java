/*
 * Exposes a serial link through one IOChannel per instance: a wired SerialPort by default, or a
 * WiFi or Bluetooth dock port after init. Instances are cached per package and device number. Each
 * public method checks its arguments and forwards to the current channel, converting the enums to
 * their numeric or character codes. Each init call replaces the channel, so choosing a wireless
 * link must happen before open.
 */
package com.landicorp.android.eptapi.device;

import android.text.TextUtils;

import com.landicorp.android.eptapi.dock.BTDocker;
import com.landicorp.android.eptapi.dock.DockPort;
import com.landicorp.android.eptapi.dock.WifiDocker;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.utils.BytesBuffer;
import com.landicorp.android.eptapi.utils.DeviceKeys;
import com.landicorp.android.eptapi.utils.Precondition;

import java.util.HashMap;
import java.util.Map;

/**
 * 串口设备
 *
 */
public class UartDevice {
	
	/**
	 * The constructor uses this name in place of an empty device number.
	 */
	static public final String DEVICE_NAME = "USB_CDC_ACM";
	
	/**
	 * 错误码
	 */
	static public final int ERROR_NONE = 0;
	/**
	 * 波特率定义
	 */
	static public enum BaudRate {
		/**
		 * 波特率1200
		 */
		BPS_1200(1), 
		/**
		 * 波特率2400
		 */
		BPS_2400(2), 
		/**
		 * 波特率4800
		 */
		BPS_4800(3), 
		/**
		 * 波特率9600
		 */
		BPS_9600(4), 
		/**
		 * 波特率19200
		 */
		BPS_19200(7), 
		/**
		 * 波特率57600
		 */
		BPS_57600(8), 
		/**
		 * 波特率115200
		 */
		BPS_115200(9), 	
		/**
		 * 波特率38400
		 */
		BPS_38400(10);
		
		/**
		 * This is the code passed to open, not the bit rate: BPS_9600 sends 4 and BPS_38400 sends
		 * 10, so declaration order does not follow code order.
		 */
		private int value;
		private BaudRate(int value) {
			this.value = value;
		}
	}
	
	/**
	 * 校验类型定义
	 */
	static public enum Parity {
		/**
		 * 偶校验
		 */
		EVEN('E'), 
		/**
		 * 奇校验
		 */
		ODD('O'), 
		/**
		 * 无校验
		 */
		NONE('N');

		/**
		 * open passes this char where an int is expected, so the character's code value is what
		 * reaches the channel.
		 */
		private char value;

		private Parity(char ft) {
			value = ft;
		}
	}
	
	/**
	 * 数据位数定义
	 */
	static public enum DataBit {
		/** 数据位7位*/
		DBS_7(7), 
		/** 数据位8位*/
		DBS_8(8);
		
		/**
		 * Unlike BaudRate, this is the actual number of data bits, 7 or 8.
		 */
		private int value;
		private DataBit(int value) {
			this.value = value;
		}
	}
	
	/**
	 * A plain HashMap; getInstance synchronizes on it for every lookup and insert.
	 */
	private static final Map<String, UartDevice> INSTANCES 
		= new HashMap<String, UartDevice>();
	
	/**
	 * 获取串口设备的实例
	 * @param devNum 串口设备编号
	 * @return 串口设备的实例
	 */
	public static UartDevice getInstance(String devNum) {
		return getInstance(MasterController.getInstance()
				.getDefaultAppName(), devNum);
	}
	
	/**
	 * 根据包名获取指定的串口设备实例
	 * @param pkgName 项目包名
	 * @param devNum 串口设备编号
	 * @return 串口设备的实例
	 */
	public static UartDevice getInstance(String pkgName, String devNum) {
		// Both names must be non-empty. Lookup-or-create runs under the map's monitor, so one
		// instance exists per package and device number.
		Precondition.checkNotEmpty(pkgName);
		Precondition.checkNotEmpty(devNum);
		synchronized (INSTANCES) {
			String key = DeviceKeys.createKey(pkgName, devNum);
			if (INSTANCES.containsKey(key))
				return INSTANCES.get(key);
			UartDevice dev = new UartDevice(pkgName, devNum);
			INSTANCES.put(key, dev);
			return dev;
		}
	}
	
	/**
	 * Operations both transports provide; UartDevice forwards its public calls here unchanged.
	 */
	private interface IOChannel {
		int open(int baudRate, int par, int dataBit);
		
		int close();
		
		int read(byte buf[], int timeout_ms);

		int read(byte[] buff, final int pos, final int size, final int timeout_ms);

		int write(byte buf[], int timeout_ms);
		
		boolean isRxEmpty();
		
		boolean clearRxBuffer();
	}
	
	private static class WirelessChannel implements IOChannel {
		private DockPort dockPort;
		
		/**
		 * Channel.WIFI selects the WiFi docker's port, and any other value selects the Bluetooth
		 * docker's port.
		 */
		static WirelessChannel newChannel(Channel channel, String pkgName, String deviveName) {
			DockPort dockPort;
			if(channel == Channel.WIFI)
				dockPort = WifiDocker.getInstance(pkgName).getDockPort(deviveName);
			else
				dockPort = BTDocker.getInstance(pkgName).getDockPort(deviveName);
			return new WirelessChannel(dockPort);
		}
		
		private WirelessChannel(DockPort dockPort) {
			this.dockPort = dockPort;
		}
		
		@Override
		public int open(int bps, int par, int dbs) {
			return dockPort.open(bps,par,dbs);
		}

		@Override
		public int close() {
			return dockPort.close();
		}

		@Override
		public int read(byte buf[], int timeout_ms) {
			if (buf == null)
				return -1;
			int szReq = buf.length;
			BytesBuffer dataRead = new BytesBuffer();
			int ret = dockPort.read(szReq, dataRead, timeout_ms);
			if (ret != 0)
				return -1;
			if (dataRead.getData() == null)
				return 0;
			int read = Math.min(dataRead.getData().length, buf.length);
			System.arraycopy(dataRead.getData(), 0, buf, 0, read);
			return read;
		}

		/**
		 * Asks for size bytes and copies at most size of them into buff starting at pos. buff must
		 * have room for pos plus the bytes read, or arraycopy throws.
		 */
		public int read(byte[] buff, final int pos, final int size, final int timeout_ms) {
			if(buff == null )
				return -1;
			BytesBuffer dataRead = new BytesBuffer();
			int ret = dockPort.read(size, dataRead, timeout_ms);
			if (ret != 0)
				return -1;
			if (dataRead.getData() == null)
				return 0;
			int read = Math.min(dataRead.getData().length, size);
			System.arraycopy(dataRead.getData(), 0, buff, pos, read);
			return read;
		}

		@Override
		public int write(byte buf[], int timeout_ms) {
			int ret = dockPort.write(buf, timeout_ms);
			return ret == 0 ? buf.length : -1;
		}

		@Override
		public boolean isRxEmpty() {
			return dockPort.isBufferEmpty();
		}

		@Override
		public boolean clearRxBuffer() {
			return dockPort.clearBuffer() == 0;
		}
	}
	
	private static class WiredChannel implements IOChannel {
		private SerialPort serialPort;
		
		static WiredChannel newChannel(String devNum) {
			return new WiredChannel(devNum);
		}
		
		private WiredChannel(String devNum) {
			serialPort = new SerialPort(devNum);		
		}
		
		@Override
		public int open(int bps, int par, int dbs) {				
			int ret = serialPort.open();
			if(ret != 0)
				return ret;
			return serialPort.init(bps, par, dbs);
		}

		@Override
		public int close() {
			return serialPort.close();
		}

		@Override
		public int read(byte buf[], int timeout_ms) {
			return serialPort.read(buf, timeout_ms);
		}

		public int read(byte[] buff, final int pos, final int size, final int timeout_ms) {
			return serialPort.read(buff, pos, size, timeout_ms);
		}
	
		@Override
		public int write(byte buf[], int timeout_ms) {
			return serialPort.write(buf, timeout_ms);
		}

		@Override
		public boolean isRxEmpty() {
			return serialPort.isBufferEmpty(true);
		}

		@Override
		public boolean clearRxBuffer() {
			return serialPort.clearInputBuffer() == 0;
		}
	}

	/**
	 * Every instance starts on the wired channel until init is called with another one.
	 */
	private UartDevice(String pkgName, String devNum) {
		this.packageName = pkgName;
		this.devNum = TextUtils.isEmpty(devNum) ? DEVICE_NAME : devNum;
		init(Channel.WIRED);
	}
	
	private String packageName;
	
	private String devNum;
	
	private IOChannel ioChannel;
	
	/**
	 * 初始化串口通信通道
	 * @param channel 通道类型
	 */
	public void init(Channel channel) {
		// WIFI and BT build a wireless channel through the matching dock; any other value falls
		// back to the wired port. Each call replaces ioChannel with a new object and does not
		// close the one it replaces.
		Precondition.checkNotNull(channel);
		switch (channel) {
		case WIFI:
		case BT:
			ioChannel = WirelessChannel.newChannel(channel, packageName, devNum);
			break;
		default:
			ioChannel = WiredChannel.newChannel(devNum);
			break;
		}
	}
	
	/**
	 * 打开串口设备
	 * @param bps 波特率
	 * @param par 校验位
	 * @param dbs 数据位
	 * @return 操作成功返回{@code ERROR_NONE}，否则返回错误码
	 * @see BaudRate
	 * @see Parity
	 * @see DataBit
	 */
	public int open(BaudRate bps, Parity par, DataBit dbs) {
		Precondition.checkNotNull(bps);
		Precondition.checkNotNull(par);
		Precondition.checkNotNull(dbs);
		// Sends the enums' codes, so BPS_115200, EVEN and DBS_8 reach the channel as 9, the code
		// of 'E', and 8.
		return ioChannel.open(bps.value, par.value, dbs.value);
	}

	/**
	 * 关闭串口设备
	 * @return 操作成功返回{@code ERROR_NONE}，否则返回错误码
	 */
	public int close() {
		return ioChannel.close();
	}

	/**
	 * 从串口读取数据
	 * @param buff 读取数据缓冲区
	 * @param timeout_ms 读取超时时间(毫秒)
	 * @return 实际读取数据长度
	 */
	public int read(byte buff[], int timeout_ms) {
		// A null buffer or a negative timeout is rejected before the channel is reached.
		Precondition.checkNotNull(buff);
		Precondition.checkArgument(timeout_ms >= 0);
		return ioChannel.read(buff, timeout_ms);
	}

	/**
	 * 从串口读取数据
	 * @param buff 读取数据缓冲区
	 * @param pos 读取数据的起始偏移量
	 * @param size 读取数据长度
	 * @param timeout_ms 读取超时时间(毫秒)
	 * @return 实际读取数据长度
	 */
	public int read(byte buff[], final int pos, final int size, final int timeout_ms) {
		Precondition.checkNotNull(buff);
		// Only non-negativity of pos and size is checked here; the space available in buff is left
		// to the channel.
		Precondition.checkArgument(pos >= 0 && size >= 0);
		Precondition.checkArgument(timeout_ms >= 0);
		return ioChannel.read(buff, pos, size, timeout_ms);
	}

	/**
	 * 从串口写入数据
	 * @param buff 待写入数据
	 * @param timeout_ms 写入超时时间(毫秒)
	 * @return 实际写入数据长度
	 */
	public int write(byte buff[], int timeout_ms) {
		Precondition.checkNotNull(buff);
		Precondition.checkArgument(timeout_ms >= 0);
		// For the wireless channel, success returns buff.length; the wired channel returns what
		// SerialPort.write reports.
		return ioChannel.write(buff, timeout_ms);
	}
	
	/**
	 * 判断串口缓冲区是否为空
	 * @return 串口缓冲区为空返回{@code true}，否则返回{@code false}
	 */
	public boolean isRxEmpty() {
		return ioChannel.isRxEmpty();
	}
	
	/**
	 * 清空接收缓冲区
	 * @return 操作成功返回{@code true}，否则返回{@code false}
	 */
	public boolean clearRxBuffer() {
		return ioChannel.clearRxBuffer();
	}

}
