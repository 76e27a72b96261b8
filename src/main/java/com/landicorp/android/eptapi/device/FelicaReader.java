/*
 * Drives a contactless card reader by sending numbered requests through MasterController. Each
 * request is tagged with the caller's package name, and its body starts with the device name as
 * GBK bytes. Synchronous calls go through the private RemoteInvoker and return the reply's status
 * code. The listener form of felicaCommand registers an OnCommandListener, which gets the result
 * later in onListened. The reader and its listener share the id of the pending listener:
 * felicaCommand stores it and stopLocal uses it to unregister, so one reader refuses a new
 * asynchronous command while one is still registered. Instances are cached per package and device
 * name pair.
 */
package com.landicorp.android.eptapi.device;

import android.os.Parcel;
import android.text.TextUtils;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.listener.RemoteListener;
import com.landicorp.android.eptapi.log.Logger;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.service.ServiceVariable;
import com.landicorp.android.eptapi.utils.BytesBuffer;
import com.landicorp.android.eptapi.utils.DeviceKeys;
import com.landicorp.android.eptapi.utils.PausableHandler;
import com.landicorp.android.eptapi.utils.Precondition;
import com.landicorp.android.eptapi.utils.StringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FelicaReader
{

	public static final int ERROR_NONE = 0;

	public static final int ERROR_FAIL = 1;

	public static final int ERROR_NOTAGERR = 2;
	
	public static final int ERROR_CRCERR = 3;
	
	public static final int ERROR_AUTHERR = 4;
	
	public static final int ERROR_PARITYERR = 5;
	
	public static final int ERROR_CODEERR = 6;
	
	public static final int ERROR_SERNRERR = 7;

	public static final int ERROR_NOTAUTHERR = 8;
	
	public static final int ERROR_BITCOUNTERR = 9;
	
	public static final int ERROR_BYTECOUNTERR = 10;
	
	public static final int ERROR_FRAMINGERR = 18;
	
	public static final int ERROR_OVFLERR = 17;

	public static final int ERROR_PROTERR = 163;

	public static final int ERROR_CARDEXIST = 166;
	
	public static final int ERROR_TIMEOUT = 167;

	public static final int ERROR_CARDNOACT = 179;

	// 程序执行异常。
	public static final int ERROR_ABNORMAL = 180;
	
	public static final int ERROR_TRANSERR = 162;
	
	public static final int ERROR_NOCARD = 165;
	public static final int ERROR_MULTIERR = 164;
	
	public static final int ERROR_ERRPARAM = 	139;
	public static final int ERROR_DEVICE_DISABLE = 141;
	public static final int ERROR_DEVICE_USED = 	137;

	public static final int OM_MIFS_TYPEA = 0;
	
	public static final int OM_MIFS_TYPEB = 8;
	
	public static final int OM_MIFS_TYPEF = 16;

	public static final int CARD_MIFS_S50 = 0;

	public static final int CARD_MIFS_S70 = 1;

	public static final int CARD_MIFS_PRO = 2;
	
	public static final int CARD_MIFS_PROS50 = 3;
	
	public static final int CARD_MIFS_PROS70 = 4;

	public static final int CARD_MIFS_TYPEB = 5;

	
	static final Logger logger = Logger.getLogger(FelicaReader.class);
	
	/**
	 * Keyed by DeviceKeys.createKey(packageName, deviceName), so one package can hold separate
	 * readers for different device names.
	 */
	private static Map<String, FelicaReader> sInstances = new ConcurrentHashMap<String, FelicaReader>();


	/**
	 * Sent at the start of every request and copied into listeners. The constructors always
	 * replace this initial value.
	 */
	private String deviceName = "USERCARD";
	private String packageName;
	/**
	 * Id returned by ServiceVariable.saveListener for the pending asynchronous command.
	 * felicaCommand looks it up to refuse a second command, and stopLocal removes it.
	 */
	private int mCommandListenerID = 0;
	private MasterController mMCtl = MasterController.getInstance();
	
	public static final int PARAM_MIFS_TYPEBCONFIG = 12;
	public static final int PARAM_MIFS_SETCARDTYPE = 13;
	public static final int PARAM_MIFS_EMVCONFIG = 14;
	public static final int PARAM_MIFS_SETFSC = 15;
	public static final int PARAM_MIFS_GAINA = 16;
	public static final int PARAM_MIFS_GAINB = 17;
	public static final int PARAM_MIFS_CIDSUPPORT = 18;
	public static final int PARAM_MIFS_CARRIER_SET = 19;
	
	
	private FelicaReader(String deviceName)
	{
		this.deviceName = deviceName;
	}
	
	private FelicaReader()
	{
		this("USERCARD");
	}
	
	public static FelicaReader getInstance()
	{
		String defaultAppName = MasterController.getInstance().getDefaultAppName();
		return getInstance(defaultAppName);
	}
	
	public static FelicaReader getInstance(String packageName)
	{
		return getInstance(packageName, "USERCARD");
	}
	
	public static FelicaReader getInstance(String packageName, String deviceName)
	{
		
		Precondition.checkNotEmpty(packageName);
		Precondition.checkNotEmpty(deviceName);
		// Locking the map keeps the lookup and the insert together, so two threads asking for the
		// same key get the same instance.
		synchronized (sInstances)
		{
			final String key = DeviceKeys.createKey(packageName, deviceName);
			if (sInstances.containsKey(key))
			{
				return sInstances.get(key);
			}
			FelicaReader instance = new FelicaReader(deviceName);
			instance.packageName = packageName;
			sInstances.put(key, instance);
			return instance;
		}
		
	}
	
	@SuppressWarnings("unused")
	private static void removeInstance(String packageName)
	{
		synchronized (sInstances)
		{
			for (String key : sInstances.keySet())
			{
				if (DeviceKeys.matchPackageName(key, packageName))
				{
					FelicaReader reader = sInstances.remove(key);
					if (reader != null)
					{
						Integer lid = ServiceVariable.removeListener(reader.packageName, reader.mCommandListenerID);
						if (lid != null)
						{
							MasterController.getInstance().uninstallListener(reader.packageName, lid);
						}
					}
				}

			}
		}
	}
	

	public int openDevice(final int openMode)
	{
		// Returns the device's status code. ERROR_FAIL also covers an empty reply or a failed
		// request.
		return new RemoteInvoker()
		{
			@Override
			protected void onRequest(Parcel data)
			{
				data.writeInt(openMode);
			}
		}.invoke(4353);
	}
	
	public int closeDevice()
	{
		// Sends only the device name, which RemoteInvoker always writes.
		return simpleRequest(4354);
	}
	
	public int felicaCommand(final int waitTime, final byte[] sendData, final BytesBuffer respData)
	{
		// The bytes after the status go into respData, and the return value is the status. Check
		// the status before using respData.
		Precondition.checkNotNull(respData);
		return new RemoteInvoker()
		{
			@Override
			protected void onRequest(Parcel data)
			{
				data.writeInt(waitTime);
				data.writeByteArray(sendData);
			}
			@Override
			protected void onResponse(Parcel data)
			{
				if (respData != null)
				{
					respData.setData(data.createByteArray());
				}
			}
		}.invoke(4359);
	}
	
	/**
	 * Starts a command whose answer arrives later through listener. If this reader still has a
	 * registered command listener, the new listener gets onError(ERROR_FAIL) at once and nothing
	 * is sent. A listener already started on another reader is rejected with
	 * IllegalArgumentException. Otherwise the listener is bound to this reader, device and package
	 * before the request goes out.
	 */
	public synchronized void felicaCommand(int waitTime, final byte[] sendData, final OnCommandListener listener) throws RequestException
	{
		Precondition.checkNotNull(sendData);
		Precondition.checkNotNull(listener);
		if(ServiceVariable.getListener(packageName, mCommandListenerID) != null)
		{
			logger.error("### felicaCommand has not finished! ###");
			listener.onError(ERROR_FAIL);
			return ;
		}
		else
		{
			synchronized(listener)
			{
				if(listener.isStarted() && listener.getReader() != this)
				{
					throw new IllegalArgumentException("one listener cannot be used to listen two devices!");
				}
				listener.setReader(FelicaReader.this);
				listener.setStarted(true);
				listener.setDeviceName(deviceName);
				listener.setPackageName(packageName);
				
			}
		}
		
		Parcel data = Parcel.obtain();
		data.writeByteArray(StringUtil.getGBK(deviceName));
		data.writeInt(waitTime);
		data.writeByteArray(sendData);
		try
		{
			mMCtl.setTaskID(packageName, -1);
			// The listener is saved before requestCallback, so onListened can find it and remove
			// it by this id.
			mCommandListenerID = ServiceVariable.saveListener(packageName, listener);
			mMCtl.requestCallback(packageName, 4360, data, listener);
		}
		catch(RequestException e)
		{
			// On a failed request the listener is unregistered and marked stopped, so a later
			// felicaCommand is not refused. The exception is then passed on to the caller.
			listener.stopLocal(mCommandListenerID);
			throw e;
		}
		finally
		{
			// Recycled on every path, including the rethrow.
			data.recycle();
		}
	}
	
	public int setParamConfig(final int index, final int value)
	{
		return new RemoteInvoker()
		{
			@Override
			protected void onRequest(Parcel data)
			{
				data.writeInt(index);
				data.writeInt(value);
			}
		}.invoke(4361);
	}
	
	/**
	 * A RemoteInvoker with no overrides: the body is just the device name, and only the status is
	 * read.
	 */
	private int simpleRequest(int requestCode)
	{
		return new RemoteInvoker()
		{
			
		}.invoke(requestCode);
	}
    
	
	/**
	 * Callback for the asynchronous felicaCommand. Each path through onListened unregisters the
	 * listener and then calls exactly one of onSuccess or onError.
	 */
	public static abstract class OnCommandListener extends BaseRemoteListener
	{
		public final static int ID = 2563;

		public OnCommandListener()
		{
			super();
		}

		public OnCommandListener(PausableHandler handler)
		{
			super(handler);
		}

		/**
		 * Final so subclasses cannot change the event id under which replies are delivered.
		 */
		@Override
		public final int getEventId()
		{
			return ID;
		}

		@Override
		protected final void onListened(Parcel data)
		{
			// Reply layout is the error code, then the response bytes, then optionally the name of
			// the device that answered.
			int error = data.readInt();
			logger.debug("# onListened | dataSize: " + data.dataSize() + ", error: " + error);
			// A non-zero error skips the response and is passed on unchanged. For example, a reply
			// carrying 167 reaches onError as 167.
			if (error != ERROR_NONE)
			{
				stopLocal(reader.mCommandListenerID);
				onError(error);
				return;
			}
	
			byte[] response = data.createByteArray();
			if (response != null && response.length != 0)
			{
				logger.debug("# onListened | responseSize: " + response.length);
				// The device name is optional. When it is absent or empty, the reply is accepted
				// for this listener.
				if(data.dataAvail() > 0)
				{
					String deviceName = data.readString();
					logger.debug("# onListened | this.deviceName: " + this.deviceName + ", deviceName: " + deviceName);
					// A reply for another device also unregisters the listener before onError.
					if(!TextUtils.isEmpty(deviceName) && !deviceName.equals(this.deviceName))
					{
						stopLocal(reader.mCommandListenerID);
						onError(ERROR_FAIL);
						return;
					}
				}
				// Unregistered before onSuccess, so the callback can start the next felicaCommand
				// on the same reader without being refused.
				stopLocal(reader.mCommandListenerID);
				onSuccess(response);			
			}
			else
			{
				// A missing or zero-length response counts as failure even though the error code
				// was 0.
				stopLocal(reader.mCommandListenerID);
				onError(ERROR_FAIL);
			}
		}

		public abstract void onSuccess(byte[] data);

		public abstract void onError(int error);
	}
	
	  /**
	   * Holds the binding set by felicaCommand: the owning reader, whether a command is in flight,
	   * and the device name that replies are checked against. The started flag is changed under
	   * the listener's own lock, which is the same lock felicaCommand takes when binding it.
	   */
	  private static abstract class BaseRemoteListener extends RemoteListener
	  {
	    protected FelicaReader reader;
	    protected boolean isStarted;
	    protected String deviceName;

	    public BaseRemoteListener()
	    {
	      super();
	    }

	    public BaseRemoteListener(PausableHandler handler)
	    {
	      super(handler);
	    }

	    public void setDeviceName(String deviceName)
	    {
	      this.deviceName = deviceName;
	    }

	    public FelicaReader getReader()
	    {
	      return this.reader;
	    }

	    void setReader(FelicaReader reader)
	    {
	      this.reader = reader;
	    }

	    public void setStarted(boolean started)
	    {
	      this.isStarted = started;
	    }

	    public boolean isStarted()
	    {
	      return this.isStarted;
	    }

	    protected void stopLocal(int listenerId)
	    {
	      // reader is dereferenced below, so stopLocal works only after felicaCommand has bound
	      // the listener to a reader.
	      FelicaReader reader = this.reader;
	      synchronized (this)
	      {
	        setStarted(false);
	      }
	      Integer lid = ServiceVariable.removeListener(reader.packageName, listenerId);
	      // A null id means the listener was already removed, so a repeated stopLocal only clears
	      // the flag.
	      if (lid == null)
	        return;
	      MasterController.getInstance().uninstallListener(reader.packageName, lid);
	    }

	    /**
	     * Clears the started flag only; the listener stays registered with ServiceVariable.
	     */
	    @Override
	    public void onDetached()
	    {
	      synchronized (this)
	      {
	        setStarted(false);
	      }
	    }
	  }

	
	/**
	 * Returns the raw status integer and calls onResponse whatever the status. onResponse must
	 * therefore handle a failed reply that carries no payload.
	 */
	private abstract class RemoteInvoker
	{
		public final int invoke(int requestCode)
		{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try
			{
				// The device name always comes first, before the fields written by onRequest.
				data.writeByteArray(StringUtil.getGBK(deviceName));
				onRequest(data);
				mMCtl.request(packageName, requestCode, data, reply);
				if (reply.dataAvail() == 0)
				{
					logger.error("RemoteInvoker | reply data error!");
					// A missing reply maps to ERROR_FAIL, the same value a device can return, so
					// callers cannot tell the two apart.
					return ERROR_FAIL;
				}
				int res = reply.readInt();
				onResponse(reply);
				return res;
			}
			catch (RequestException e)
			{
				e.printStackTrace();
				return ERROR_FAIL;
			}
			finally
			{
				data.recycle();
				reply.recycle();
			}
		}

		protected void onRequest(Parcel data)
		{
		}

		protected void onResponse(Parcel reply)
		{
		}
	}

}
